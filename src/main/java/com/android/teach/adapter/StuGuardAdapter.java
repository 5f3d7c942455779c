/*
 * Shows FaceRegStudent entries as a grid of avatar tiles, followed by one extra "更多" tile with an
 * add icon. getItemCount adds one slot past the list, and isLastItem marks position stus.size() as
 * that slot. getItemViewType uses this so that onCreateViewHolder builds a LastViewHolder for that
 * slot and a StuViewHolder for all others, both from the same layout. A student's face picture is
 * loaded only when their last check date equals today's date. Every tile, the extra one included,
 * forwards clicks with its bound position to the OnItemClickLListener.
 */
package com.android.teach.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.teach.api.R;
import com.android.teach.entry.FaceRegStudent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class StuGuardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    private ArrayList<FaceRegStudent> stus;
    /**
     * View type codes. getItemViewType and onCreateViewHolder must agree on them, because
     * onBindViewHolder casts the holder by position.
     */
    private static final int ITEM_VIEW_TYPE_ITEM = 0;
    private static final int ITEM_VIEW_TYPE_END = 1;
    private ImageOptions imageOptions;
    /**
     * Formats today's date in the yyyy-MM-dd pattern that the stored last check date is compared
     * against.
     */
    private SimpleDateFormat sDateFormat;

    public StuGuardAdapter(Context context, ArrayList list) {
        this.context = context;
        this.stus = list;
        imageOptions = new ImageOptions.Builder().setCrop(true)
                .setCircular(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.touxiang)
                .setFailureDrawableId(R.drawable.touxiang).build();
        sDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == ITEM_VIEW_TYPE_ITEM) {
            View view = inflater.inflate(R.layout.common_guard_layout, parent, false);
            StuViewHolder holder = new StuViewHolder(view);
            view.setOnClickListener(this);
            return holder;
        } else {
            View view = inflater.inflate(R.layout.common_guard_layout, parent, false);
            // A separate holder type keeps the extra tile out of the pool of student tiles, since
            // RecyclerView pools holders by view type. This way a recycled holder matches the cast
            // made for its position.
            LastViewHolder lastHolder = new LastViewHolder(view);
            view.setOnClickListener(this);
            return lastHolder;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // For the extra tile the tag is stus.size(), one past the last student, so a listener must
        // check isLastItem before indexing the list. For example, with 3 students the extra tile
        // is position 3.
        holder.itemView.setTag(position);
        if (isLastItem(position)) {
            LastViewHolder lastViewHolder = (LastViewHolder) holder;
            lastViewHolder.guard_avtor.setImageResource(R.drawable.stu_add);
            lastViewHolder.guard_name.setText("更多");
        } else {
            StuViewHolder stuViewHolder = (StuViewHolder) holder;
            stuViewHolder.guard_name.setText(stus.get(position).getS_name());
            FaceRegStudent faceRegStudent = stus.get(position);
            // Only show the captured face if the last check happened today
            if (!faceRegStudent.getLastCheckDate().equals(sDateFormat.format(new Date()))) {
                stuViewHolder.guard_avtor.setImageResource(R.drawable.touxiang);
            } else {
                String imgPath = faceRegStudent.getLastfaceImagePath();
                if (!TextUtils.isEmpty(imgPath)) {
                    // Drops the first '.' and everything before it, so "img.dir/a.jpg" becomes
                    // "dir/a.jpg" before being appended to the server prefix.
                    String pathImg = imgPath.substring(imgPath.indexOf('.') + 1);
                    x.image().bind(stuViewHolder.guard_avtor, "http://faces.example:9090/FaceNew/" + pathImg, imageOptions);
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        // One extra item at the end for the "more" entry
        return stus.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isLastItem(position) ? ITEM_VIEW_TYPE_END : ITEM_VIEW_TYPE_ITEM;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    /**
     * True only for the slot after the last student. For an empty list, position 0 is that slot
     * and the grid shows just the extra tile.
     */
    public boolean isLastItem(int position) {
        return position == stus.size();
    }

    class StuViewHolder extends RecyclerView.ViewHolder {
        private ImageView guard_avtor;
        private TextView guard_name;

        public StuViewHolder(View itemView) {
            super(itemView);
            guard_avtor = (ImageView) itemView.findViewById(R.id.guard_avtor);
            guard_name = (TextView) itemView.findViewById(R.id.guard_name);
        }

    }

    public class LastViewHolder extends RecyclerView.ViewHolder {
        private ImageView guard_avtor;
        private TextView guard_name;

        public LastViewHolder(View itemView) {
            super(itemView);
            guard_avtor = (ImageView) itemView.findViewById(R.id.guard_avtor);
            guard_name = (TextView) itemView.findViewById(R.id.guard_name);
        }

    }

    private OnItemClickLListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnItemClickLListener listener) {
        this.mOnItemClickListener = listener;
    }


    public interface OnItemClickLListener {
        void onItemClick(View view, int position);
    }
}
