/*
 * Runs a screen for writing and publishing a post. The user picks one or more circles, types
 * content, attaches topics, an @-mentioned friend and up to nine photos, then submits. Circles
 * come from PublishPostAppointer and are chosen in a checkbox popup. Topics and the friend come
 * back from other screens through onActivityResult under request codes 100 and 300, and 200 brings
 * a single circle from a choice screen. Photos sit in an adapter whose last item is an add tile;
 * submitting checks the fields, hands any photos to the appointer, and respUploadFile builds the
 * PostInfoReq sent with appointer.add.
 */
package com.telvivo.back.yard.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvivo.back.yard.AppPageDispatch;
import com.telvivo.back.yard.R;
import com.telvivo.back.yard.event.EventPublishPostFragment;
import com.telvivo.back.yard.fragment.appointer.PublishPostAppointer;
import com.telvivo.back.yard.http.PostInfoReq;
import com.telvivo.back.yard.model.AlbumBean;
import com.telvivo.back.yard.model.ChoiceDataBean;
import com.telvivo.back.yard.model.DataBean;
import com.telvivo.back.yard.model.SysSocialCircleVO;
import com.telvivo.back.yard.model.UploadFileBean;
import com.telvivo.back.yard.utils.EmojiUtil;
import com.telvivo.back.yard.utils.ImageDisplayUtil;
import com.telvivo.back.yard.widget.CommonPopupWindow;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.base.lib.base.BaseTakePhotoFragment;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.dialog.TakePhotoDialog;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.TakePhotoHelper;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.GridSpacingItemDecoration;
import com.bumptech.glide.Glide;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PublishPostFragment extends BaseTakePhotoFragment {
    private RecyclerView mPhotoView;
    private BaseAdapter mBaseAdapterPhoto;
    private BaseAdapter mBaseAdapterTopic;
    /**
     * Photo cap; showTakePhotoMenu compares the photo count (adapter size minus the add tile)
     * against it.
     */
    private final int MAX_PHOTO_NUM = 9;
    /**
     * Gets this fragment passed in; the requests for circles, file uploads and the post itself go
     * through it.
     */
    private PublishPostAppointer appointer = new PublishPostAppointer(this);
    private TextView tv_circle;
    /**
     * Holds either one id from the choice screen (request 200) or the comma-joined ids of the
     * circles checked in the popup, e.g. "2,5"; empty or null makes submitPublish stop.
     */
    private String mCircleId;
    private String mCircleName;
    /**
     * Set by respSysSocialCircleList; the popup both shows this list and walks it in order when
     * the user confirms.
     */
    private List<SysSocialCircleVO> mSysSocialCircleVOList;
    private EditText et_content;
    private RecyclerView mTopicView;
    /**
     * topicIdList and topicContentList are kept index-aligned: entry i of each describes the same
     * topic, and removing a topic by position relies on that.
     */
    private List<String> topicIdList=new ArrayList<>();
    private List<String> topicContentList=new ArrayList<>();
    private List<String> mPaths = new ArrayList<>();
    /**
     * Comma-joined topic ids sent as the post's tagId; rebuilt from topicIdList whenever a topic
     * is removed.
     */
    private String mTopicIds;
    /**
     * Id of the mentioned friend from request 300; sent as "" when it was never set.
     */
    private String atUserId;
    /**
     * Starts camera or album picks on the base class's TakePhoto instance; the images arrive in
     * takeSuccess.
     */
    private TakePhotoHelper helper = new TakePhotoHelper();

    private LinearLayout ll_circle_bottom;
    private LinearLayout publish_layout_choose_topic;
    private TextView publish_txt_choose_topic;
    private LinearLayout publish_layout_at_friend;
    private TextView publish_txt_at_friend;
    /**
     * Built in initPopWin once a non-null circle list arrives and null before that, so
     * showCirclePopView ignores clicks until then.
     */
    private CommonPopupWindow mPopwinCircle;
    /**
     * Checked state of the circle popup, keyed by the data objects (so by their equals and
     * hashCode) rather than by rows, so it survives row recycling and reopening the popup.
     */
    private final Set<SysSocialCircleVO> mCheckedCircles = new HashSet<>();
    /**
     * 初始化fragment
     */
    public static PublishPostFragment newInstance() {
        return new PublishPostFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEventBusListener gets events while
        // the fragment exists and none after it is destroyed.
        EventBus.getDefault().register(this);
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_publish_post, container, false);
        // The inflated layout is handed to the base class in place of the container, and the base
        // class's return value becomes the fragment's view.
        return super.onCreateView(inflater, root, savedInstanceState);
    }

    @Override
    protected void initView(View v) {
        setHasOptionsMenu(true);
        et_content = Views.find(v, R.id.et_content);
        tv_circle = Views.find(v, R.id.tv_circle);
        mTopicView = Views.find(v, R.id.recyclerview_topic);
        mPhotoView = Views.find(v, R.id.recyclerView_photo);
        ll_circle_bottom = Views.find(v, R.id.ll_circle_bottom);
        // Both adapters are created here, before anything else reads mBaseAdapterPhoto or
        // mBaseAdapterTopic, including submitPublish and showTakePhotoMenu.
        loadTopicView(mTopicView);
        loadPhotoView(mPhotoView);
        // 初始化topicview
        initTopicView(v);
        // The watcher only logs the text at each stage and changes nothing.
        et_content.addTextChangedListener
                (new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                        LogUtil.LogD(arg0.toString());
                    }

                    @Override
                    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                                  int arg3) {
                        LogUtil.LogD(arg0.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable arg0) {
                        LogUtil.LogD(arg0.toString());

                    }
                });


        // Opens the multi-select circle popup; until the circle list has arrived this does
        // nothing.
        Views.find(v, R.id.ll_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 showCirclePopView();
            }
        });


        Views.find(v, R.id.tv_topic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Request code 100 marks a topic result in onActivityResult.
                AppPageDispatch.beginTagTopicActivity(PublishPostFragment.this,100,"");

            }
        });

        // Same submit path as the publish action in the options menu.
        Views.find(v, R.id.tv_post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPublish();
            }
        });
        Views.find(v, R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        Views.find(v, R.id.tv_take_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTakePhotoMenu();
            }
        });
        Views.find(v, R.id.tv_at).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 300 marks an @-friend result in onActivityResult.
                AppPageDispatch.beginAtFriendsActivity(PublishPostFragment.this, 300,"");
            }
        });
    }


    @Override
    public void loadData() {
        // Asks for the circle list; respSysSocialCircleList takes the list and builds the popup
        // from it.
        appointer.getSysSocialCircleList();
    }

    /**
     * Turns the given paths into AlbumBeans and inserts them just before the trailing add tile,
     * e.g. with [p1, p2, add] the new beans go in at index 2 so add stays last; null or empty
     * input changes nothing.
     */
    private void addImage(List<String> strings) {
        if (strings == null || strings.size() == 0) {
            return;
        }
        List<AlbumBean> albumBeanList = new ArrayList<>();
        for (String string : strings) {
            AlbumBean bean = new AlbumBean();
            bean.imgPath = string;
            albumBeanList.add(bean);
        }
        List<AlbumBean> data = mBaseAdapterPhoto.getData();
        mBaseAdapterPhoto.addData(data.size() - 1, albumBeanList);
    }

    /**
     * Checks in order that a circle is chosen, that the trimmed content is non-empty and that a
     * topic is set; each failure stops the submit, and a missing topic opens the topic screen
     * (request 100) instead of showing a toast.
     */
    public void submitPublish() {
        if (TextUtils.isEmpty(mCircleId)) {
            showToast("请选择圈子");
            return;
        }
        if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
            showToast("帖子内容不能为空");
            return;
        }
        if(TextUtils.isEmpty(mTopicIds)){
            AppPageDispatch.beginTagTopicActivity(this, 100,"");
            return;
        }

        // A size of 1 means only the add tile is present, so there are no photos.
        List<AlbumBean> data = mBaseAdapterPhoto.getData();

            if (data.size() > 1) {

                List<String> listphöto = new ArrayList<>();
                // Skips the add tile so only real image paths are passed to the upload.
                for (AlbumBean dat : data) {
                    if (dat.isAdd) {
                        continue;
                    }
                    listphöto.add(dat.imgPath);

                }

                appointer.uploadFile(listphöto);

            } else {
                // With no photos the request is built at once with null, which becomes an empty
                // pic field.
                respUploadFile(null);
            }

    }


    /**
     * 储存圈子
     */
    public void respSysSocialCircleList(List<SysSocialCircleVO> mdata) {
        // A non-null list is kept and the popup is built from it; the popup's list reads
        // mSysSocialCircleVOList when its view is set up.
        if (mdata != null) {
            mSysSocialCircleVOList = mdata;
            initPopWin();
        }else{
            ChoiceDataBean choiceDataBean = new ChoiceDataBean();
            choiceDataBean.title = "选择社交圈";
            List<DataBean> list = new ArrayList<>();

            for(SysSocialCircleVO vo : mdata == null ? new ArrayList<SysSocialCircleVO>() : mdata){
                list.add(new DataBean(vo.name,vo.id+""));
            }
            choiceDataBean.datas = list;
            AppPageDispatch.beginChoiceDataActivity(PublishPostFragment.this, 200, choiceDataBean);

        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 100 topics, 200 a single circle from the choice screen, 300 the @-friend;
        // results other than RESULT_OK are ignored.
        if (requestCode == 100) {
            //选择话题
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // Ids and names arrive as two comma-separated strings read position by position,
                // e.g. "3,7" and "A,B" give ids [3, 7] and names [A, B].
                String topic_ids = bundle.getString("KEY_CONTENT");
                String topic_name =bundle.getString("key_title");
                mTopicIds=topic_ids;
                String[] strings = topic_ids.split(",");
                topicIdList = new ArrayList<>();
                for (String str : strings) {
                    topicIdList.add(str);
                }
                String[] contents=topic_name.split(",");
                topicContentList = new ArrayList<>();
                for(String str : contents) {
                    topicContentList.add(str);
                }
                // String.split on an empty string yields one empty element, so this list has at
                // least one entry whenever a name string was present.
                if(topicContentList.size()>0){
                    publish_txt_choose_topic.setVisibility(View.GONE);
                    mTopicView.setVisibility(View.VISIBLE);
                }else{
                    publish_txt_choose_topic.setVisibility(View.VISIBLE);
                    mTopicView.setVisibility(View.GONE);
                }
                // The adapter is given the new names list, replacing the topics it showed.
                mBaseAdapterTopic.setData(topicContentList);
            } else {
                return;
            }
        } else if (requestCode == 200) {
            //选择社交圈
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            Bundle extras = data.getExtras();
            if (extras == null)
                return;

            // The bean's value becomes the circle id, and its name becomes both the label and
            // circleName.
            DataBean dataBean = (DataBean) extras.getSerializable("KEY_BEAN");

            tv_circle.setText(dataBean.name);
            mCircleId = dataBean.value;
            mCircleName = dataBean.name;
        }
        else if(requestCode == 300){
                    // 选择@好友
            if (resultCode != Activity.RESULT_OK)
                return;
            Bundle extras = data.getExtras();
            if (extras == null)
                return;
            String nickName = extras.getString("key_nickName");
            atUserId = extras.getString("key_atUserId");
            // An empty nickname hides the mention row; the id from the same result is still
            // stored.
            if(nickName.length()>0){
                publish_layout_at_friend.setVisibility(View.VISIBLE);
                publish_txt_at_friend.setText(nickName);
            }else{
                publish_layout_at_friend.setVisibility(View.GONE);
            }

        }
    }



    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        showImg(result.getImages());
    }

    /**
     * Collects the compressed path of each taken or picked image and adds them before the add
     * tile; a null or empty list adds nothing.
     */
    private void showImg(ArrayList<TImage> images) {
        if (images == null || images.size() == 0) {
            return;
        }
        List<String> paths = new ArrayList<>();
        //选择图片第一种方式，使用压缩过的图片，原图是 getPath()
        for(TImage tImage  : images){
            paths.add(tImage.getCompressPath());
        }
        addImage(paths);
    }
    private void showTakePhotoMenu(){
        // Photo count without the add tile, e.g. an adapter size of 5 means 4 photos, so the album
        // picker may add 9 - 4 = 5 more.
        int maxNum = mBaseAdapterPhoto.getData().size() - 1;
        if (maxNum >= MAX_PHOTO_NUM){
            showToast("最多选择9张");
            return;
        }
        final TakePhotoDialog takePhotoDialog = new TakePhotoDialog();
        takePhotoDialog.show(getChildFragmentManager(), null);
        takePhotoDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, int type) {
                int i = view.getId();
                // tv_take starts a camera capture through the helper; tv_photo opens the multi
                // picker limited to the remaining slots.
                if (i == R.id.tv_take) {
                    // 拍照
                    helper.takePhotoClick_common(getTakePhoto(), true);

                } else if (i == R.id.tv_photo) {
                    // 相册
                    helper.takePhotoClick_multi(getTakePhoto(), MAX_PHOTO_NUM - maxNum);

                }
            }
        });
    }

    public void loadTopicView(RecyclerView mTopicView) {
        // Shows one item per topic name; tapping an item removes that topic.
        mBaseAdapterTopic = new BaseAdapter<String>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder viewHolder = new BaseViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_topic, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        holder.setText(R.id.checkbox_pop,data.toString());

                    }
                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        // Removes the name at position and rereads the remaining names, then drops
                        // the id at the same index and rebuilds mTopicIds, e.g. ids [3, 7, 9] at
                        // position 1 become "3,9".
                        mBaseAdapterTopic.removeData(position);
                        topicContentList=getData();
                        topicIdList.remove(position);
                        //删除掉position
                        StringBuilder stringBuilder = new StringBuilder();
                        for(String string : topicIdList){
                            stringBuilder.append(string + ',');
                        }
                        // Strips the trailing comma added by the loop; skipped when no ids remain,
                        // so mTopicIds becomes "".
                        if (stringBuilder.length()>0){
                            stringBuilder.deleteCharAt(stringBuilder.length()-1);
                        }
                        mTopicIds=stringBuilder.toString();
                        // Once the last topic is gone, the placeholder prompt returns and the
                        // topic list hides.
                        if(topicContentList.size()>0){

                        }else{
                            publish_txt_choose_topic.setVisibility(View.VISIBLE);
                            PublishPostFragment.this.mTopicView.setVisibility(View.GONE);
                        }

                    }
                });
                // Only taps on checkbox_pop reach onItemClick.
                viewHolder.setItemChildViewClickListener(R.id.checkbox_pop);
                return viewHolder;

            }
            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Gives an 8dp gap to the right of and below each topic item.
                int spacing = getResources().getDimensionPixelSize(R.dimen.view_margin_8dp);
                outRect.set(0, 0, spacing, spacing);
            }


            @Override
            public int getItemViewType(int position) {
                // Each position gets its own view type, so a holder is not reused for a different
                // position.
                return position;
            }
        };
        mTopicView.setAdapter(mBaseAdapterTopic);
        // Looks up the first decoration: on a list without one the lookup throws, and the catch
        // sets the horizontal layout and adds PhotoItemDecoration, so a later call on the same
        // list adds nothing.
        try {
            PhotoItemDecoration photoItemDecoration = (PhotoItemDecoration) mTopicView.getItemDecorationAt(0);
            if (photoItemDecoration == null) {
                mTopicView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL, false));
                mTopicView.addItemDecoration(new PhotoItemDecoration());
            }
        } catch (Exception e) {
            mTopicView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
            mTopicView.addItemDecoration(new PhotoItemDecoration());
        }
    }


    /**
     * 初始化布局
     *
     */

    public void loadPhotoView( RecyclerView mPhotoView) {

        // This local adapter shadows the field until it is assigned at the end; the inner delete
        // handler goes through the field.
        BaseAdapter<Object> mBaseAdapterPhoto = new BaseAdapter<Object>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder viewHolder = new BaseViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_album_photo_l05, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        AlbumBean albumBean = (AlbumBean) data;
                        ImageView imageView = (ImageView) holder.getView(R.id.img_icon);
                        // The add tile shows the add icon and hides the delete control.
                        if (albumBean.isAdd) {
                            holder.setImageResource(R.id.img_icon, R.drawable.icon_album_add);

                            View textView = holder.getView(R.id.tv_delete);
                            textView.setVisibility(View.GONE);
                        } else {
                            // Sets a placeholder first, then Glide loads the file at imgPath into
                            // the same view.
                            holder.setImageResource(R.id.img_icon, R.drawable.icon_person_main_pg);

                            Glide.with(getContext()).load(new File(albumBean.imgPath)).into(imageView);
                        }
                    }
                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        AlbumBean albumBean = (AlbumBean) getData(position);
                        int viewId = view.getId();
                        // Delete removes the photo at its position; tapping the add tile opens the
                        // photo menu, and tapping a photo does nothing.
                        if (viewId == R.id.tv_delete) {
                            PublishPostFragment.this.mBaseAdapterPhoto.removeData(position);
                        } else if (viewId == R.id.img_icon) {
                            if (albumBean.isAdd) {
                                //去添加图片
                                showTakePhotoMenu();
                            }
                        }
                    }
                });
                // Only taps on the delete control and the icon reach onItemClick.
                viewHolder.setItemChildViewClickListener(R.id.tv_delete, R.id.img_icon);
                return viewHolder;
            }
        };
        mPhotoView.setAdapter(mBaseAdapterPhoto);
        try {
            PhotoItemDecoration photoItemDecoration = (PhotoItemDecoration) mPhotoView.getItemDecorationAt(0);
            if (photoItemDecoration == null) {
                mPhotoView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL, false));
                mPhotoView.addItemDecoration(new PhotoItemDecoration());
            }
        } catch (Exception e) {
            mPhotoView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
            mPhotoView.addItemDecoration(new PhotoItemDecoration());
        }

        this.mBaseAdapterPhoto = mBaseAdapterPhoto;

        // Seeds the list with the add tile alone; addImage, showTakePhotoMenu and submitPublish
        // all count on it being the last item.
        List<Object> albumBeans = new ArrayList<>();
        AlbumBean albumBean = new AlbumBean();
        albumBean.isAdd = true;
        albumBeans.add(albumBean);
        mBaseAdapterPhoto.setData(albumBeans);
    }


    /**
     * 上传完成后发布帖子
     */
    public void respUploadFile(UploadFileBean bean) {

        PostInfoReq req = new PostInfoReq();
        req.circleId = mCircleId;
        req.circleName = mCircleName;
        String content = et_content.getText().toString().trim();
        try {
            // Content goes through EmojiUtil before sending; if that throws
            // UnsupportedEncodingException the stack trace is printed and req.content is left
            // unset.
            req.content = EmojiUtil.emojiConvert(content);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // tagId carries the comma-joined topic ids.
        req.tagId = mTopicIds;

        // The bean's data becomes pic; a null bean means no photos and an empty pic.
        req.pic = bean==null?"":bean.data ;
        req.atUserId = atUserId==null?"":atUserId;
        req.isShow=1;

        appointer.add(req);
    }

    public void respAdd() {
        // Shows a success toast and closes the host activity.
        showToast("发帖成功");
        getActivity().finish();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The publish menu is inflated before the menu is passed on to the base class.
        inflater.inflate(R.menu.menu_publish, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The publish action takes the same path as the post button; every item is still passed to
        // the base class.
        if (item.getItemId() == R.id.action_publish) {
            submitPublish();
        }


        return super.onOptionsItemSelected(item);
    }


    public void initPopWin(){
        // Builds the circle popup. Its list shows mSysSocialCircleVOList with checkboxes backed by
        // mCheckedCircles. Cancel just closes it, and submit writes the checked circles into
        // mCircleId, mCircleName and tv_circle. Showing and dismissing it toggle a background dim.
        mPopwinCircle = new CommonPopupWindow(getContext(), R.layout.pop_circle_recycle_view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT) {

            TextView tv_pop_cancle;
            TextView tv_pop_submit;
            RecyclerView recyclerview;
            @Override
            protected void initView() {
                View view = getContentView();
                tv_pop_cancle = (TextView) view.findViewById(R.id.tv_pop_cancle);
                tv_pop_submit= (TextView) view.findViewById(R.id.tv_pop_submit);
                recyclerview= (RecyclerView) view.findViewById(R.id.recyclerview);
                // Reads the stored circle list at the moment the popup view is set up.
                loadCircleList(recyclerview,mSysSocialCircleVOList);
            }

            @Override
            protected void initEvent() {
                tv_pop_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPopupWindow().dismiss();
                    }
                });
                tv_pop_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StringBuilder sidStringBuilder = new StringBuilder();
                        StringBuilder snameStringBuilder = new StringBuilder();
                        // Walks the full list in its own order, so ids and names come out in list
                        // order, not in the order the boxes were ticked.
                        for(int i=0;i<mSysSocialCircleVOList.size();i++){
                            SysSocialCircleVO data = mSysSocialCircleVOList.get(i);
                            // Reads the checked state kept for the data item, so rows that are
                            // off screen count as well.
                            if (mCheckedCircles.contains(data)) {
                                sidStringBuilder.append(data.id);
                                sidStringBuilder.append(",");
                                snameStringBuilder.append(data.name);
                                snameStringBuilder.append(",");
                            }
                        }

                        // Removes the trailing comma, e.g. checked ids 2 and 5 give "2,5"; with
                        // nothing checked both builders stay empty, so mCircleId becomes "" and
                        // submitPublish asks for a circle again.
                        if(sidStringBuilder.length()>0) {
                            sidStringBuilder.deleteCharAt(sidStringBuilder.length() - 1);
                        }
                        if(snameStringBuilder.length()>0) {
                            snameStringBuilder.deleteCharAt(snameStringBuilder.length() - 1);
                        }

                        tv_circle.setText(snameStringBuilder.toString());
                        mCircleId = sidStringBuilder.toString();
                        mCircleName=snameStringBuilder.toString();
                        getPopupWindow().dismiss();

                    }
                });
            }

            @Override
            protected void initWindow() {
                super.initWindow();
                // Every dismissal, by cancel or by submit, restores the background.
                getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        FragmentActivity mContext=getActivity();
                        showBackgroundDim(mContext, false);
                    }
                });
            }

            @Override
            protected void onShowPop() {
                // Dims the background while the popup is visible.
                showBackgroundDim(getActivity(), true);
            }
        };
    }
    public void showCirclePopView() {
        // mPopwinCircle exists only after a non-null circle list has arrived.
        if (mPopwinCircle == null) {
            return;
        }
        // Anchored to the bottom row with full width and wrapped height.
        mPopwinCircle.showAtLocation(ll_circle_bottom, Gravity.BOTTOM,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }



    public void loadCircleList( RecyclerView rv_circle,List<SysSocialCircleVO> mdatas){

        // Fills a four-column grid of circles, each with an icon, a title and a checkbox.
        BaseAdapter mBaseAdapterCircle = new BaseAdapter<Object>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder viewHolder = new BaseViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_release_module_check, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        final SysSocialCircleVO sysSocialCircleVO = (SysSocialCircleVO) data;
                        holder.setText(R.id.tv_title,sysSocialCircleVO.name);
                        ImageView imageView = (ImageView) holder.getView(R.id.img_icon);
                        ImageDisplayUtil.displayImage(sysSocialCircleVO.icon,imageView);
                        CheckBox checkBox = (CheckBox) holder.getView(R.id.chk_box);
                        // The listener is cleared before setChecked, so restoring state on a
                        // recycled row does not fire the previous item's listener and change
                        // mCheckedCircles for the wrong circle.
                        checkBox.setOnCheckedChangeListener(null);
                        checkBox.setChecked(mCheckedCircles.contains(sysSocialCircleVO));
                        // Later toggles add or remove this row's circle, and the popup's submit
                        // reads the result.
                        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    mCheckedCircles.add(sysSocialCircleVO);
                                } else {
                                    mCheckedCircles.remove(sysSocialCircleVO);
                                }
                            }
                        });
                    }
                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {}
                });
                viewHolder.setItemChildViewClickListener(R.id.tv_pop);
                return viewHolder;
            }
        };
        rv_circle.setAdapter(mBaseAdapterCircle);
        // Same first-decoration check as the other lists; the catch path adds the four-column
        // spacing and the grid layout on the first call.
        try {
            RecyclerView.ItemDecoration photoItemDecoration = rv_circle.getItemDecorationAt(0);
            if (photoItemDecoration == null) {
                rv_circle.addItemDecoration(new GridSpacingItemDecoration(4, getResources().getDimensionPixelSize(R.dimen.view_margin_8dp), false));
                rv_circle.setLayoutManager(new GridLayoutManager(getContext(), 4));
            }
        } catch (Exception e) {
            rv_circle.addItemDecoration(new GridSpacingItemDecoration(4, getResources().getDimensionPixelSize(R.dimen.view_margin_8dp), false));
            rv_circle.setLayoutManager(new GridLayoutManager(getContext(), 4));
        }

        // Shows the list passed in, which is the one respSysSocialCircleList stored.
        mBaseAdapterCircle.setData(mdatas);

    }


    /**
     * Runs on the main thread; an event whose type is "close" ends the host activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventPublishPostFragment event) {
        if (event.getType().equals("close")) {
            getActivity().finish();

        }
    }


    /**
     * Binds the topic placeholder and the @-friend row, which onActivityResult and the topic
     * remove handler update; tapping the placeholder opens the topic screen under request 100.
     */
    private void initTopicView(View v) {

        publish_layout_choose_topic=(LinearLayout)v.findViewById(R.id.publish_layout_choose_topic);
        publish_txt_choose_topic=(TextView)v.findViewById(R.id.publish_txt_choose_topic);
        publish_layout_at_friend=(LinearLayout)v.findViewById(R.id.publish_layout_at_friend);
        publish_txt_at_friend=(TextView)v.findViewById(R.id.publish_txt_at_friend);
        publish_layout_choose_topic.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginTagTopicActivity(PublishPostFragment.this,100,"");
            }
        });
    }

    /**
     * Measures the view without size limits and returns its height, or 0 for null; a raw spec of 0
     * is UNSPECIFIED mode with size 0, so the height is unconstrained too.
     */
    private static int getViewHeight(View view) {
        if (view == null) {
            return 0;
        } else {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = 0;
            view.measure(widthSpec, heightSpec);
            int height = view.getMeasuredHeight();
            return height;
        }
    }

    /**
     * Same unconstrained measuring, returning the width; 0 for null.
     */
    private static int getViewWidth(View view) {
        if (view == null) {
            return 0;
        } else {
            int w = 0;
            int h  = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(w, h);
            int width = view.getMeasuredWidth();
            return width;
        }
    }



    /**
     * Puts a 16dp gap to the right of each item except the last; used by the topic and photo
     * lists.
     */
    public class PhotoItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int spacing = getResources().getDimensionPixelSize(R.dimen.view_margin_16dp);
            int count = parent.getAdapter().getItemCount();
            int position = parent.getChildAdapterPosition(view);
            // With 3 items, positions 0 and 1 get 16dp and position 2 gets none.
            if (position == count - 1) {
                spacing = 0;
            }

            outRect.set( 0, 0, spacing, 0);
        }

        /**
         * Draws nothing; this decoration only supplies offsets.
         */
        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        }

        @Override
        public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        }
    }
}
