/*
 * Drives the home header: a banner ViewPager that advances itself every three seconds, a
 * four-column grid of circles that open their post lists, and a three-button tab group whose
 * choice goes to a listener. The host calls setData to fill it and forwards onResume and onPause
 * to run or stop the timer. It may also pass in its SwipeRefreshLayout so that banner drags do not
 * start a refresh.
 */
package com.telvivo.back.yard.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.telvivo.back.yard.R;
import com.telvivo.back.yard.activity.TypeListActivity;
import com.telvivo.back.yard.model.BannerVO;
import com.telvivo.back.yard.model.SysSocialCircleVO;
import com.telvivo.back.yard.utils.ImageDisplayUtil;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.Views;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页头部：轮播图、圈子、热门/最新/关注切换。
 */
public class ItemNaviMainHeadview extends LinearLayout {

    /**
     * In milliseconds, the unit postDelayed takes.
     */
    private static final long BANNER_INTERVAL = 3000;

    private ViewPager vp_banner;
    private RecyclerView rv_circle;
    private RadioGroup rg_tab;
    private BaseAdapter<Object> mCircleAdapter;
    /**
     * The header's own copy of the banners. The pager adapter and the timer both read it, and only
     * setData refills it.
     */
    private final List<BannerVO> mBanners = new ArrayList<>();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /** Follows the page's onResume/onPause; the header is first bound while the page is resumed. */
    private boolean mPlaying = true;

    /**
     * Wraps to the first page after the last: with 3 banners, page 2 goes to (2 + 1) % 3 = 0. The
     * runnable reposts itself, so one pending post keeps the loop going; startAutoScroll removes
     * it before posting, so only one is ever queued.
     */
    private final Runnable mAutoScroll = new Runnable() {
        @Override
        public void run() {
            vp_banner.setCurrentItem((vp_banner.getCurrentItem() + 1) % mBanners.size());
            postDelayed(this, BANNER_INTERVAL);
        }
    };

    /**
     * This is the only constructor. onFinishInflate, which runs after XML inflation, looks up the
     * child views, so the header has to be inflated from a layout that holds vp_banner, rv_circle
     * and rg_tab.
     */
    public ItemNaviMainHeadview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        vp_banner = Views.find(this, R.id.vp_banner);
        rv_circle = Views.find(this, R.id.rv_circle);
        rg_tab = Views.find(this, R.id.rg_tab);

        vp_banner.setAdapter(new BannerAdapter());
        vp_banner.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // While the banner is dragged, the refresh layout must not take the gesture, and
                // the auto-advance waits.
                boolean dragging = state == ViewPager.SCROLL_STATE_DRAGGING;
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setEnabled(!dragging);
                }
                // SETTLING matches neither branch: the refresh layout is enabled again, but the
                // timer restarts only on IDLE, giving a full interval after the page settles.
                if (dragging) {
                    removeCallbacks(mAutoScroll);
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    startAutoScroll();
                }
            }
        });

        mCircleAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_home_head_circle, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object item) {
                        // Items are cast to SysSocialCircleVO, so setData must receive only circle
                        // objects.
                        SysSocialCircleVO vo = (SysSocialCircleVO) item;
                        ImageDisplayUtil.displayImage(vo.icon, (ImageView) holder.getView(R.id.img_circle));
                        holder.setText(R.id.tv_circle_name, vo.name);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        // Opens the circle's post list with its id, name and profile.
                        SysSocialCircleVO vo = (SysSocialCircleVO) getData(position);
                        Intent intent = new Intent(getContext(), TypeListActivity.class);
                        // The extra names must match the reader exactly, including the upper-case
                        // KEY_CONTENT.
                        intent.putExtra("key_id", vo.id);
                        intent.putExtra("key_title", vo.name);
                        intent.putExtra("KEY_CONTENT", vo.profile);
                        getContext().startActivity(intent);
                    }
                });
                holder.setItemChildViewClickListener(R.id.ll_circle);
                return holder;
            }
        };
        rv_circle.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // With nested scrolling off, the grid moves with the enclosing scroll instead of taking
        // the gesture.
        rv_circle.setNestedScrollingEnabled(false);
        rv_circle.setAdapter(mCircleAdapter);
    }

    public void setData(List<BannerVO> bannerList, List<SysSocialCircleVO> circleList, final OnRadioGroupListener listener) {
        // Both lists are copied, so later changes to the caller's lists do not reach the header,
        // and a null list counts as empty.
        mBanners.clear();
        if (bannerList != null) {
            mBanners.addAll(bannerList);
        }
        // Because getItemPosition returns POSITION_NONE, this rebuilds every page. An empty list
        // hides the pager, and the restart below then posts nothing.
        vp_banner.getAdapter().notifyDataSetChanged();
        vp_banner.setVisibility(mBanners.isEmpty() ? GONE : VISIBLE);
        startAutoScroll();

        List<Object> circles = new ArrayList<>();
        if (circleList != null) {
            circles.addAll(circleList);
        }
        mCircleAdapter.setData(circles);

        // Reports the index of the checked button: 0 热门, 1 最新, 2 关注.
        rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (listener != null) {
                    // The index is the checked button's position among rg_tab's children, so
                    // reordering the buttons in the layout changes the reported tab. Each setData
                    // call replaces the previous radio listener.
                    listener.check(group.indexOfChild(group.findViewById(checkedId)));
                }
            }
        });
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        mSwipeRefreshLayout = swipeRefreshLayout;
    }

    public void onResume() {
        // Nothing else in the header stops the timer, so the host forwards its own lifecycle here.
        mPlaying = true;
        startAutoScroll();
    }

    public void onPause() {
        mPlaying = false;
        removeCallbacks(mAutoScroll);
    }

    private void startAutoScroll() {
        removeCallbacks(mAutoScroll);
        // A single banner gets no timer, since there is no other page to move to. A paused header
        // gets none either.
        if (mPlaying && mBanners.size() > 1) {
            postDelayed(mAutoScroll, BANNER_INTERVAL);
        }
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mBanners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a new ImageView, and that view is also the page key that
            // isViewFromObject compares.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageDisplayUtil.displayImage(mBanners.get(position).pic, imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // A new banner list rebuilds every page.
            return POSITION_NONE;
        }
    }

    public interface OnRadioGroupListener {
        void check(int tab);
    }
}
