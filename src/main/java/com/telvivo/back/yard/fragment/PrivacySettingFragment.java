/*
 * Shows a privacy screen with two visibility rows (nearby and hot list) and a view-password row.
 * loadData asks the appointer for the user config, and respGetUserConfig fills the showNearby and
 * showHeat fields and their labels. Picking an option in the shared popup changes only these local
 * fields and labels. The finish menu action sends both flags through the appointer, and
 * respSetUserConfig closes the host activity. The password row works apart from the server config:
 * onResume reads the stored password from AccountUtil, and the dialog clears it there.
 */
package com.telvivo.back.yard.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvivo.back.yard.AppPageDispatch;
import com.telvivo.back.yard.R;
import com.telvivo.back.yard.dialog.PostMoreDialog;
import com.telvivo.back.yard.fragment.appointer.PrivacySettingAppointer;
import com.telvivo.back.yard.model.UserConfigVO;
import com.telvivo.back.yard.utils.AccountUtil;
import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.utils.Views;

public class PrivacySettingFragment extends BaseFragment {

    /**
     * Built with this fragment; both the initial config load and the finish action send their
     * requests through it.
     */
    private PrivacySettingAppointer appointer = new PrivacySettingAppointer (this);
    private TextView setting_txt_nearby;
    private TextView setting_txt_hot_list;
    private TextView setting_txt_password;

    /**
     * Holds 1 for shown; any other value reads as hidden. The popup edits these two fields
     * locally, and they are the only values sent when finish is pressed.
     */
    private int showNearby;
    private int showHeat;
    /**
     * Set from the fetched config but then overwritten in onResume from AccountUtil; neither value
     * drives anything else in this class.
     */
    private String password;

    public static PrivacySettingFragment newInstance() {
        PrivacySettingFragment fragment = new PrivacySettingFragment ( );
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate ( savedInstanceState );
        // Without this, onCreateOptionsMenu is not called for the fragment, so the finish action
        // would never appear.
        setHasOptionsMenu ( true );
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate ( R.layout.fragment_privacy_setting, container, false );
        // Hands the already inflated layout to the base class in place of the container argument.
        return super.onCreateView ( inflater, view, savedInstanceState );
    }

    @Override
    protected void initView(View view) {
      setting_txt_nearby  = (TextView) view.findViewById ( R.id.setting_txt_nearby );
      setting_txt_hot_list  = (TextView) view.findViewById ( R.id.setting_txt_hot_list );
      setting_txt_password  = (TextView) view.findViewById ( R.id.setting_txt_password );


        // Each row opens the same popup; the tag string picks both the option labels and which
        // field a choice changes.
        Views.find(view, R.id.setting_layout_nearby).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) {
              showMoreMenu("nearby");
            }
        });
        Views.find(view, R.id.setting_layout_hot_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) {
                showMoreMenu("hot");
            }
        });
        Views.find(view, R.id.setting_layout_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) {
                // Chooses by the label text that onResume set: "已开启" opens the reset/close popup,
                // "去设置" opens the password screen, and any other text does nothing.
                if(setting_txt_password.getText().toString().equals("已开启")){
                    showMoreMenu("password");
                }else if(setting_txt_password.getText().toString().equals("去设置")){
                    AppPageDispatch.beginPrivacyPasswordActivity(getContext ());
                }

            }
        });
    }

    @Override
    public void loadData() {
       appointer.getUserConfig();
    }

    public void respSetUserConfig(){
      showToast("设置隐私成功！");
      getActivity().finish();
    }
    /**
     * Maps 1 to "出现" and any other value, such as 0, to "不出现". The password from the config does
     * not change the password label; onResume sets that label.
     */
    public void respGetUserConfig(UserConfigVO userConfig){
      showNearby = userConfig.showNearby;
      showHeat = userConfig.showHeat;
      password = userConfig.password;
      if (showNearby==1){
          setting_txt_nearby.setText ( "出现" );
      }else {
          setting_txt_nearby.setText ( "不出现" );
      }
      if (showHeat==1){
          setting_txt_hot_list.setText ( "出现" );
      }else {
          setting_txt_hot_list.setText ( "不出现" );
      }
    }

    /**
     * Reuses PostMoreDialog's tv_report and tv_collect views as the first and second options.
     * Their labels are set in the show listener because the dialog's views are only found once it
     * is shown.
     */
    private void showMoreMenu(final String tag) {
        final PostMoreDialog selectDialog = new PostMoreDialog ( );
        selectDialog.setOnShowListener ( new BaseDialog.OnShowListener ( ) {
            @Override
            public void onShow(DialogInterface dialog) {
                Dialog mDialog = (Dialog) dialog;
                TextView directly = Views.find ( mDialog, R.id.tv_report );
                TextView collect = Views.find ( mDialog, R.id.tv_collect );
                if (tag.equals ( "nearby" ) || tag.equals ( "hot" )) {
                    directly.setText ( "出现" );
                    collect.setText ( "不出现" );
                }else if (tag.equals ( "password" )){
                    directly.setText("重置");
                    collect.setText ( "关闭" );
                }

            }
        } );
        selectDialog.show ( getChildFragmentManager ( ), null );
        selectDialog.setOnClickListener ( new BaseDialog.OnClickListener ( ) {
            @Override
            public void onClick(DialogInterface dialog, View view, int position) {
                int vId = view.getId ( );
                switch (vId) {
                    case R.id.tv_cancel:
                       selectDialog.dismiss();
                        break;
                    // The second option hides the row. For the password row it turns the password
                    // off by clearing the stored value and resetting the label at once.
                    case R.id.tv_collect:
                        if (tag.equals ( "nearby" )) {
                            showNearby = 0;
                            setting_txt_nearby.setText ( "不出现" );
                        }else if (tag.equals ( "hot" )){
                            showHeat = 0;
                            setting_txt_hot_list.setText ( "不出现" );
                        }else if (tag.equals ( "password" )){
                            AccountUtil.getInstance ().setViewPassWord ( "" );
                            setting_txt_password.setText ( "去设置" );
                        }
                        break;
                    // The first option shows the row. For the password row it clears the stored
                    // password and opens the password screen; onResume reads the store again when
                    // the user returns.
                    case R.id.tv_report:
                        if (tag.equals ( "nearby" )) {
                            showNearby = 1;
                            setting_txt_nearby.setText ( "出现" );
                        }else if (tag.equals ( "hot" )){
                            showHeat = 1;
                            setting_txt_hot_list.setText ( "出现" );
                        }else if (tag.equals ( "password" )){
                            AccountUtil.getInstance ().setViewPassWord ( "" );
                            AppPageDispatch.beginPrivacyPasswordActivity ( getContext ( ) );
                        }
                        break;

                }
            }
        } );
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate ( R.menu.menu_complete, menu );
        super.onCreateOptionsMenu ( menu, inflater );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId ( ) == R.id.action_finish) {
            // Sends only the two flags. For example, after choosing "不出现" for nearby it sends (0,
            // showHeat); the password is not part of this request.
            appointer.updateUserConfig(showNearby,showHeat);
        }
        return super.onOptionsItemSelected ( item );
    }

    @Override
    public void onResume() {
        super.onResume ( );
        // Read in onResume rather than once, so the label updates after returning from the
        // password screen.
        password = AccountUtil.getInstance ().getViewPassWord ();
        // Shows the label as enabled when a password is stored and as "去设置" when it is empty.
        if (!TextUtils.isEmpty ( password )){
            setting_txt_password.setText ( "已开启" );
        }else {
            setting_txt_password.setText ( "去设置" );
        }
    }
}
