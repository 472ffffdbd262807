/*
 * Builds a two-page screen where a TabLayout is bound to a ViewPager: page 0 holds a
 * NearbyListFragment, page 1 a HotrankListFragment, and tab titles come from TABNAMES by position.
 * onCreate copies the host activity's "key_flag" extra into isTwo, which initView later reads to
 * open on page 1. The filter button picks its target activity from the page currently shown. A
 * CommonPopupWindow is built in initView and can be dropped below that button with the activity
 * dimmed until it is dismissed. Two reflection helpers reach into TabLayout's private tab strip to
 * resize or re-margin the tab views.
 */
package com.telvivo.back.yard.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvivo.back.yard.AppPageDispatch;
import com.telvivo.back.yard.R;
import com.telvivo.back.yard.utils.AccountUtil;
import com.telvivo.back.yard.widget.CommonPopupWindow;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.utils.DeviceUtil;
import com.telvivo.base.lib.utils.ScreenUtils;
import com.telvivo.base.lib.utils.Views;

import java.lang.reflect.Field;

public class NaviFriendFragment extends BaseFragment {

    /**
     * Tab titles read by getPageTitle as TABNAMES[position], so the order must match getItem
     * (index 0 nearby list, index 1 hot-rank list) and the length must cover PAGE_COUNT.
     */
    private static final String[] TABNAMES = {"附近的人", "热度榜"};
    /**
     * Page count reported to the ViewPager; getItem maps 0 to the nearby list and every other
     * position to the hot-rank list.
     */
    private static final int PAGE_COUNT = 2;
    private TabLayout tab_layout;
    private ViewPager viewpager_content;
    private TextView tv_tiaojian;
    private FrameLayout fl_content;
    private CommonPopupWindow window;
    private View vw_pop;
    /**
     * True when the host activity's intent carried key_flag=true; makes the pager start on page 1
     * instead of 0.
     */
    private boolean isTwo;
    private CommonPopupWindow.LayoutGravity layoutGravity;

