package com.android.teach.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.android.teach.ServerTestBase;
import com.android.teach.api.R;
import com.android.teach.entry.LoginUser;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import host.AndroidHost;

public class SettingFragmentTest extends ServerTestBase {

    @Test
    public void explore() throws Exception {
        Activity home = login("13800000001", "123456");
        ((AHBottomNavigation) home.findViewById(R.id.bottom_navigation)).setCurrentItem(2);
        AndroidHost.settle(1000);
        System.out.println("TEXTS " + AndroidHost.texts(home));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        home.findViewById(R.id.top_avtor).performClick();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult();
        System.out.println("PICK " + pick.intent + " " + pick.requestCode);
        File image = new File(home.getExternalFilesDir(null), "pick.png");
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        Activity clip = AndroidHost.settle(500);
        System.out.println("CLIP " + clip);
        clip.findViewById(R.id.clip_ok).performClick();
        Activity back = AndroidHost.settle(3000);
        System.out.println("BACK " + back + " photo=" + LoginUser.getLoginUser().photoUrl);
        ImageView top = (ImageView) back.findViewById(R.id.top_avtor);
        Drawable d = top.getDrawable();
        System.out.println("DRAWABLE " + d + " " + d.getIntrinsicWidth() + "x" + d.getIntrinsicHeight());
        if (d instanceof BitmapDrawable) System.out.println("PIXEL " + Integer.toHexString(((BitmapDrawable) d).getBitmap().getPixel(5, 5)));
        System.out.println(server.data().table("accounts"));
    }
}
