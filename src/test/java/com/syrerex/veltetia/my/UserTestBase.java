/*
 * Makes and changes server data over plain HTTP, as another client would, and adds helpers for the
 * home page's grid. call sends one request with an optional token header and JSON body. It fails
 * the test on any I/O error or on any answer code other than 1000, and token, publish and the
 * other tests build on it. grid and openOwnPage hand out the streams RecyclerView only once its
 * adapter is set, so callers can wait on null.
 */
package com.syrerex.veltetia.my;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syrerex.veltetia.AppTestBase;
import com.syrerex.veltetia.R;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Sets up server data the way other clients would, straight over the API. */
public abstract class UserTestBase extends AppTestBase {

    /** The data of one API call, as another client makes it. */
    protected static JsonObject call(String method, String path, String token, String json) {
        try {
            // Every path is joined to one fixed base, and the tests' paths carry their own query
            // strings.
            HttpURLConnection c = (HttpURLConnection) new URL("https://api.angler.example" + path).openConnection();
            c.setRequestMethod(method);
            // A null token sends the call with no token header, as for /auth and /user/login.
            if (token != null) c.setRequestProperty("token", token);
            if (json != null) {
                // Output must be enabled before getOutputStream; calls without a body skip this
                // step.
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            // getInputStream throws for HTTP error statuses, and the catch turns that into a
            // failed assertion.
            JsonObject answer = new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), JsonObject.class);
            if (answer.get("code").getAsInt() != 1000) throw new AssertionError(answer);
            // Callers get only the data object; data that isn't a JSON object comes back as null.
            return answer.get("data").isJsonObject() ? answer.getAsJsonObject("data") : null;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The token of a login made by another client. */
    protected static String token(String phone, String password) {
        // Logs in over the API only, leaving the app's own session untouched.
        return call("POST", "/user/login", null, "{\"phone\":\"" + phone + "\",\"password\":\"" + password + "\"}").get("token").getAsString();
    }

    /** Publishes n streams "<desc>0".. for the token's user; answers their ids. */
    protected static long[] publish(String token, int n, String desc) {
        long[] ids = new long[n];
        for (int i = 0; i < n; i++) {
            // With n 2 and desc "spot", the streams read "spot0" and "spot1", each with the same
            // single picture; ids keep the publish order.
            ids[i] = call("POST", "/fishingstream/publish", token, "{\"desc\":\"" + desc + i
                    + "\",\"pics\":[{\"key\":\"fs/4a.jpg\",\"width\":\"640\",\"height\":\"480\"}]}")
                    .getAsJsonObject("fishing_stream").get("fishing_stream_id").getAsLong();
        }
        return ids;
    }

    /** The streams grid of a home page, once it has its first items. */
    protected static RecyclerView grid(View page) {
        RecyclerView list = (RecyclerView) page.findViewById(R.id.rv_fishing_stream_list);
        // Null until the adapter is set, so waiting for grid(page) != null waits for the first
        // load.
        return list.getAdapter() == null ? null : list;
    }

    /** Starts the app and opens the own page's grid, whose items are then loaded. */
    protected View openOwnPage() {
        startApp();
        main.findViewById(R.id.tab_my).performClick();
        idle();
        View page = shown(MyHomeFragment.class).getView();
        // Waits for the grid's adapter, not for any items.
        waitUntil(() -> grid(page) != null);
        return page;
    }
}
