package com.android.teach.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.teach.api.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter of numbered cards shown a page at a time. refreshCard starts again from the first
 * page and loadMoreCard appends the next page; both redraw the grid.
 */
public class ScienceAdapter extends BaseAdapter {

    private static final int PAGE_SIZE = 12;

    private final List<Integer> cards = new ArrayList<>();

    public void refreshCard() {
        cards.clear();
        addPage();
        notifyDataSetChanged();
    }

    public void loadMoreCard() {
        addPage();
        notifyDataSetChanged();
    }

    private void addPage() {
        int next = cards.size() + 1;
        for (int i = 0; i < PAGE_SIZE; i++) {
            cards.add(next + i);
        }
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Integer getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView card = (TextView) convertView;
        if (card == null) {
            card = new TextView(parent.getContext());
            card.setGravity(Gravity.CENTER);
            card.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    parent.getResources().getDimensionPixelSize(R.dimen.science_card_height)));
        }
        card.setText(parent.getContext().getString(R.string.science_card, getItem(position)));
        return card;
    }
}
