/*
 * Shares a ShareInfoBean to a platform chosen by the id of the clicked view: tv_qq goes to QQ,
 * tv_wb to SINA, tv_wx to WEIXIN and tv_pyq to WEIXIN_CIRCLE. Each case passes the bean's title,
 * content, url and pic to UmengSocialUtil.socialShare. Its listener shows a short toast on
 * success, error or cancel, and does nothing on start. A null bean shows a failure toast and
 * shares nothing. A view with any other id matches no case, so nothing happens.
 */
package com.telvivo.back.yard.umeng;

import android.app.Activity;
import android.view.View;

import com.telvivo.back.yard.R;
import com.telvivo.back.yard.model.ShareInfoBean;
import com.telvivo.base.lib.utils.Msgs;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class UmengMainUtil {
    public static void shareUmengSocialUtil(final Activity activity, View view, ShareInfoBean shareInfoBean) {
        // Checked before the switch so no case reads a field of a null bean.
        if (shareInfoBean == null) {
            // Uses the activity as the toast context and returns before the view is read.
            Msgs.shortToast(activity, "获取分享信息失败");
            return;
        }

        switch (view.getId()) {
            case R.id.tv_qq:
                // The toasts use the activity passed in, captured as final for the anonymous
                // listener.
                UmengSocialUtil.socialShare(activity, SHARE_MEDIA.QQ, shareInfoBean.title, shareInfoBean.content, shareInfoBean.url, shareInfoBean.pic, new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Msgs.shortToast(activity, "分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Msgs.shortToast(activity, "分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Msgs.shortToast(activity, "取消分享");
                    }
                });
                // Each case ends with break; without it a QQ click would also start the SINA share
                // below.
                break;
            // Same title, content, url, pic and listener as the QQ case; only the SHARE_MEDIA
            // value differs.
            case R.id.tv_wb:
                UmengSocialUtil.socialShare(activity, SHARE_MEDIA.SINA, shareInfoBean.title, shareInfoBean.content, shareInfoBean.url, shareInfoBean.pic, new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Msgs.shortToast(activity, "分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Msgs.shortToast(activity, "分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Msgs.shortToast(activity, "取消分享");
                    }
                });
                break;
            // Same arguments and toasts again, aimed at WEIXIN.
            case R.id.tv_wx:
                UmengSocialUtil.socialShare(activity, SHARE_MEDIA.WEIXIN, shareInfoBean.title, shareInfoBean.content, shareInfoBean.url, shareInfoBean.pic, new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Msgs.shortToast(activity, "分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Msgs.shortToast(activity, "分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Msgs.shortToast(activity, "取消分享");
                    }
                });
                break;
            // Same arguments and toasts again, aimed at WEIXIN_CIRCLE.
            case R.id.tv_pyq:
                UmengSocialUtil.socialShare(activity, SHARE_MEDIA.WEIXIN_CIRCLE, shareInfoBean.title, shareInfoBean.content, shareInfoBean.url, shareInfoBean.pic, new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Msgs.shortToast(activity, "分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Msgs.shortToast(activity, "分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Msgs.shortToast(activity, "取消分享");
                    }
                });
                break;
        }
    }
}
