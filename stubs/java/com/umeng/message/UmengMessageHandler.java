// Stand-in for the Umeng push SDK (not the real library): receives messages handed over by PushAgent.deliverMessage;
// the default handling does nothing.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
