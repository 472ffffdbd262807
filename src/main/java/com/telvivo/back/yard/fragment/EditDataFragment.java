/*
 * Shows the signed-in user's profile for editing and sends the changed profile back when the user
 * leaves the screen. loadData asks EditDataAppointer for the profile, and respMyInfo fills the
 * views and keeps the UserInfoBean as the one shared record. Every picker (date, dialogs, chooser
 * activities keyed by request codes 100/200/210/300/400, photo capture) writes its choice into
 * both the visible view and that bean. Avatar and background images are uploaded as soon as they
 * are picked, and the returned URLs are written into the bean. onBack then calls submit, which
 * reads the two text fields into the bean and passes it to updateMyInfo.
 */
package com.telvivo.back.yard.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivo.back.yard.AppPageDispatch;
import com.telvivo.back.yard.R;
import com.telvivo.back.yard.dialog.EmotionStateDialog;
import com.telvivo.back.yard.dialog.GenderDialog;
import com.telvivo.back.yard.dialog.OrientationDialog;
import com.telvivo.back.yard.fragment.appointer.EditDataAppointer;
import com.telvivo.back.yard.model.ChoiceDataBean;
import com.telvivo.back.yard.model.CityVO;
import com.telvivo.back.yard.model.DataBean;
import com.telvivo.back.yard.model.ProvinceVO;
import com.telvivo.back.yard.model.UploadFileBean;
import com.telvivo.back.yard.model.UserInfoBean;
import com.telvivo.back.yard.utils.ImageDisplayUtil;
import com.telvivo.back.yard.widget.flowlayout.FlowLayoutManager;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.base.lib.base.BaseTakePhotoFragment;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.dialog.TakePhotoDialog;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.TakePhotoHelper;
import com.telvivo.base.lib.utils.Views;
import com.bumptech.glide.Glide;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/*************
 * 个人信息更改
 */
public class EditDataFragment extends BaseTakePhotoFragment {


    /**
     * Takes no arguments, so the fragment carries no Bundle and gets all of its data from the
     * appointer.
     */
    public static EditDataFragment newInstance() {
        EditDataFragment fragment = new EditDataFragment();
        return fragment;
    }

