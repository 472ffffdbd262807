// Stand-in for the Umeng share / social sign-in SDK (not the real library): no platform app is contacted.
// Sign-in reports onStart, then (on the main looper) onComplete with an openid made from the platform's name,
// e.g. "openid_weixin"; deleteOauth reports onComplete with an empty map.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.ContextUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMShareAPI {

    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
            ContextUtil.setContext(context.getApplicationContext());
        }
        return instance;
    }

    /** Nothing is pending in the stand-in, so results of other screens are ignored. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, 0, listener, userData(platform));
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, 2, listener, userData(platform));
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, 1, listener, new HashMap<String, String>());
    }

    private static Map<String, String> userData(SHARE_MEDIA platform) {
        String name = platform.name().toLowerCase(Locale.US);
        Map<String, String> data = new HashMap<>();
        data.put("openid", "openid_" + name);
        data.put("uid", "openid_" + name);
        data.put("accessToken", "token_" + name);
        data.put("name", name + "_user");
        return data;
    }

    private static void answer(final SHARE_MEDIA platform, final int action, final UMAuthListener listener,
                               final Map<String, String> data) {
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, action, data);
            }
        });
    }
}
