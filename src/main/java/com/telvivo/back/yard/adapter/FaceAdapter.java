/*
 * Feeds one page of the emoji panel's GridView. getView reuses the recycled TextView and shows
 * either a drawable above empty text, or the emoji's character with no drawable.
 */
package com.telvivo.back.yard.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvivo.back.yard.model.ChatEmoji;

import java.util.List;

/**
 * 表情面板一页的 GridView 适配器：有图片 id 的项（删除键）显示图片，其余显示表情字符。
 */
public class FaceAdapter extends BaseAdapter {

    private Context context;
    private List<ChatEmoji> data;

    public FaceAdapter(Context context, List<ChatEmoji> list) {
        this.context = context;
        this.data = list;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView can only be a TextView created below, so the cast holds. Size, gravity and
        // padding are set once, when the view is new.
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(24);
            // Converts 8 dp to pixels; for example, a density of 2.0 gives 16 px at top and
            // bottom.
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            tv.setPadding(0, padding, 0, padding);
        }
        ChatEmoji emoji = data.get(position);
        // Both branches reset the text and the drawable, because a recycled view may still show
        // the other kind of item.
        if (emoji.getId() != 0) {
            tv.setText("");
            tv.setCompoundDrawablesWithIntrinsicBounds(0, emoji.getId(), 0, 0);
        } else {
            tv.setText(emoji.getCharacter());
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        return tv;
    }
}
