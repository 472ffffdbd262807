/*
 * Keeps a list of T, makes rows through the subclass's getViewHolder, and binds each row by
 * handing its item to BaseViewHolder.bind. Every mutator changes the list and then calls
 * notifyDataSetChanged, so all visible rows rebind. Spacing comes from the protected
 * getItemOffsets, which adds nothing unless overridden; it reaches the RecyclerView only once the
 * caller adds the decoration from getItemDecoration.
 */
package com.telvivo.base.lib.base;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类
 * Holds the list; getViewHolder makes the rows and getItemOffsets spaces them through
 * getItemDecoration().
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * addData(AddType, item) appends whichever value is passed.
     */
    public enum AddType {
        /**
         * 添加到末尾
         */
        LASE
    }

    private Context mContext;
    /**
     * Never null: setData swaps a null argument for an empty list.
     */
    private List<T> mData = new ArrayList<>();

    public BaseAdapter(Context context) {
        mContext = context;
    }

    public abstract BaseViewHolder getViewHolder(ViewGroup parent, int viewType);

    protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    }

    /**
     * Each call builds a new decoration; adding two to one RecyclerView sums their offsets.
     */
    public RecyclerView.ItemDecoration getItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                BaseAdapter.this.getItemOffsets(outRect, view, parent, state);
            }
        };
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(getData(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public T getData(int position) {
        return mData.get(position);
    }

    /**
     * The live list: changes made through it reach the screen only after some notify call.
     */
    public List<T> getData() {
        return mData;
    }

    /**
     * The adapter keeps the given list itself, so getData() returns that same list.
     */
    public void setData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void addItems(List<T> items) {
        // A null list throws NullPointerException from addAll.
        mData.addAll(items);
        notifyDataSetChanged();
    }

    public void addData(int index, List<T> items) {
        // The index must be within 0 and size, both included, or addAll throws
        // IndexOutOfBoundsException.
        mData.addAll(index, items);
        notifyDataSetChanged();
    }

    public void addData(AddType type, T item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    public void removeData(int position) {
        mData.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Removes the row that holds this very item, wherever it now sits; nothing when no row holds it.
     */
    public void removeItem(Object item) {
        for (int i = 0; i < mData.size(); i++) {
            // Compares by identity, so an equal but different object is not removed, and only the
            // first row holding the item goes.
            if (mData.get(i) == item) {
                removeData(i);
                return;
            }
        }
    }

    public void removeAllData() {
        mData.clear();
        notifyDataSetChanged();
    }
}
