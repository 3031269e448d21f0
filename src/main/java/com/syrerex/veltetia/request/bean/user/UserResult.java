/*
 * Wrapper whose single user field carries a LoginResult.
 */
package com.syrerex.veltetia.request.bean.user;

public class UserResult {

    private LoginResult user;

    public LoginResult getUser() {
        return user;
    }

    public void setUser(LoginResult user) {
        this.user = user;
    }

}
