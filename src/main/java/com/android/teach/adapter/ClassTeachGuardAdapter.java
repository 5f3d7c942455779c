/*
 * Displays ClassTeachEntry items as tiles that all use the same classroom picture and show the
 * class name. The adapter declares the generic ViewHolder type but creates only StuViewHolder, so
 * the cast in onBindViewHolder holds for every row. Clicks go to the adapter, which forwards the
 * bound position, read from the view tag, to the registered OnItemClickLListener.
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
import com.android.teach.entry.ClassTeachEntry;

import java.util.ArrayList;

public class ClassTeachGuardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    private ArrayList<ClassTeachEntry> classes;


    public ClassTeachGuardAdapter(Context context, ArrayList list) {
        this.context = context;
        this.classes = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.common_guard_layout, parent, false);
        StuViewHolder holder = new StuViewHolder(view);
        view.setOnClickListener(this);
        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The tag carries the position that onClick passes to the listener, and it is refreshed
        // whenever a recycled tile is rebound.
        holder.itemView.setTag(position);
        StuViewHolder classHolder = (StuViewHolder) holder;
        ClassTeachEntry classTeach = classes.get(position);
        // The picture is set on every bind rather than once at creation, so each recycled tile
        // gets it again.
        classHolder.class_avtor.setImageResource(R.drawable.classroom);
        // A class name of "0" is left without a label
        if (classTeach.getClass_name().equals("0")) {
            classHolder.class_name.setText("");
        } else {
            classHolder.class_name.setText(classTeach.getClass_name());
        }
    }


    @Override
    public int getItemCount() {
        return classes.size();
    }

    @Override
    public void onClick(View v) {
        // Clicks that happen before a listener is set are dropped.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    class StuViewHolder extends RecyclerView.ViewHolder {
        private ImageView class_avtor;
        private TextView class_name;

        public StuViewHolder(View itemView) {
            super(itemView);
            class_avtor = (ImageView) itemView.findViewById(R.id.guard_avtor);
            class_name = (TextView) itemView.findViewById(R.id.guard_name);
        }

    }

    private ClassTeachGuardAdapter.OnItemClickLListener mOnItemClickListener = null;

    public void setOnItemClickListener(ClassTeachGuardAdapter.OnItemClickLListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickLListener {
        public void onItemClick(View view, int position);
    }
}
