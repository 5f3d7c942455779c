/*
 * Binds a list of AttenEntry attendance records to RecyclerView rows, one row per entry. Each row
 * shows the card id, the grade and class, a text label for the record's type code, and the
 * creation time. Row views share this adapter as their click listener. onBindViewHolder stores the
 * row position in the view's tag, and onClick hands that position to the registered
 * OnItemClickLListener. The list passed to the constructor is kept by reference, not copied.
 */
package com.android.teach.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.teach.api.R;
import com.android.teach.entry.AttenEntry;

import java.util.ArrayList;

public class AttenRecyAdapter extends RecyclerView.Adapter<AttenRecyAdapter.StuViewHolder> implements View.OnClickListener {
    private Context context;
    /**
     * Changes made to this list elsewhere show only after the RecyclerView is told to rebind.
     * getItemCount reads its size on each call.
     */
    private ArrayList<AttenEntry> stus;

    public AttenRecyAdapter(Context context, ArrayList list) {
        this.context = context;
        this.stus = list;
    }

    @Override
    public StuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.activity_atten_item_layout, parent, false);
        StuViewHolder holder = new StuViewHolder(view);
        // One listener instance serves every row, so a row is told apart only by the tag set
        // during binding.
        view.setOnClickListener(this);
        return holder;

    }

    @Override
    public void onBindViewHolder(StuViewHolder holder, int position) {
        // The click handler reads the position this row is bound to now.
        holder.itemView.setTag(position);
        holder.atten_cardid.setText(stus.get(position).getCardid());
        // Grade and class names are joined with a slash, e.g. grade "3" and class "2" give "3/2".
        holder.atten_banji.setText(stus.get(position).getNj_name() + "/" + stus.get(position).getBj_name());
        holder.atten_type.setText(getType(stus.get(position).getType()));
        holder.atten_time.setText(stus.get(position).getCreatetime());
    }

    @Override
    public int getItemCount() {
        return stus.size();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // If no listener is registered, the click is dropped.
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    class StuViewHolder extends RecyclerView.ViewHolder {
        private TextView atten_cardid;
        private TextView atten_banji;
        private TextView atten_type;
        private TextView atten_time;

        public StuViewHolder(View itemView) {
            super(itemView);
            atten_cardid = (TextView) itemView.findViewById(R.id.atten_cardid);
            atten_banji = (TextView) itemView.findViewById(R.id.atten_banji);
            atten_type = (TextView) itemView.findViewById(R.id.atten_type);
            atten_time = (TextView) itemView.findViewById(R.id.atten_time);
        }

    }

    private AttenRecyAdapter.OnItemClickLListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnItemClickLListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickLListener {
        public void onItemClick(View view, int position);
    }

    /**
     * Maps the type codes "0" to "5" to their display labels. Any other code falls through the
     * switch and yields an empty label, so the row shows no type text.
     */
    private String getType(String type) {
        String label = "";
        switch (type) {
            case "0":
                label = "进校,上车";
                break;
            case "1":
                label = "离校,下车";
                break;
            case "2":
                label = "进校(卡电量低)";
                break;
            case "3":
                label = "离校(卡电量低)";
                break;
            case "4":
                label = "单读头模式";
                break;
            case "5":
                label = "单读头模式(卡电量低)";
                break;

        }
        return label;
    }
}
