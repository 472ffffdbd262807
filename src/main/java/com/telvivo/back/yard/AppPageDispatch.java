/*
 * Builds explicit Intents for the app's screens and starts them, one static method per
 * destination. Each method fixes the extra keys and value types the target screen reads, so a key
 * or type changed here must also change in the target. Methods that take a Context start the
 * screen and get nothing back. Methods that take a Fragment and a request code launch through that
 * fragment, so the result arrives in the fragment's onActivityResult with the same code. Only the
 * navigation and push-notification entries add intent flags; the rest rely on the caller passing
 * an Activity as the context.
 */
package com.telvivo.back.yard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.telvivo.back.yard.activity.AboutUsActivity;
import com.telvivo.back.yard.activity.AddFriendActivity;
import com.telvivo.back.yard.activity.AddNewFriendActivity;
import com.telvivo.back.yard.activity.AtFriendsActivity;
import com.telvivo.back.yard.activity.BindThirdActivity;
import com.telvivo.back.yard.activity.BindingNewPhoneActivity;
import com.telvivo.back.yard.activity.BindingPhoneActivity;
import com.telvivo.back.yard.activity.BlackListActivity;
import com.telvivo.back.yard.activity.CashAddressAddActivity;
import com.telvivo.back.yard.activity.CashAddressSelectActivity;
import com.telvivo.back.yard.activity.ChoiceDataActivity;
import com.telvivo.back.yard.activity.EditDataActivity;
import com.telvivo.back.yard.activity.FLowerRecordActivity;
import com.telvivo.back.yard.activity.FansListActivity;
import com.telvivo.back.yard.activity.FeedbackActivity;
import com.telvivo.back.yard.activity.FocusListActivity;
import com.telvivo.back.yard.activity.HotrankFilterActivity;
import com.telvivo.back.yard.activity.LoginModuleActivity;
import com.telvivo.back.yard.activity.MineAlbumActivity;
import com.telvivo.back.yard.activity.MineCashFlowerActivity;
import com.telvivo.back.yard.activity.MineCollectActivity;
import com.telvivo.back.yard.activity.MineDynamicActivity;
import com.telvivo.back.yard.activity.MineFlowerActivity;
import com.telvivo.back.yard.activity.MineOrderActivity;
import com.telvivo.back.yard.activity.MineTaskActivity;
import com.telvivo.back.yard.activity.ModifyPasswordActivity;
import com.telvivo.back.yard.activity.MsgAltmineActivity;
import com.telvivo.back.yard.activity.MsgCommentActivity;
import com.telvivo.back.yard.activity.MsgZanActivity;
import com.telvivo.back.yard.activity.MyFriendActivity;
import com.telvivo.back.yard.activity.NavigationActivity;
import com.telvivo.back.yard.activity.NearbyFilterActivity;
import com.telvivo.back.yard.activity.NewFriendActivity;
import com.telvivo.back.yard.activity.PersonalHomepageActivity;
import com.telvivo.back.yard.activity.PhotoViewActivity;
import com.telvivo.back.yard.activity.PostDetailActivity;
import com.telvivo.back.yard.activity.PostTopOrderActivity;
import com.telvivo.back.yard.activity.PrivacyPasswordActivity;
import com.telvivo.back.yard.activity.PrivacySettingActivity;
import com.telvivo.back.yard.activity.PublishPostActivity;
import com.telvivo.back.yard.activity.RealnameAuthActivity;
import com.telvivo.back.yard.activity.RegisterInfoActivity;
import com.telvivo.back.yard.activity.ReportActivity;
import com.telvivo.back.yard.activity.SettingActivity;
import com.telvivo.back.yard.activity.SysMsgListActivity;
import com.telvivo.back.yard.activity.TagInterestActivity;
import com.telvivo.back.yard.activity.TagTopicActivity;
import com.telvivo.back.yard.activity.TakeCashActivity;
import com.telvivo.back.yard.activity.TakecashRecordActivity;
import com.telvivo.back.yard.activity.VipServerActivity;
import com.telvivo.back.yard.activity.WebViewActivity;
import com.telvivo.back.yard.activity.WhoSeemeActivity;
import com.telvivo.back.yard.model.CashAddressListVO;
import com.telvivo.back.yard.model.ChoiceDataBean;
import com.hyphenate.chat.ChatScreen;

