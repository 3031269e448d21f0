/*
 * Drives ApiClient directly, with no screen involved. call() hands each request a Subscriber and
 * blocks until it delivers a value or an error message. Both kinds of outcome are asserted the
 * same way, as values or strings.
 */
package com.syrerex.veltetia.request;

import com.syrerex.veltetia.AppTestBase;
import com.syrerex.veltetia.request.bean.VersionResult;
import com.syrerex.veltetia.request.bean.user.LoginResult;
import com.syrerex.veltetia.request.bean.user.SendSmsResult;
import com.syrerex.veltetia.request.body.SmsSendBody;

import org.junit.Test;

import java.util.function.Consumer;

import rx.Subscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The client calls no screen makes: version check, SMS send and SMS login. */
public class ApiCallsTest extends AppTestBase {

    /** Runs the call and waits for its result, or for its error's message. */
    private static Object call(Consumer<Subscriber<Object>> call) {
        // A one-slot array lets the anonymous Subscriber hand its result back. If the result or
        // the error message is null, the wait never succeeds.
        Object[] out = new Object[1];
        call.accept(new Subscriber<Object>() {
            @Override public void onCompleted() { }
            @Override public void onError(Throwable e) { out[0] = e.getMessage(); }
            @Override public void onNext(Object o) { out[0] = o; }
        });
        waitUntil(() -> out[0] != null);
        return out[0];
    }

    @SuppressWarnings("unchecked")
    private static <T> Subscriber<T> as(Subscriber<Object> s) {
        // A direct cast from Subscriber<Object> to Subscriber<T> does not compile, so the cast
        // goes through a wildcard. call() treats every result as Object anyway.
        return (Subscriber<T>) (Subscriber<?>) s;
    }

    @Test
    public void versionSmsAndSmsLogin() {
        startApp();
        ApiClient api = ApiClient.getInstance();
        // Build 1 is older than the server's build 2, so an update is offered. Asking with build 2
        // gets none.
        VersionResult older = (VersionResult) call(s -> api.fetchVersion(1, as(s)));
        assertTrue(older.isUpdate());
        assertEquals(2, older.getBuild());
        assertEquals("1.1.0", older.getVersion_name());
        assertEquals("http://cdn.media.example/app/angler-1.1.0.apk", older.getUrl());
        assertEquals("修复若干问题", older.getDesc());
        assertFalse(((VersionResult) call(s -> api.fetchVersion(2, as(s)))).isUpdate());

        // A seven-digit number is rejected before any SMS is sent.
        assertEquals("手机号格式不正确", call(s -> api.sendSms("1380000", SmsSendBody.SMS_TYPE_LOGIN, as(s))));
        SendSmsResult sent = (SendSmsResult) call(s -> api.sendSms("13800000002", SmsSendBody.SMS_TYPE_LOGIN, as(s)));
        assertEquals(60, sent.getTime_last());
        String code = String.valueOf(sent.getCode());
        // Builds a code that surely differs from the real one: 2222 if the real code is 1111,
        // otherwise 1111.
        assertEquals("验证码错误", call(s -> api.loginWithSms("13800000002", code.equals("1111") ? "2222" : "1111", null, as(s))));
        LoginResult known = (LoginResult) call(s -> api.loginWithSms("13800000002", code, null, as(s)));
        assertEquals(2, known.getUser_info().getUid());

        // a new number gets a new user
        SendSmsResult other = (SendSmsResult) call(s -> api.sendSms("13900000009", SmsSendBody.SMS_TYPE_REG, as(s)));
        LoginResult created = (LoginResult) call(s -> api.loginWithSms("13900000009", String.valueOf(other.getCode()), null, as(s)));
        assertNotEquals(2, created.getUser_info().getUid());
        // The new user's nickname ends with the last four digits of the number, here 0009.
        assertEquals("渔友0009", created.getUser_info().getNickname());
    }
}
