/*
 * Hosts the login screen. It loads a LoginFragment into the content container and forwards each
 * activity result to it; the fragment hands the result on to its presenter.
 */
package com.syrerex.veltetia.login;

import android.content.Intent;
import android.os.Bundle;

import com.veltetia.common.base.BaseActivity;
import com.syrerex.veltetia.R;

public class CountActivity extends BaseActivity {

    private LoginFragment loginFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // loginFragment is set in onCreate, which runs before any result is delivered to this
        // activity.
        loginFragment.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        loginFragment = LoginFragment.newInstance();
        loadRootFragment(R.id.content, loginFragment);
    }
}
