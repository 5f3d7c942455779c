/*
 * Base class for these fragments. onCreateView inflates the layout named by getLayoutResId into
 * parentView. onViewCreated then runs the subclass hooks attachView, initDatas, configViews and
 * initListener in that order, so views looked up in attachView are ready for the later hooks. The
 * host activity is kept from onAttach until onDetach. setUserVisibleHint records visibility in
 * isVisible and routes to onVisible, which calls lazyLoad, or to onInvisible; showConfirmDialog
 * offers a shared cancel/confirm bottom sheet.
 */
package com.android.teach.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.teach.api.R;
import com.android.teach.view.CommonConfirmBottomSheetDialog;

public abstract class BaseFragment extends Fragment {

    protected View parentView;
    protected Context mContext;
    protected LayoutInflater inflater;
    protected boolean isVisible;
    protected FragmentActivity activity;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        this.parentView=inflater.inflate(getLayoutResId(), container, false);
        // Copies the activity saved by onAttach, which the lifecycle runs before onCreateView;
        // onDetach clears activity but not mContext.
        this.mContext=activity;
        this.inflater=inflater;
        return parentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        attachView();
        initDatas();
        configViews();
        initListener();
    }

    @Override
    public void onAttach(Activity aty) {
        super.onAttach(aty);
        // The cast requires a FragmentActivity host; any other Activity throws ClassCastException
        // here.
        this.activity = (FragmentActivity) aty;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity=null;
    }

    //页面布局
    public abstract int getLayoutResId();

    //初始化视图
    public abstract void attachView();

    //初始化数据
    public abstract void initDatas();

    //配置后的事件
    public abstract void configViews();

    //初始化监听器
    protected abstract void initListener();

    protected  void onVisible(){
        lazyLoad();
    }

    protected void onInvisible(){}

    protected  abstract void lazyLoad();

    /**
     * 判斷控件是否顯示狀態
     *
     * @param view
     * @return boolean
     */
    protected boolean isVisible(View view) {
        return (view.getVisibility() == View.VISIBLE);
    }

   @Override
   public void setUserVisibleHint(boolean isVisibleToUser){
       super.setUserVisibleHint(isVisibleToUser);
       // A pager may deliver this hint before onCreateView, so lazyLoad overrides cannot count on
       // parentView or the hooks above having run.
       if(getUserVisibleHint()){
           isVisible=true;
           onVisible();
       }else{
           isVisible=false;
           onInvisible();
       }
   }

    /**
     * If code is 0, the confirm button sets result code 6 and finishes the host; any other value
     * only dismisses. Cancel always dismisses.
     */
    public void showConfirmDialog(int code,String message){
        new CommonConfirmBottomSheetDialog.Builder(getActivity())
                .setTitle(R.string.info_title)
                .setMessage(message)
                .setLeftButtonTitle(R.string.dialog_task_cancel)
                .setRightButtonTitle(R.string.dialog_task_confirm)
                .setLeftButtonListener(new CommonConfirmBottomSheetDialog.DialogInterface() {
                    @Override
                    public void onButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                }).setRightButtonListener(new CommonConfirmBottomSheetDialog.DialogInterface() {
            @Override
            public void onButtonClick(Dialog dialog) {
                // code is read inside the anonymous listener, so it must stay effectively final;
                // result code 6 is what the host's caller receives through setResult.
                if (code==0){
                    getActivity().setResult(6);
                    getActivity().finish();
                }else {
                    dialog.dismiss();
                }
            }
        }).ShowDialog();
    }
}
