/*
 * Hosts the main screen after login: a three-item bottom bar switches between a home-and-school, a
 * bind and a settings fragment inside one container, and the toolbar's title and icons change with
 * the tab and the user's role. On setup, configViews settles the current role from the logged-in
 * user's role list and the cached "curentRole" preference. Then init builds the bar (or, on a role
 * change, removes the old fragments), creates fresh fragments, adds and hides them, and shows the
 * selected one. The role is kept both in the LoginUser singleton and in SharedPreferencesHelper,
 * and the toolbar code reads it from LoginUser. The activity also listens on EventBus for a bind
 * update, checks for an app update, handles double-back exit, and logs out by clearing session
 * state and restarting at the login screen.
 */
package com.android.teach.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.teach.api.R;
import com.android.teach.api.SharedPreferencesHelper;
import com.android.teach.base.BaseActivity;
import com.android.teach.base.BaseProvider;
import com.android.teach.entry.LoginUser;
import com.android.teach.fragment.BindFragment;
import com.android.teach.fragment.HomeAndSchoolFragment;
import com.android.teach.fragment.SettingFragment;
import com.android.teach.fragment.StudyFragment;
import com.android.teach.manager.OnCheckUpdataListener;
import com.android.teach.manager.UpdataManager;
import com.android.teach.util.NetworkUtils;
import com.android.teach.util.ToastUtil;
import com.android.teach.util.ToastUtils;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.okhttplib.OkHttpUtil;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BaseActivity {

    /**
     * Bottom-bar positions 0, 1 and 2 show mTabOneFragment, mTabThreeFragment and
     * mTabFourFragment. Each init run replaces all four fields with new instances.
     */
    private Fragment mTabOneFragment;
    private Fragment mTabTwoFragment;
    private Fragment mTabThreeFragment;
    private Fragment mTabFourFragment;
    private FragmentManager mFragmentManager;
    AHBottomNavigation bottomNavigation;
    private View container;
    /**
     * Bar position of the visible tab, 0 to 2. setSelectIndex updates it, and init reopens this
     * tab after the fragments are rebuilt.
     */
    public int mCurrentSelectIndex;
    /**
     * Choice state for the role dialog, written by its radio listeners and read by its OK button.
     * These are fields, not locals, and are never reset, so they carry over from one dialog to the
     * next.
     */
    boolean isTeacher=false;
    boolean isParent=false;
    boolean isCheck=false;
    private static final int GET_UNKNOWN_APP_SOURCES = 8;
    private static final int INSTALL_PACKAGES_REQUESTCODE = 9;
    @Override
    public void configViews(Bundle savedInstanceState) {


        // Restores the selected tab, defaulting to the home tab at 0 when the key is absent.
        if (null != savedInstanceState) {
            mCurrentSelectIndex = savedInstanceState.getInt("cacheSelectIndex", 0);
        } else {
            mCurrentSelectIndex = 0;
        }


        // With more than one role, the cached role decides. If nothing is cached, the tabs are
        // built with no role yet and the role dialog works as the toolbar's switch does.
        if(LoginUser.getLoginUser().roleList!=null&&LoginUser.getLoginUser().roleList.size()>1){
            String role=SharedPreferencesHelper.get("curentRole","").toString();

            //判断缓存中的身份
            if(role==null||role==""){
                //显示身份切换弹窗
                init(true);
                // The dialog opens after init(true), so the fragments that a confirmed choice
                // passes to removeFragment through init(false) already exist, and the bar is not
                // built twice.
                showChangeDialog(false);
              }else {
                // Any cached value other than "parent" is treated as teacher.
                if(role.equals("parent")){
                    LoginUser.getLoginUser().curentRole="parent";
                }else {
                    LoginUser.getLoginUser().curentRole="teacher";
                }
                init(true);
            }




        }else if(LoginUser.getLoginUser().roleList!=null&&LoginUser.getLoginUser().roleList.size()>0){
             // A single role is adopted without asking and cached so the preference matches. A
             // code other than "parent" counts as teacher.
             if(LoginUser.getLoginUser().roleList.get(0).code.equals("parent")){
                 SharedPreferencesHelper.put("curentRole","parent");
                 LoginUser.getLoginUser().curentRole="parent";
             }else {
                 SharedPreferencesHelper.put("curentRole","teacher");
                 LoginUser.getLoginUser().curentRole="teacher";
             }
            init(true);
        }
        else {
            //显示没有身份提示框
            showNoRole();
            // showNoRole only builds and shows its dialog. Its OK button uses bottomNavigation,
            // which init sets up here before the user can tap.
            init(true);

        }

    }

    /**
     * isHas true builds the bottom bar and suits only the first run, since initBottomBar adds its
     * items every time it runs. false instead removes the previous fragments, which must already
     * exist. Either way, fresh fragments are made and the tab in mCurrentSelectIndex is shown.
     */
    void init(boolean isHas) {//tab 是否需要显示
        if(isHas){
            initBottomBar();
        }else {
            removeFragment();
        }

        initFragment();
        container = findViewById(R.id.fragment_container);
        setSelectIndex(mCurrentSelectIndex);
        // The home screen has no back target, so the back icon is hidden but keeps its layout
        // space.
        getmToolBarBack().setVisibility(View.INVISIBLE);

        if(mCurrentSelectIndex==0){
            intiTop();
        }
    }


    /**
     * The switch icon gets its image only when there is more than one role. The left item is only
     * ever made visible here, never hidden.
     */
    public void intiTop(){
        getToolBarTitle().setText("家校通");
        if(LoginUser.getLoginUser().roleList!=null&&LoginUser.getLoginUser().roleList.size()>1){
            getmToolBarRightIcon().setBackgroundResource(R.mipmap.change_home_hjx);    }


        if(LoginUser.getLoginUser().curentRole!=null&&LoginUser.getLoginUser().curentRole.equals("parent"))
            getmToolBarLeftItem().setVisibility(View.VISIBLE);
    }



    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

    private long firstTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the activity's whole life so updata receives posts. onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
}

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The input service may hold this activity's views in either field after destroy, which
        // would keep the activity reachable, so both are cleared.
        clearInputMethodView("mServedView");
        clearInputMethodView("mNextServedView");
    }

    // 通过反射清除输入法管理器对本页面视图的引用
    public void clearInputMethodView(String fieldName) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        try {
            // The field is a private member of the platform class. If it does not exist, the
            // exception is caught and logged and nothing changes.
            Field field = InputMethodManager.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            Object obj = field.get(imm);
            if (obj != null) {
                View servedView = (View) obj;
                // Only views belonging to this activity are cleared, so a view served for another
                // window keeps its reference.
                if (servedView.getContext() == this) {
                    field.set(imm, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void bindListener() {

        // Opens the role dialog with isFirst false, so a confirmed choice rebuilds the fragments
        // but not the bottom bar.
        getmToolBarRightIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChangeDialog(false);
            }
        });

        //退出登录
        getmToolBarRightBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                asyncLoginOut();
            }
        });
    }

    @Override
    public void initDatas() {
        onCheckUpdata();
    }

    public  void addFragment( ) {
        // Adds three fragments into the same container in one transaction. initFragment hides them
        // right after, and showFragment reveals one at a time. commitAllowingStateLoss avoids the
        // exception a plain commit throws once state has been saved.
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, mTabOneFragment);
        fragmentTransaction.add(R.id.fragment_container, mTabThreeFragment);
        fragmentTransaction.add(R.id.fragment_container, mTabFourFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Needs the fragments from an earlier initFragment. The fields are nulled so that only the
     * fresh ones from the next initFragment are referenced.
     */
    public void removeFragment( ) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.remove(mTabOneFragment);
        fragmentTransaction.remove(mTabTwoFragment);
        fragmentTransaction.remove(mTabThreeFragment );
        fragmentTransaction.remove(mTabFourFragment);
        mTabOneFragment=null;
        mTabTwoFragment=null;
        mTabThreeFragment=null;
        mTabFourFragment=null;
        fragmentTransaction.commitAllowingStateLoss();
    }



    /**
     * 隐藏所有碎片
     */
    private void hiddenFragment() {
        // Hides all four in one commit. showFragment relies on this running before its own show.
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.hide(mTabOneFragment);
        fragmentTransaction.hide(mTabTwoFragment);
        fragmentTransaction.hide(mTabThreeFragment);
        fragmentTransaction.hide(mTabFourFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Maps a bar position to its fragment and toolbar state. Example: position 2 hides the switch
     * icon, shows the logout icon and the title "我的", then shows mTabFourFragment. Any value other
     * than 0, 1 or 2 changes nothing, not even mCurrentSelectIndex.
     */
    public void setSelectIndex(int position) {
        switch (position) {
            case 0:
                getmToolBarRightBack().setVisibility(View.GONE);

                // The switch icon is made visible only for users with more than one role.
                // Otherwise it keeps whatever visibility it already had.
                if(LoginUser.getLoginUser().roleList!=null&&LoginUser.getLoginUser().roleList.size()>1){
                    getmToolBarRightIcon().setVisibility(View.VISIBLE);
                    getmToolBarRightIcon().setBackgroundResource(R.mipmap.change_home_hjx); }
                getToolBarTitle().setText("家校通");

                if(LoginUser.getLoginUser().curentRole!=null&&LoginUser.getLoginUser().curentRole.equals("parent"))
                    getmToolBarLeftItem().setVisibility(View.VISIBLE);
                showFragment(mTabOneFragment);
                mCurrentSelectIndex = 0;
                break;


                //绑定学生
            case 1:
                getmToolBarRightBack().setVisibility(View.GONE);
                getmToolBarRightIcon().setVisibility(View.GONE);
                getToolBarTitle().setText("绑定");
                getmToolBarLeftItem().setVisibility(View.GONE);
                showFragment(mTabThreeFragment);
                mCurrentSelectIndex = 1;
                break;
            case 2:
                getmToolBarRightIcon().setVisibility(View.GONE);
                getmToolBarRightBack().setVisibility(View.VISIBLE);
                getmToolBarRightBack().setBackgroundResource(R.mipmap.tuichu);
                getToolBarTitle().setText("我的");
                getmToolBarLeftItem().setVisibility(View.GONE);

                showFragment(mTabFourFragment);
                mCurrentSelectIndex = 2;
                break;
            default:
                //do nothing
                break;
        }
    }


    /**
     * 显示fragment
     *
     */
    private void showFragment(Fragment fragment) {
        // Two commits: the hide transaction is committed first, then the show, so the target ends
        // up visible even though it was just hidden.
        hiddenFragment();
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.show(fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }


    private void initBottomBar() {
        bottomNavigation = (AHBottomNavigation) findViewById(R.id.bottom_navigation);
        try {
            // Only items 1, 3 and 4 are added, so bar positions 0, 1 and 2 map to the first, third
            // and fourth tab.
            AHBottomNavigationItem item1 = new AHBottomNavigationItem(R.string.std_tab_1, R.mipmap.jia_4, R.color.wihte);

            AHBottomNavigationItem item2 = new AHBottomNavigationItem(R.string.std_tab_2, R.mipmap.xuexizhongxin_4, R.color.wihte);

            AHBottomNavigationItem item3 = new AHBottomNavigationItem(R.string.std_tab_3, R.mipmap.bangding_6, R.color.wihte);

            AHBottomNavigationItem item4 = new AHBottomNavigationItem(R.string.std_tab_4, R.mipmap.wo, R.color.wihte);

            bottomNavigation.addItem(item1);
            bottomNavigation.addItem(item3);
            bottomNavigation.addItem(item4);
        } catch (Exception e) {
            // Fallback path that builds the same items with a parsed white color instead of the
            // resource id.
            AHBottomNavigationItem item1 = new AHBottomNavigationItem(R.string.std_tab_1, R.mipmap.jia_4, Color.parseColor("#FFFFFF"));
            AHBottomNavigationItem item2 = new AHBottomNavigationItem(R.string.std_tab_2, R.mipmap.xuexizhongxin_4, Color.parseColor("#FFFFFF"));
            AHBottomNavigationItem item3 = new AHBottomNavigationItem(R.string.std_tab_3, R.mipmap.bangding_6, Color.parseColor("#FFFFFF"));
            AHBottomNavigationItem item4 = new AHBottomNavigationItem(R.string.std_tab_4, R.mipmap.wo, Color.parseColor("#FFFFFF"));

            bottomNavigation.addItem(item1);
            bottomNavigation.addItem(item3);
            bottomNavigation.addItem(item4);
        }

        //设置背景颜色
        bottomNavigation.setDefaultBackgroundColor(Color.parseColor("#ffffff"));
        // Disable the translation inside the CoordinatorLayout
        bottomNavigation.setBehaviorTranslationEnabled(false);



        // Change colors
        bottomNavigation.setAccentColor(this.getColor(com.github.jdsjlzx.R.color.colorPrimary));
        bottomNavigation.setInactiveColor(this.getColor(R.color.tab_normal_color));

        // Manage titles
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);

        // Selected before the listener is attached, so this does not call setSelectIndex. init
        // calls it itself afterwards.
        bottomNavigation.setCurrentItem(0);

        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                // Every tab tap, including a repeat tap on the selected tab, re-runs
                // setSelectIndex. Returning true accepts the selection.
                setSelectIndex(position);
                return true;
            }
        });

        bottomNavigation.setOnNavigationPositionListener(new AHBottomNavigation.OnNavigationPositionListener() {
            @Override
            public void onPositionChange(int y) {
            }
        });
    }

    private void initFragment() {
        // Each call makes new fragment instances, so a role rebuild starts every tab from scratch.
        mFragmentManager =getSupportFragmentManager();
        mTabOneFragment = new HomeAndSchoolFragment();
        mTabTwoFragment = new StudyFragment();
        // Arguments are set before the fragment is attached, as Fragment.setArguments requires.
        Bundle bd=new Bundle();
        bd.putString("startUrl","http://www.school-portal.example/wx/index");
        bd.putInt("title_index",1);
        mTabTwoFragment.setArguments(bd);
        mTabThreeFragment = new BindFragment();
        mTabFourFragment = new SettingFragment();
        // Added then hidden, so nothing shows until setSelectIndex picks a tab.
        addFragment( );
        hiddenFragment();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: firstTime starts at 0, so the first back press shows the snackbar and records
        // its time. A second press 1500 ms later finishes; one 2500 ms later shows the snackbar
        // again and restarts the window. Returning true consumes back, so the default handler does
        // not run.
        long secondTime = System.currentTimeMillis();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (secondTime - firstTime < 2000) {
                finish();
            } else {
                Snackbar.make(container, R.string.key_press_sec, Snackbar.LENGTH_SHORT).show();
                firstTime = System.currentTimeMillis();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 退出登录并返回登录页
     *
     */
    private void asyncLoginOut() {
        // Clears the in-memory session on the LoginUser singleton, so any screen reading it sees
        // no user or role.
        LoginUser.getLoginUser().auths=null ;
        LoginUser.getLoginUser().createTime=null ;
        LoginUser.getLoginUser().id=null ;
        LoginUser.getLoginUser().password=null ;
        LoginUser.getLoginUser().roleList=null ;
        LoginUser.getLoginUser().teacherId=null ;
        LoginUser.getLoginUser().userName=null;
        LoginUser.getLoginUser(). curentRole=null ;

        LoginUser.getLoginUser().parentBindStudent=null ;
        LoginUser.getLoginUser().teacherInfo=null ;


        // This also removes the cached "curentRole", so at the next login with several roles
        // configViews asks again. The HTTP cache and cookie jar are cleared too.
        SharedPreferencesHelper.clear();
        OkHttpUtil.getDefault().deleteCache();
        BaseProvider.cookieJar.clear();

                    Intent intent = new Intent();
                    intent.setClass(getBaseContext(), LoginActivity.class);
                    // NEW_TASK with CLEAR_TASK clears this activity and any others in the task, so
                    // back from the login screen cannot return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
    }



    /**
     * Runs on the main thread because it changes toolbar and bar views. Any String posted on the
     * default bus arrives here, but only "bindstudent_update" acts. It refreshes the home toolbar
     * if home is showing, then selects bar item 0 so the tab listener shows the home tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)

    //接收事件
            public void updata(String updata) {
                if(updata.equals("bindstudent_update")){
                    if(mCurrentSelectIndex==0){
                        intiTop();
                    }
                    //切换到首页
                    bottomNavigation.setCurrentItem(0);
                }

    }



    /**
     * Returns early with a toast when there is no network. Otherwise only a success that reports
     * an update opens the dialog; start, failure and finish do nothing.
     */
    public void onCheckUpdata(){
        //检测网络是否可用
        if(!NetworkUtils.isAvailable(this)){
            ToastUtils.showSingleToast("当前网络不可用，请重试！");
            return;
        }

        UpdataManager.getInstance().checkUpdata(new OnCheckUpdataListener() {
            @Override
            public void onStart() {
            }
            @Override
            public void onSucced(boolean isUpdata) {
                if(isUpdata)
                    showUpdataDialog();
            }
            @Override
            public void onFailed() {
            }

            @Override
            public void onFinish() {

            }
        });

    }

    private void showUpdataDialog(){
        // Not cancelable, so back and outside taps cannot close it.
        final android.support.v7.app.AlertDialog alertDialog=new android.support.v7.app.AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("检测到有新版本")
                .setMessage("请立即下载新版本")
                .setPositiveButton("立即更新",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();
        alertDialog.show();

        // getButton returns the button only after show(). Setting the view's own click listener
        // replaces the dialog's handler, so a tap keeps the dialog open while the text changes to
        // a download notice and the download starts.
        Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);


        //设置监听
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button.setText("正在下载,请勿操作");
                //准备下载
                UpdataManager.getInstance().downloadApk(HomeActivity.this);
            }
        });



    }



    /**
     * OK hides the dialog and selects bar item 1, the bind tab; cancel only hides it. hide() keeps
     * the dialog object, unlike dismiss().
     */
    public void showNoRole() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = LayoutInflater.from(this).inflate(R.layout.no_role, null);
        TextView dialog_title = (TextView) v.findViewById(R.id.dialog_title);
        dialog_title.setText("当前账号还没有身份信息，请去绑定页面绑定账号");
        Button btn_ok = (Button) v.findViewById(R.id.confirm);
        Button btn_cancel = (Button) v.findViewById(R.id.cancel);

        final Dialog dialog=   builder.create();
        dialog.show();
        // The custom view is set on the window after show(), so it replaces the AlertDialog's own
        // layout.
        dialog.getWindow().setContentView(v);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.hide();
                bottomNavigation.setCurrentItem(1);

            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.hide();

            }
        });



    }

    /**
     * Lets the user pick teacher or parent and passes isFirst to init on confirm. Every caller
     * here passes false, so confirming removes and rebuilds the fragments while keeping the bottom
     * bar.
     */
    public void showChangeDialog( boolean isFirst) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = LayoutInflater.from(this).inflate(R.layout.change_role, null);
        RadioButton teacher = (RadioButton) v.findViewById(R.id.teacher);
        RadioButton parent = (RadioButton) v.findViewById(R.id.parent);
        Button btn_ok = (Button) v.findViewById(R.id.confirm);
        Button btn_cancel = (Button) v.findViewById(R.id.cancel);

        final Dialog dialog=   builder.create();
        dialog.show();
        dialog.getWindow().setContentView(v);


        // If one button turns off as the other turns on, both listeners fire. In either order the
        // result is the same: isTeacher and isParent are opposite, and the checked one is true.
        teacher.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isTeacher=isChecked;
                isCheck=true;
                isParent=!isChecked;
            }
        });
        parent.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isParent=isChecked;
                isCheck=true;
                isTeacher=!isChecked;
            }

        });

        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no tap yet, the user is asked to choose and the dialog stays open. At most
                // one of isTeacher and isParent is true, so init runs only once.
                if(!isCheck){
                    ToastUtil.show(HomeActivity.this,"请选择一个身份");
                }else {
                    dialog.dismiss();


                    if(isTeacher){
                        LoginUser.getLoginUser().curentRole="teacher";
                        // The role is written to the singleton before init because init and
                        // setSelectIndex read it from LoginUser. The preference keeps it for the
                        // next start.
                        SharedPreferencesHelper.put("curentRole","teacher");
                        init(isFirst);
                    }
                    if(isParent){
                        LoginUser.getLoginUser().curentRole="parent";
                        SharedPreferencesHelper.put("curentRole","parent");
                        init(isFirst);
                    }

                 }


            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

    }


}
