/*
 * Shows a list of BindStudent entries as rows that hold only the student's name. Row clicks are
 * reported, with their position, to a single OnItemClickLListener. The adapter itself is every
 * row's click listener and reads the position back from the view tag that onBindViewHolder sets.
 */
package com.android.teach.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.teach.api.R;
import com.android.teach.entry.BindStudent;

import java.util.ArrayList;

public class BindStuRecyAdapter extends RecyclerView.Adapter<BindStuRecyAdapter.StuViewHolder> implements View.OnClickListener {
    private Context context;
    private ArrayList<BindStudent> stus;

    public BindStuRecyAdapter(Context context, ArrayList list) {
        this.context = context;
        this.stus = list;
    }

    @Override
    public StuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a null root the inflater does not create layout params from the parent. The layout
        // manager supplies default ones when the view is added.
        View view = inflater.inflate(R.layout.list_item_layout, null,false);
        StuViewHolder holder = new StuViewHolder(view);
        view.setOnClickListener(this);
        return holder;

    }

    @Override
    public void onBindViewHolder(StuViewHolder holder, int position) {
        holder.stu_name.setText(stus.get(position).getS_name());
        // The tag is rewritten on each bind, so a reused row reports the position it now shows.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return stus.size();
    }

    @Override
    public void onClick(View v) {
        // If no listener has been set, the click is ignored.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    class StuViewHolder extends RecyclerView.ViewHolder {
        private ImageView stu_avtor;
        private TextView stu_name;

        public StuViewHolder(View itemView) {
            super(itemView);
            stu_avtor = (ImageView) itemView.findViewById(R.id.std_avtor);
            stu_name = (TextView) itemView.findViewById(R.id.std_name);
        }

    }

    private OnItemClickLListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnItemClickLListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickLListener {
        public void onItemClick(View view, int position);
    }
}
