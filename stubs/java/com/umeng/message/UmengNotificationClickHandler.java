// Stand-in for the Umeng push SDK (not the real library): receives notification taps handed over by
// PushAgent.clickNotification; the default handling does nothing.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
