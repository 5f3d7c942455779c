/*
 * Material list screen that starts with two entries built in code and lets the user add more
 * through addmaterilactivity. The list sits in a TwinklingRefreshLayout whose refresh and
 * load-more gestures only stop their animations after two seconds, without changing data. The
 * toolbar's "add" text launches the form for result. A result code of 100 appends a new entry to
 * mDatas, the same list the adapter displays, and redraws it.
 */
package com.android.teach.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.teach.adapter.materilRecyAdapter;
import com.android.teach.api.R;
import com.android.teach.base.BaseActivity;
import com.android.teach.entry.materil;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;

import java.util.ArrayList;

public class demoactivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyle;
    private materilRecyAdapter adapter;

    /**
     * Raw list shared by reference with materilRecyAdapter, so appending here and notifying the
     * adapter is enough to show a new row.
     */
    private ArrayList mDatas;

    @Override
    public int getLayoutId() {
        return R.layout.activity_factory;
    }

    @Override
    public void configViews(Bundle savedInstanceState) {
        getToolBarTitle().setText("材料列表");
        getToolBarRightTx().setVisibility(View.VISIBLE);
        getToolBarRightTx().setText("添加");
        getToolBarRightTx().setOnClickListener(this);
        final TwinklingRefreshLayout mRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh);
        recyle = (RecyclerView) findViewById(R.id.gridView);
        mDatas = new ArrayList<materil>();
        // Constructor argument order is price, material name, company, which the appended entry
        // below follows too.
        materil m1 = new materil("45元", "石子", "上海二建有限公司");
        materil m2 = new materil("60元", "石子", "苏州二建有限公司");
        mDatas.add(m1);
        mDatas.add(m2);
        SinaRefreshView headerView = new SinaRefreshView(this);
        headerView.setArrowResource(R.drawable.ic_arrow);
        headerView.setTextColor(0xff745D5C);
        mRefreshLayout.setHeaderView(headerView);
        LoadingView bottomView = new LoadingView(this);
        mRefreshLayout.setBottomView(bottomView);
        adapter = new materilRecyAdapter(this, mDatas);
        recyle.setLayoutManager(new LinearLayoutManager(this));
        recyle.setAdapter(adapter);

        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Waits 2000 ms on the main thread and then ends the refresh animation; no data is
                // reloaded.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefreshing();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishLoadmore();
                    }
                }, 2000);
            }
        });
    }

    @Override
    public void bindListener() {

    }

    @Override
    public void initDatas() {

    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this, addmaterilactivity.class);
        // Request code 100 is sent, but onActivityResult checks only the result code.
        startActivityForResult(intent,100);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the form's successful submit sets 100; backing out gives a different result code
        // and possibly null data, which this check skips.
        if(resultCode==100){
            String company_name=data.getStringExtra("c_name");
            String materil_name=data.getStringExtra("m_name");
            String price=data.getStringExtra("price");
            // The price is stored with the currency suffix appended, so "12" becomes "12元" to
            // match the seeded entries.
            mDatas.add(new materil(price+"元",materil_name,company_name));
            adapter.notifyDataSetChanged();
        }
    }
}
