/*
 * Shows the user's photo album as a three-column grid that can be switched between viewing and
 * editing, and saves the edited list. loadData asks the appointer for the profile info, and
 * respMyInfoCenter splits its comma-separated photo URLs into grid items and into imgPathLists.
 * Entering edit mode appends an add tile, which opens the camera or gallery dialog. Picked images
 * are uploaded and respUploadFile inserts the returned URLs before that tile. Leaving edit mode
 * removes the tile and sends the joined URL list through uploadPhotos.
 */
package com.telvivo.back.yard.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvivo.back.yard.AppPageDispatch;
import com.telvivo.back.yard.R;
import com.telvivo.back.yard.fragment.appointer.MineAlbumAppointer;
import com.telvivo.back.yard.model.AlbumBean;
import com.telvivo.back.yard.model.MyInfoCenterVO;
import com.telvivo.back.yard.model.UploadFileBean;
import com.telvivo.back.yard.utils.ImageDisplayUtil;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.base.lib.base.BaseTakePhotoFragment;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.dialog.TakePhotoDialog;
import com.telvivo.base.lib.utils.TakePhotoHelper;
import com.telvivo.base.lib.widget.GridSpacingItemDecoration;
import com.bumptech.glide.Glide;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MineAlbumFragment extends BaseTakePhotoFragment {

    private MineAlbumAppointer appointer = new MineAlbumAppointer(this);

    private RecyclerView mRecyclerView;
    private BaseAdapter mBaseAdapter;
    private boolean isEdit; //true 正在编辑状态,false 正常状态
    /**
     * Limit on real photos, with the add tile not counted: 10 by default, raised to 20 in
     * respMyInfoCenter when isVip is 1.
     */
    private int maxPhoto = 10;
    private String resultPhotos;
    private List<String> mPaths = new ArrayList<>();
    private int isVip;

    public static MineAlbumFragment newInstance() {
        return new MineAlbumFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, (ViewGroup) inflater.inflate(R.layout.fragment_mine_album, container, false), savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        // 初始化recycleView相关
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // 防止滑动到顶部和底部的时候出现空白
        mRecyclerView.setClipToPadding(false);
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        // The span count of 3 matches the GridLayoutManager below, so the spacing is worked out
        // for the same column count.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, getResources().getDimensionPixelSize(R.dimen.view_margin_16dp), false));
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        mRecyclerView.setLayoutManager(layoutManager);

    }

    public void initAdapter() {
        // The adapter holds AlbumBean items. While editing, the last item is always the add tile
        // (isAdd true), and the rest are photos.
        mBaseAdapter = new BaseAdapter<Object>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                // 根据viewType绑定不同的布局
                switch (viewType) {
                    default:
                        BaseViewHolder viewHolder = new BaseViewHolder(LayoutInflater.from(getActivity())
                                .inflate(R.layout.item_album_photo, parent, false), new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object bean) {
                                AlbumBean mBean = (AlbumBean) bean;
                                // The delete badge follows isEdit for every item. The add tile
                                // hides it again in its own branch.
                                holder.getView(R.id.tv_delete).setVisibility(isEdit ? View.VISIBLE : View.GONE);
                                ImageView imgView = (ImageView) holder.getView(R.id.img_icon);
                                if (mBean.isAdd) {
                                    // 加号
                                    holder.setImageResource(R.id.img_icon, R.drawable.icon_album_add);
                                    holder.getView(R.id.tv_delete).setVisibility(View.GONE);
                                } else {
                                    // The placeholder is shown first and then replaced. A local
                                    // file path takes priority over a remote URL, and with neither
                                    // set the placeholder stays.
                                    holder.setImageResource(R.id.img_icon, R.drawable.icon_person_main_pg);
                                    if (!TextUtils.isEmpty(mBean.imgPath)) {
                                        Glide.with(getContext()).load(new File(mBean.imgPath)).into(imgView);
                                    } else if (!TextUtils.isEmpty(mBean.imgHttp)) {
                                        ImageDisplayUtil.displayImage(mBean.imgHttp, imgView);
                                    }
                                }
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View v, int position) {
                                // The delete badge and the image both route here. The bean at the
                                // clicked position decides whether the image click adds or views.
                                AlbumBean mBean = (AlbumBean) getData(position);
                                if (v.getId() == R.id.tv_delete) {
                                    // Removing by adapter position also drops the matching entry
                                    // from imgPathLists, so the viewer paths follow the grid.
                                    mBaseAdapter.removeData(position);
                                    imgPathLists.remove(position);
                                } else if (v.getId() == R.id.img_icon) {
                                    if (mBean.isAdd) {
                                        showTakePhotoMenu();
                                    } else {
                                        // The viewer gets the tapped position and the whole URL
                                        // list. Photo positions match list indices because the add
                                        // tile, which has no entry, is always last.
                                        AppPageDispatch.beginPhotoViewActivity(getContext(), position, imgPathLists);
                                    }
                                }
                            }
                        });
                        viewHolder.setItemChildViewClickListener(R.id.tv_delete, R.id.img_icon);
                        return viewHolder;
                }
            }

            @Override
            public int getItemViewType(int position) {
                // Each position gets its own view type, so a holder is only reused for the same
                // position. The switch above has just a default branch, so all items still share
                // one layout.
                return position;
            }

        };
    }

    @Override
    public void loadData() {
        visibleLoading();
        appointer.getMyInfoCenter();
    }

    // 弹出拍照dialog
    private void showTakePhotoMenu() {
        // The size minus one leaves out the add tile, since this menu is only reachable in edit
        // mode. For example, 7 photos plus the tile gives 7.
        final int curSize = mBaseAdapter.getData().size() - 1;
        if (curSize >= maxPhoto) {
            showToast("最多选择" + maxPhoto + "张");
            return;
        }
        TakePhotoDialog dialog = new TakePhotoDialog();
        dialog.show(getChildFragmentManager(), null);
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, int withWhat) {
                switch (view.getId()) {
                    case R.id.tv_photo:
                        // Gallery picking is limited to the free slots, for example 10 - 7 = 3.
                        helper.takePhotoClick_multi(getTakePhoto(), maxPhoto - curSize);
                        break;
                    case R.id.tv_take:
                        helper.takePhotoClick_common(getTakePhoto(), true);
                        break;
                }
            }
        });
    }

    private TakePhotoHelper helper = new TakePhotoHelper();
    //照片路径
    private ArrayList<String> imgPathLists = new ArrayList<>();

    /**
     * 拍照成功返回调用
     *
     * @param result
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        showImg(result.getImages());
    }

    /**
     * 显示图片
     *
     * @param list 图片地址 集合
     */
    private void showImg(ArrayList<TImage> list) {
        // A null or empty result is ignored. Otherwise the compressed path of each image is
        // collected for upload.
        if (list != null && list.size() != 0) {
            List<String> list1 = new ArrayList<>();
            for (TImage file : list) {
                list1.add(file.getCompressPath());
            }
            addImage(list1);
        }
    }

    private void addImage(List<String> list) {
        if (list == null || list.size() == 0) {
            return;
        } else {
            // The grid is not changed here. New items appear only when respUploadFile receives the
            // uploaded URLs.
            appointer.uploadFile(list);
        }
    }

    /**
     * 切换编辑模式
     */
    public void changeEditModule() {
        List<AlbumBean> listResult = mBaseAdapter.getData();
        // onOptionsItemSelected flips isEdit before calling this, so true means edit mode is being
        // entered.
        if (isEdit) {
            // 编辑模式
            AlbumBean mBean = new AlbumBean();
            mBean.isAdd = true;
            // The tile goes at the end. showTakePhotoMenu, respUploadFile and the removal below
            // all expect it there.
            mBaseAdapter.addData(BaseAdapter.AddType.LASE, mBean);
        } else {
            if (listResult.size() > 0) {
                // 非编辑模式需要去除最后一个 添加按钮
                mBaseAdapter.removeData(listResult.size() - 1);
            }
            uploadPhotos();
        }
        // A full refresh makes every item re-read isEdit, so the delete badges appear or disappear
        // together.
        mBaseAdapter.notifyDataSetChanged();
        // Rebuilding the menu runs onPrepareOptionsMenu, which retitles the action for the new
        // mode.
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Returns RESULT_OK with an empty KEY_CONTENT extra to the host activity, then closes it.
     */
    public void setResultOk() {
        Intent intent = new Intent();
        intent.putExtra("KEY_CONTENT", "");
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_edit, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem mItem = menu.findItem(R.id.action_done);
        if (isEdit) {
            // "完成" (done) while editing, "编辑" (edit) otherwise.
            mItem.setTitle("完成");
        } else {
            mItem.setTitle("编辑");
        }
        super.onPrepareOptionsMenu(menu);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            isEdit = !isEdit;
            changeEditModule();
        }
        return super.onOptionsItemSelected(item);
    }

    public void uploadPhotos() {
        List<AlbumBean> listResult = mBaseAdapter.getData();
        // Joins the imgHttp values of the real photos with commas. For example, a and b give
        // "a,b," before the trim below.
        StringBuilder jsonSb = new StringBuilder();
        for (AlbumBean bean : listResult) {
            if (bean.isAdd) {
                continue;
            }
            jsonSb.append(bean.imgHttp);
            jsonSb.append(",");
        }
        if (jsonSb.length() == 0) {
            // With no photos the string becomes "no data ", and the trim below turns it into "no
            // data", so an empty album is never sent as an empty string.
            jsonSb.append("no data ");
        }
        // Removes the trailing comma, or the trailing space in the empty case. The length is at
        // least one here, so the index is never negative.
        jsonSb.deleteCharAt(jsonSb.length() - 1);
        String photos = jsonSb.toString();
        appointer.uploadPhoto(photos);
    }

    public void respMyInfoCenter(MyInfoCenterVO myInfoCenterInfo) {
        resultPhotos = myInfoCenterInfo.photos;
        // With no photos the method returns before reading isVip, so maxPhoto keeps its previous
        // value and the grid stays empty.
        if (TextUtils.isEmpty(resultPhotos)) {
            return;
        }
        isVip = myInfoCenterInfo.isVip;
        if (isVip == 1) {
            maxPhoto = 20;
        }
        // "a,b" yields two photo items and two viewer URLs, kept in the same order.
        String[] split = resultPhotos.split(",");
        List<AlbumBean> listResult = new ArrayList<>();
        for (String path : split) {
            AlbumBean bean = new AlbumBean();
            bean.imgHttp = path;
            listResult.add(bean);
            imgPathLists.add(path);
        }
        // Replaces the grid contents. Nothing adds the tile here, because loading happens in
        // normal mode.
        mBaseAdapter.setData(listResult);
    }

    public void respUploadFile(UploadFileBean uploadFileBeanInfo) {
        /**************根据当前加号,批量添加图片数据*******************/
        String data = uploadFileBeanInfo.data;
        String[] split = data.split(",");
        BaseAdapter mAdapter = (BaseAdapter) mRecyclerView.getAdapter();
        List<AlbumBean> listResult = new ArrayList<>();
        for (String path : split) {
            AlbumBean bean = new AlbumBean();
            bean.imgHttp = path;
            listResult.add(bean);
            imgPathLists.add(path);
        }
        // Inserts before the add tile. With 3 photos plus the tile, the count is 4 and the insert
        // index is 3, so the tile stays last and the URLs appended to imgPathLists line up.
        mAdapter.addData(mAdapter.getItemCount() - 1, listResult);
    }

    /**
     * Nothing is done once the saved list is acknowledged.
     */
    public void respUploadPhoto() {
    }

}
