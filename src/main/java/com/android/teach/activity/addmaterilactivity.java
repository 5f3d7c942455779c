/*
 * Form that collects a company name, a material name and a price and hands them back to the screen
 * that started it. The button click validates all three fields, then returns them as extras with
 * result code 100 and closes; otherwise it shows a prompt.
 */
package com.android.teach.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.teach.api.R;
import com.android.teach.base.BaseActivity;

public class addmaterilactivity extends BaseActivity implements View.OnClickListener {
    private EditText company_name;
    private EditText input_materil;
    private EditText input_price;

    private Button add;

    @Override
    public int getLayoutId() {
        return R.layout.demo_add_maertil_layout;
    }

    @Override
    public void configViews(Bundle savedInstanceState) {
        getToolBarTitle().setText("添加材料");
        company_name = (EditText) findViewById(R.id.input_company_name);
        input_materil = (EditText) findViewById(R.id.input_materil);
        input_price = (EditText) findViewById(R.id.input_price);
        add = (Button) findViewById(R.id.regiser_btn);
    }

    @Override
    public void bindListener() {
        add.setOnClickListener(this);
    }

    @Override
    public void initDatas() {

    }

    @Override
    public void onClick(View view) {
        // All three fields must be non-empty; TextUtils.isEmpty only checks length, so
        // whitespace-only text passes.
        if (!TextUtils.isEmpty(company_name.getText().toString()) && !TextUtils.isEmpty(input_materil.getText().toString()) &&
                !TextUtils.isEmpty(input_price.getText().toString())) {

            // The launching intent is reused as the result data, carrying the three values under
            // keys "c_name", "m_name" and "price".
            Intent intent = getIntent();
            intent.putExtra("c_name", company_name.getText().toString());
            intent.putExtra("m_name", input_materil.getText().toString());
            intent.putExtra("price", input_price.getText().toString());
            // Result code 100 is what demoactivity checks before reading the extras.
            setResult(100, intent);
            finish();

        } else {
            Snackbar.make(company_name, "请输入完整信息", Snackbar.LENGTH_SHORT).show();
        }
    }
}
