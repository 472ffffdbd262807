// Stand-in for the Umeng share SDK (not the real library): keeps the app ids/keys the app configures per platform.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {

    private static final Map<SHARE_MEDIA, Platform> platforms = new HashMap<>();

    public static void setWeixin(String appId, String appSecret) {
        platforms.put(SHARE_MEDIA.WEIXIN, new Platform(appId));
        platforms.put(SHARE_MEDIA.WEIXIN_CIRCLE, new Platform(appId));
    }

    public static void setQQZone(String appId, String appKey) {
        platforms.put(SHARE_MEDIA.QQ, new Platform(appId));
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        platforms.put(SHARE_MEDIA.SINA, new Platform(appKey));
    }

    public static Platform getPlatform(SHARE_MEDIA media) {
        return platforms.get(media);
    }

    public static class Platform {
        private final String appId;

        Platform(String appId) {
            this.appId = appId;
        }

        public String getAppid() {
            return appId;
        }
    }
}
