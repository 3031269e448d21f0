/*
 * Wraps the Retrofit service for the app's backend in one shared client whose public methods each
 * build a request, pass the resulting Observable to subscribe, and deliver the unwrapped payload
 * to a subscriber supplied by the caller. subscribe maps every HttpResult through ResultMapper,
 * which returns the data on code 1000 and otherwise throws, logging the user session out first on
 * code 1009. The request and the mapping run on an io thread, and callbacks arrive on the Android
 * main thread. The OkHttp client behind Retrofit adds the session token through HeaderInterceptor,
 * logs request lines, applies fixed timeouts and accepts only TLS 1.2 with a short list of ECDHE
 * suites.
 */
package com.syrerex.veltetia.request;

import android.util.Log;

import com.google.gson.Gson;
import com.syrerex.veltetia.mod.ModuleRegistry;
import com.syrerex.veltetia.request.bean.HttpResult;
import com.syrerex.veltetia.request.bean.UploadPicToken;
import com.syrerex.veltetia.request.bean.VersionResult;
import com.syrerex.veltetia.request.bean.common.AdResult;
import com.syrerex.veltetia.request.bean.common.Districts;
import com.syrerex.veltetia.request.bean.fishingstream.AddCommentResult;
import com.syrerex.veltetia.request.bean.fishingstream.CommentResult;
import com.syrerex.veltetia.request.bean.fishingstream.FishingStreamDetail;
import com.syrerex.veltetia.request.bean.fishingstream.FishingStreamList;
import com.syrerex.veltetia.request.bean.fishingstream.LikeResult;
import com.syrerex.veltetia.request.bean.fishingstream.LikeUserResult;
import com.syrerex.veltetia.request.bean.fishingstream.PublishResult;
import com.syrerex.veltetia.request.bean.map.MapFishingResult;
import com.syrerex.veltetia.request.bean.message.MeesageModel;
import com.syrerex.veltetia.request.bean.user.FanListResult;
import com.syrerex.veltetia.request.bean.user.FollowListResult;
import com.syrerex.veltetia.request.bean.user.LoginResult;
import com.syrerex.veltetia.request.bean.user.SendSmsResult;
import com.syrerex.veltetia.request.bean.user.UserResult;
import com.syrerex.veltetia.request.body.AddCommentBody;
import com.syrerex.veltetia.request.body.FollowBody;
import com.syrerex.veltetia.request.body.LoginBody;
import com.syrerex.veltetia.request.body.PublishBody;
import com.syrerex.veltetia.request.body.SmsSendBody;
import com.syrerex.veltetia.request.body.ThirdAuthBody;
import com.syrerex.veltetia.request.body.UpdateFishBody;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.TlsVersion;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ApiClient {

    /**
     * Holder idiom: the JVM initializes this nested class, and so constructs the shared client,
     * the first time getInstance reads instance, and class initialization runs only once.
     */
    private static class SingletonHolder {
        private static final ApiClient instance = new ApiClient();
    }

    /**
     * Returns the same ApiClient on every call, so callers share one Retrofit instance and one
     * OkHttp client.
     */
    public static ApiClient getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Set once in the constructor; retrofit is used only there, to create apiService.
     */
    private Retrofit retrofit;
    private ApiService apiService;

    /**
     * Retrofit requires the base URL to end with a slash. Every ApiService annotation carries an
     * absolute URL, which Retrofit uses in place of this base. The Gson converter turns JSON
     * replies into HttpResult beans, and the RxJava adapter lets service methods return
     * Observable.
     */
    public ApiClient() {
        retrofit = new Retrofit.Builder()
                .baseUrl("https://api.angler.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(buildClient())
                .build();
        // Retrofit generates the ApiService implementation; each of its methods builds an
        // Observable that sends nothing until it is subscribed.
        apiService = retrofit.create(ApiService.class);
    }

    // Unwraps the payload of a successful result, otherwise throws ApiException
    private class ResultMapper<T> implements Func1<HttpResult<T>, T> {

        /**
         * Example: a reply with code 1000 yields its data, which may be null; code 1009 first
         * calls logout on the user session and then throws like any other code, e.g.
         * ApiException(null, 1009, message). Throwing inside map ends the stream with onError
         * instead of onNext.
         */
        public T unwrapResult(HttpResult<T> httpResult) {
            if (httpResult.getCode() == 1000) {
                return httpResult.getData();
            }
            if (httpResult.getCode() == 1009) {
                // Runs on the io thread that performs the mapping, not on the main thread.
                ModuleRegistry.getUserSession().logout();
            }
            throw new ApiException(null, httpResult.getCode(), httpResult.getMessage());
        }

        @Override
        public T call(HttpResult<T> httpResult) {
            return unwrapResult(httpResult);
        }
    }

    /**
     * Overload for requests that need no action when the subscription starts.
     */
    private <T> void subscribe(
            Observable<HttpResult<T>> observable, Subscriber<T> subscriber) {
        subscribe(observable, subscriber, null);
    }

    /**
     * The request and the ResultMapper step run on an io thread because the first subscribeOn is
     * the one nearest the source. The second subscribeOn makes doOnSubscribe, and so
     * onSubscribeAction, run on the main thread before the request starts. observeOn then moves
     * onNext, onCompleted and onError to the main thread. The caller's subscriber is wrapped
     * rather than subscribed directly, so errors can be logged and rewrapped.
     */
    private <T> void subscribe(
            Observable<HttpResult<T>> observable, Subscriber<T> subscriber, final Action0 onSubscribeAction) {
        observable.map(new ResultMapper<T>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // onSubscribeAction may be null; the two-argument overload always passes
                        // null, and only thirdPartyAuth supplies an action.
                        if (onSubscribeAction != null) {
                            onSubscribeAction.call();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<T>() {
                    @Override
                    public void onCompleted() {
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every failure is logged with its stack trace under the tag Throwable,
                        // whether it is an ApiException from ResultMapper or a network or parsing
                        // error.
                        Log.e("Throwable", e.getMessage(), e);
                        // The caller receives a plain Exception that carries only the message
                        // text, so neither the numeric code from ApiException nor the original
                        // exception type reaches it; code that handles failures can rely only on
                        // getMessage.
                        subscriber.onError(new Exception(e.getMessage()));
                    }

                    @Override
                    public void onNext(T t) {
                        subscriber.onNext(t);
                    }

                    @Override
                    public void onStart() {
                        // Forwards onStart so the caller's setup hook still runs; RxJava 1 calls
                        // it synchronously on the thread that calls subscribe, before any
                        // scheduling.
                        subscriber.onStart();
                    }
                });
    }

    /**
     * Allows only TLS 1.2 and these eight ECDHE suites, the AES-GCM suites listed before the
     * AES-CBC ones; a server that offers only other protocol versions or suites fails the
     * handshake.
     */
    private ConnectionSpec buildConnectionSpec() {
        return new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                .tlsVersions(TlsVersion.TLS_1_2)
                .cipherSuites(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384,
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA,
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA)
                .build();
    }

    /**
     * Interceptors run in the order they are added, so the logging interceptor sees each request
     * before HeaderInterceptor adds the token. The only connection spec is a TLS one, so OkHttp
     * refuses plain http URLs. Connecting may take up to 10 seconds, and each read or write up to
     * 20.
     */
    private OkHttpClient buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(createLoggingInterceptor())
                .addInterceptor(new HeaderInterceptor(createHeaders()))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .connectionSpecs(Collections.singletonList(buildConnectionSpec()))
                .retryOnConnectionFailure(true);

        return builder.build();
    }

    /**
     * Returns an empty map, so HeaderInterceptor adds no fixed headers and only the session token
     * header is sent; any entry put here would go on every request.
     */
    private Map<String, String> createHeaders() {
        Map<String, String> headers = new HashMap<>();

        return headers;
    }

    private HttpLoggingInterceptor createLoggingInterceptor() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BASIC logs the request line and the response code, size and timing, but no headers or
        // bodies, so the token header is never written to the log.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        return interceptor;
    }

    /**
     * Returns at once, like the other request methods; the outcome reaches subscriber later on the
     * main thread, either as onNext with the payload followed by onCompleted, or as onError.
     */
    public void fetchNearbyFishing(double lat, double lng, int distance, Subscriber<MapFishingResult> subscriber) {
        Observable<HttpResult<MapFishingResult>> observable = apiService.fetchNearbyFishing(lat, lng, distance);
        subscribe(observable, subscriber);
    }

    /**
     * All four values are passed to the query string unchanged; a null timeStart is left out of
     * the URL.
     */
    public void fetchFishingStreamList(int option, int pageSize, int uid, String timeStart, Subscriber<FishingStreamList> subscriber) {
        Observable<HttpResult<FishingStreamList>> observable = apiService.fetchFishingStreamList(option, pageSize, uid, timeStart);
        subscribe(observable, subscriber);
    }

    public void fetchLikeList(int uid, String timeStart, int pageSize, Subscriber<FishingStreamList> subscriber) {
        Observable<HttpResult<FishingStreamList>> observable = apiService.fetchLikeList(uid, timeStart, pageSize);
        subscribe(observable, subscriber);
    }

    public void fetchMessages(int pageSize, String timeStart, Subscriber<List<MeesageModel>> subscriber) {
        Observable<HttpResult<List<MeesageModel>>> observable = apiService.fetchMessages(pageSize, timeStart);
        subscribe(observable, subscriber);
    }

    public void fetchVersion(int buildVersion, Subscriber<VersionResult> subscriber) {
        // The app parameter is fixed as android; buildVersion is sent as the build query
        // parameter.
        Observable<HttpResult<VersionResult>> observable = apiService.fetchVersion("android", buildVersion);
        subscribe(observable, subscriber);
    }

    public void updateFishingStream(long fishingStreamId, UpdateFishBody body, Subscriber<PublishResult> subscriber) {
        Observable<HttpResult<PublishResult>> observable = apiService.updateFishingStream(fishingStreamId, body);
        subscribe(observable, subscriber);
    }

    public void fetchFishingStreamLikes(long fishingStreamId, String timeStart, int pageSize, Subscriber<LikeUserResult> subscriber) {
        Observable<HttpResult<LikeUserResult>> observable = apiService.fetchFishingStreamLikes(fishingStreamId, timeStart, pageSize);
        subscribe(observable, subscriber);
    }

    public void addComment(long fishingStreamId, String text, long replyCommentId, Subscriber<AddCommentResult> subscriber) {
        // The three arguments are packed into one JSON body rather than sent as query parameters.
        AddCommentBody body = new AddCommentBody(fishingStreamId, text, replyCommentId);
        Observable<HttpResult<AddCommentResult>> observable = apiService.addComment(body);
        subscribe(observable, subscriber);
    }

    public void deleteFishingStream(long fishingstreamId, Subscriber<String> subscriber) {
        Observable<HttpResult<String>> observable = apiService.deleteFishingStream(fishingstreamId);
        subscribe(observable, subscriber);
    }

    public void publishFishingStream(PublishBody body, Subscriber<PublishResult> subscriber) {
        Observable<HttpResult<PublishResult>> observable = apiService.publishFishingStream(body);
        subscribe(observable, subscriber);
    }

    public void thirdPartyAuth(ThirdAuthBody body, Subscriber<LoginResult> subscriber, Action0 onSubscribeAction) {
        Observable<HttpResult<LoginResult>> observable = apiService.thirdPartyAuth(body);
        // Only request that accepts onSubscribeAction; the action runs on the main thread when the
        // subscription starts, before the request goes out.
        subscribe(observable, subscriber, onSubscribeAction);
    }

    public void loginWithSms(String mobile, String sms, String customToken, Subscriber<LoginResult> subscriber) {
        // Sends mobile, sms and customToken in one three-value LoginBody to the user/sms path,
        // whereas login fills the same body type with two values.
        LoginBody loginBody = new LoginBody(mobile, sms, customToken);
        Observable<HttpResult<LoginResult>> observable = apiService.loginWithSms(loginBody);
        subscribe(observable, subscriber);
    }

    public void fetchUploadToken(String uptype, String fileName, Subscriber<UploadPicToken> subscriber) {
        // Both values travel in the query string of a POST, not in a body.
        Observable<HttpResult<UploadPicToken>> observable = apiService.fetchUploadToken(uptype, fileName);
        subscribe(observable, subscriber);
    }

    /**
     * ids is sent as a single form field exactly as given, with no splitting or joining here.
     */
    public void queryFishingStreams(String ids, Subscriber<FishingStreamList> subscriber) {
        Observable<HttpResult<FishingStreamList>> observable = apiService.queryFishingStreams(ids);
        subscribe(observable, subscriber);
    }

    public void fetchAds(Subscriber<AdResult> subscriber) {
        Observable<HttpResult<AdResult>> observable = apiService.fetchAds();
        subscribe(observable, subscriber);
    }

    public void fetchFollowList(int userId, String timeStart, int pageSize, Subscriber<FollowListResult> subscriber) {
        // A userId of zero or less becomes null, and Retrofit leaves a null query parameter out:
        // userId 42 sends uid=42, while userId 0 sends no uid at all.
        Observable<HttpResult<FollowListResult>> observable = apiService.fetchFollowList(userId <= 0 ? null : userId, timeStart, pageSize);
        subscribe(observable, subscriber);
    }

    public void fetchFishingStreamDetail(int fishingStreamId, Subscriber<FishingStreamDetail> subscriber) {
        Observable<HttpResult<FishingStreamDetail>> observable = apiService.fetchFishingStreamDetail(fishingStreamId);
        subscribe(observable, subscriber);
    }

    public void fetchComments(long fishingStreamId, String timeStart, int pageSize, Subscriber<CommentResult> subscriber) {
        Observable<HttpResult<CommentResult>> observable = apiService.fetchComments(fishingStreamId, timeStart, pageSize);
        subscribe(observable, subscriber);
    }

    public void likeFishingStream(long fishingStreamId, Subscriber<LikeResult> subscriber) {
        // The id travels as a form-encoded field, e.g. fishing_stream_id=7.
        Observable<HttpResult<LikeResult>> observable = apiService.likeFishingStream(fishingStreamId);
        subscribe(observable, subscriber);
    }

    public void login(String mobile, String password, Subscriber<LoginResult> subscriber) {
        LoginBody loginBody = new LoginBody(mobile, password);
        Observable<HttpResult<LoginResult>> observable = apiService.login(loginBody);
        subscribe(observable, subscriber);
    }

    /**
     * Serializes a one-entry map with Gson, so nickname Tom becomes {"nickname":"Tom"}, and sends
     * it as a JSON request body. Raw Observable and Subscriber types are used because
     * updateProfile returns a raw HttpResult, so the payload type is not checked at compile time.
     */
    public void updateNickname(String nickname, Subscriber subscriber) {
        Gson g = new Gson();
        HashMap<String, String> map = new HashMap<>();
        map.put("nickname", nickname);
        String jsonString = g.toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonString);
        Observable observable = apiService.updateProfile(body);
        subscribe(observable, subscriber);
    }

    public void fetchDistricts(Subscriber<Districts> subscriber) {
        Observable<HttpResult<Districts>> observable = apiService.fetchDistricts();
        subscribe(observable, subscriber);
    }

    public void fetchFanList(int userId, String timeStart, int pageSize, Subscriber<FanListResult> subscriber) {
        // Same mapping as fetchFollowList: userId -5 sends no uid, userId 7 sends uid=7.
        Observable<HttpResult<FanListResult>> observable = apiService.fetchFanList(userId <= 0 ? null : userId, timeStart, pageSize);
        subscribe(observable, subscriber);
    }

    public void followUser(int userId, Subscriber<String> subscriber) {
        FollowBody body = new FollowBody(userId);
        // Posts a JSON FollowBody; unfollowUser instead sends the id as a query parameter on a
        // DELETE.
        Observable<HttpResult<String>> observable = apiService.addFollow(body);
        subscribe(observable, subscriber);
    }

    public void sendSms(String mobile, String type, Subscriber<SendSmsResult> subscriber) {
        SmsSendBody body = new SmsSendBody(mobile, type);
        Observable<HttpResult<SendSmsResult>> observable = apiService.sendSms(body);
        subscribe(observable, subscriber);
    }

    /**
     * Differs from updateNickname only in its key: the body carries just desc, so no other profile
     * field is included in this request.
     */
    public void updateDescription(String description, Subscriber subscriber) {
        Gson g = new Gson();
        HashMap<String, String> map = new HashMap<>();
        map.put("desc", description);
        String jsonString = g.toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonString);
        Observable observable = apiService.updateProfile(body);
        subscribe(observable, subscriber);
    }

    public void unfollowUser(int userId, Subscriber<String> subscriber) {
        Observable<HttpResult<String>> observable = apiService.deleteFollow(userId);
        subscribe(observable, subscriber);
    }

    /**
     * Builds a nested body, e.g. key k1 and hash h1 give {"avatar":{"key":"k1","hash":"h1"}}, and
     * posts it to the avatar path rather than to the profile path used by the other update
     * methods.
     */
    public void updateAvatar(String key, String hash, Subscriber<JSONObject> subscriber) {
        Gson g = new Gson();
        HashMap<String, HashMap<String, String>> map = new HashMap<>();
        HashMap<String, String> avatar = new HashMap<>();
        avatar.put("key", key);
        avatar.put("hash", hash);
        map.put("avatar", avatar);
        String jsonString = g.toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonString);
        Observable<HttpResult<JSONObject>> observable = apiService.uploadAvatar(body);
        subscribe(observable, subscriber);
    }

    public void fetchUser(int userId, Subscriber<UserResult> subscriber) {
        Observable<HttpResult<UserResult>> observable = apiService.fetchUser(userId);
        subscribe(observable, subscriber);
    }

    public void updateGender(int sex, Subscriber subscriber) {
        Gson g = new Gson();
        HashMap<String, String> map = new HashMap<>();
        // The int is concatenated into a string, so sex 1 is sent as {"sex":"1"}, a JSON string
        // rather than a number.
        map.put("sex", "" + sex);
        String jsonString = g.toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonString);
        Observable observable = apiService.updateProfile(body);
        subscribe(observable, subscriber);
    }

    public void updateDistrict(int districtId, Subscriber subscriber) {
        Gson g = new Gson();
        HashMap<String, String> map = new HashMap<>();
        // In the same way, districtId 42 is sent as {"district_id":"42"}.
        map.put("district_id", "" + districtId);
        String jsonString = g.toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonString);
        Observable observable = apiService.updateProfile(body);
        subscribe(observable, subscriber);
    }
}
