/*
 * Hosts the app's four-tab main screen. A radio group drives a ViewPager of home, friend, message
 * and mine pages, and keeps guests out of the message and mine tabs (indexes 2 and 3) and the
 * publish button. It also ties in the chat SDK and EventBus: onCreate registers a connection
 * listener, a message listener and this fragment as an EventBus subscriber, and onDestroy removes
 * all three. While a user is logged in, each resume checks location permission, then either asks
 * for it or starts a one-shot location fix. That fix's callback caches the coordinates in
 * AccountUtil and reports them through the appointer. A disconnect with one of the listed chat
 * error codes starts a local logout, and a "logout" bus event reopens the navigation activity.
 */
package com.telvivo.back.yard.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.telvivo.back.yard.AppPageDispatch;
import com.telvivo.back.yard.R;
import com.telvivo.back.yard.easemob.HxSdkHelper;
import com.telvivo.back.yard.event.DispatchEventBusUtils;
import com.telvivo.back.yard.event.EventLoginStatusMessage;
import com.telvivo.back.yard.fragment.appointer.NavigationAppointer;
import com.telvivo.back.yard.utils.AccountUtil;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.fragment.AsDemoEmptyFragment;
import com.telvivo.base.lib.utils.Views;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NavigationFragment extends BaseFragment {

    /**
     * The appointer holds this fragment and carries its location reports, chat-record uploads and
     * logout requests.
     */
    private NavigationAppointer appointer = new NavigationAppointer(this);
    private ViewPager mViewPager;
    private RadioGroup mGroup;
    private boolean isOpenNavigation;
    private boolean hasNewMsg;

    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                Log.e("LocationUtils", "经度：" + amapLocation.getLongitude() + "/纬度" + amapLocation.getLatitude());
                AccountUtil.getInstance().setLatitude(String.valueOf(amapLocation.getLatitude()));
                AccountUtil.getInstance().setLongitude(String.valueOf(amapLocation.getLongitude()));
                if(!AccountUtil.getInstance().hasLogin()){
                    return;
                }
                appointer.reportLocation(amapLocation.getLongitude(),amapLocation.getLatitude());
                Log.e("LocationUtils", "从本地获取到，经度：" + AccountUtil.getInstance().getLongitude() + "/纬度" + AccountUtil.getInstance().getLatitude());

            } else {
                Log.e("LocationUtils", "未获取到经纬度");
            }
        }
    };

    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Added in onCreate and removed in onDestroy. Only the five listed codes lead to
     * beginLocalLogout; every other disconnect code is ignored, and onConnected does nothing.
     */
    protected EMConnectionListener connectionListener = new EMConnectionListener() {
        public void onDisconnected(int error) {
            // 这些错误码表示账号已失效或在别处登录，需要本地退出
            if (error == 207 || error == 206 || error == 305
                    || error == 216 || error == 217) {
                beginLocalLogout();
            }
        }

        public void onConnected() {

        }
    };

    private void refreshUIWithMessage() {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }

    EMMessageListener messageListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            // 提示新消息
            List<String> list = new ArrayList<>();
            // Each message in a batch gets its own vibrate-and-tone call, so a batch of three
            // messages alerts three times.
            for (EMMessage message : messages) {
                HxSdkHelper.getInstance().getNotifier().vibrateAndPlayTone(message);
                list.add(message.getFrom());
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            refreshUIWithMessage();
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        // Fires for messages this user sent. It makes one appointer call per message, passing the
        // recipient id and the message text.
        @Override
        public void onMessageDelivered(List<EMMessage> message) {
            // 发出的消息上传聊天记录，服务器据此维护会话列表
            for (EMMessage m : message) appointer.uploadUserChatRecord(m.getTo(), m.getText());
        }
        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
            refreshUIWithMessage();
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    public static NavigationFragment newInstance() {
        NavigationFragment fragment = new NavigationFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy. EventBus rejects registration of a class with no
        // @Subscribe method, so onEventBusListener must stay.
        EventBus.getDefault().register(this);
        setHasOptionsMenu(true);

        // 环信登录状态监听
        EMClient.getInstance().addConnectionListener(connectionListener);
        EMClient.getInstance().chatManager().addMessageListener(messageListener);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Guests get no permission prompt and no location fix. A logged-in user gets a fresh
        // one-shot fix on every resume.
        if (!AccountUtil.getInstance().hasLogin()) {
            return;
        }
        checkLocationPermission();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        EMClient.getInstance().removeConnectionListener(connectionListener);
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        // Stops and releases the client created in reportLocation, then drops the reference.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_navigation, container, false);
        // The inflated layout is passed to the base class as its container argument; which view is
        // returned is decided there.
        return super.onCreateView(inflater, viewGroup, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        mViewPager = (ViewPager) Views.find(view, R.id.viewPager);
        mGroup = (RadioGroup) Views.find(view, R.id.group);
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than to the activity's.
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        // With four pages, an offscreen limit of 3 keeps every created page alive, so switching
        // tabs does not rebuild them.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The tab index is the checked button's position among the group's children, so
                // the buttons must be laid out in the same order as the pager pages.
                int index = group.indexOfChild(group.findViewById(checkedId));
                // For a guest, choosing index 2 or 3 resets the check to the home button and opens
                // the login page. This call then returns without moving the pager; the re-check of
                // home fires this listener again for that button.
                if (index == 2 || index == 3) {
                    if (!AccountUtil.getInstance().hasLogin()) {
                        mGroup.check(R.id.rb_home);
                        showLoginPage();
                        return;
                    }
                }
                mViewPager.setCurrentItem(index, false);

            }

        });
        // Checking the home button fires the listener above, and that sets the pager's starting
        // page.
        mGroup.check(R.id.rb_home);

        // The publish button needs a login. A guest is sent to the login page instead of the
        // publish screen.
        Views.find(view, R.id.tv_rich_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountUtil.getInstance().hasLogin()) {
                    showLoginPage();
                    return;
                }
                AppPageDispatch.beginPublishPostActivity(getContext());
            }
        });
    }

    /**
     * Maps pager positions 0 to 3 to the four tab fragments. FragmentPagerAdapter asks getItem
     * only for pages that the fragment manager does not already hold, so newInstance is not called
     * on every swipe.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return NaviHomeFragment.newInstance();
                case 1:
                    return NaviFriendFragment.newInstance();
                case 2:
                    return NaviMsgFragment.newInstance();
                case 3:
                    return NaviMineFragment.newInstance();
            }
            // Reached only for positions outside 0 to 3, and a count of 4 keeps the pager from
            // asking for those.
            return AsDemoEmptyFragment.newInstance();
        }

        @Override
        public int getCount() {
            return 4;
        }

    }

    @Override
    public void loadData() {

    }

    /**
     * Reached from the connection listener when the chat session drops with a logout code; the
     * logout request itself goes through the appointer.
     */
    public void beginLocalLogout() {
        appointer.user_logout();
    }

    public void respLogoutSuccess() {
        DispatchEventBusUtils.sendMsgLogout();
    }

    /**
     * Delivered on the main thread. Only the "logout" type acts, by reopening the navigation
     * activity; "login" and any other type change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventLoginStatusMessage eventMessage) {

        if (eventMessage.getType().equals("login")) {

        } else if (eventMessage.getType().equals("logout")) {
            AppPageDispatch.beginNavigationActivity(getContext());
        }
    }

    /**
     * 检测用户定位是否赋予了测位权限
     */
    public void checkLocationPermission() {
        // Both permissions are requested only when neither fine nor coarse location is granted;
        // holding either one is enough to go straight to reportLocation. Request code 500 is
        // matched in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(getActivity(),Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //未赋予定位权限，申请权限
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 500);
        } else {
            // 已经赋予定位权限
            reportLocation();
        }
    }

    /**
     * Checks permission again because it is also reached from the permission result. Any earlier
     * client is stopped and destroyed before a new one is built, so repeated resumes leave only
     * one client. The options make it a high-accuracy, single-fix request whose result lands in
     * mLocationListener.
     */
    public void reportLocation() {
        if (ActivityCompat.checkSelfPermission(getActivity(),Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        //初始化定位
        mLocationClient = new AMapLocationClient(getActivity());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result, for fine location, is checked. If coarse alone is granted here,
        // no fix starts now; the next resume starts one, because checkLocationPermission accepts
        // either permission.
        if (requestCode == 500) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                reportLocation();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
