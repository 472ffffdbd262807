/*
 * Hosts a two-page ViewPager, recharge records and consumption records, with its tabs placed in a
 * custom toolbar view. initView installs the tab layout in the toolbar and binds it to the pager.
 * It then posts two reflection passes onto the TabLayout's queue: TabTextWidth sizes each tab to
 * its label, and setIndicator re-lays every tab with equal weight and 16dp side margins. Because
 * they run in that order, setIndicator's layout params replace those set by TabTextWidth. A
 * key_flag boolean in the launching Intent opens the second page directly.
 */
package com.telvivo.back.yard.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivo.back.yard.R;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.utils.ScreenUtils;
import com.telvivo.base.lib.utils.Views;

import java.lang.reflect.Field;

/**
 * 列表包括充值记录列表和消费记录列表
 *
 */
public class MineOrderFragment extends BaseFragment {

    public static MineOrderFragment newInstance() {
        return new MineOrderFragment();
    }

    /**
     * tab名列表
     */
    private static final String[] TABNAMES = {"充值记录", "消费记录"};
    /**
     * ViewPager页数
     */
    private static final int PAGE_COUNT = TABNAMES.length;

    private TabLayout tab_layout;
    private ViewPager viewpager_content;
    /**
     * True when the host activity's Intent carries key_flag set to true; read in onCreate and used
     * in initView.
     */
    private boolean isTwo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag comes from the activity's Intent, not from fragment arguments. A missing extra
        // defaults to false, which leaves the pager on page 0.
        isTwo = getActivity().getIntent().getBooleanExtra("key_flag",false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_mine_job_gather, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    /**
     * 初始化界面
     */
    @Override
    protected void initView(View view) {
        // Clears the text title, because the tab strip takes its place in the toolbar's custom
        // view.
        getBaseActivity().setToolBarTitle("");
        View customTabView = getBaseActivity().setToolBarCustomView(R.layout.part_custom_title_tab);
        // The tab layout is looked up inside the toolbar custom view, not in this fragment's own
        // layout.
        tab_layout = (TabLayout) Views.find(customTabView, R.id.tab_layout);
        viewpager_content = (ViewPager) Views.find(view, R.id.viewpager_content);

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
        // Uses the child fragment manager, so this fragment owns the page fragments.
        viewpager_content.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
        // Creates one tab per page, titled from the adapter's getPageTitle.
        tab_layout.setupWithViewPager(viewpager_content);
        // Posted so it runs after the tabs have been laid out and their labels have widths. It
        // runs before the setIndicator runnable posted next.
        tab_layout.post(new TabTextWidth());
        tab_layout.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(tab_layout, 16, 16);
            }
        });

        if(isTwo){
            // Page 1 is ConsumeListFragment, the consumption records.
            viewpager_content.setCurrentItem(1);
        }

    }

    /**
     * 反射设置TabLayout间隔
     */
    public void setIndicator(TabLayout tabs, int leftDp, int rightDp) {
        // Reads TabLayout's private field mTabStrip, the LinearLayout holding the tab views. This
        // depends on that internal field name in the support library.
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return;
        }

        tabStrip.setAccessible(true);
        LinearLayout ll_tab = null;
        try {
            ll_tab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts dp to px with the system display metrics; e.g. 16dp at density 3.0 gives 48px,
        // truncated by the int cast.
        int left = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDp, Resources.getSystem().getDisplayMetrics()));
        int right = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDp, Resources.getSystem().getDisplayMetrics()));

        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            View child = ll_tab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 splits the strip equally among all tabs, and each tab then
            // gets the converted margins on both sides.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * 通过反射让每个tab的宽度跟随文字宽度
     */
    public class TabTextWidth implements Runnable {
        @Override
        public void run() {
            try {
                Field field = tab_layout.getClass().getDeclaredField("mTabStrip");
                field.setAccessible(true);
                LinearLayout ll_tab_container = (LinearLayout) field.get(tab_layout);

                // One dp in pixels, used as each tab's left and right margin.
                int d1 = ScreenUtils.dp2px(getContext(),1);
                for (int i = 0; i < ll_tab_container.getChildCount(); i++) {
                    View tab = ll_tab_container.getChildAt(i);

                    // Reads each tab view's private mTextView field to get at its label for
                    // measuring.
                    Field textViewField = tab.getClass().getDeclaredField("mTextView");
                    textViewField.setAccessible(true);
                    TextView textView = (TextView) textViewField.get(tab);

                    int w = 0;                                                        //宽
                    tab.setPadding(0, 0, 0, 0);
                    // getWidth is 0 before the label has been laid out. In that case measure(0,
                    // 0), which is UNSPECIFIED in both directions, yields the text's natural
                    // width.
                    w = textView.getWidth();
                    if (w == 0) {
                        textView.measure(0, 0);
                        w = textView.getMeasuredWidth();
                    }

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
                    // The tab becomes exactly as wide as its label, with padding removed and 1dp
                    // on each side.
                    params.width = w;
                    params.leftMargin = d1;
                    params.rightMargin = d1;
                    tab.setLayoutParams(params);
                    tab.invalidate();
                }

            } catch (NoSuchFieldException e) {
                // Reflection failures are only printed, and the tabs keep whatever sizes they
                // already had.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * ViewPager适配器
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the recharge list; any other position gives the consumption list.
            // getCount limits positions to 0 and 1.
            if (position == 0) {
                return ChargeListFragment.newInstance();
            } else {
                return ConsumeListFragment.newInstance();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TABNAMES[position];
        }

        @Override
        public int getCount() {
            // Tied to the length of TABNAMES, so adding a name adds a page, which getItem must
            // also handle.
            return PAGE_COUNT;
        }
    }

    @Override
    public void loadData() {

    }
}
