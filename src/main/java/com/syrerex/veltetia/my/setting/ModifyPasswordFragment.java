package com.syrerex.veltetia.my.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltetia.common.base.BaseFragment;
import com.syrerex.veltetia.R;

/**
 * Screen opened from the password row of the security list. It only inflates its layout and sets up
 * a back-enabled toolbar.
 */
public class ModifyPasswordFragment  extends BaseFragment{

    private void setupToolbar(View view) {
        initToolbarWithTitle("个人资料", R.id.toolbar);
        setBackEnabled(true);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_modify_password,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar(view);
    }
}
