package com.android.teach.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Grid adapter of the setupGridView pages, which nothing calls. It holds no items: refreshCard and
 * loadMoreCard only redraw the grid.
 */
public class ScienceAdapter extends BaseAdapter {

    public void refreshCard() {
        notifyDataSetChanged();
    }

    public void loadMoreCard() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
