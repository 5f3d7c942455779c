package com.android.teach.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.teach.api.R;
import com.android.teach.entry.BaseMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * A list popup at the bottom of the screen, one row per item Name. A tap calls back with the
 * item, its Name and the window; the caller dismisses it.
 */
public class PopupWindowFromBottomUtil {

    public interface Listener2 {
        void callBack(BaseMessage message, String name, PopupWindow popupWindow);
    }

    /**
     * The window is shown over the activity's decor view, since callers may pass a freshly
     * inflated view that is not attached to any window.
     */
    public static void shouRange(Activity activity, View view, final List<BaseMessage> list, final Listener2 listener) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_bottom_list, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);

        List<String> names = new ArrayList<>();
        for (BaseMessage message : list) {
            names.add(message.Name);
        }
        ListView listView = contentView.findViewById(R.id.popup_list);
        listView.setAdapter(new ArrayAdapter<>(activity, R.layout.popup_bottom_list_item, R.id.popup_item_text, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                BaseMessage message = list.get(position);
                listener.callBack(message, message.Name, popupWindow);
            }
        });

        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
