/*
 * Base for the app's screens. onCreate registers the instance, makes sure the shared cookie jar
 * and a JSON OkHttpClient exist, and inflates the subclass layout under a common toolbar. It then
 * wires the back arrow, creates the loading dialog and calls configViews, bindListener and
 * initDatas. The JSON helpers queue OkHttp calls whose results arrive on OkHttp's threads and are
 * posted to mMainHandler, which closes the loading dialog when asked and calls sucess or failure
 * on the main thread. doHttpAsync instead goes through okhttplib, which BaseProvider initialises
 * with the same cookie jar.
 */
package com.android.teach.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.teach.api.R;
import com.android.teach.base.view.LoadingDialog;
import com.android.teach.util.DoasynCallback;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Base screen: a toolbar above the subclass layout (getLayoutId), then the hooks configViews,
 * bindListener and initDatas in that order. Every open instance is kept so finishAll can close
 * them. The JSON helpers deliver their callbacks on the main thread.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static final int SHOW_LOADING = 1;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Live screens in creation order; added in onCreate, removed in onDestroy.
     */
    private static final List<BaseActivity> mActivities = new ArrayList<>();
    /**
     * Shared by all screens and built once, lazily, by the first onCreate.
     */
    private static OkHttpClient mJsonClient;

    private TextView mToolBarTitle;
    private TextView mToolBarSecTitle;
    private TextView mToolBarRightTx;
    private ImageView mToolBarRightIcon;
    private ImageView mToolBarRightBack;
    private LinearLayout mToolBarLeftItem;
    private ImageView mToolsBarLeftIcon;
    private TextView mToolBarLeftTx;
    private ImageView mToolBarBack;

    private LoadingDialog mLoadingDialog;

    /**
     * Bound to the main looper, so runnables posted from OkHttp threads run where views and
     * dialogs can be touched.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOW_LOADING) {
                mLoadingDialog.showDialog();
            }
        }
    };

    public abstract int getLayoutId();

    public abstract void configViews(Bundle savedInstanceState);

    public abstract void bindListener();

    public abstract void initDatas();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivities.add(this);
        // Must come before the client is built, since the builder reads BaseProvider.cookieJar;
        // after the first call init returns at once.
        BaseProvider.init(getApplicationContext());
        if (mJsonClient == null) {
            mJsonClient = new OkHttpClient.Builder().cookieJar(BaseProvider.cookieJar).build();
        }

        setContentView(R.layout.activity_base);
        FrameLayout content = findViewById(R.id.base_content);
        // The subclass layout goes inside base_content, so both its views and the toolbar views
        // are found through this activity's findViewById.
        LayoutInflater.from(this).inflate(getLayoutId(), content, true);

        mToolBarTitle = findViewById(R.id.toolbar_title);
        mToolBarSecTitle = findViewById(R.id.toolbar_sec_title);
        mToolBarRightTx = findViewById(R.id.toolbar_right_tx);
        mToolBarRightIcon = findViewById(R.id.toolbar_right_icon);
        mToolBarRightBack = findViewById(R.id.toolbar_right_back);
        mToolBarLeftItem = findViewById(R.id.toolbar_left_item);
        mToolsBarLeftIcon = findViewById(R.id.toolbar_left_icon);
        mToolBarLeftTx = findViewById(R.id.toolbar_left_tx);
        mToolBarBack = findViewById(R.id.toolbar_back);
        mToolBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Made here, on the main thread, because some callers dismiss it from worker threads.
        mLoadingDialog = new LoadingDialog(this);

        // Runs after every toolbar view is found and the dialog exists, so the hooks can use the
        // getters below; initDatas comes last, when views and listeners are ready.
        configViews(savedInstanceState);
        bindListener();
        initDatas();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mActivities.remove(this);
    }

    public static void finishAll() {
        // Iterates a copy because finishing can lead to onDestroy removing entries from
        // mActivities.
        for (BaseActivity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
    }

    /**
     * Toolbar views from activity_base; these getters return null until onCreate has found them.
     */
    public TextView getToolBarTitle() {
        return mToolBarTitle;
    }

    public TextView getToolBarSecTitle() {
        return mToolBarSecTitle;
    }

    public TextView getToolBarRightTx() {
        return mToolBarRightTx;
    }

    public ImageView getmToolBarRightIcon() {
        return mToolBarRightIcon;
    }

    public ImageView getmToolBarRightBack() {
        return mToolBarRightBack;
    }

    public LinearLayout getmToolBarLeftItem() {
        return mToolBarLeftItem;
    }

    public ImageView getmToolsBarLeftIcon() {
        return mToolsBarLeftIcon;
    }

    public TextView getmToolBarLeftTx() {
        return mToolBarLeftTx;
    }

    public ImageView getmToolBarBack() {
        return mToolBarBack;
    }

    public LoadingDialog getLoadingDialog() {
        return mLoadingDialog;
    }

    /**
     * Main-looper handler; sending what==1 shows the loading dialog.
     */
    public Handler getMainHandler() {
        return mMainHandler;
    }

    /**
     * Uses okhttplib's default client, not mJsonClient; both carry BaseProvider's cookie jar.
     */
    public void doHttpAsync(HttpInfo info, Callback callback) {
        OkHttpUtil.getDefault().doAsync(info, callback);
    }

    /**
     * POSTs json as an application/json body to url.
     */
    public void doHttpAsyncFromJsonPost(String json, String url, DoasynCallback callback) {
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
        // POSTs never show the loading dialog.
        enqueue(request, callback, false);
    }

    public void doHttpAsyncFromJsonGet(String url, DoasynCallback callback) {
        doHttpAsyncFromJsonGet(url, callback, false);
    }

    /**
     * Plain GET of url. With showLoading the loading dialog is shown while the request runs and
     * dismissed before the callback.
     */
    public void doHttpAsyncFromJsonGet(String url, DoasynCallback callback, boolean showLoading) {
        Request request = new Request.Builder().url(url).get().build();
        if (showLoading) {
            // Shown before the call is queued; deliver dismisses it just before the callback.
            mLoadingDialog.showDialog();
        }
        enqueue(request, callback, showLoading);
    }

    private void enqueue(Request request, final DoasynCallback callback, final boolean dismissLoading) {
        mJsonClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures and cancellations deliver a null body, which becomes failure().
                deliver(callback, null, dismissLoading);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body = null;
                try {
                    // Non-2xx responses leave body null, so they reach failure() like network
                    // errors; an empty 2xx body arrives as sucess("").
                    if (response.isSuccessful()) {
                        body = response.body().string();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closing in finally releases the connection even when reading the body
                    // throws.
                    response.close();
                }
                deliver(callback, body, dismissLoading);
            }
        });
    }

    /**
     * Runs the callback on the main thread: sucess(body), or failure() when body is null.
     */
    private void deliver(final DoasynCallback callback, final String body, final boolean dismissLoading) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (dismissLoading) {
                    // Dismissed on the main thread before the callback runs.
                    mLoadingDialog.dismiss();
                }
                if (body != null) {
                    callback.sucess(body);
                } else {
                    callback.failure();
                }
            }
        });
    }
}
