/*
 * Completes a new account's profile: avatar, nickname, gender, birthday, province and city, and
 * interest tags. It sends these with the phone, password, invitation code, app key and app name
 * read in onCreate from the host activity's intent. Birthday comes from a date picker. The address
 * comes from two chained choice screens: request 200 for province, then 300 for city, each fed a
 * list through the appointer. Tags come from a tag screen (request 100), and all results land in
 * onActivityResult. Submitting, from the button or the menu's finish item, validates, uploads the
 * avatar, registers in respUploadFile and finishes with RESULT_OK in respRegister. The fragment is
 * on the default EventBus from onCreate until onDestroy.
 */
package com.telvivo.back.yard.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telvivo.back.yard.AppPageDispatch;
import com.telvivo.back.yard.R;
import com.telvivo.back.yard.event.EventUmengPushMessage;
import com.telvivo.back.yard.fragment.appointer.RegisterInfoAppointer;
import com.telvivo.back.yard.model.ChoiceDataBean;
import com.telvivo.back.yard.model.CityVO;
import com.telvivo.back.yard.model.DataBean;
import com.telvivo.back.yard.model.ProvinceVO;
import com.telvivo.back.yard.model.PushMessageBean;
import com.telvivo.back.yard.model.UploadFileBean;
import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.base.lib.base.BaseTakePhotoFragment;
import com.telvivo.base.lib.dialog.TakePhotoDialog;
import com.telvivo.base.lib.utils.TakePhotoHelper;
import com.telvivo.base.lib.utils.Views;
import com.bumptech.glide.Glide;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * function:注册信息完善
 * <p/>
 * <p/>
 */

public class RegisterInfoFragment extends BaseTakePhotoFragment {
    /**
     * Built with this fragment; the fragment calls its provinceList, cityList, uploadFile and
     * register.
     */
    private RegisterInfoAppointer appointer = new RegisterInfoAppointer(this);
    private TakePhotoHelper helper = new TakePhotoHelper();

