/*
 * Lets the user withdraw money backed by their flower count. The count comes from the hosting
 * activity's intent and is shown as a balance at 0.1 per flower. A confirmed amount is converted
 * back to flowers and sent to the appointer. The payout account comes from a selection screen
 * started with request code 100; onActivityResult fills cardInfo and targetAccount from it.
 * respData then lowers the local flower count, notifies the flower-count listener if one is set,
 * and closes the activity.
 */
package com.telvivo.back.yard.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telvivo.back.yard.AppPageDispatch;
import com.telvivo.back.yard.R;
import com.telvivo.back.yard.event.DispatchEventBusUtils;
import com.telvivo.back.yard.fragment.appointer.TakeCashAppointer;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.utils.Views;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * 提现Fragment
 */
public class TakeCashFragment extends BaseFragment {
    private TakeCashAppointer appointer = new TakeCashAppointer(this);

    private TextView take_cash_txt_chose_card;//选择银行卡
    private TextView take_cash_txt_usable_money;//可用余额
    private EditText take_cash_txt_with_draw_money;//提现金额

    /**
     * Balance derived in onCreate from the flower count; for example, 125 flowers give 12.5, shown
     * as "12.50".
     */
    private double usableMoney = 0;//当前可用余额
    private String cardInfo;//银行卡信息
    private String targetAccount;// 提现账号
    private double withDrawMoney;
    private int flowerNumber; //花朵数
    /**
     * Formats with no decimals using DecimalFormat's default HALF_EVEN rounding, so 34.5 becomes
     * "34" and 35.5 becomes "36".
     */
    private DecimalFormat df = new DecimalFormat("0");

    /**
     * Account type sent with every withdrawal; nothing in this class changes it.
     */
    private int accountType = 1;

    public static TakeCashFragment newInstance() {
        return new TakeCashFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the extra is missing, the count is 0 flowers, which gives a 0 balance.
        flowerNumber = getActivity().getIntent().getIntExtra("FLOWER_NUMBER", 0);
        usableMoney = (double) flowerNumber * 0.1; //获取余额
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_take_cash, container, false);
        return super.onCreateView(inflater, view, savedInstanceState);
    }

    @Override
    protected void initView(View view) {

        take_cash_txt_usable_money = (TextView) Views.find(view, R.id.take_cash_txt_usable_money);
        take_cash_txt_chose_card = (TextView) Views.find(view, R.id.take_cash_txt_chose_card);
        take_cash_txt_with_draw_money = (EditText) Views.find(view, R.id.take_cash_txt_with_draw_money);
        take_cash_txt_usable_money.setText(String.format("%.2f", usableMoney));
        //选择银行卡
        Views.find(view, R.id.take_cash_txt_chose_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 100 is the one onActivityResult checks for.
                AppPageDispatch.beginCashAddressSelectActivity(TakeCashFragment.this, 100);
            }
        });
        //全部提现
        Views.find(view, R.id.take_cash_txt_with_draw_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Locale.US forces '.' as the decimal separator, so Double.valueOf can parse the
                // filled-in text on confirm.
                take_cash_txt_with_draw_money.setText(String.format(Locale.US, "%.2f", usableMoney));
            }
        });
        //确认提现
        Views.find(view, R.id.take_cash_layout_with_draw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The card text is set only in onActivityResult, so empty text means no account
                // has been chosen yet.
                if (TextUtils.isEmpty(take_cash_txt_chose_card.getText().toString())) {
                    showToast("请选择银行卡！");
                    return;
                }
                if (TextUtils.isEmpty(take_cash_txt_with_draw_money.getText().toString())) {
                    showToast("请输入提现金额！");
                    return;
                }
                double inputMoney;
                try {
                    inputMoney = Double.valueOf(take_cash_txt_with_draw_money.getText().toString());
                } catch (NumberFormatException e) {
                    showToast("请输入提现金额！");
                    return;
                }
                // The amount may not exceed the balance; for example, with 12.50 available, 12.6
                // is refused.
                if (inputMoney > usableMoney) {
                    showToast("提现余额不足！");
                    return;
                }
                // Converts money back to flowers at 10 per unit, and df then rounds the result;
                // for example, 3.45 becomes 34.5 and is sent as "34".
                withDrawMoney = Double.valueOf(take_cash_txt_with_draw_money.getText().toString()) * 10 ; // 1 RMB = 10 花朵
                appointer.addWithDraw(df.format(withDrawMoney), accountType, targetAccount);
            }
        });

    }


    @Override
    public void loadData() {

    }

    public void respData() {
        showToast("提现操作成功！");
        // The same rounded string that was sent is parsed here, so the deduction matches the
        // request; for example, 125 flowers minus "34" leaves 91.
        flowerNumber -= Integer.parseInt(df.format(withDrawMoney));
        // Tells the flower screen, while it is still there, the new count before this one closes.
        if (DispatchEventBusUtils.getFlowerNumUpdate() != null) {
            DispatchEventBusUtils.getFlowerNumUpdate().flowerNumUpdateListener(flowerNumber);
        }
        getActivity().finish();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the card selection started with code 100 updates the
        // account.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            } else {
                cardInfo = bundle.getString("CARD_INFO");
                targetAccount = bundle.getString("TARGET_ACCOUNT");
                take_cash_txt_chose_card.setText(cardInfo);
            }
        }
    }


}
