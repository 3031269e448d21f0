/*
 * Callback a LoginPresenter uses to report a successful login, along with LoadingView's loading
 * methods.
 */
package com.syrerex.veltetia.login;

import com.veltetia.common.base.LoadingView;
import com.syrerex.veltetia.request.bean.user.LoginResult;

public interface LoginView extends LoadingView {

    void onLoginSuccess(LoginResult result);
}
