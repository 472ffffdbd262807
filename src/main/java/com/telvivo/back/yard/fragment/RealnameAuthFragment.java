/*
 * Collects a real name, an ID number and up to three ID card photos, then sends them in two steps.
 * Tapping one of the three photo areas records in isPhotoType which slot (0 front, 1 back, 2
 * hand-held) the next picked image belongs to, and opens the take-photo dialog. takeSuccess then
 * hands the image to showImg, which stores its compressed path in that slot and shows it with
 * Glide. The next button checks the inputs and passes the stored paths to the appointer's
 * uploadFile. respUploadFile turns the comma-separated upload result and the two text fields into
 * a UserAuthReq for userAuth.
 */
package com.telvivo.back.yard.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.telvivo.back.yard.R;
import com.telvivo.back.yard.fragment.appointer.RealnameAuthAppointer;
import com.telvivo.back.yard.http.UserAuthReq;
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
import java.util.List;

/**
 * function:实名认证
 * <p/>
 * <p/>
 */

public class RealnameAuthFragment extends BaseTakePhotoFragment {
    /**
     * Built with this fragment; the fragment calls its uploadFile and userAuth.
     */
    private RealnameAuthAppointer appointer = new RealnameAuthAppointer(this);
    /**
     * Sets up getTakePhoto() for gallery or camera picking in showTakePhotoMenu.
     */
    private TakePhotoHelper helper = new TakePhotoHelper();

    public static RealnameAuthFragment newInstance() {
        return new RealnameAuthFragment();
    }

    private ImageView img_card_front;
    private ImageView img_card_back;
    private ImageView img_card_hand;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_realname_auth, container, false);
        return super.onCreateView(inflater, view, savedInstanceState);
    }

    private EditText tv_name;
    private EditText tv_cardno;

    @Override
    protected void initView(final View mainView) {
        img_card_front = Views.find(mainView, R.id.img_card_front);
        img_card_back = Views.find(mainView, R.id.img_card_back);
        img_card_hand = Views.find(mainView, R.id.img_card_hand);

        tv_name = Views.find(mainView, R.id.tv_name);
        tv_cardno = Views.find(mainView, R.id.tv_cardno);

        Views.find(mainView, R.id.rl_card_front).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The slot is set before the dialog opens because showImg, run later from
                // takeSuccess, uses only this field to pick the path field and ImageView.
                isPhotoType = 0;//正面
                showTakePhotoMenu();
            }
        });
        Views.find(mainView, R.id.rl_card_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPhotoType = 1;//反面
                showTakePhotoMenu();
            }
        });
        Views.find(mainView, R.id.rl_card_hand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPhotoType = 2;//手持
                showTakePhotoMenu();
            }
        });

        // Checks run in order: name, ID number, front photo, back photo; the first failure shows a
        // toast and stops. The hand-held photo is optional, so the list holds two or three paths,
        // always front then back then hand. respUploadFile reads the result by that same position.
        Views.find(mainView, R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (TextUtils.isEmpty(tv_name.getText().toString())) {
                    showToast("请输入您的名字");
                    return;
                }
                if (TextUtils.isEmpty(tv_cardno.getText().toString())) {
                    showToast("请输入您的身份证号");
                    return;
                }
                if (TextUtils.isEmpty(mFilePath_front)) {
                    showToast("请上传身份证正面");
                    return;
                }
                if (TextUtils.isEmpty(mFilePath_back)) {
                    showToast("请上传身份证反面");
                    return;
                }
                List<String> filePathList = new ArrayList<>();
                filePathList.add(mFilePath_front);
                filePathList.add(mFilePath_back);
                if (!TextUtils.isEmpty(mFilePath_hand)) {
                    filePathList.add(mFilePath_hand);
                }
                appointer.uploadFile(filePathList);
            }
        });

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
        // Only the first image of the result is used, in showImg.
        ArrayList<TImage> images = result.getImages();

        showImg(images);
    }

    /**
     * Holds the slot chosen by the last tapped photo area; it stays at its last value between
     * picks.
     */
    private int isPhotoType;//0正面 1反面 2手持
    private String mFilePath_front;
    private String mFilePath_back;
    private String mFilePath_hand;

    private void showImg(ArrayList<TImage> images) {
        if (images == null || images.size() == 0) {
            return;
        }
        // Uses the compressed path of the first image only; picking again for the same slot
        // replaces the earlier path.
        String mFilePath = images.get(0).getCompressPath();
        // Any value other than 0, 1 or 2 stores and shows nothing.
        if (isPhotoType == 0) {
            mFilePath_front = mFilePath;
            //使用Glide加载图片
            Glide.with(this).load(new File(mFilePath)).into(img_card_front);
        } else if (isPhotoType == 1) {
            mFilePath_back = mFilePath;
            Glide.with(this).load(new File(mFilePath)).into(img_card_back);
        } else if (isPhotoType == 2) {
            mFilePath_hand = mFilePath;
            //使用Glide加载图片
            Glide.with(this).load(new File(mFilePath)).into(img_card_hand);
        }
    }

    @Override
    public void loadData() {

    }

    private void showTakePhotoMenu() {
        // tv_photo passes false and tv_take passes true to takePhotoClick_common; other views in
        // the dialog do nothing.
        TakePhotoDialog dialog = new TakePhotoDialog();
        dialog.show(getChildFragmentManager(), null);
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int position) {
                switch (v.getId()) {
                    case R.id.tv_photo:
                        helper.takePhotoClick_common(getTakePhoto(), false);
                        break;
                    case R.id.tv_take:
                        helper.takePhotoClick_common(getTakePhoto(), true);
                        break;
                }
            }
        });
    }

    public void respUserAuth() {
    }

    /**
     * The returned data is split on commas and placed by index: 0 front, 1 back, 2 hand-held, and
     * any further entries are ignored. For example, "a,b" fills only idCardFront and idCardBack.
     * Name and ID number are read from the fields now, not when next was tapped, so edits made in
     * between are what get sent.
     */
    public void respUploadFile(UploadFileBean bean) {
        UserAuthReq req = new UserAuthReq();
        String[] strings = bean.data.split(",");
        for (int i = 0; i < strings.length; i++) {
            if (i == 0) {
                req.idCardFront = strings[i];
            } else if (i == 1) {
                req.idCardBack = strings[i];
            } else if (i == 2) {
                req.handIdCard = strings[i];
            }
        }
        // Sent as typed, without trimming.
        String name = tv_name.getText().toString();
        String idNo = tv_cardno.getText().toString();
        req.actualName = name;
        req.idNo = idNo;
        appointer.userAuth(req);
    }
}
