/*
 * Wraps Umeng social calls. socialShare builds a web link card and shares it to one platform. The
 * other three methods pass authorization, deauthorization and platform-info requests to the
 * application's UMShareAPI together with the caller's listener.
 */
package com.telvivo.back.yard.umeng;

import android.app.Activity;
import android.text.TextUtils;

import com.telvivo.back.yard.MyApplication;
import com.telvivo.back.yard.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class UmengSocialUtil {
    public static void socialShare(Activity activity, SHARE_MEDIA type, String title,
                                   String content, String linkUrl, String imgUrl,
                                   UMShareListener shareListener) {

        // Without an image URL the thumbnail falls back to the launcher logo resource; otherwise
        // it is loaded from imgUrl. Apart from that, both branches build the same card.
        if (TextUtils.isEmpty(imgUrl)) {
            UMWeb web = new UMWeb(linkUrl);
            web.setTitle(title);//标题
            web.setThumb(new UMImage(activity, R.mipmap.ic_launch_logo));  //缩略图
            web.setDescription(content);//描述
            // The listener is attached before share() so it receives that share's callbacks.
            new ShareAction(activity).setPlatform(type).setCallback(shareListener)
                    .withMedia(web)
                    .share();
        } else {
            UMWeb web = new UMWeb(linkUrl);
            web.setTitle(title);//标题
            UMImage image = new UMImage(activity, imgUrl);
            web.setThumb(image);  //缩略图
            web.setDescription(content);//描述
            new ShareAction(activity).setPlatform(type).setCallback(shareListener)
                    .withMedia(web)
                    .share();
        }
    }

    /**
     * 进行授权
     */
    public static void doAuth(Activity activity, SHARE_MEDIA platForm, UMAuthListener listener) {
        // Results arrive through the listener, not through a return value.
        MyApplication.getUMShareAPI().doOauthVerify(activity, platForm, listener);
    }

    /**
     * Removes the authorization for platForm; the outcome is reported to the listener.
     */
    public static void deleteAuth(Activity activity, SHARE_MEDIA platForm, UMAuthListener listener) {
        MyApplication.getUMShareAPI().deleteOauth(activity, platForm, listener);
    }

    /**
     * 获取授权平台信息
     */
    public static void getPlatformInfo(Activity activity, SHARE_MEDIA platForm, UMAuthListener listener) {
        // Asks the platform for the user's info; like doAuth, the result is delivered only to the
        // listener.
        MyApplication.getUMShareAPI().getPlatformInfo(activity, platForm, listener);
    }
}
