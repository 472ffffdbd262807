/*
 * Lets the user link a QQ, WeChat or Sina Weibo account to their profile. Each of the three
 * buttons starts authorization through UmengSocialUtil.getPlatformInfo. When authorization
 * completes with data, the returned openid and a platform label are sent through
 * BindThirdAppointer.updateThirdApp, and respBindSuccess shows the success toast. The error,
 * cancel and null-data paths dismiss the progress indicator shown in onStart.
 */
package com.telvivo.back.yard.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvivo.back.yard.R;
import com.telvivo.back.yard.fragment.appointer.BindThirdAppointer;
import com.telvivo.back.yard.umeng.UmengSocialUtil;
import com.telvivo.base.lib.base.BaseFragment;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class BindThirdFragment extends BaseFragment{

    private BindThirdAppointer appointer = new BindThirdAppointer(this);
    /**
     * openid from the last completed authorization, sent as the account key; it is null if the
     * response lacks that entry.
     */
    private String appKey = "";
    /**
     * Platform label sent with the key. It is set only for the three handled platforms and
     * otherwise keeps its previous value, starting as "".
     */
    private String appName = "";

    public static BindThirdFragment newInstance() {
        BindThirdFragment fragment = new BindThirdFragment();
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bind_third, container, false);
        return super.onCreateView(inflater, (ViewGroup) rootView, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        TextView tvQQ = (TextView) view.findViewById(R.id.bind_third_txt_QQ);
        tvQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beginLoginUmeng(SHARE_MEDIA.QQ);
            }
        });
        TextView tvWeiXin = (TextView) view.findViewById(R.id.bind_third_txt_WEIXIN);
        tvWeiXin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beginLoginUmeng(SHARE_MEDIA.WEIXIN);
            }
        });
        TextView tvWeiBo = (TextView) view.findViewById(R.id.bind_third_txt_SINA);
        tvWeiBo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beginLoginUmeng(SHARE_MEDIA.SINA);
            }
        });

    }

    /**
     * Nothing is fetched on load; the screen consists only of the three fixed buttons.
     */
    @Override
    public void loadData() {}

    public void respBindSuccess() {
        showToast("绑定成功！");
    }

    ////////////////////////////////////////友盟第三方登录
    /**
     * 第三方平台授权并绑定
     * @param platform  平台对象
     */
    public void beginLoginUmeng(SHARE_MEDIA platform) {
        // Every outcome except onStart calls deleteOauth for the platform, so the platform's
        // stored authorization is cleared whether the flow succeeds, fails or is cancelled.
        UmengSocialUtil.getPlatformInfo(getActivity(), platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                showProgress();
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> data) {
                UMShareAPI.get(getActivity()).deleteOauth(getActivity(), share_media, null);
                // With null data the progress indicator started in onStart is dismissed and
                // nothing is sent.
                if (data == null) {
                    dismissProgress();
                    return;
                }
                appKey = data.get("openid");
                // Platforms return these values under different keys, so each one falls back to a
                // second key when the first is empty. For example, "accessToken" falls back to
                // "access_token", and "name" falls back to "screen_name".
                String accessToken = data.get("accessToken");
                if (TextUtils.isEmpty(accessToken)) {
                    accessToken = data.get("access_token");
                }

                String nickName = data.get("name");
                if (TextUtils.isEmpty(nickName)) {
                    nickName = data.get("screen_name");
                }

                String avatarUrl = data.get("iconurl");
                if (TextUtils.isEmpty(avatarUrl)) {
                    avatarUrl = data.get("profile_image_url");
                }

                // Maps the platform to the label the server receives; for example, WEIXIN becomes
                // "wechat".
                if (share_media == SHARE_MEDIA.QQ) {
                    appName = "qq";
                } else if (share_media == SHARE_MEDIA.WEIXIN) {
                    appName = "wechat";
                } else if (share_media == SHARE_MEDIA.SINA) {
                    appName = "xinlang";
                }

                appointer.updateThirdApp(appKey, appName);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                dismissProgress();
                UMShareAPI.get(getActivity()).deleteOauth(getActivity(), share_media, null);
                // Dismisses the progress started in onStart and shows the error toast.
                showToast("授权失败！");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                dismissProgress();
                UMShareAPI.get(getActivity()).deleteOauth(getActivity(), share_media, null);
            }
        });
    }
}
