/*
 * Shows image paths in a swipeable full-screen pager that opens at a chosen index, with a page
 * counter and a save button. The two beginActivity helpers store the index under "position" and
 * the list under "imgs". onCreate reads them back in getIntentData before initView builds the
 * pager, so that order is required. The position field is shared state: it starts at the launch
 * index, changes on every page swipe, and decides which image the save button downloads. Saving
 * loads the image through Glide with F.BASE_IMAGE_URL in front, then writes the bytes to the
 * download folder.
 */
package com.telvivo.back.yard.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.SimpleOnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.telvivo.back.yard.R;
import com.telvivo.back.yard.utils.FileDownloadUtil;
import com.telvivo.back.yard.utils.ImageDisplayUtil;
import com.telvivo.base.lib.F;
import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.base.lib.widget.photoview.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class PhotoViewActivity extends BaseActivity implements OnClickListener {

    private ArrayList<String> imgs = new ArrayList<String>();
    /**
     * Index of the page on screen; the save click and showPictureMenu read it.
     */
    private int position;
    private ViewPager mViewPager;
    /**
     * One slot per image, filled in instantiateItem so destroyItem can remove the same view by its
     * page index.
     */
    private ImageView[] mImageViews;
    private TextView tv_save;

    /**
     * Shortcut for a single image: wraps img in a one-element list and opens at index 0.
     */
    public static void beginActivity(Context mContext, String img) {
        ArrayList<String> imgList = new ArrayList<>();
        imgList.add(img);

        Intent i = new Intent(mContext, PhotoViewActivity.class);
        i.putExtra("position", 0);
        i.putStringArrayListExtra("imgs", imgList);
        mContext.startActivity(i);
    }


    /**
     * @param mContext
     * @param position 当前显示第几张图片
     * @param imgs     需要显示的图片的数组
     */
    public static void beginActivity(Context mContext, int position, ArrayList<String> imgs) {
        Intent i = new Intent(mContext, PhotoViewActivity.class);
        i.putExtra("position", position);
        i.putStringArrayListExtra("imgs", imgs);
        mContext.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoview);
        getIntentData();
        initView();
    }

    private void getIntentData() {
        // The keys must match those written by beginActivity; imgs replaces the empty list the
        // field started with.
        Bundle bundle = getIntent().getExtras();
        position = bundle.getInt("position");
        imgs = bundle.getStringArrayList("imgs");
    }


    private void initView() {
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving does nothing when there is no list, or when the index is past the end;
                // with 3 images, position 3 returns here.
                if (imgs == null)
                    return;
                if(position >= imgs.size())
                    return;

                String imgItem = imgs.get(position);
                downloadPic(imgItem);
            }
        });

        // On the first call mImageViews is null, so the array gets one slot per image, matching
        // getCount.
        if (mImageViews == null || mImageViews.length != 0) {
            mImageViews = new ImageView[imgs.size()];
        }

        mViewPager = (ViewPager) findViewById(R.id.id_viewpager);

        final TextView curr_position = (TextView) findViewById(R.id.curr_position);
        final TextView total = (TextView) findViewById(R.id.total);
        // The counter is 1-based: index 0 with 5 images shows "1" and "/5".
        curr_position.setText(position + 1 + "");
        total.setText("/" + imgs.size());

        mViewPager.setAdapter(new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the PhotoView itself, so identity comparison is enough.
                return view == object;
            }

            @Override
            public int getCount() {
                return imgs.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(mImageViews[position]);
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // Every page builds a fresh zoomable view, and tapping it closes the viewer.
                PhotoView photoView = new PhotoView(PhotoViewActivity.this);
                photoView.setScaleType(ScaleType.FIT_CENTER);
                photoView.enable();
                ImageDisplayUtil.displayImageV2(imgs.get(position), photoView);
                photoView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                photoView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

                container.addView(photoView);
                // Stored so destroyItem can find this view again by the same index.
                mImageViews[position] = photoView;
                return photoView;
            }
        });
        // The jump happens before the listener is attached, which is why the counter for the start
        // page was set by hand above.
        mViewPager.setCurrentItem(position);
        mViewPager.setOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                curr_position.setText(position + 1 + "");
                // Keeps the shared index in step with the visible page so the save button picks
                // the image on screen.
                PhotoViewActivity.this.position = position;
            }
        });
        mViewPager.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.main).setOnClickListener(this);
    }


    @Override
    public void finish() {
        super.finish();
        // Every close path goes through here, so each one exits with the quick fade instead of the
        // default transition.
        overridePendingTransition(0, R.anim.libbase_fade_out_quick);
    }


    @Override
    public void onClick(View v) {
        finish();
        switch (v.getId()) {
            case R.id.main:
                finish();
                break;
            default:
                break;
        }
    }

    private void showPictureMenu() {
        String imgItem = imgs.get(position);
        downloadPic(imgItem);
    }

    public void downloadPic(String url) {
        // url is treated as a relative path and gets F.BASE_IMAGE_URL in front; the progress shown
        // here is dismissed in the finally block whether the write succeeds or throws.
        showProgress();
        url = F.BASE_IMAGE_URL + url;
        Glide.with(this).load(url).asBitmap().toBytes().into(new SimpleTarget<byte[]>() {
            @Override
            public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                try {
                    // The file name is the current time in milliseconds plus ".jpg", so saves made
                    // in different milliseconds get different names.
                    savaFileToSD(System.currentTimeMillis() + ".jpg", resource);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("图片保存失败");
                } finally {
                    dismissProgerss();
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                dismissProgerss();
                showToast("图片保存失败");
            }
        });
    }


    /**
     * 保存图片到sdcard中
     *
     * @param fileName
     * @param bytes
     * @throws Exception
     */
    public void savaFileToSD(String fileName, byte[] bytes) throws Exception {
        // 判断sdcard是否可读写
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // The write only happens while external storage is mounted; otherwise a toast is shown
            // and nothing is written. The folder comes from FileDownloadUtil and is created with
            // its parents if it is missing.
            String downloadPath = FileDownloadUtil.getDownloadPath(this);
            //如果目录不存在创建目录
            File file = new File(downloadPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            String fileNamePath = downloadPath + "/" + fileName;

            // The whole byte array goes out in one write, and the toast names the folder, not the
            // file.
            FileOutputStream fos = new FileOutputStream(fileNamePath);
            try {
                fos.write(bytes);
            } finally {
                fos.close();
            }
            showToast("图片已成功保存到" + downloadPath);
        } else {
            showToast("SD卡不存在或者不可读写");
        }
        dismissProgerss();
    }

    @Override
    protected Fragment getFragment() {
        return null;
    }

    @Override
    protected String getToolbarTitle() {
        return null;
    }

}
