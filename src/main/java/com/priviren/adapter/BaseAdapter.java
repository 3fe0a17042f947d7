package com.priviren.adapter;

import java.util.List;

/**
 * A list adapter over a list the caller keeps and changes in place; rows are made by getView.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    private final List<T> mData;

    public BaseAdapter(List<T> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
