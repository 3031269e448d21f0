/*
 * Routes a link string either to an in-app screen or to a web view. handleUri rejects empty input
 * and rewrites some share links. Links starting with veltetia go to handleCustomUri, which builds
 * a key from the host and path and acts on it; any other link opens in WebViewActivity.
 */
package com.syrerex.veltetia.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.veltetia.common.base.BaseFragment;
import com.syrerex.veltetia.main.MainActivity;
import com.syrerex.veltetia.main.WebViewActivity;
import com.syrerex.veltetia.mod.ModuleRegistry;
import com.syrerex.veltetia.my.setting.AboutFragment;
import com.syrerex.veltetia.my.setting.AdressActivity;
import com.syrerex.veltetia.my.setting.AvatarFragment;
import com.syrerex.veltetia.my.setting.ProfileListFragment;
import com.syrerex.veltetia.my.setting.SecurityFragment;

public class DeepLinkHandler {

    public static Boolean handleUri(String uri, Context context, BaseFragment fragment) {

        if (TextUtils.isEmpty(uri)) {
            return false;
        } else {
            // The '|' becomes ',' only when all three substrings appear. replaceAll needs the
            // escaped pattern because '|' is a regex operator.
            if (uri.contains("jindanlicai") && uri.contains("share") && uri.contains("type")) {
                uri = uri.replaceAll("\\|", ",");
            }

            try {
                if (uri.startsWith("veltetia")) {
                    handleCustomUri(context, uri, fragment);
                } else {
                    context.startActivity(WebViewActivity.newIntent(context, uri));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return true;

    }

    /**
     * Upper-cases only the first character and leaves the rest unchanged. The text must not be
     * empty, because charAt(0) throws on an empty string.
     */
    public static String capitalize(String text) {

        if (!Character.isUpperCase(text.charAt(0))) {
            char c = Character.toUpperCase(text.charAt(0));
            text = c + text.substring(1);
        }
        return text;

    }

    private static void handleCustomUri(Context context, String uri, BaseFragment fragment) {

        Uri parsed = Uri.parse(uri);
        String host = parsed.getHost();
        String path = parsed.getPath();


        // target is the host followed by the capitalized path without slashes
        final String target = host + capitalize(path.replace("/", ""));



        // A key that matches none of these branches does nothing, and handleUri still returns
        // true.
        if ("userLogout".equals(target)) {
            ModuleRegistry.getUserSession().logout();
            MainActivity.start(context);
        } else if ("appAbout".equals(target)) { //appAbout
            fragment.start(new AboutFragment());
        } else if ("personalCenter".equals(target)) { //个人中心
            fragment.start(new ProfileListFragment());
        } else if ("accountSafety".equals(target)) { //账户安全
            fragment.start(new SecurityFragment());
        } else if ("modifyAvatar".equals(target)) { //修改头像
            Log.d("TAG", "handleCustomUri: " + context);
            context.startActivity(new Intent(context, AvatarFragment.class));
        } else if ("modifyAddress".equals(target)) { //收货地址
            context.startActivity(new Intent(context, AdressActivity.class));
        }
    }

}