    public static NaviFriendFragment newInstance() {
        return new NaviFriendFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the activity's intent, not fragment arguments, so it defaults to false when
        // the extra is absent and is shared by any fragment in that activity.
        isTwo = getActivity().getIntent().getBooleanExtra("key_flag", false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching and passed to BaseFragment as the container argument; the
        // base class decides which view is finally returned.
        View view = inflater.inflate(R.layout.fragment_navi_friend, container, false);
        return super.onCreateView(inflater, (ViewGroup) view, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        setThemeWhite();
        tab_layout = Views.find(view, R.id.tab_layout);
        viewpager_content = Views.find(view, R.id.viewpager_content);

        viewpager_content.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Pages are nested in this fragment, hence the child fragment manager; the adapter is set
        // before setupWithViewPager so the tabs are filled from getPageTitle.
        viewpager_content.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
        tab_layout.setupWithViewPager(viewpager_content);

        if (isTwo) {
            // Done after the tabs are linked, so the selected tab follows the page switch.
            viewpager_content.setCurrentItem(1);
        }

        Views.find(view, R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a signed-in account the login page is shown instead of the friend list.
                if (!AccountUtil.getInstance().hasLogin()) {
                    showLoginPage();
                    return;
                }
                AppPageDispatch.beginMyFriendActivity(getContext());
            }
        });
        tv_tiaojian = Views.find(view, R.id.tv_tiaojian);
        tv_tiaojian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 0 opens the nearby filter; any other page opens the hot-rank filter.
                if (viewpager_content.getCurrentItem() == 0) {
                    AppPageDispatch.beginNearbyFilterActivity(getContext());
                } else {
                    AppPageDispatch.beginHotrankFilterActivity(getContext());
                }
            }
        });

        fl_content = Views.find(view, R.id.fl_content);
        // Creates the popup here so window is non-null before showPopView uses it.
        initPopView();
        vw_pop = Views.find(view, R.id.vw_pop);
    }

    /**
     * 遮住fragment
     */
    public void setBackgroundOverlay(boolean flag) {
        // Changes only fl_content's foreground drawable, darkening or clearing the content without
        // touching its layout.
        if (flag) {
            fl_content.setForeground(getResources().getDrawable(R.color.black_overlay));
        } else {
            fl_content.setForeground(getResources().getDrawable(R.color.transparent));
        }
    }

    public void initPopView() {
        // Wrap-content popup from pop_friend_list; the anonymous subclass hooks
        // CommonPopupWindow's initWindow, initView and initEvent to add a dismiss listener and a
        // close action on tv_fri_reco2.
        window = new CommonPopupWindow(getContext(), R.layout.pop_friend_list, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT) {
            TextView tv_fri_reco;

            @Override
            protected void initWindow() {
                super.initWindow();
                getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // The activity is looked up at dismissal time, so the dim is removed from
                        // whatever activity hosts the fragment then.
                        FragmentActivity baseActivity = NaviFriendFragment.this.getActivity();
                        showBackgroundDim(baseActivity, false);
                    }
                });
            }

            @Override
            protected void initView() {
                tv_fri_reco = (TextView) getContentView().findViewById(R.id.tv_fri_reco2);
            }

            @Override
            protected void initEvent() {
                tv_fri_reco.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing fires the listener set in initWindow, which clears the
                        // background dim.
                        getPopupWindow().dismiss();
                    }
                });
            }
        };

    }

    public void showPopView() {
        // Anchors below tv_tiaojian, 70dp to the left and 16dp down, both converted to pixels for
        // the device; the dim added next stays until the dismiss listener removes it.
        window.showAsDropDown(tv_tiaojian, -DeviceUtil.dp2px(getContext(), 70), DeviceUtil.dp2px(getContext(), 16));
        window.showBackgroundDim(getActivity(), true);
    }

    public void setThemeWhite() {
        // Restyles the host activity's toolbar: white background, the base back icon, and the
        // primary text colour for the title.
        getBaseActivity().getToolbar().setBackgroundResource(R.color.white);
        getBaseActivity().setBackNavigationIcon(R.drawable.libbase_base_ico_fanhui_12x);
        getBaseActivity().getToolbarTitleView().setTextColor(getResources().getColor(R.color.app_text_color_primary));
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return NearbyListFragment.newInstance();
            } else {
                return HotrankListFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Relies on the ViewPager only requesting positions 0 to getCount()-1; a larger index
            // would overrun TABNAMES.
            return TABNAMES[position];
        }
    }

    @Override
    public void loadData() {

    }

    /**
     * Narrows each tab to its text width and gives it 1dp margins on both sides, so tab width
     * follows the label, e.g. a 48px label gives a 48px tab plus 1dp either side.
     */
    public class TabTextWidth implements Runnable {

        @Override
        public void run() {
            try {
                // getDeclaredField finds only fields declared on the exact runtime class; if none
                // named mTabStrip exists, NoSuchFieldException is caught below and the tabs are
                // left unchanged.
                Field f = tab_layout.getClass().getDeclaredField("mTabStrip");
                f.setAccessible(true);
                LinearLayout layout = (LinearLayout) f.get(tab_layout);
                int dp2px = ScreenUtils.dp2px(getContext(), 1);
                for (int i = 0; i < layout.getChildCount(); i++) {
                    View child = layout.getChildAt(i);
                    Field fi_mTxt = child.getClass().getDeclaredField("mTextView");
                    fi_mTxt.setAccessible(true);
                    TextView mTxt = (TextView) fi_mTxt.get(child);
                    child.setPadding(0, 0, 0, 0);
                    int width = mTxt.getWidth();
                    // A width of 0 means the text has not been laid out yet; measure(0, 0) passes
                    // UNSPECIFIED specs so the text reports its natural width.
                    if (width == 0) {
                        mTxt.measure(0, 0);
                        width = mTxt.getMeasuredWidth();
                    }
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                    params.width = width;
                    params.leftMargin = dp2px;
                    params.rightMargin = dp2px;
                    child.setLayoutParams(params);
                    child.invalidate();
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Gives every tab an equal share of the strip (width 0, weight 1) with margins converted from
     * dp via the system display metrics, truncated to int; e.g. leftDip=10 at density 3.0 gives a
     * 30px left margin.
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            // Leaves the tabs untouched when the strip field cannot be found.
            return;
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip,
                Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip,
                Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
}
