package com.syrerex.veltetia.my;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.syrerex.veltetia.AppTestBase;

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
            HttpURLConnection c = (HttpURLConnection) new URL("https://api.angler.example" + path).openConnection();
            c.setRequestMethod(method);
            if (token != null) c.setRequestProperty("token", token);
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            JsonObject answer = new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), JsonObject.class);
            if (answer.get("code").getAsInt() != 1000) throw new AssertionError(answer);
            return answer.get("data").isJsonObject() ? answer.getAsJsonObject("data") : null;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs up n new users through third-party auth; each follows uid. */
    protected static void addFans(int n, int uid) {
        for (int i = 0; i < n; i++) {
            String token = call("POST", "/auth", null, "{\"open_type\":\"qq\",\"openid\":\"fan" + i + "\",\"nickname\":\"粉丝" + i + "\"}").get("token").getAsString();
            call("POST", "/follow/add", token, "{\"uid\":" + uid + "}");
        }
    }
}
