/*
 * Shows another user's profile and sends that user a friend request with a message. onCreate reads
 * the user id from the host activity's "key_id" extra. loadData shows the loading state and asks
 * the appointer for that user's home data. respHome caches the HomeVO and fills the header views.
 * The submit button sends the cached userNo with the emoji-converted message, and respAddNewFriend
 * finishes the host activity.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvivo.back.yard.R;
import com.telvivo.back.yard.fragment.appointer.AddNewFriendAppointer;
import com.telvivo.back.yard.model.HomeVO;
import com.telvivo.back.yard.utils.EmojiUtil;
import com.telvivo.back.yard.utils.ImageDisplayUtil;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.Views;

import java.io.UnsupportedEncodingException;

/***
 * 加为好友
 *
 */
public class AddNewFriendFragment extends BaseFragment {
    private AddNewFriendAppointer appointer = new AddNewFriendAppointer(this);
    private ImageView img_icon;
    private TextView tv_nickname, tv_man, tv_woman, tv_tag_one, tv_tag_two, tv_online;
    private EditText et_subject;
    private TextView extra_num;


    public static AddNewFriendFragment newInstance() {
        return new AddNewFriendFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the extra is missing, the id falls back to 0, and that 0 is what loadData requests.
        otherId = getActivity().getIntent().getIntExtra("key_id", 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, (ViewGroup) inflater.inflate(R.layout.fragment_add_newfriend, container, false), savedInstanceState);
    }

    @Override
    public void loadData() {
        visibleLoading();
        appointer.home(otherId);
    }

    @Override
    protected void initView(View view) {
        img_icon = Views.find(view, R.id.img_icon);
        tv_nickname = Views.find(view, R.id.tv_nickname);
        tv_man = Views.find(view, R.id.tv_man);
        tv_woman = Views.find(view, R.id.tv_woman);
        tv_tag_one = Views.find(view, R.id.tv_tag_one);
        tv_tag_two = Views.find(view, R.id.tv_tag_two);
        tv_online = Views.find(view, R.id.tv_online);
        // The online label is always hidden on this screen.
        tv_online.setVisibility(View.GONE);

        et_subject = (EditText) view.findViewById(R.id.et_subject);
        extra_num = (TextView) view.findViewById(R.id.extra_num);
        et_subject.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the current length over 1000, for example "25/1000".
                int number = s.length();
                extra_num.setText(number + "/1000");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Over 1000 characters only shows a warning toast; the text is not trimmed, and
                // submitting is not blocked here.
                if (s.length() > 1000) {
                    showToast("字数限制1000字!");
                }
            }
        });


        Views.find(view, R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty message is rejected with a toast before anything is sent.
                String toString = et_subject.getText().toString();
                if (TextUtils.isEmpty(toString)) {
                    showToast("请说点什么吧");
                    return;
                }
                try {
                    // The user number comes from mHomeVO, which respHome stores. If emojiConvert
                    // throws UnsupportedEncodingException, the stack trace is printed and no
                    // request is sent.
                    appointer.addNewFriend(mHomeVO.userNo, EmojiUtil.emojiConvert(toString));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private int otherId;
    private HomeVO mHomeVO;

    public void respHome(HomeVO homeVO) {
        // Kept so that the submit button can read userNo later.
        mHomeVO = homeVO;

        ImageDisplayUtil.displayAvatarFormUrl(homeVO.avatar, img_icon);
        tv_nickname.setText(homeVO.nickName);
        tv_nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, homeVO.isVip == 1 ? R.drawable.icon_huanguan_one : 0, 0);
        // The gender badges and tag views are hidden before the ones that apply are shown again.
        tv_man.setVisibility(View.GONE);
        tv_woman.setVisibility(View.GONE);
        tv_tag_one.setVisibility(View.GONE);
        tv_tag_two.setVisibility(View.GONE);

        // An isInteger result of 1 shows the male badge with the age; any other value shows the
        // female badge.
        if (DateUtil.isInteger(homeVO.gender) == 1) {
            tv_man.setVisibility(View.VISIBLE);
            tv_man.setText(homeVO.age + "");
        } else {
            tv_woman.setVisibility(View.VISIBLE);
            tv_woman.setText(homeVO.age + "");
        }
        if (!TextUtils.isEmpty(homeVO.tags)) {
            // Only the first two comma-separated tags are displayed, and any further tags are
            // ignored.
            String[] split = homeVO.tags.split(",");
            for (int i = 0; i < split.length; i++) {
                if (i == 0) {
                    tv_tag_one.setVisibility(View.VISIBLE);
                    tv_tag_one.setText(split[i]);
                } else if (i == 1) {
                    tv_tag_two.setVisibility(View.VISIBLE);
                    tv_tag_two.setText(split[i]);
                }
            }
        }
    }


    public void respAddNewFriend() {
        // Closes the host activity, leaving this screen.
        getActivity().finish();
    }
}
