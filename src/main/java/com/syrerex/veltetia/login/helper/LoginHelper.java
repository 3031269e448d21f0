/*
 * Starts CountActivity as the login screen; FLAG_ACTIVITY_NEW_TASK lets callers pass any Context,
 * not only an Activity.
 */
package com.syrerex.veltetia.login.helper;

import android.content.Context;
import android.content.Intent;

import com.syrerex.veltetia.login.CountActivity;

/**
 * Opens the login screen.
 */
public class LoginHelper {

    public static void startLogin(Context context) {
        context.startActivity(new Intent(context, CountActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
