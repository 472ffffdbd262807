/*
 * Sets up Umeng push for the app and forwards received push data. initPush stores the context and
 * must run before initUmengPush, which reads it. A successful registration saves the device token
 * and calls startUpdateServer, which starts PushTokenService once a login also exists. Custom
 * messages and notification clicks are both parsed into a PushMessageBean and posted on the
 * default EventBus, labelled with the name of the handler that received them. A click also opens
 * the Umeng message page first.
 */
package com.telvivo.back.yard.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.telvivo.back.yard.AppPageDispatch;
import com.telvivo.back.yard.event.EventUmengPushMessage;
import com.telvivo.back.yard.model.PushMessageBean;
import com.telvivo.back.yard.service.PushTokenService;
import com.telvivo.back.yard.utils.AccountUtil;
import com.telvivo.base.lib.utils.Gsons;
import com.telvivo.base.lib.utils.LogUtil;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

public class PushManager {
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile PushManager instance;
    /**
     * Set by initPush and null until then, so initUmengPush and the register callback depend on
     * that call coming first.
     */
    private Context mContext;

    private PushManager() {
        initPushType();
    }

    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null)
                    instance = new PushManager();
            }
        }
        return instance;
    }

    private void initPushType() {
    }

    /**
     * Returns at once when the token is already updated; otherwise, once both a push token and a
     * login token exist, starts PushTokenService to upload the push token.
     */
    public void startUpdateServer(Context context) {
        if (AccountUtil.getInstance().isPushTokenUpdate()) {
            return;
        }
        if (!TextUtils.isEmpty(AccountUtil.getInstance().getPushToken()) && AccountUtil.getInstance().hasLogin()) {
            context.startService(new Intent(context, PushTokenService.class));
        }
    }

    /**
     * 初始化消息推送
     */
    public void initPush(Context context) {
        // Must be assigned before initUmengPush, which calls mContext.getPackageName() and hands
        // the context to PushAgent.
        mContext = context;
        // 注册推送服务，每次调用register方法都会回调该接口
        initUmengPush();
    }

    /**
     * 友盟推送
     */
    public void initUmengPush() {
        PushAgent mPushAgent = PushAgent.getInstance(mContext);
        mPushAgent.setResourcePackageName(mContext.getPackageName());
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                // An empty token is ignored, leaving any stored token and the upload untouched.
                if (TextUtils.isEmpty(deviceToken)) return;

                LogUtil.LogE("token", deviceToken);
                AccountUtil.getInstance().setPushToken(deviceToken);
                // Runs after the token is stored so startUpdateServer can see it; the upload still
                // waits for a login.
                startUpdateServer(mContext);
            }

            @Override
            public void onFailure(String s, String s1) {
                LogUtil.LogE(s);
            }
        });

        mPushAgent.setMessageHandler(new UmengMessageHandler() {

            @Override
            public void dealWithCustomMessage(Context context, UMessage msg) {
                LogUtil.LogE("UmengMessageHandler_dealWithCustomAction");
                // Posts before handing on to the superclass, so subscribers get the event first.
                postPushMessage("UmengMessageHandler", msg);
                super.dealWithCustomMessage(context, msg);
            }
        });

        //设置通知静音时间 ，防止和系统防打扰群组冲突
        mPushAgent.setMuteDurationSeconds(5);
        //设置消息点击回调
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                LogUtil.LogE("dealWithCustomAction:" + msg.custom);
                AppPageDispatch.beginUmengMessageActivity(context);

                Map<String, String> extra = msg.extra;
                postPushMessage("UmengNotificationClickHandler", msg);
                super.dealWithCustomAction(context, msg);
            }
        });


    }

    /**
     * The message's custom text is the JSON of a PushMessageBean; without one the bean is empty.
     */
    private void postPushMessage(String type, UMessage msg) {
        PushMessageBean bean = TextUtils.isEmpty(msg.custom) ? null : Gsons.get().fromJson(msg.custom, PushMessageBean.class);
        // Subscribers never receive a null bean, and the type label tells them which handler sent
        // it.
        EventBus.getDefault().post(new EventUmengPushMessage(type, bean != null ? bean : new PushMessageBean()));
    }


}
