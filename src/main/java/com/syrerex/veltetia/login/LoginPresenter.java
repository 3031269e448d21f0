/*
 * Runs the login flows behind the login screen and reports to a LoginView. Phone login checks the
 * inputs in a fixed order, then calls ApiClient.login. Each third-party button gets a ShareSDK
 * platform and asks it for the user's profile; when the profile arrives, a platform-specific
 * ThirdAuthBody is built and sent to ApiClient.thirdPartyAuth. Either path ends in onLoginSuccess
 * on the view, and failures show a toast.
 */
package com.syrerex.veltetia.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.litesuits.common.assist.Check;
import com.veltetia.common.util.InputValidator;
import com.veltetia.common.util.ToastUtil;
import com.syrerex.veltetia.request.ApiClient;
import com.syrerex.veltetia.request.bean.user.LoginResult;
import com.syrerex.veltetia.request.body.ThirdAuthBody;

import java.util.HashMap;

import rx.Subscriber;
import rx.functions.Action0;

public class LoginPresenter {

    private LoginView view;

    /**
     * Set only by loginWithPhone, and cancelLogin unsubscribes only this one; third-party logins
     * use subscribers that are not stored.
     */
    private Subscriber<LoginResult> subscriber;

    public LoginPresenter(Activity activity, LoginView loginView) {
        this.view = loginView;
    }
    /**
     * The avatar and city come from the returned map, and the name, id and gender from the
     * platform's stored record. String.valueOf on a missing key yields the text "null", not a null
     * value.
     */
    private ThirdAuthBody buildQqBody(Platform plat, HashMap<String, Object> data) {
        ThirdAuthBody body = new ThirdAuthBody();

        body.setAvatar(String.valueOf(data.get("figureurl_qq_2")));
        body.setCity(String.valueOf(data.get("city")));
        body.setNickname(plat.getDb().getUserName());
        // The open type tells the server which platform this is: "2" here, "1" in the WeChat body
        // and "3" in the Weibo body.
        body.setOpen_type("2");
        body.setOpenid(plat.getDb().getUserId());
        // Gender "m" maps to "0"; any other value, null included, maps to "1".
        body.setSex(TextUtils.equals("m", plat.getDb().getUserGender()) ? "0" : "1");

        return body;
    }

    /**
     * Used for all three platforms; a null platform does nothing.
     */
    private void bindPlatformListener(Platform plat) {
        if (plat != null) {
            plat.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> data) {
                    // If the platform name matches none of the three, this empty body is still
                    // sent.
                    ThirdAuthBody body = new ThirdAuthBody();
                    if (TextUtils.equals(platform.getName(), QQ.NAME)) {
                        body = buildQqBody(platform, data);
                    } else if (TextUtils.equals(platform.getName(), Wechat.NAME)) {
                        body = buildWechatBody(platform, data);
                    } else if (TextUtils.equals(platform.getName(), SinaWeibo.NAME)) {
                        body = buildWeiboBody(platform, data);
                    }
                    loginWithThirdAuth(body);
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    ToastUtil.showToast("登录失败");
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    ToastUtil.showToast("取消登录");
                }
            });
            plat.SSOSetting(false);
            // showUser(null) asks the platform for the current user's profile, whose outcome
            // reaches the listener set above, so the listener has to be bound first.
            plat.showUser(null);
        }
    }

    private ThirdAuthBody buildWechatBody(Platform plat, HashMap<String, Object> data) {
        ThirdAuthBody body = new ThirdAuthBody();

        body.setAvatar(plat.getDb().getUserIcon());
        body.setCity(String.valueOf(data.get("city")));
        body.setNickname(plat.getDb().getUserName());
        body.setOpen_type("1");
        body.setOpenid(plat.getDb().getUserId());
        body.setSex(TextUtils.equals("m", plat.getDb().getUserGender()) ? "0" : "1");

        return body;
    }

    private ThirdAuthBody buildWeiboBody(Platform plat, HashMap<String, Object> data) {
        ThirdAuthBody body = new ThirdAuthBody();

        body.setAvatar(plat.getDb().getUserIcon());
        // Weibo reports the city under "location" rather than "city".
        body.setCity(String.valueOf(data.get("location")));
        body.setNickname(plat.getDb().getUserName());
        body.setOpen_type("3");
        body.setOpenid(plat.getDb().getUserId());
        body.setSex(TextUtils.equals("m", plat.getDb().getUserGender()) ? "0" : "1");

        return body;
    }

    public void loginWithQq() {
        Platform qq = ShareSDK.getPlatform(QQ.NAME);

        bindPlatformListener(qq);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void loginWithThirdAuth(ThirdAuthBody body){
        ApiClient.getInstance().thirdPartyAuth(body, new Subscriber<LoginResult>() {
            public void onResult(LoginResult result) {
                view.onLoginSuccess(result);
            }

            @Override
            public void onCompleted() {
                // hideLoading runs on both completion and error, closing the indicator that the
                // Action0 below shows.
                view.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showToast("登录失败："+e.getMessage());
                view.hideLoading();
            }

            @Override
            public void onNext(LoginResult loginResult) {
                onResult(loginResult);
            }
        }, new Action0() {
            @Override
            public void call() {
                view.showLoading("正在登录");
            }
        });
    }

    public void loginWithPhone(String phone,String password) {
        // Checks run in this order: empty phone, empty password, phone format, password format.
        // Only the first failure is shown, and the request is sent only when all pass; for
        // example, an empty phone with a bad password shows only the empty-phone toast.
        if (Check.isEmpty(phone)){
            ToastUtil.showToast("手机号码不能为空");
        }else if (Check.isEmpty(password)){
            ToastUtil.showToast("密码不能为空");
        }else if (!InputValidator.isValidPhone(phone)) {
            ToastUtil.showToast("手机号码不符合规范，请重新输入");
        }else if (!InputValidator.isValidPassword(password)){
            ToastUtil.showToast("密码不符合规范，请输入6-16位字符或数字");
        }
        else {
            // Unlike the third-party path, this subscriber shows no loading indicator and its
            // onCompleted does nothing.
            subscriber = new Subscriber<LoginResult>() {
                public void onResult(LoginResult result) {
                    view.onLoginSuccess(result);
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    ToastUtil.showToast("登录失败："+e.getMessage());
                }

                @Override
                public void onNext(LoginResult loginResult) {
                    onResult(loginResult);
                }
            };
            ApiClient.getInstance().login(phone, password, subscriber);
        }

    }

    public void loginWithWeibo() {
        Platform plat = ShareSDK.getPlatform(SinaWeibo.NAME);

        bindPlatformListener(plat);
    }

    public void loginWithWechat() {
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);

        bindPlatformListener(wechat);
    }

    public void cancelLogin() {
        // The null check covers the case where no phone login was started; a subscriber that is
        // already unsubscribed is left alone.
        if (subscriber!=null&&!subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
    }
}
