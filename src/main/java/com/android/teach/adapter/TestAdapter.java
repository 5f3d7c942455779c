/*
 * Shows attendance records from a list of AttenEntry objects in a RecyclerView, one inflated row
 * per entry, with card id, two slash-joined names, a type label and a creation time. The adapter
 * itself listens for clicks on every row. onBindViewHolder stores each row's position in its view
 * tag, and onClick reads that tag back and passes it to the listener set through
 * setOnItemClickListener. getType turns the stored type code into display text.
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

public class TestAdapter extends RecyclerView.Adapter<TestAdapter.StuViewHolder> implements View.OnClickListener {
    private Context context;
    private ArrayList<AttenEntry> stus;
    private TestAdapter.OnItemClickLListener mOnItemClickListener = null;//声明自定义的监听接口
    /**
     * The list is kept by reference, not copied. The raw ArrayList parameter is stored unchecked
     * into the typed field.
     */
    public TestAdapter(Context context, ArrayList stus) {
        this.context = context;
        this.stus = stus;
    }

    @Override
    public TestAdapter.StuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to parent itself. parent is
        // still passed so the row gets matching layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_atten_item_layout, parent, false);
        view.setOnClickListener(this);
        return new TestAdapter.StuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TestAdapter.StuViewHolder holder, int position) {
        // Set on every bind rather than at creation, because recycled row views are rebound to
        // other positions and onClick must report the current one.
        holder.itemView.setTag(position);
        holder.atten_cardid.setText(stus.get(position).getCardid());
        // For example, getNj_name "A" and getBj_name "B" display as "A/B".
        holder.atten_banji.setText(stus.get(position).getNj_name() + "/" + stus.get(position).getBj_name());
        holder.atten_type.setText(getType(stus.get(position).getType()));
        holder.atten_time.setText(stus.get(position).getCreatetime());
    }

    @Override
    public int getItemCount() {
        return stus.size();
    }


    /**
     * 自定义的ViewHolder，持有每个Item的的所有界面元素
     */
    class StuViewHolder extends RecyclerView.ViewHolder {


        private TextView atten_cardid, atten_banji, atten_type, atten_time;

        public StuViewHolder(View view) {
            super(view);
            atten_cardid = (TextView) view.findViewById(R.id.atten_cardid);
            atten_banji = (TextView) view.findViewById(R.id.atten_banji);
            atten_type = (TextView) view.findViewById(R.id.atten_type);
            atten_time = (TextView) view.findViewById(R.id.atten_time);
        }
    }

    public void onClick(View view) {
        if (mOnItemClickListener != null) {
           // The tag is the Integer written in onBindViewHolder, and the cast unboxes it. While no
           // listener is set, clicks are ignored.
           mOnItemClickListener.onItemClick(view, (int) view.getTag());
        }
    }

    /**
     * 定义接口
     */
    public interface OnItemClickLListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(TestAdapter.OnItemClickLListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * 将考勤类型代码转换为显示文字，未知类型返回空字符串
     */
    private String getType(String type) {
        // Codes "0" to "5" each map to a label; for example, "3" returns the low-battery leaving
        // label. Any other code returns the empty string. A null code throws NullPointerException
        // because a switch on a String dereferences it.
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
