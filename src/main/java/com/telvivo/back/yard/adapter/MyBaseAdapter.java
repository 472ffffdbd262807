/*
 * Adds nothing to the base library's BaseAdapter; it only passes the Context constructor through.
 */
package com.telvivo.back.yard.adapter;

import android.content.Context;

import com.telvivo.base.lib.base.BaseAdapter;

/**
 * 与 BaseAdapter 相同的列表适配器；AtFriendsFragment 以原始类型使用它，以便按自己的数据类型读写列表。
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter<T> {

    public MyBaseAdapter(Context context) {
        super(context);
    }
}
