package com.dradaria.newmodel.home;

import android.os.Bundle;
import android.view.View;

import com.dradaria.R;
import com.dradaria.newmodel.common.MyBaseFragment;

/**
 * 新的首页模块
 */
public class NewHomeFragment extends MyBaseFragment {

    /**
     * Only supplies the layout; initView and initData leave everything as inflated.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.new_home_fragment;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {

    }
}
