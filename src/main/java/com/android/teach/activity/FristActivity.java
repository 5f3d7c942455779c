/*
 * Shows the first_activity layout and closes itself when its single button is tapped.
 */
package com.android.teach.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.android.teach.api.R;

public class FristActivity extends Activity {
    Button button;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_activity);
        button = (Button )findViewById(R.id.i_know);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
             // finish returns to whichever screen started this one; no result is set.
             finish();
            }
        });
    }
}
