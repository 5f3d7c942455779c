/*
 * Lists FaceDetailEntry face captures. Each row shows the capture image, its data source and the
 * time of day of the capture. An image path becomes a URL on the face image server by keeping the
 * part from the first '.' onward. The xUtils image loader fetches it into the row with center crop
 * and shows a default picture while loading or on failure. Tapping a row's image opens that URL in
 * WebPageModule, and row clicks are not forwarded to any listener.
 */
package com.android.teach.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.teach.api.R;
import com.android.teach.api.WebPageModule;
import com.android.teach.entry.FaceDetailEntry;
import com.android.teach.util.DateTimeHelper;

import java.text.NumberFormat;
import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class FaceDetailAdapter extends RecyclerView.Adapter<FaceDetailAdapter.StuViewHolder> implements View.OnClickListener {
    private Context context;
    private ArrayList<FaceDetailEntry> stus;
    private ImageOptions imageOptions;
    private NumberFormat format;

    public FaceDetailAdapter(Context context, ArrayList list) {
        this.context = context;
        this.stus = list;
        // Built once and shared by every row, so each bind reuses the same crop, scale and
        // placeholder settings.
        imageOptions = new ImageOptions.Builder().setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.touxiang)
                .setFailureDrawableId(R.drawable.touxiang)
                .build();
        format = NumberFormat.getPercentInstance();
    }


    @Override
    public FaceDetailAdapter.StuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_science, parent, false);
        return new StuViewHolder(view);

    }

    @Override
    public void onBindViewHolder(FaceDetailAdapter.StuViewHolder holder, int position) {
        FaceDetailEntry entry = stus.get(position);
        String path_img = entry.getCapture_img_path();
        // Images are loaded only for a non-empty path; other rows show the default picture.
        if (path_img != null && path_img != "" && path_img.length() > 0) {
            // The dot is kept: a path "img.dir/a.jpg" yields ".dir/a.jpg", which is appended to
            // the server prefix.
            String pathImg = path_img.substring(path_img.indexOf('.'), path_img.length());
            x.image().bind(holder.capture_image, "http://faces.example:9090/FaceNew/" + pathImg, imageOptions);
        } else {
            holder.capture_image.setImageResource(R.drawable.touxiang);
        }
        holder.capture_address.setText(entry.getCapture_data_source());
        // Parsing and then reformatting turns the stored capture date into the fixed pattern
        // yyyy-MM-dd HH:mm:ss. Its single space separates the date from the time, so index 1 of
        // the split is the HH:mm:ss part.
        String time = DateTimeHelper.formatToString(DateTimeHelper.parseFormatTimeToDate(entry.getCapture_date()), "yyyy-MM-dd HH:mm:ss");
        // Only the time-of-day part is shown
        holder.capture_date.setText(time.split(" ")[1]);
        // The position is stored on the image view, not the row, because here only the image
        // handles clicks.
        holder.capture_image.setTag(position);
        // Tapping the capture opens the full image in a web page
        holder.capture_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                String path_img = stus.get(position).getCapture_img_path();
                // Same suffix rule as above, so a non-empty path must contain a '.'; a capture
                // without a picture has nothing to open.
                if (TextUtils.isEmpty(path_img)) {
                    return;
                }
                String pathImg = path_img.substring(path_img.indexOf('.'), path_img.length());
                // The activity is started from the same context the adapter uses to inflate rows.
                // The image URL goes under the key startUrl.
                Intent module_intent = new Intent(context, WebPageModule.class);
                module_intent.putExtra("title_index", "10");
                module_intent.putExtra("startUrl", "http://faces.example:9090/FaceNew/" + pathImg);
                context.startActivity(module_intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return stus.size();
    }


    @Override
    public void onClick(View v) {

    }

    class StuViewHolder extends RecyclerView.ViewHolder {
        private ImageView capture_image;
        private TextView capture_address;
        private TextView sucess_percent;
        private TextView capture_date;

        public StuViewHolder(View itemView) {
            super(itemView);
            capture_image = (ImageView) itemView.findViewById(R.id.capture_image);
            capture_address = (TextView) itemView.findViewById(R.id.capture_address);
            sucess_percent = (TextView) itemView.findViewById(R.id.sucess_percent);
            capture_date = (TextView) itemView.findViewById(R.id.capture_date);
        }

    }


    public interface OnItemClickLListener {
        public void onItemClick(View view, int position);
    }

}
