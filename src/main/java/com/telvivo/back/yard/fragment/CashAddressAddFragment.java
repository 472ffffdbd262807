/*
 * Collects a name, phone number, bank name and card number for a withdrawal account. onCreate
 * reads an optional existing entry from the intent extra "KEY_BEAN", and loadData pre-fills the
 * form from it. The listener on the submit view requires all four fields to be non-empty, checked
 * top to bottom, and then passes them to addMyBankCard. Each resp method finishes the activity
 * after its result. The insert and update variants first send an event through
 * DispatchEventBusUtils, and the update event carries the edited entry.
 */
package com.telvivo.back.yard.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telvivo.back.yard.R;
import com.telvivo.back.yard.event.DispatchEventBusUtils;
import com.telvivo.back.yard.fragment.appointer.CashAddressAddAppointer;
import com.telvivo.back.yard.model.CashAddressListVO;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.utils.Views;

/**
 * 添加取现地址
 */
public class CashAddressAddFragment extends BaseFragment {

    private CashAddressAddAppointer appointer = new CashAddressAddAppointer(this);
    /**
     * This is null when no entry was passed in, which means a new address is being added.
     */
    private CashAddressListVO.ListBean mCashAddress;
    private EditText et_user_name;
    private EditText et_phone_num;
    private EditText et_user_card_name;
    private EditText et_user_card_number;
    private MyClickListener myClickListener = new MyClickListener();
    /**
     * Stays 1 unless an existing entry supplies its own type in loadData.
     */
    private int mType = 1; //账户类型

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSerializableExtra returns null when the extra is absent, leaving mCashAddress null.
        mCashAddress = (CashAddressListVO.ListBean) getActivity().getIntent().getSerializableExtra("KEY_BEAN");
    }

    public static CashAddressAddFragment newInstance() {
        return new CashAddressAddFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cash_address_add, container, false);
        return super.onCreateView(inflater, view, savedInstanceState);
    }

    @Override
    protected void initView(View view) {

        et_user_name = Views.find(view, R.id.et_user_name);
        et_phone_num = Views.find(view, R.id.et_phone_num);
        et_user_card_name = Views.find(view, R.id.et_user_card_name);
        et_user_card_number = Views.find(view, R.id.et_user_card_number);
        Views.find(view, R.id.fl_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first empty field is reported. For example, with both name and phone
                // empty, only the name toast appears and nothing is sent.
                if (TextUtils.isEmpty(et_user_name.getText().toString())) {
                    showToast("名字不能为空");
                    return;
                }
                if (TextUtils.isEmpty(et_phone_num.getText().toString())) {
                    showToast("手机号不能为空");
                    return;
                }
                if (TextUtils.isEmpty(et_user_card_name.getText().toString())) {
                    showToast("银行名称不能为空");
                    return;
                }
                if (TextUtils.isEmpty(et_user_card_number.getText().toString())) {
                    showToast("银行卡卡号不能为空");
                    return;
                }

                appointer.addMyBankCard(et_user_name.getText().toString(), et_phone_num.getText().toString(), et_user_card_name.getText().toString(), et_user_card_number.getText().toString());
            }
        });

    }

    @Override
    public void loadData() {

        // With no existing entry there is nothing to pre-fill, and the fields stay blank with
        // mType at 1.
        if (mCashAddress == null) {
            return;
        }
        // Copying the entry's type keeps it unchanged when the entry is later updated.
        mType = mCashAddress.type;
        et_user_name.setText(mCashAddress.name);
        et_user_card_name.setText(mCashAddress.bankName);
        et_user_card_number.setText(mCashAddress.account);

    }

    public void respAddCardSuccess() {

        showToast("添加银行卡成功！");
        getActivity().finish();
    }

    public void respInsertCashAddress() {

        DispatchEventBusUtils.sendMsg_addCashAddress();
        getActivity().finish();
    }

    /**
     * mCashAddress must be non-null here. The form values are written back into the same object
     * before it is broadcast, so receivers get the edited values.
     */
    public void respUpdateCashAddress() {

        mCashAddress.type = mType;
        mCashAddress.name = et_user_name.getText().toString();
        mCashAddress.bankName = et_user_card_name.getText().toString();
        mCashAddress.account = et_user_card_number.getText().toString();
        DispatchEventBusUtils.sendMsg_updateCashAddress(mCashAddress);
        getActivity().finish();
    }

    /**
     * Chooses between insert and update by whether an existing entry was passed in, and handles
     * only the fl_submit id.
     */
    public class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.fl_submit:
                    if (mCashAddress == null) {
                        appointer.user_insertCashAddress(mType, et_user_name.getText().toString(), et_user_card_name.getText().toString(), et_user_card_number.getText().toString());
                    } else {
                        appointer.user_updateCashAddress(mCashAddress.addrId, mType, et_user_name.getText().toString(), et_user_card_name.getText().toString(), et_user_card_number.getText().toString());
                    }

                    break;

            }

        }
    }


}
