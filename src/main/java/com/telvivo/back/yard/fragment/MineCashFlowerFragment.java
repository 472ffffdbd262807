/*
 * Shows the user's flower count and lets them start a cash-out or open the cash record. The count
 * is read from the cached account info in onCreate. After that it changes only through
 * flowerNumUpdateListener, which this fragment receives by registering with DispatchEventBusUtils
 * until onDestroy. The same number fills all three text views.
 */
package com.telvivo.back.yard.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvivo.back.yard.AppPageDispatch;
import com.telvivo.back.yard.R;
import com.telvivo.back.yard.event.DispatchEventBusUtils;
import com.telvivo.back.yard.utils.AccountUtil;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.utils.Views;

public class MineCashFlowerFragment extends BaseFragment implements DispatchEventBusUtils.FlowerNumUpdate {

    /**
     * Nothing is fetched. The count comes from the account cache and from pushed updates.
     */
    @Override
    public void loadData() {
    }

    /**
     * A single value backs the current, total and usable displays and is passed on to the cash-out
     * screen.
     */
    private int flowerNumber;
    private TextView cash_flower_txt_current_flower;
    private TextView cash_flower_txt_total_flower;
    private TextView cash_flower_txt_usable_flower;

    public static MineCashFlowerFragment newInstance() {
        MineCashFlowerFragment fragment = new MineCashFlowerFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The fragment registers itself as the single update listener. This happens before the
        // view exists, so an update arriving before initView only stores the count.
        DispatchEventBusUtils.setFlowerNumUpdate(this);
        flowerNumber = AccountUtil.getInstance().getUserInfo().flowerNum;
    }

    @Override
    public void onDestroy() {
        // Unregisters before teardown so pushed updates stop reaching this fragment after it is
        // destroyed.
        DispatchEventBusUtils.setFlowerNumUpdate(null);
        super.onDestroy();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, (ViewGroup) inflater.inflate(R.layout.fragment_cash_flower, container, false), savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        setThemeTransparent();
        cash_flower_txt_current_flower = (TextView) view.findViewById(R.id.cash_flower_txt_current_flower);
        cash_flower_txt_total_flower = (TextView) view.findViewById(R.id.cash_flower_txt_total_flower);
        cash_flower_txt_usable_flower = (TextView) view.findViewById(R.id.cash_flower_txt_usable_flower);
        // All three fields show the same stored count, including any update that arrived before
        // the view existed.
        cash_flower_txt_current_flower.setText("" + flowerNumber);
        cash_flower_txt_total_flower.setText("" + flowerNumber);
        cash_flower_txt_usable_flower.setText("" + flowerNumber);
        Views.find(view, R.id.btn_take_cash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the count as it is at click time, which may include pushed updates.
                AppPageDispatch.beginTakeCashActivity(getContext(), flowerNumber);
            }
        });
    }

    @Override
    public void flowerNumUpdateListener(int flowerNum) {
        this.flowerNumber = flowerNum;
        // Before initView runs the views are null. Storing the value is then enough, because
        // initView reads it.
        if (cash_flower_txt_current_flower == null) {
            return;
        }
        cash_flower_txt_current_flower.setText("" + flowerNumber);
        cash_flower_txt_total_flower.setText("" + flowerNumber);
        cash_flower_txt_usable_flower.setText("" + flowerNumber);
    }

    public void setThemeTransparent() {
        // 1.toolbar的背景
        getBaseActivity().getToolbar().setBackgroundResource(R.color.transparent);
        // 2.toolbar back 图标
        getBaseActivity().setBackNavigationIcon(R.drawable.libbase_base_ico_fanhui_12x_white);
        // 3.toolbar title 颜色
        getBaseActivity().getToolbarTitleView().setTextColor(getResources().getColor(R.color.app_text_color_primary));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_cash_record, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // In this menu the action_done item opens the cash-out record screen, not a done action.
        if (item.getItemId() == R.id.action_done) {
            AppPageDispatch.beginTakecashRecordActivity(getContext());
        }
        return super.onOptionsItemSelected(item);
    }

}