    private EditDataAppointer appointer = new EditDataAppointer(this);
    private LinearLayout ll_photos;
    private ImageView img_icon;
    private EditText et_nick_name;
    private EditText et_sign;
    private RecyclerView recyclerview_photo;
    private RecyclerView recyclerview_tag;
    private TextView tv_both;
    private TextView tv_sex;
    private TextView tv_area;
    private TextView tv_hight;
    private TextView tv_weight;
    private TextView tv_quxian;
    private TextView tv_ganqing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this Android never calls onCreateOptionsMenu, and the change-background menu
        // item would not appear.
        setHasOptionsMenu(true);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_data, container, false);
        // The inflated layout goes to the base class instead of being returned directly, so the
        // base fragment decides what view the host finally gets.
        return super.onCreateView(inflater, view, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        // Makes the toolbar transparent with a white back icon and title before the views are
        // bound.
        setThemeTransparent();
        ll_photos = Views.find(view, R.id.ll_photos);
        img_icon = Views.find(view, R.id.img_icon);
        et_nick_name = Views.find(view, R.id.et_nick_name);
        et_sign = Views.find(view, R.id.et_sign);
        recyclerview_photo = view.findViewById(R.id.recyclerview_photo);
        recyclerview_tag = view.findViewById(R.id.recyclerview_tag);
        tv_both = Views.find(view, R.id.tv_both);
        tv_area = Views.find(view, R.id.tv_area);
        tv_sex = Views.find(view, R.id.tv_sex);
        tv_hight = Views.find(view, R.id.tv_hight);
        tv_weight = Views.find(view, R.id.tv_weight);
        tv_quxian = Views.find(view, R.id.tv_quxian);
        tv_ganqing = Views.find(view, R.id.tv_ganqing);

        img_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag before the menu opens makes both the camera/gallery choice and
                // the later showImg result go down the avatar path.
                isChooseBg = false;
                showTakePhotoMenu();
            }
        });


        Views.find(view, R.id.rl_gender).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 性别不允许修改
            }
        });
        Views.find(view, R.id.rl_bothday).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing tv_both lets the picker read its current text as the starting date and
                // write the new date back into it.
                showDatePickerDialog(tv_both);
            }
        });
        Views.find(view, R.id.rl_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only requests the provinces; the province chooser, the city fetch and the final
                // area text follow in showArea and onActivityResult.
                appointer.provinceList();
            }
        });
        Views.find(view, R.id.rl_height).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHeight();
            }
        });
        Views.find(view, R.id.rl_weight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWeight();
            }
        });
        Views.find(view, R.id.rl_qx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrientationDialog();
            }
        });
        Views.find(view, R.id.rl_gqzk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEmotionStateDialog();
            }
        });
        Views.find(view, R.id.ll_tags).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 100 routes the chosen tags back to the first branch of
                // onActivityResult.
                AppPageDispatch.beginTagInterestActivity(EditDataFragment.this, 100, "");
            }
        });
    }

    @Override
    public void loadData() {
        // Shows the loading state, then asks for the profile; the fields stay empty and
        // mUserInfoBean stays null until respMyInfo runs.
        visibleLoading();
        appointer.getMyInfo();
    }

    /**
     * Only record of the profile being edited. It is set in respMyInfo, and every later setter
     * dereferences it without a null check, so those setters rely on the profile having loaded
     * first.
     */
    private UserInfoBean mUserInfoBean;

    public void respMyInfo(UserInfoBean bean) {
        // A null profile leaves every view and mUserInfoBean unchanged.
        if (bean == null) return;
        mUserInfoBean = bean;
        ImageDisplayUtil.displayAvatarFormUrl(bean.avatar, img_icon);
        // photos is a comma-separated string. An empty value hides the whole photo row, and
        // loadPhotoView then returns without setting an adapter.
        ll_photos.setVisibility(TextUtils.isEmpty(bean.photos) ? View.GONE : View.VISIBLE);
        loadPhotoView(recyclerview_photo, bean.photos);
        et_nick_name.setText(bean.nickName);
        // Any gender value other than 1 is shown as 女, and 1 is shown as 男, matching the codes
        // showGenderDialog writes.
        tv_sex.setText(bean.gender == 1 ? "男" : "女");
        if (!TextUtils.isEmpty(bean.birthday)) {
            // Keeps only the date part, e.g. "1990-05-20 00:00:00" becomes "1990-05-20" and
            // "2000-3-5" stays as it is. It is written back into the bean so the date picker can
            // split it into exactly three parts and the same form is sent on submit.
            bean.birthday = bean.birthday.split(" ")[0];
        }
        tv_both.setText(bean.birthday);
        tv_area.setText(bean.provinceName + "-" + bean.cityName);
        loadTagView(recyclerview_tag, bean.tagsName);
        // Numbers are stored bare and shown with a unit, e.g. height "170" displays as "170cm";
        // the height/weight choosers below use the same value/label split.
        tv_hight.setText(TextUtils.isEmpty(bean.height) ? "" : bean.height + "cm");
        tv_weight.setText(TextUtils.isEmpty(bean.weight) ? "" : bean.weight + "kg");
        // A parsed value of 0 leaves the orientation text as laid out. Otherwise 1/2/3 show
        // 男/女/双性, the codes showOrientationDialog writes.
        int so = DateUtil.isInteger(bean.sexualOrientation);
        if (so != 0) {
            tv_quxian.setText(so == 1 ? "男" : so == 2 ? "女" : "双性");
        }
        // Maps the stored marriage code to its label. 0 and codes outside 1..3 leave the text
        // unchanged.
        int ms = DateUtil.isInteger(bean.marriageStatus);
        if (ms != 0) {
            if (ms == 1) {
                tv_ganqing.setText("单身");
            }
            if (ms == 2) {
                tv_ganqing.setText("热恋");
            }
            if (ms == 3) {
                tv_ganqing.setText("已婚");
            }
        }
        et_sign.setText(bean.sign);
        // The background URL goes to the host activity's toolbar image with false. The local-file
        // preview in showImg passes true.
        getBaseActivity().setToolbarStatusBarGlide(bean.background, false);
    }

    /**
     * Builds a fresh adapter on every call from a comma-separated list of image URLs, one item per
     * URL, e.g. "a.jpg,b.jpg" gives two items.
     */
    public void loadPhotoView(RecyclerView recyclerView, String photos) {
        if (TextUtils.isEmpty(photos)) return;
        BaseAdapter<Object> adapter = new BaseAdapter<Object>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(EditDataFragment.this.getContext()).inflate(R.layout.item_corner_photo, parent, false), new BaseViewHolder.Callbacks2() {

                    @Override
                    public void bind(BaseViewHolder holder, Object item) {
                        holder.setNetImage(R.id.img_icon, item.toString());
                    }

                    @Override
                    public void onItemClick(BaseViewHolder baseViewHolder, View view, int position) {

                    }
                });
                // Registers a child click on R.id.tv_title inside item_corner_photo, while
                // onItemClick for the row itself does nothing.
                holder.setItemChildViewClickListener(R.id.tv_title);
                return holder;
            }
        };
        recyclerView.setAdapter(adapter);
        try {
            // getItemDecorationAt(0) throws when the list has no decorations yet, and the cast
            // throws when the first decoration is some other type. Either way the catch installs
            // the horizontal layout manager and the decoration, so a repeat call with a
            // PhotoItemDecoration already present adds no second margin.
            PhotoItemDecoration itemDecoration = (PhotoItemDecoration) recyclerView.getItemDecorationAt(0);
            if (itemDecoration == null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                recyclerView.addItemDecoration(new PhotoItemDecoration());
            }
        } catch (Exception e) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.addItemDecoration(new PhotoItemDecoration());
        }
        // Each comma-separated piece is kept as-is, so an empty piece such as the one in
        // "a.jpg,,b.jpg" still becomes an item.
        List<Object> list = new ArrayList<>();
        String[] arr = photos.split(",");
        for (String p : arr) {
            list.add(p);
        }
        adapter.setData(list);
    }

    /**
     * Inner class so it can read the fragment's resources. Both draw hooks are empty, so it only
     * spaces items out.
     */
    public class PhotoItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int marginRight = getResources().getDimensionPixelSize(R.dimen.view_margin_16dp);
            int pos = parent.getChildAdapterPosition(view);
            // Every photo gets a 16dp right gap except the last, so the row does not end in blank
            // space. With three photos, positions 0 and 1 get the gap and position 2 gets 0.
            if (pos == parent.getAdapter().getItemCount() - 1) {
                marginRight = 0;
            }
            outRect.set(0, 0, marginRight, 0);
        }
    }

    public void respUpdateMyInfo(boolean b) {
        // Closes the host activity whatever the boolean result is.
        getActivity().finish();
    }

    public void respUploadFile(UploadFileBean bean) {
        // Stores the URL returned by the avatar upload, so the next submit sends the new avatar
        // instead of the old one.
        mUserInfoBean.avatar = bean.data;
    }
    public void respUploadFileBg(UploadFileBean bean) {
        // Same as the avatar handler but for the background field. showImg decides which upload
        // runs by the isChooseBg flag.
        mUserInfoBean.background = bean.data;
    }

    /**
     * Holds the most recent tag adapter; each loadTagView call replaces it.
     */
    private BaseAdapter mBaseTagAdapter;

    public void loadTagView(RecyclerView recyclerView, String tagName) {
        // An empty tag string leaves the existing list and adapter untouched.
        if (TextUtils.isEmpty(tagName)) return;
        BaseAdapter<Object> adapter = mBaseTagAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                return new BaseViewHolder(LayoutInflater.from(EditDataFragment.this.getContext()).inflate(R.layout.item_check_box, parent, false), new BaseViewHolder.Callbacks2() {

                    @Override
                    public void bind(BaseViewHolder holder, Object item) {
                        CheckBox tv = ((CheckBox) holder.itemView);
                        tv.setText(item.toString());
                        // Tags are shown as disabled check boxes, so they cannot be toggled here;
                        // tags change only through the tag page opened from ll_tags.
                        tv.setEnabled(false);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View v, int position) {
                        CheckBox cb = (CheckBox) holder.itemView;
                    }
                });
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // An 8dp gap to the right of and below each tag spaces the chips horizontally and
                // between wrapped rows of the flow layout.
                final int spaceAll = EditDataFragment.this.getResources().getDimensionPixelSize(R.dimen.view_margin_8dp);
                outRect.set(0, 0, spaceAll, spaceAll);
            }

            @Override
            public int getItemViewType(int position) {
                // Giving each position its own view type stops RecyclerView from recycling one
                // tag's holder for another position.
                return position;
            }
        };
        // The adapter supplies its own item decoration built from the getItemOffsets override
        // above, and FlowLayoutManager wraps tags onto new lines.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(adapter.getItemDecoration());
        }
        recyclerView.setLayoutManager(new FlowLayoutManager());
        recyclerView.setAdapter(adapter);
        List<Object> list = new ArrayList<>();
        String[] arr = tagName.split(",");
        for (String p : arr) {
            list.add(p);
        }
        adapter.setData(list);
    }

    /**
     * The province pick is held here between the province chooser (200) and the city chooser
     * (210). The bean's area is updated only once both are known.
     */
    public String provinceId;
    public String provinceName;
    public String cityId;
    public String cityName;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                // Each branch returns early when the result Intent has no extras, leaving the bean
                // and views as they were.
                Bundle bundle = data.getExtras();
                if (bundle == null) return;
                String content = bundle.getString("KEY_CONTENT");
                String title = bundle.getString("key_title");
                // KEY_CONTENT goes into tags and key_title into tagsName, the comma-separated
                // names that are then redrawn as chips.
                mUserInfoBean.tags = content;
                mUserInfoBean.tagsName = title;
                loadTagView(recyclerview_tag, title);
            }
        } else if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (bundle == null) return;
                DataBean bean = (DataBean) bundle.getSerializable("KEY_BEAN");
                provinceId = bean.value;
                provinceName = bean.name;
                // Clearing the city means a stale city from a different province is never paired
                // with the new province. The city list for that province is then requested.
                cityId = null;
                cityName = null;
                appointer.cityList(provinceId);
            }
        } else if (requestCode == 210) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (bundle == null) return;
                DataBean bean = (DataBean) bundle.getSerializable("KEY_BEAN");
                cityId = bean.value;
                cityName = bean.name;
                // Only now, with both picks in hand, does the bean take the new area; IDs travel
                // as strings in DataBean and are parsed to int through DateUtil.isInteger.
                tv_area.setText(provinceName + "-" + cityName);
                mUserInfoBean.provinceId = DateUtil.isInteger(provinceId);
                mUserInfoBean.provinceName = provinceName;
                mUserInfoBean.cityId = DateUtil.isInteger(cityId);
                mUserInfoBean.cityName = cityName;
            }
        } else if (requestCode == 300) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (bundle == null) return;
                DataBean bean = (DataBean) bundle.getSerializable("KEY_BEAN");
                // The displayed label carries the unit (e.g. "170cm") while the bean gets the bare
                // value ("170"), as built in showHeight.
                tv_hight.setText(bean.name);
                mUserInfoBean.height = bean.value;
            }
        } else if (requestCode == 400) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (bundle == null) return;
                DataBean bean = (DataBean) bundle.getSerializable("KEY_BEAN");
                tv_weight.setText(bean.name);
                // Same label/value split as height, e.g. "60kg" shown and "60" stored.
                mUserInfoBean.weight = bean.value;
            }
        }
    }

    /**
     * Writes gender code 1 for 男 and 2 for 女, the same codes respMyInfo reads back.
     */
    private void showGenderDialog() {
        final GenderDialog dialog = new GenderDialog();
        dialog.show(getChildFragmentManager(), null);
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_man:
                        tv_sex.setText("男");
                        mUserInfoBean.gender = 1;
                        break;
                    case R.id.tv_woman:
                        tv_sex.setText("女");
                        mUserInfoBean.gender = 2;
                        break;
                }
            }
        });
    }

    private void showOrientationDialog() {
        final OrientationDialog dialog = new OrientationDialog();
        dialog.show(getChildFragmentManager(), null);
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, View view, int position) {
                // The tapped view's own text becomes the label, so the display follows the
                // dialog's wording while the switch below sets the stored code.
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    tv_quxian.setText(textView.getText().toString());
                }
                switch (view.getId()) {
                    case R.id.tv_nan:
                        // Stored codes are strings: tv_nan gives "1", tv_nv gives "2", tv_zhong
                        // gives "3". A tap on any other view changes only the label, if it is a
                        // TextView.
                        mUserInfoBean.sexualOrientation = "1";
                        break;
                    case R.id.tv_nv:
                        mUserInfoBean.sexualOrientation = "2";
                        break;
                    case R.id.tv_zhong:
                        mUserInfoBean.sexualOrientation = "3";
                        break;
                }
            }
        });
    }

    private void showEmotionStateDialog() {
        final EmotionStateDialog dialog = new EmotionStateDialog();
        dialog.show(getChildFragmentManager(), null);
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, View view, int position) {
                // Copies the tapped option's text into the label, then the switch stores a string
                // code for the three known option IDs.
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    tv_ganqing.setText(textView.getText().toString());
                }
                switch (view.getId()) {
                    case R.id.tv_weihun:
                        // tv_weihun stores "1", tv_relian "2", tv_yihun "3". These are the codes
                        // respMyInfo later turns back into text.
                        mUserInfoBean.marriageStatus = "1";
                        break;
                    case R.id.tv_relian:
                        mUserInfoBean.marriageStatus = "2";
                        break;
                    case R.id.tv_yihun:
                        mUserInfoBean.marriageStatus = "3";
                        break;
                }
            }
        });
    }

    // ********************************************************* 选择区域

    public void showArea(List<ProvinceVO> datas) {
        // Turns the province list into name/id pairs for the generic chooser page. Its result
        // returns with request code 200.
        ChoiceDataBean choiceDataBean = new ChoiceDataBean();
        choiceDataBean.title = "选择省份";
        List<DataBean> list = new ArrayList<>();
        for (ProvinceVO vo : datas) {
            // IDs are converted to strings with + "" because DataBean carries the value as text;
            // onActivityResult parses them back.
            list.add(new DataBean(vo.name, vo.id + ""));
        }
        choiceDataBean.datas = list;
        AppPageDispatch.beginChoiceDataActivity(this, 200, choiceDataBean);
    }

    public void showCityList(List<CityVO> datas) {
        // Same conversion for cities. Request code 210 tells onActivityResult this is the second
        // step of the area pick.
        ChoiceDataBean choiceDataBean = new ChoiceDataBean();
        choiceDataBean.title = "选择市区";
        List<DataBean> list = new ArrayList<>();
        for (CityVO vo : datas) {
            list.add(new DataBean(vo.name, vo.id + ""));
        }
        choiceDataBean.datas = list;
        AppPageDispatch.beginChoiceDataActivity(this, 210, choiceDataBean);
    }

    public void showHeight() {
        ChoiceDataBean choiceDataBean = new ChoiceDataBean();
        choiceDataBean.title = "选择身高";
        List<DataBean> list = new ArrayList<>();
        // Offers 130 to 219 inclusive, 90 entries, each labelled with "cm" but valued as the bare
        // number.
        for (int i = 130; i <= 219; i++) {
            list.add(new DataBean(i + "cm", i + ""));
        }
        choiceDataBean.datas = list;
        AppPageDispatch.beginChoiceDataActivity(this, 300, choiceDataBean);
    }
    public void showWeight() {
        ChoiceDataBean choiceDataBean = new ChoiceDataBean();
        choiceDataBean.title = "选择体重";
        List<DataBean> list = new ArrayList<>();
        // Offers 30 to 149 inclusive, 120 entries, labelled with "kg" and valued as the bare
        // number.
        for (int i = 30; i <= 149; i++) {
            list.add(new DataBean(i + "kg", i + ""));
        }
        choiceDataBean.datas = list;
        AppPageDispatch.beginChoiceDataActivity(this, 400, choiceDataBean);
    }

    public void showDatePickerDialog(final TextView tv) {
        // The current text seeds the picker. When it is empty the picker opens on today's date
        // from Calendar.getInstance.
        String date = tv.getText().toString();
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(date)) {
            String[] arr = date.split("-");
            // Expects year-month-day text. For "1990-05-20", Integer.valueOf("05") is 5, and
            // subtracting 1 gives Calendar's zero-based month 4 (May).
            calendar.set(Integer.valueOf(arr[0]), Integer.valueOf(arr[1]) - 1, Integer.valueOf(arr[2]));
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker's month is zero-based, hence + 1. Parts are not zero-padded, so 5
                // March 2000 becomes "2000-3-5", which the split above still reads back correctly.
                String date = year + "-" + (month + 1) + "-" + dayOfMonth;
                tv.setText(date);
                // The new date goes straight into the bean and is sent on the next submit.
                mUserInfoBean.birthday = date;
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Only the success path does anything beyond the base class. Cancel and failure leave the
        // current images and bean untouched.
        showImg(result.getImages());
    }

    private void showImg(ArrayList<TImage> list) {
        // An empty or missing result does nothing. Otherwise only the first image is used.
        if (list == null || list.size() == 0) {
            return;
        }
        // The flag set by whichever control opened the menu decides the target. The background
        // path previews through the activity toolbar and then uploads with uploadBg.
        if (isChooseBg) {
            bgPath = list.get(0).getCompressPath();
            getBaseActivity().setToolbarStatusBarGlide(bgPath, true);
            if (!TextUtils.isEmpty(bgPath)) {
                List<String> paths = new ArrayList<>();
                paths.add(bgPath);
                appointer.uploadBg(paths);
            }
        } else {
            headPath = list.get(0).getCompressPath();
            // The avatar is previewed from the local compressed file right away, before the upload
            // returns its URL to respUploadFile.
            Glide.with(this).load(new File(headPath)).into(img_icon);
            if (!TextUtils.isEmpty(headPath)) {
                List<String> paths = new ArrayList<>();
                paths.add(headPath);
                appointer.uploadFile(paths);
            }
        }


    }



    /**
     * One shared helper for both capture paths. The flag picks takePhotoClick_head2 for background
     * and takePhotoClick_head for the avatar.
     */
    private TakePhotoHelper helper = new TakePhotoHelper();
    private String headPath;
    private void showTakePhotoMenu() {
        TakePhotoDialog dialog = new TakePhotoDialog();
        dialog.show(getChildFragmentManager(), null);
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_take:
                        // isChooseBg is read when the user taps an option, not when the dialog is
                        // built, so it must already be set by the caller before this menu opens.
                        if (isChooseBg) {
                            // The boolean passed to the helper is true for tv_take and false for
                            // tv_photo; each branch passes the same value for the background and
                            // avatar helpers.
                            helper.takePhotoClick_head2(getTakePhoto(), true);
                        } else {
                            helper.takePhotoClick_head(getTakePhoto(), true);
                        }
                        break;
                    case R.id.tv_photo:
                        if (isChooseBg) {
                            helper.takePhotoClick_head2(getTakePhoto(), false);
                        } else {
                            helper.takePhotoClick_head(getTakePhoto(), false);
                        }
                        break;
                }
            }
        });
    }

    public void submit() {
        if (mUserInfoBean == null) {
            // The profile never loaded, so there is nothing to send; just close the screen.
            getActivity().finish();
            return;
        }
        // The nickname is copied into the bean before the empty check, so a rejected submit still
        // leaves the bean holding the blank name.
        mUserInfoBean.nickName = et_nick_name.getText().toString();
        if (TextUtils.isEmpty(et_nick_name.getText().toString())) {
            showToast("请填写昵称");
            // An empty nickname shows a toast and stops here, so the update is not sent and the
            // activity is not closed.
            return;
        }
        mUserInfoBean.sign = et_sign.getText().toString();
        // The bean already holds every picker's change, so only the two free-text fields need
        // copying before the update is sent.
        appointer.updateMyInfo(mUserInfoBean);
    }

    public void setThemeTransparent() {
        getBaseActivity().getToolbar().setBackgroundResource(R.color.transparent);
        getBaseActivity().setBackNavigationIcon(R.drawable.libbase_base_ico_fanhui_12x_white);
        getBaseActivity().getToolbarTitleView().setTextColor(getResources().getColor(R.color.white));
    }

    private boolean isChooseBg = false;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the menu whose action_finish item starts a background change rather than finishing
        // the edit.
        inflater.inflate(R.menu.menu_change_bg, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_finish) {
            // Sets the background flag before opening the menu so the capture helper and showImg
            // both take the background path.
            isChooseBg = true;
            showTakePhotoMenu();
        }
        // The base handler still runs for every item, including action_finish.
        return super.onOptionsItemSelected(item);
    }

    private String bgPath;



    /**
     * Leaving the screen always triggers a submit and reports the back press as handled. Once the
     * profile has loaded, the activity closes only through respUpdateMyInfo, so an empty nickname
     * keeps the user on this screen.
     */
    public boolean onBack() {
        submit();
        return true;
    }
}
