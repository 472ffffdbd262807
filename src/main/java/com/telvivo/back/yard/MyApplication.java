/*
 * Runs once per process at startup to set up sharing and third-party login keys, push and chat. It
 * also installs two base-library callbacks that send login prompts and token expiry back into this
 * app.
 */
package com.telvivo.back.yard;

import android.app.Application;
import android.content.Context;

import com.telvivo.back.yard.easemob.HxSdkHelper;
import com.telvivo.back.yard.event.DispatchEventBusUtils;
import com.telvivo.back.yard.push.PushManager;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.impl.OnClickLoginListener;
import com.telvivo.base.lib.impl.OnTokenInvalidListener;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.FileUtils;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

/**
 * Sets up sharing and third-party sign-in keys, push, chat, and the base library's login and token-invalid hooks.
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null if it is called before the Application has been
     * created.
     */
    private static MyApplication instance;
    private static UMShareAPI umShareAPI;

    public static MyApplication getInstance() {
        return instance;
    }

    public static UMShareAPI getUMShareAPI() {
        return umShareAPI;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so any step later in onCreate can already reach getInstance.
        instance = this;
        FileUtils.init(this);

        // 友盟分享 / 第三方登录
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "YOUR_SINA_REDIRECT_URL");
        // Fetched only after the platform keys are set, then kept for getUMShareAPI.
        umShareAPI = UMShareAPI.get(this);

        // 消息推送
        PushManager.getInstance().initPush(this);

        // 环信聊天
        HxSdkHelper.getInstance().init(this);

        // 未登录时点击需要登录的功能，打开登录页
        BaseFragment.setOnClickLoginListener(new OnClickLoginListener() {
            @Override
            public void onClickLogin(Context context) {
                // The base library passes in the context of the tapped screen, which is used as is
                // to open the login page.
                AppPageDispatch.beginLogin(context);
            }
        });
        // token 失效，本地退出登录
        ServiceUtil.setOnTokenInvalidListener(new OnTokenInvalidListener() {
            @Override
            public void onTokenInvalid() {
                // A token rejected by the server is turned into the app's logout event, so local
                // login state can be cleared without each caller handling it.
                DispatchEventBusUtils.sendMsgLogout();
            }
        });
    }
}
