/*
 * Lets the user write a report about the item whose id arrives as the intent extra "key_id", and
 * submits it through the appointer's addMyReport. A text watcher shows the live length and warns
 * past 1000 characters. The submit button rejects empty text and text under ten characters.
 * respFeedback closes the activity.
 */
package com.telvivo.back.yard.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telvivo.back.yard.R;
import com.telvivo.back.yard.fragment.appointer.ReportAppointer;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.utils.Views;

/**
 * function:举报
 * <p/>
 * <p/>
 */

public class ReportFragment extends BaseFragment {

    private ReportAppointer appointer = new ReportAppointer(this);

    public static ReportFragment newInstance() {
        return new ReportFragment();
    }

    private String mLinkId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getBaseActivity().setToolBarTitle("举报");
        // Read once in onCreate; if the extra is absent, null is sent as the link id.
        mLinkId = getActivity().getIntent().getStringExtra("key_id");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report, container, false);
        return super.onCreateView(inflater, view, savedInstanceState);
    }

    private EditText et_subject;
    private TextView extra_num;

    @Override
    protected void initView(final View mainView) {
        et_subject = (EditText) mainView.findViewById(R.id.et_subject);
        extra_num = (TextView) mainView.findViewById(R.id.extra_num);

        et_subject.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, 25 characters show "25/1000"; the count is not capped, so 1005
                // shows "1005/1000".
                int number = s.length();
                extra_num.setText(number + "/1000");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a toast; the text is neither cut nor blocked.
                if (s.length() > 1000) {
                    showToast("字数限制1000字!");
                }
            }
        });


        Button btn_submit = (Button) Views.find(mainView, R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {//提交按钮
                String feedBack = et_subject.getText().toString();
                if (TextUtils.isEmpty(feedBack)) {
                    showToast("请描述您的问题");
                    return;
                }
                // Length counts every character untrimmed, spaces included; nine characters are
                // rejected.
                if (feedBack.length() < 10) {
                    showToast("最低输入十个字!");
                    return;
                }
                appointer.addMyReport(mLinkId, feedBack);
            }
        });

    }

    /**
     * Closes the whole host activity, not just this fragment.
     */
    public void respFeedback() {
        getActivity().finish();
    }

    @Override
    public void loadData() {
    }
}
