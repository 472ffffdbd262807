/*
 * Collects feedback text with a live character count against a 1000-character limit. It submits
 * the text through the appointer after passing it through EmojiUtil.emojiConvert. A second button
 * asks the appointer for a contact, and respContactKef opens a chat with the user it receives.
 * After a successful submission, respFeedback shows a thank-you toast and closes the host
 * activity.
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

import com.telvivo.back.yard.AppPageDispatch;
import com.telvivo.back.yard.R;
import com.telvivo.back.yard.fragment.appointer.FeedbackAppointer;
import com.telvivo.back.yard.model.ContactKefVO;
import com.telvivo.back.yard.utils.EmojiUtil;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.utils.Views;

import java.io.UnsupportedEncodingException;

public class FeedbackFragment extends BaseFragment {
    private FeedbackAppointer appointer = new FeedbackAppointer(this);
    private EditText et_subject;
    private TextView extra_num;

    public static FeedbackFragment newInstance() {
        FeedbackFragment fragment = new FeedbackFragment();

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_feedback, container, false);
        return super.onCreateView(inflater, view, savedInstanceState);
    }

    @Override
    protected void initView(View contentView) {
        et_subject = (EditText) contentView.findViewById(R.id.et_subject);
        extra_num = (TextView) contentView.findViewById(R.id.extra_num);
        et_subject.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every edit, so 25 characters shows "25/1000", and the count keeps rising
                // past 1000.
                int lenght = charSequence.length();
                extra_num.setText(lenght + "/" + 1000);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Going over 1000 only shows a warning. The text stays as typed, and the submit
                // button still sends it.
                if (editable.length() > 1000) {
                    showToast("字数限制1000字!");
                }
            }
        });

        Button btn_submit = (Button) Views.find(contentView, R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = et_subject.getText().toString();
                // Only null or zero-length text is stopped here, so text made only of spaces
                // passes this check and is sent.
                if (TextUtils.isEmpty(content)) {
                    showToast("请描述您的问题");
                    return;
                }
                // If emojiConvert throws UnsupportedEncodingException, the stack trace is printed
                // and nothing is sent. The user sees no message.
                try {
                    appointer.user_feedback(EmojiUtil.emojiConvert(content));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        View btn_linkus = Views.find(contentView, R.id.btn_linkus);
        btn_linkus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appointer.contactKef();
            }
        });
    }

    @Override
    public void loadData() {
    }

    public void respFeedback() {
        showToast("意见提交成功，感谢您的宝贵意见！");

        // Closes the whole host screen right after the toast. The fragment must still be attached
        // when this runs, because getActivity() is used directly.
        getActivity().finish();
    }

    public void respContactKef(ContactKefVO data){
        // userNo is joined to an empty string so it reaches the chat screen as text.
        AppPageDispatch.beginChatActivity(getContext(), data.userId, "" + data.userNo,
                data.nickName, data.avatar);
    }
}
