/*
 * Sets a gesture password by asking for the same pattern twice. LocusPasswordView reports each
 * finished pattern as a string to the completion listener. The listener uses drawCount and
 * passwordFirst to tell a first draw from a confirming one. A matching second draw is saved
 * through AccountUtil and closes the activity, and the redraw button clears the first pattern so
 * the user can start over.
 */
package com.telvivo.back.yard.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.telvivo.back.yard.R;
import com.telvivo.back.yard.utils.AccountUtil;
import com.telvivo.back.yard.widget.LocusPasswordView;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.utils.Views;

/**
 * Description ：设置隐私密码权限密码
 */
public class PrivacyPasswordFragment extends BaseFragment {

    private TextView privacy_password_txt_info;
    private LocusPasswordView layout_locus_password;
    private Animation animation;

    /**
     * 判断是第几次绘制
     */
    private int drawCount = 0;
    /**
     * 第一次输入的密码
     */
    private String passwordFirst = "";
    /**
     * 第二次输入的密码
     */
    private String passwordSecond = "";

    public static PrivacyPasswordFragment newInstance() {
        return new PrivacyPasswordFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_privacy_password, container, false);

        return super.onCreateView(inflater, viewGroup, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        privacy_password_txt_info = (TextView) view.findViewById(R.id.privacy_password_txt_info);
        layout_locus_password = (LocusPasswordView) view.findViewById(R.id.layout_locus_password);

        // The shake animation is loaded once and replayed with each error message.
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.textview_shake);
        layout_locus_password.setOnCompleteListener(new LocusPasswordView.OnCompleteListener() {
            @Override
            public void onComplete(String password) {
                // The minimum length applies only while no first pattern is stored; for example, a
                // first draw of length 3 is refused and drawCount stays 0. Once passwordFirst is
                // set, a short draw goes straight to the comparison.
                if (password.length() < 4 && passwordFirst.equals("")) {
                    privacy_password_txt_info.setText("至少连接4个点，请重新绘制");
                    privacy_password_txt_info.startAnimation(animation);
                } else {
                    // drawCount keeps growing after each failed confirmation, so every draw after
                    // the first is compared against passwordFirst.
                    drawCount++;

                    if (drawCount == 1) {
                        passwordFirst = password;
                        privacy_password_txt_info.setText("请再次绘制手势密码");
                    } else {
                        passwordSecond = password;
                        if (passwordFirst.equals(passwordSecond)) {
                            // The pattern is saved only when both draws are equal strings, and the
                            // activity then finishes.
                            AccountUtil.getInstance().setViewPassWord(passwordFirst);
                            getActivity().finish();
                        } else {
                            privacy_password_txt_info.setText("与上一次绘制不一致，请重新绘制");
                            privacy_password_txt_info.startAnimation(animation);
                        }
                    }
                }

            }
        });

        Views.find(view, R.id.privacy_password_redraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing passwordFirst also switches the minimum-length check back on for the
                // next draw.
                passwordFirst = "";
                drawCount = 0;
                privacy_password_txt_info.setText("请绘制手势密码");
            }
        });
    }

    @Override
    public void loadData() {
    }
}
