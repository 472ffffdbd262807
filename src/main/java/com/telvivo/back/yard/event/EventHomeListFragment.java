/*
 * Event object carrying a single action string, fixed at construction.
 */
package com.telvivo.back.yard.event;

/**
 * 首页列表事件，type 如 "reload"
 */
public class EventHomeListFragment {

    private String type;

    public EventHomeListFragment(String type) {
        this.type = type;
    }
}
