/*
 * Keeps the signed-in account's state in app preferences through one shared instance from
 * getInstance. Each setter writes its value to a preferences key, and each getter reads it back.
 * Token and view password are also kept in memory and are read from preferences only while the
 * memory copy is empty. Latitude and longitude are reread on every get. User info is stored as
 * JSON and parsed back on each read.
 */
package com.telvivo.back.yard.utils;

import android.text.TextUtils;

import com.telvivo.back.yard.MyApplication;
import com.telvivo.back.yard.model.UserInfoBean;
import com.telvivo.base.lib.utils.Gsons;
import com.telvivo.base.lib.utils.PreferencesUtils;

public class AccountUtil {

    /**
     * volatile plus the second null check inside the lock let getInstance create at most one
     * instance without locking on later calls.
     */
    private static volatile AccountUtil instance;
    private String mLatitude;
    private String mLongitude;
    private String mToken;
    private String mViewPassWord;

    private AccountUtil() {

    }

    public static AccountUtil getInstance() {

        if (instance == null) {
            synchronized (AccountUtil.class) {
                if (instance == null) {
                    instance = new AccountUtil();
                }
            }
        }
        return instance;
    }

    public boolean hasLogin() {
        // Any non-empty token counts as signed in; the check goes through getToken, so it may load
        // the token from preferences.
        return !TextUtils.isEmpty(getToken());
    }

    public String getToken() {
        // A non-empty token is served from memory; an empty one, including after setToken(""), is
        // reread from the "token" key on every call.
        if (TextUtils.isEmpty(mToken)) {
            mToken = PreferencesUtils.getString(MyApplication.getInstance(), "token");
        }
        return mToken;
    }

    public String getLatitude() {
        // The field is overwritten from preferences each time, so the stored value, not the field,
        // decides the result.
        mLatitude = PreferencesUtils.getString(MyApplication.getInstance(), "key_latitude");
        return mLatitude;
    }

    public void setLatitude(String latitude) {
        this.mLatitude = latitude;
        PreferencesUtils.putString(MyApplication.getInstance(), "key_latitude", mLatitude);
    }

    public String getLongitude() {
        mLongitude = PreferencesUtils.getString(MyApplication.getInstance(), "key_longitude");
        return mLongitude;
    }

    public void setLongitude(String longitude) {
        this.mLongitude = longitude;
        PreferencesUtils.putString(MyApplication.getInstance(), "key_longitude", mLongitude);
    }

    public void setToken(String token) {
        this.mToken = token;
        PreferencesUtils.putString(MyApplication.getInstance(), "token", mToken);
    }

    /**
     * Holds the last user info set or parsed; getUserInfo returns it unchanged when the stored
     * JSON string is empty.
     */
    private UserInfoBean mUserInfo;

    public void setUserInfo(UserInfoBean userInfo) {
        this.mUserInfo = userInfo;
        PreferencesUtils.putString(MyApplication.getInstance(), "KEY_USER_INFO", Gsons.get().toJson(userInfo));
    }

    /**
     * 获取pushtoken
     */
    public String getPushToken() {
        return PreferencesUtils.getString(MyApplication.getInstance(), "key_push_token");
    }

    public void setPushToken(String pushToken) {
        PreferencesUtils.putString(MyApplication.getInstance(), "key_push_token", pushToken);
    }

    /**
     * 获取推送token类型
     *
     * @return 默认值1
     */
    public int getPushTokenType() {
        return PreferencesUtils.getInt(MyApplication.getInstance(), "key_push_token_type", 1);
    }

    public void setPushTokenType(int pushTokenType) {
        PreferencesUtils.putInt(MyApplication.getInstance(), "key_push_token_type", pushTokenType);
    }

    /**
     * 是否已经上传pushToken
     *
     * @return 默认值false
     */
    public boolean isPushTokenUpdate() {
        return PreferencesUtils.getBoolean(MyApplication.getInstance(), "key_push_token_has_update", false);
    }

    public void setPushTokenHasUpdate(boolean has) {
        PreferencesUtils.putBoolean(MyApplication.getInstance(), "key_push_token_has_update", has);
    }

    /**
     * 获取第一次打开包的判断
     */
    public boolean isFirstRun(){
        // Reads true until setFirstRun(false) has been stored.
        return PreferencesUtils.getBoolean(MyApplication.getInstance(), "KEY_FIRST_RUN",true);
    }

    public void setFirstRun(boolean has){
        PreferencesUtils.putBoolean(MyApplication.getInstance(), "KEY_FIRST_RUN", has);
    }

    public String getViewPassWord(){
        if (TextUtils.isEmpty(mViewPassWord)) {
            mViewPassWord = PreferencesUtils.getString(MyApplication.getInstance(), "key_view_pass_word");
        }

        return mViewPassWord;
    }

    public void setViewPassWord(String password){
        this.mViewPassWord = password;

        PreferencesUtils.putString(MyApplication.getInstance(), "key_view_pass_word", mViewPassWord);
    }

    public UserInfoBean getUserInfo() {
        String str = PreferencesUtils.getString(MyApplication.getInstance(), "KEY_USER_INFO");
        if (!TextUtils.isEmpty(str)) {
            // Each call parses the stored JSON again, so callers get a fresh object rather than
            // the one passed to setUserInfo.
            mUserInfo = Gsons.get().fromJson(str, UserInfoBean.class);
        }
        return mUserInfo;
    }

    /**
     * 清除账号的相关缓存
     */
    public void clearUserCache() {
        // Only user info, token, push token and its upload flag are reset; first-run, push token
        // type, view password and coordinates keep their values.
        setUserInfo(null);
        setToken("");
        setPushToken("");
        setPushTokenHasUpdate(false);
    }

}
