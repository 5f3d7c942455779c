/*
 * Lists materil objects in a RecyclerView, one row per item, showing a company name, an item name
 * and a price. Every row uses the adapter as its click listener. onBindViewHolder writes the row
 * position into the view tag, and onClick reads it back to call the listener set through
 * setOnItemClickListener, doing nothing while none is set.
 */
package com.android.teach.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.teach.api.R;
import com.android.teach.entry.materil;

import java.util.ArrayList;

public class materilRecyAdapter extends RecyclerView.Adapter<materilRecyAdapter.StuViewHolder> implements View.OnClickListener {
    private Context context;
    private ArrayList<materil> materils;
    private materilRecyAdapter.OnItemClickLListener mOnItemClickListener = null;//声明自定义的监听接口
    /**
     * The list is held by reference, not copied, so the caller's later changes show up only after
     * the adapter is notified. The raw parameter is stored unchecked into the typed field.
     */
    public materilRecyAdapter(Context context, ArrayList materils) {
        this.context = context;
        this.materils = materils;
    }

    @Override
    public materilRecyAdapter.StuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent gives the row correct layout params. false leaves attaching the row to
        // RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.materil_item_science, parent, false);
        // A single listener, the adapter, serves all rows, and the tag set at bind time tells them
        // apart.
        view.setOnClickListener(this);
        return new materilRecyAdapter.StuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(materilRecyAdapter.StuViewHolder holder, int position) {
        // Rewritten on each bind because recycled rows move between positions, and onClick relies
        // on it being current.
        holder.itemView.setTag(position);
        holder.company_name.setText(materils.get(position).getCopayname());
        holder.mater_name.setText(materils.get(position).getName());
        holder.mater_price.setText(materils.get(position).getPrice());
    }

    @Override
    public int getItemCount() {
        return materils.size();
    }


    /**
     * 自定义的ViewHolder，持有每个Item的的所有界面元素
     */
    class StuViewHolder extends RecyclerView.ViewHolder {


        private TextView company_name, mater_name, mater_price;

        public StuViewHolder(View view) {
            super(view);
            company_name = (TextView) view.findViewById(R.id.company_name);
            mater_name = (TextView) view.findViewById(R.id.mater_name);
            mater_price = (TextView) view.findViewById(R.id.mater_price);
        }
    }

    public void onClick(View view) {
        if (mOnItemClickListener != null) {
           // The cast unboxes the Integer position stored by onBindViewHolder.
           mOnItemClickListener.onItemClick(view, (int) view.getTag());
        }
    }

    /**
     * 定义接口
     */
    public interface OnItemClickLListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(materilRecyAdapter.OnItemClickLListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * 将考勤类型代码转换为显示文字，未知类型返回空字符串
     */
    private String getType(String type) {
        String result = "";
        switch (type) {
            case "0":
                result = "进校,上车";
                break;
            case "1":
                result = "离校,下车";
                break;
            case "2":
                result = "进校(卡电量低)";
                break;
            case "3":
                result = "离校(卡电量低)";
                break;
            case "4":
                result = "单读头模式";
                break;
            case "5":
                result = "单读头模式(卡电量低)";
                break;
        }
        return result;
    }
}
