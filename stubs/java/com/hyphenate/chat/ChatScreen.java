// Stand-in for the Easemob chat UI (not the real library): a plain chat screen built in code. Extras: "imId" (the
// partner's chat id) and "nickName" (the title). It lists the conversation kept by EMChatManager and sends what is
// typed as a text message through it.
package com.hyphenate.chat;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.List;

public class ChatScreen extends Activity implements EMMessageListener {

    private String imId;
    private String nickName;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imId = getIntent().getStringExtra("imId");
        nickName = getIntent().getStringExtra("nickName");
        setTitle(nickName);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(nickName);
        title.setTextSize(18);
        title.setPadding(24, 24, 24, 24);
        root.addView(title);

        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(this);
        final EditText input = new EditText(this);
        bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setText("发送");
        bar.addView(send);
        root.addView(bar);
        setContentView(root);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                EMClient.getInstance().chatManager().sendMessage(
                        new EMMessage(EMClient.getInstance().getCurrentUser(), imId, text));
                input.setText("");
            }
        });
        EMClient.getInstance().chatManager().addMessageListener(this);
        refresh();
    }

    @Override
    protected void onDestroy() {
        EMClient.getInstance().chatManager().removeMessageListener(this);
        super.onDestroy();
    }

    private void refresh() {
        adapter.clear();
        for (EMMessage message : EMClient.getInstance().chatManager().getConversation(imId)) {
            String who = TextUtils.equals(message.getFrom(), imId) ? nickName : "我";
            adapter.add(who + "：" + message.getText());
        }
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        refresh();
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
    }

    @Override
    public void onMessageRead(List<EMMessage> messages) {
    }

    @Override
    public void onMessageDelivered(List<EMMessage> messages) {
        refresh();
    }

    @Override
    public void onMessageRecalled(List<EMMessage> messages) {
        refresh();
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
    }
}