    public static RegisterInfoFragment newInstance() {
        return new RegisterInfoFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu runs and the finish action appears.
        setHasOptionsMenu(true);
        EventBus.getDefault().register(this);
        // These extras are read once here and passed unchanged to register; a missing key leaves
        // the field null.
        phone = getActivity().getIntent().getStringExtra("key_phone");
        password = getActivity().getIntent().getStringExtra("key_password");
        invitationCode = getActivity().getIntent().getStringExtra("invitationCode");
        appKey = getActivity().getIntent().getStringExtra("APP_KEY");
        appName = getActivity().getIntent().getStringExtra("APP_NAME");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so the bus stops holding this fragment.
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_info, container, false);
        return super.onCreateView(inflater, view, savedInstanceState);
    }

    @Override
    protected void initView(final View mainView) {
        //头像部分
        Views.find(mainView, R.id.ll_avatarPart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTakePhotoMenu();//弹出拍照菜单
            }
        });

        ll_sex = Views.find(mainView, R.id.ll_sex);
        img_avatar = Views.find(mainView, R.id.img_avatar);

        //基本信息
        et_name = Views.find(mainView, R.id.et_name);
        rb_man = Views.find(mainView, R.id.rb_man);
        rb_woman = Views.find(mainView, R.id.rb_woman);
        ll_birth = Views.find(mainView, R.id.ll_birth);
        ll_sex = Views.find(mainView, R.id.ll_sex);
        ll_addr = Views.find(mainView, R.id.ll_addr);
        ll_tag = Views.find(mainView, R.id.ll_tag);
        tv_birth = Views.find(mainView, R.id.tv_birth);
        tv_sex = Views.find(mainView, R.id.tv_sex);
        tv_addr = Views.find(mainView, R.id.tv_addr);
        tv_tag = Views.find(mainView, R.id.tv_tag);
        Views.find(mainView, R.id.ll_birth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickerDialog(tv_birth);
            }
        });
        Views.find(mainView, R.id.ll_addr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the address chain; showArea takes the province list and opens the choice
                // screen.
                appointer.provinceList();
            }
        });

        Views.find(mainView, R.id.ll_tag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//跳转到兴趣标签页面
                // Request code 100 routes the result to the tag branch of onActivityResult.
                AppPageDispatch.beginTagInterestActivity(RegisterInfoFragment.this, 100, "");
            }
        });
        Views.find(mainView, R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitBtn();
            }
        });
    }

    /**
     * Pre-sets the picker from the view's text in year-month-day form, then writes the picked date
     * back to both the view and birthday. The picker's month is 0-based, hence -1 on reading and
     * +1 on writing. For example, "1995-3-7" sets month index 2, and picking that date writes
     * "1995-3-7" again, with no zero padding.
     */
    public void showDatePickerDialog(final TextView tv) {

        String text = tv.getText().toString();
        Calendar c = Calendar.getInstance();
        if (!TextUtils.isEmpty(text)) {
            String[] split = text.split("-");
            int om = Integer.valueOf(split[0]);
            int mo = Integer.valueOf(split[1]);
            int da = Integer.valueOf(split[2]);
            c.set(om, mo - 1, da);
        }

        DatePickerDialog startTimeDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                String time = i + "-" + (i1 + 1) + "-" + i2;
                tv.setText(time);
                birthday = time;
            }

        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        startTimeDialog.show();
    }

    /**
     * Maps each province to a DataBean of its name and id as a string, then opens the choice
     * screen with request 200.
     */
    public void showArea(List<ProvinceVO> provinceVOS) {

        ChoiceDataBean bean = new ChoiceDataBean();
        bean.title = "选择省份";
        //Beans是我要传递给选择城省份的界面的对象列表.
        //省份
        List<DataBean> dataBeanList = new ArrayList<>();
        for (ProvinceVO vo : provinceVOS) {//转成通用类型
            DataBean tempBeans = new DataBean(vo.name, vo.id + "");
            dataBeanList.add(tempBeans);
        }
        bean.datas = dataBeanList;
        AppPageDispatch.beginChoiceDataActivity(RegisterInfoFragment.this, 200, bean);

    }

    /**
     * Same mapping for cities, with request 300 so onActivityResult knows it is the second step.
     */
    public void showCityList(List<CityVO> cityVOS) {
        ChoiceDataBean bean = new ChoiceDataBean();
        bean.title = "选择市区";
        List<DataBean> dataBeanList = new ArrayList<>();
        for (CityVO vo : cityVOS) {//转成通用类型
            DataBean tempBeans = new DataBean(vo.name, vo.id + "");
            dataBeanList.add(tempBeans);
        }
        bean.datas = dataBeanList;
        AppPageDispatch.beginChoiceDataActivity(RegisterInfoFragment.this, 300, bean);
    }


    /**
     * Registration does not happen here; only the avatar upload starts, and register follows in
     * respUploadFile.
     */
    public void submitBtn() {

        if (!checkAllParams())
            return;
        appointer.uploadFile(headPath);//上传头像
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch acts only on RESULT_OK; a cancelled screen leaves the pending fields as they
        // were.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle extras = data.getExtras();
                if (extras == null) {
                    return;
                }
                String tag = extras.getString("KEY_CONTENT");
                String tagNames = extras.getString("key_title");
                this.tags = tag;
                tv_tag.setText(tagNames);
            }
        } else if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle extras = data.getExtras();
                if (extras == null) {
                    return;
                }
                DataBean bean = (DataBean) extras.getSerializable("KEY_BEAN");
                tv_addr.setText(bean.name);
                provinceId = bean.value;
                provinceName = bean.name;
                // A new province clears the city, so checkAllParams rejects the address until a
                // city is picked. Until then tv_addr shows only the province.
                cityId = null;
                cityName = null;
                //接着选市区
                appointer.cityList(provinceId);
            }
        } else if (requestCode == 300) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle extras = data.getExtras();
                if (extras == null) {
                    return;
                }
                DataBean bean = (DataBean) extras.getSerializable("KEY_BEAN");
                cityId = bean.value;
                cityName = bean.name;
                // Shown as province and city joined by a dash, for example "ProvinceA-CityB".
                tv_addr.setText(provinceName + "-" + cityName);
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast: avatar, nickname, nickname
     * length, birthday, both address ids, tags. The nickname is trimmed for both its checks, so "
     * abc  " passes, and nine characters fail the 8-character limit. Gender is not checked because
     * a radio button always supplies it.
     */
    public boolean checkAllParams() {
        if (TextUtils.isEmpty(headPath)) {
            showToast("请上传头像");
            return false;
        }
        if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
            showToast("请填写昵称");
            return false;
        }
        if (et_name.getText().toString().trim().length() > 8) {
            showToast("昵称长度不能超过8个字");
            return false;
        }

        if (TextUtils.isEmpty(birthday)) {
            showToast("请选择生日");
            return false;
        }
        if (TextUtils.isEmpty(provinceId) || TextUtils.isEmpty(cityId)) {
            showToast("请选择地址");
            return false;
        }
        if (TextUtils.isEmpty(tags)) {
            showToast("请选择标签");
            return false;
        }
        return true;
    }

    /**
     * Runs on the main thread for push-message events while the fragment is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventUmengPushMessage event) {

        if (event.getType().equals("UmengMessageHandler")) {
            PushMessageBean bean = (PushMessageBean) event.getObject();
            int type = bean.type;
        } else {
            event.getType().equals("UmengNotificationClickHandler");
        }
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
        ArrayList<TImage> images = result.getImages();
        showImg(images);
    }

    /**
     * Keeps the compressed path of the first image as the avatar to upload; a new pick replaces
     * it.
     */
    private void showImg(ArrayList<TImage> images) {
        if (images == null || images.size() == 0) {
            return;
        }
        headPath = images.get(0).getCompressPath();
        //使用Glide加载图片
        Glide.with(this).load(new File(headPath)).into(img_avatar);

    }

    private void showTakePhotoMenu() {
        TakePhotoDialog dialog = new TakePhotoDialog();
        dialog.show(getChildFragmentManager(), null);
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int position) {
                switch (v.getId()) {
                    case R.id.tv_photo:
                        // The head variant of the helper is used here; false is the tv_photo
                        // choice and true the tv_take choice.
                        helper.takePhotoClick_head(getTakePhoto(), false);
                        break;
                    case R.id.tv_take:
                        helper.takePhotoClick_head(getTakePhoto(), true);
                        break;
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_complete, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The finish action runs the same submitBtn as the button; the super result is returned
        // either way.
        if (id == R.id.action_finish) {//完成
            submitBtn();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void loadData() {

    }

    private LinearLayout ll_sex;
    private ImageView img_avatar;//头像
    private EditText et_name;//名字
    private RadioButton rb_man;//男
    private RadioButton rb_woman;//女
    private LinearLayout ll_birth;//生日
    private LinearLayout ll_addr;//地址
    private LinearLayout ll_tag;//标签
    private TextView tv_birth;
    private TextView tv_sex;
    private TextView tv_addr;
    private TextView tv_tag;

    //    等待提交的参数：需要上传
    private String headPath;//本地选择的头像
    /**
     * Set from rb_man in respUploadFile: 1 if checked, otherwise 2.
     */
    private int gender = 1;//1 男 2 女
    private String nickName;
    /**
     * Set from the upload response and sent to register instead of headPath.
     */
    private String avatar;//网络返回，提交时用
    private String birthday;
    private String provinceId;
    private String cityId;
    private String provinceName;
    private String cityName;
    private String tags;

    private String phone;
    private String invitationCode;//邀请码
    private String password;//注册时提交的密码
    private String appKey;
    private String appName;

    /**
     * Takes the uploaded avatar from the response's data. The nickname is sent untrimmed, although
     * checkAllParams trimmed it for its checks. The argument order must match register's
     * parameters.
     */
    public void respUploadFile(UploadFileBean bean) {
        this.avatar = bean.data;
        this.gender = rb_man.isChecked() ? 1 : 2;
        this.nickName = et_name.getText().toString();

        appointer.register(appKey, appName, avatar, birthday, gender, nickName,
                password, phone, provinceId, cityId, tags, invitationCode);

    }


    /**
     * An empty result intent with RESULT_OK tells the launching screen that registration
     * succeeded.
     */
    public void respRegister() {
        Intent intent = new Intent();
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}
