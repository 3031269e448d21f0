/*
 * Account login screen: phone and password entry plus QQ, WeChat and Weibo buttons, each click
 * routed to a LoginPresenter method. onViewCreated initialises ShareSDK, creates the presenter and
 * binds the inputs, toolbar and click listeners. A successful login updates the user session and
 * closes the hosting activity. Activity results are passed to the presenter, and a pending phone
 * login is cancelled when the view is destroyed.
 */
package com.syrerex.veltetia.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.sharesdk.framework.ShareSDK;

import com.veltetia.common.base.BaseFragment;
import com.veltetia.common.util.ToastUtil;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.mod.ModuleRegistry;
import com.syrerex.veltetia.request.bean.user.LoginResult;

public class LoginFragment extends BaseFragment implements View.OnClickListener,LoginView {
    private EditText phoneInput;
    private EditText passwordInput;
    private LoginPresenter loginPresenter;
    private void bindClickListeners(View root) {
        root.findViewById(R.id.btn_qq_login).setOnClickListener(this);
        root.findViewById(R.id.btn_weibo_login).setOnClickListener(this);
        root.findViewById(R.id.btn_weixin_login).setOnClickListener(this);
        root.findViewById(R.id.btn_login).setOnClickListener(this);
    }

    public static LoginFragment newInstance() {
        Bundle args = new Bundle();
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onBackClicked(View backView) {
        // Back on the toolbar closes the whole activity rather than popping a fragment.
        activity.finish();
    }

    @Override
    public void onLoginSuccess(LoginResult result) {
        ToastUtil.showToastRes(R.string.login_success);
        ModuleRegistry.getUserSession().onLoginSuccess(result);
        activity.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loginPresenter.onActivityResult(requestCode,resultCode,data);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Inputs are passed as typed; the presenter checks emptiness and format and shows any
            // error toast.
            case R.id.btn_login:loginPresenter.loginWithPhone(phoneInput.getText().toString(),passwordInput.getText().toString());break;
            case R.id.btn_weixin_login:loginPresenter.loginWithWechat();break;
            case R.id.btn_qq_login:loginPresenter.loginWithQq();break;
            case R.id.btn_weibo_login:loginPresenter.loginWithWeibo();break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_view,container,false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is created in onViewCreated, which runs before this teardown.
        loginPresenter.cancelLogin();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ShareSDK is set up before the presenter so the third-party buttons can fetch platforms
        // through ShareSDK.getPlatform.
        ShareSDK.initSDK(activity);
        loginPresenter = new LoginPresenter(activity,this);
        phoneInput = (EditText) view.findViewById(R.id.et_input_phone);
        passwordInput = (EditText) view.findViewById(R.id.et_input_password);
        initToolbarWithTitle("账号登录", R.id.toolbar);
        setBackEnabled(true);
        bindClickListeners(view);
    }
}