import java.util.ArrayList;

/**
 * 页面跳转：每个方法打开一个页面，并放入目标页面读取的参数。
 * 带 Fragment 和请求码的方法用 fragment.startActivityForResult，结果回到调用者的 onActivityResult。
 */
public class AppPageDispatch {

    /**
     * Shared path for screens that need no extras. No FLAG_ACTIVITY_NEW_TASK is added, so the
     * context should be an Activity. Android rejects starting an activity from an application or
     * service context without that flag.
     */
    private static void begin(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    // 主页；退出登录时再次进入，由 onNewIntent 接收
    public static void beginNavigationActivity(Context context) {
        Intent intent = new Intent(context, NavigationActivity.class);
        // With CLEAR_TOP plus SINGLE_TOP, an existing NavigationActivity in the task is kept.
        // Every activity above it is finished, and the intent goes to its onNewIntent instead of
        // creating a second instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Android requires FLAG_ACTIVITY_NEW_TASK when the caller is not an Activity, for example
        // the Application context. An Activity context keeps the current task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void beginLogin(Context context) {
        Intent intent = new Intent(context, LoginModuleActivity.class);
        // The "type" extra selects the mode LoginModuleActivity opens in. Registration and
        // forgotten password below reuse the same activity with other TYPE_ constants.
        intent.putExtra("type", LoginModuleActivity.TYPE_LOGIN);
        context.startActivity(intent);
    }

    /**
     * Launched from a fragment for a result, carrying "APP_KEY" and "APP_NAME". These are the same
     * keys beginRegisterInfo passes on to the next registration step.
     */
    public static void beginRegister(Fragment fragment, int requestCode, String appKey, String appName) {
        Intent intent = new Intent(fragment.getContext(), LoginModuleActivity.class);
        intent.putExtra("type", LoginModuleActivity.TYPE_REGISTER);
        intent.putExtra("APP_KEY", appKey);
        intent.putExtra("APP_NAME", appName);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void beginForgetPwd(Fragment fragment, String phone, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), LoginModuleActivity.class);
        intent.putExtra("type", LoginModuleActivity.TYPE_FORGET_PWD);
        // The phone number lets the reset screen start already filled in; a null phone is stored
        // as a null extra.
        intent.putExtra("phone", phone);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Second registration step. Phone, password and invitation code collected earlier travel as
     * extras with the app key and name, and the outcome returns to the fragment under requestCode.
     */
    public static void beginRegisterInfo(Fragment fragment, String phone, String pwd, String invitationCode,
                                         String appKey, String appName, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), RegisterInfoActivity.class);
        intent.putExtra("key_phone", phone);
        intent.putExtra("key_password", pwd);
        intent.putExtra("invitationCode", invitationCode);
        intent.putExtra("APP_KEY", appKey);
        intent.putExtra("APP_NAME", appName);
        fragment.startActivityForResult(intent, requestCode);
    }

    // 用户协议/隐私协议等，type 非 0 时从服务器取文本
    public static void beginUrlWebviewActivity(Context context, String title, int type, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("key_title", title);
        intent.putExtra("key_type", type);
        intent.putExtra("key_url", url);
        context.startActivity(intent);
    }

    public static void beginPersonalHomepageActivity(Context context, int userId) {
        Intent intent = new Intent(context, PersonalHomepageActivity.class);
        // "key_id" is put as an int here and in the post, top-order and new-friend methods, but as
        // a String in the report, fans and focus methods. The target must read it with the
        // matching getter, because getIntExtra on a String extra returns the default value.
        intent.putExtra("key_id", userId);
        context.startActivity(intent);
    }

    public static void beginPostDetailActivity(Context context, int postId) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtra("key_id", postId);
        context.startActivity(intent);
    }

    public static void beginPostTopOrderActivity(Context context, int postId) {
        Intent intent = new Intent(context, PostTopOrderActivity.class);
        intent.putExtra("key_id", postId);
        context.startActivity(intent);
    }

    public static void beginAddNewFriendActivity(Context context, int userId) {
        Intent intent = new Intent(context, AddNewFriendActivity.class);
        intent.putExtra("key_id", userId);
        context.startActivity(intent);
    }

    /**
     * The post id travels as a String under "key_id", unlike beginPostDetailActivity, which puts
     * an int under the same key.
     */
    public static void beginReportActivity(Context context, String postId) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("key_id", postId);
        context.startActivity(intent);
    }

    /**
     * The user number is a String here, and the same holds for beginFocusListActivity.
     */
    public static void beginFansListActivity(Context context, String userNo) {
        Intent intent = new Intent(context, FansListActivity.class);
        intent.putExtra("key_id", userNo);
        context.startActivity(intent);
    }

    public static void beginFocusListActivity(Context context, String userNo) {
        Intent intent = new Intent(context, FocusListActivity.class);
        intent.putExtra("key_id", userNo);
        context.startActivity(intent);
    }

    public static void beginPhotoViewActivity(Context context, int position, ArrayList<String> imgs) {
        // PhotoViewActivity builds its own extras; position is the index in imgs of the image
        // shown first.
        PhotoViewActivity.beginActivity(context, position, imgs);
    }

    public static void beginChoiceDataActivity(Fragment fragment, int requestCode, ChoiceDataBean bean) {
        Intent intent = new Intent(fragment.getContext(), ChoiceDataActivity.class);
        // Stored under "KEY_BEAN", which needs ChoiceDataBean to be Parcelable or Serializable for
        // this putExtra overload to compile. The chosen value comes back to the fragment's
        // onActivityResult under requestCode.
        intent.putExtra("KEY_BEAN", bean);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void beginTagInterestActivity(Fragment fragment, int requestCode, String content) {
        // No extras are put, so the tag screen starts empty, and its selection returns only
        // through onActivityResult for requestCode.
        fragment.startActivityForResult(new Intent(fragment.getContext(), TagInterestActivity.class), requestCode);
    }

    public static void beginTagTopicActivity(Fragment fragment, int requestCode, String content) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), TagTopicActivity.class), requestCode);
    }

    public static void beginAtFriendsActivity(Fragment fragment, int requestCode, String content) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), AtFriendsActivity.class), requestCode);
    }

    public static void beginCashAddressSelectActivity(Fragment fragment, int requestCode) {
        // The selection returns to the fragment under requestCode. beginCashAddressAddActivity, by
        // contrast, starts from a Context and expects no result.
        fragment.startActivityForResult(new Intent(fragment.getContext(), CashAddressSelectActivity.class), requestCode);
    }

    // bean 为 null 时新增地址
    public static void beginCashAddressAddActivity(Context context, CashAddressListVO.ListBean bean) {
        Intent intent = new Intent(context, CashAddressAddActivity.class);
        // "KEY_BEAN" is also the key beginChoiceDataActivity uses, but a different activity reads
        // it here.
        intent.putExtra("KEY_BEAN", bean);
        context.startActivity(intent);
    }

    public static void beginTakeCashActivity(Context context, int flowerNumber) {
        Intent intent = new Intent(context, TakeCashActivity.class);
        // The flower count is passed as an int under "FLOWER_NUMBER", so the target must read it
        // with getIntExtra.
        intent.putExtra("FLOWER_NUMBER", flowerNumber);
        context.startActivity(intent);
    }

    public static void beginBindingNewPhoneActivity(Context context, String phone) {
        Intent intent = new Intent(context, BindingNewPhoneActivity.class);
        // "key_phone" is the same key RegisterInfoActivity receives its phone number under.
        intent.putExtra("key_phone", phone);
        context.startActivity(intent);
    }

    public static void beginBindingPhoneActivity(Context context) {
        begin(context, BindingPhoneActivity.class);
    }

    // 聊天页（聊天 SDK 的替身页面）
    public static void beginChatActivity(Context context, int userId, String imId, String nickName, String avatar) {
        // The chat screen receives the IM id under "imId" and the display name under "nickName".
        Intent intent = new Intent(context, ChatScreen.class);
        intent.putExtra("imId", imId);
        intent.putExtra("nickName", nickName);
        context.startActivity(intent);
    }

    // 推送通知点击：打开系统消息，context 不是 Activity
    public static void beginUmengMessageActivity(Context context) {
        Intent intent = new Intent(context, SysMsgListActivity.class);
        // The flag is added unconditionally, unlike beginNavigationActivity, which checks the
        // context type first.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void beginModifyLoginPwd(Context context) {
        // From here on, each method is a single call to begin with no extras, so each carries the
        // same Activity-context precondition.
        begin(context, ModifyPasswordActivity.class);
    }

    public static void beginFlowerRecordActivity(Context context) {
        begin(context, FLowerRecordActivity.class);
    }

    public static void beginAboutUsActivity(Context context) {
        begin(context, AboutUsActivity.class);
    }

    public static void beginBindThirdActivity(Context context) {
        begin(context, BindThirdActivity.class);
    }

    public static void beginBlackListActivity(Context context) {
        begin(context, BlackListActivity.class);
    }

    public static void beginEditDataActivity(Context context) {
        begin(context, EditDataActivity.class);
    }

    public static void beginFeedbackActivity(Context context) {
        begin(context, FeedbackActivity.class);
    }

    public static void beginHotrankFilterActivity(Context context) {
        begin(context, HotrankFilterActivity.class);
    }

    public static void beginNearbyFilterActivity(Context context) {
        begin(context, NearbyFilterActivity.class);
    }

    public static void beginMineAlbumActivity(Context context) {
        begin(context, MineAlbumActivity.class);
    }

    public static void beginMineCashFlowerActivity(Context context) {
        begin(context, MineCashFlowerActivity.class);
    }

    public static void beginMineCollectActivity(Context context) {
        begin(context, MineCollectActivity.class);
    }

    public static void beginMineDynamicActivity(Context context) {
        begin(context, MineDynamicActivity.class);
    }

    public static void beginMineFlowerActivity(Context context) {
        begin(context, MineFlowerActivity.class);
    }

    public static void beginMineOrderActivity(Context context) {
        begin(context, MineOrderActivity.class);
    }

    public static void beginMineTaskActivity(Context context) {
        begin(context, MineTaskActivity.class);
    }

    public static void beginMyFriendActivity(Context context) {
        begin(context, MyFriendActivity.class);
    }

    public static void beginPrivacyPasswordActivity(Context context) {
        begin(context, PrivacyPasswordActivity.class);
    }

    public static void beginPrivacySettingActivity(Context context) {
        begin(context, PrivacySettingActivity.class);
    }

    public static void beginPublishPostActivity(Context context) {
        begin(context, PublishPostActivity.class);
    }

    public static void beginRealnameAuthActivity(Context context) {
        begin(context, RealnameAuthActivity.class);
    }

    public static void beginSettingActivity(Context context) {
        begin(context, SettingActivity.class);
    }

    public static void beginTakecashRecordActivity(Context context) {
        begin(context, TakecashRecordActivity.class);
    }

    public static void beginVipServerActivity(Context context) {
        begin(context, VipServerActivity.class);
    }

    public static void beginWhoSeemeActivity(Context context) {
        begin(context, WhoSeemeActivity.class);
    }

    // 消息页各入口
    public static void beginMsgZanActivity(Context context) {
        // NaviMsgFragment calls these message entries only after its own login check has passed.
        begin(context, MsgZanActivity.class);
    }

    public static void beginMsgCommentActivity(Context context) {
        begin(context, MsgCommentActivity.class);
    }

    public static void beginMsgAltmineActivity(Context context) {
        begin(context, MsgAltmineActivity.class);
    }

    public static void beginNewFriendActivity(Context context) {
        begin(context, NewFriendActivity.class);
    }

    public static void beginSysMsgListActivity(Context context) {
        begin(context, SysMsgListActivity.class);
    }

    /**
     * Reached from the message tab's add-friend button; like its neighbours, it starts the screen
     * with no extras.
     */
    public static void beginAddFriendActivity(Context context) {
        begin(context, AddFriendActivity.class);
    }
}
