/*
 * Binds FaceRegStudent entries to name-and-avatar tiles using a single view type. Tile clicks are
 * forwarded, with the position read from the row tag, to one OnItemClickLListener. Avatar images
 * are fetched through the xUtils image loader with the circular, center-cropped options built in
 * the constructor. The student list is kept by reference, and getItemCount reads its size on each
 * call.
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

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Grid of students. Each avatar is the last entry of the student's current face registration
 * history, or the default avatar when the history is empty or that entry has no picture.
 */
public class TeachGuardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    private ArrayList<FaceRegStudent> stus;
    private ImageOptions imageOptions;

    public TeachGuardAdapter(Context context, ArrayList list) {
        this.context = context;
        this.stus = list;
        // The default avatar serves as both the loading and the failure picture. These options are
        // built once and reused for every row.
        imageOptions = new ImageOptions.Builder().setCrop(true)
                .setCircular(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.touxiang)
                .setFailureDrawableId(R.drawable.touxiang).build();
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
        // Rewritten on every bind so that a recycled tile reports the position it now shows.
        holder.itemView.setTag(position);
        FaceRegStudent faceRegStudent = stus.get(position);
        StuViewHolder stuViewHolder = (StuViewHolder) holder;
        stuViewHolder.guard_name.setText(stus.get(position).getS_name());
        // The last list element is taken as the most recent capture.
        if (faceRegStudent.getCurrentFaceRegHistory().size() == 0) {
            stuViewHolder.guard_avtor.setImageResource(R.drawable.touxiang);
        } else {
            // Show the most recent capture
            String path_img = faceRegStudent.getCurrentFaceRegHistory().get(faceRegStudent.getCurrentFaceRegHistory().size() - 1).getCapture_img_path();
            if (!TextUtils.isEmpty(path_img)) {
                // The part after the first '.' is appended to the server prefix, e.g.
                // "img.dir/a.jpg" gives "dir/a.jpg".
                String pathImg = path_img.substring(path_img.indexOf('.') + 1);
                x.image().bind(stuViewHolder.guard_avtor, "http://faces.example:9090/FaceNew/" + pathImg, imageOptions);
            } else {
                // Setting the default here also replaces any picture left in a recycled tile.
                stuViewHolder.guard_avtor.setImageResource(R.drawable.touxiang);
            }
        }
    }

    @Override
    public int getItemCount() {
        return stus.size();
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored when no listener has been set.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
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

    private OnItemClickLListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnItemClickLListener listener) {
        this.mOnItemClickListener = listener;
    }


    public interface OnItemClickLListener {
        void onItemClick(View view, int position);
    }
}
