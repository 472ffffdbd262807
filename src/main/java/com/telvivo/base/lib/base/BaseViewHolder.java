/*
 * Caches child views by id and forwards binding and clicks to whichever of two callback kinds its
 * constructor received. Callbacks2 also gets the holder itself. When both are set, Callbacks2 is
 * preferred. The setters return the holder, so calls can be chained.
 */
package com.telvivo.base.lib.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvivo.base.lib.F;

/**
 * 列表条目基类
 * A click on the whole item, or on a child registered with setItemChildViewClickListener, goes to
 * the callbacks' onItemClick with the clicked view and the adapter position.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public interface Callbacks {
        void bind(BaseViewHolder holder, Object item);

        void onItemClick(View view, int position);
    }

    public interface Callbacks2 {
        void bind(BaseViewHolder holder, Object item);

        void onItemClick(BaseViewHolder holder, View view, int position);
    }

    /**
     * Lookup cache keyed by view id; an id that finds no view stores null and is searched again on
     * the next call.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    private Callbacks mCallbacks;
    private Callbacks2 mCallbacks2;

    public BaseViewHolder(View itemView, Callbacks2 callbacks) {
        super(itemView);
        mCallbacks2 = callbacks;
        itemView.setOnClickListener(this);
    }

    public BaseViewHolder(View itemView, Callbacks callbacks) {
        super(itemView);
        mCallbacks = callbacks;
        itemView.setOnClickListener(this);
    }

    /**
     * Called by BaseAdapter.onBindViewHolder for every bind, including rebinds of recycled
     * holders.
     */
    void bind(Object item) {
        if (mCallbacks2 != null) {
            mCallbacks2.bind(this, item);
        } else if (mCallbacks != null) {
            mCallbacks.bind(this, item);
        }
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails with ClassCastException where
     * the caller assigns the result.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return (T) view;
    }

    public BaseViewHolder setText(int id, CharSequence text) {
        TextView textView = getView(id);
        textView.setText(text);
        return this;
    }

    /**
     * @param url a server path under F.BASE_IMAGE_URL
     */
    public BaseViewHolder setNetImage(int id, String url) {
        ImageView imageView = getView(id);
        Glide.with(itemView.getContext()).load(F.BASE_IMAGE_URL + url).into(imageView);
        return this;
    }

    public BaseViewHolder setImageResource(int id, int res) {
        ImageView imageView = getView(id);
        imageView.setImageResource(res);
        return this;
    }

    /**
     * The holder is the listener for the item and for these children alike, so callbacks tell them
     * apart by the view passed in.
     */
    public BaseViewHolder setItemChildViewClickListener(int... ids) {
        for (int id : ids) {
            getView(id).setOnClickListener(this);
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        // Read at click time, so it reflects inserts and removals made after the row was bound.
        int position = getAdapterPosition();
        // The item may be gone from the adapter while its click is still queued.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (mCallbacks2 != null) {
            mCallbacks2.onItemClick(this, v, position);
        } else if (mCallbacks != null) {
            mCallbacks.onItemClick(v, position);
        }
    }
}
