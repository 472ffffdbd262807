/*
 * Event object holding one action string, set once in the constructor.
 */
package com.telvivo.back.yard.event;

/**
 * 我的资产事件，type 如 "reload"
 */
public class EventMineAssetFragment {

    private String type;

    public EventMineAssetFragment(String type) {
        this.type = type;
    }
}
