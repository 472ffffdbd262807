package com.telvivo.base.lib.base;

/**
 * 页面逻辑基类
 * An appointer does the requests of one page and reports back to its fragment through view.
 */
public class BaseAppointer<V extends BaseFragment> {

    protected V view;

    public BaseAppointer(V view) {
        this.view = view;
    }
}
