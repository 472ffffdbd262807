/*
 * Eager singleton around the chat SDK client. init stores the application context that Notifier
 * needs, while login state and logout are forwarded straight to EMClient.
 */
package com.telvivo.back.yard.easemob;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

/**
 * 环信聊天 SDK 帮助类
 * The application calls init once; login itself happens in LoginLoginFragment through EMClient.
 */
public class HxSdkHelper {

    private static final HxSdkHelper instance = new HxSdkHelper();
    private Context appContext;
    private final Notifier notifier = new Notifier();

    private HxSdkHelper() {
    }

    public static HxSdkHelper getInstance() {
        return instance;
    }

    /**
     * Must run before getNotifier().vibrateAndPlayTone, which reads appContext. The application
     * context is kept so that the singleton holds no Activity.
     */
    public void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        EMClient.getInstance().logout(unbindDeviceToken, callback);
    }

    public Notifier getNotifier() {
        return notifier;
    }

    /**
     * 新消息提醒：振动并播放系统通知音
     */
    public class Notifier {

        public void vibrateAndPlayTone(EMMessage message) {
            Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                // The pattern is in milliseconds: wait 0, vibrate 180, pause 80, vibrate 120. A
                // repeat index of -1 plays it once.
                vibrator.vibrate(new long[]{0, 180, 80, 120}, -1);
            }
            Ringtone ringtone = RingtoneManager.getRingtone(appContext,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            // getRingtone returns null when no ringtone can be resolved for the default
            // notification URI; the sound is then skipped.
            if (ringtone != null) {
                ringtone.play();
            }
        }
    }
}
