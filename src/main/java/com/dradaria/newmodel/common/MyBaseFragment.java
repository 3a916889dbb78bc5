/*
 * Base for fragments. onAttach keeps the host as an Activity, onCreateView inflates the subclass's
 * layout id and passes the root to initView, and onActivityCreated calls initData once the host
 * activity has been created. The toast and loading calls from BaseView work as in MyBaseActivity;
 * onDataLoaded and showMessage do nothing unless overridden.
 */
package com.dradaria.newmodel.common;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dradaria.R;
import com.dradaria.utils.CommonUtils;
import com.dradaria.utils.ProcessDialogs;

/**
 * fragment基类
 */
public abstract class MyBaseFragment extends Fragment implements BaseView {

    protected Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the context is not an Activity; the stored
        // activity is then used for inflating and for toasts.
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // attachToRoot is false because the framework adds the returned view to container itself.
        view = LayoutInflater.from(activity).inflate(getLayoutId(), container, false);
        initView(view, savedInstanceState);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so initData can rely on the views that initView set up.
        initData();
    }

    // 显示信息
    @Override
    public void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDataLoaded(DataHolder dataHolder) {

    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void showLoading() {
        ProcessDialogs.showProcessDialog();
    }

    @Override
    public void hideLoading() {
        ProcessDialogs.dismissProcessDialog();
    }

    /**
     * 调整标题栏的高度
     */
    public void adjustTitleHeight(LinearLayout titleBarLyt) {
        // Below API 19 the status bar is not translucent, so the title bar uses the
        // low_title_height dimension instead.
        if (!CommonUtils.isEmptyObjectStrict(titleBarLyt) && Build.VERSION.SDK_INT < 19) {
            ViewGroup.LayoutParams params = titleBarLyt.getLayoutParams();
            params.height = (int) getResources().getDimension(R.dimen.low_title_height);
            titleBarLyt.setLayoutParams(params);
        }
    }


    protected abstract int getLayoutId();

    protected abstract void initView(View root, Bundle savedInstanceState);

    protected abstract void initData();
}
