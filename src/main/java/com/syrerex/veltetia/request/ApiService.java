/*
 * Declares each backend endpoint as a Retrofit method that returns an RxJava Observable of
 * HttpResult, which ApiClient then unwraps. Every annotation holds an absolute URL, so Retrofit's
 * base URL plays no part in resolving these paths. Each argument becomes a query parameter, a form
 * field or a request body according to its annotation, and nothing is sent until the Observable is
 * subscribed.
 */
package com.syrerex.veltetia.request;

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

import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import rx.Observable;

public interface ApiService {
    /**
     * The Gson converter configured in ApiClient serializes LoginBody to JSON.
     */
    @POST("https://api.angler.example/user/login")
    Observable<HttpResult<LoginResult>> login(
            @Body LoginBody body
    );

    @POST("https://api.angler.example/auth")
    Observable<HttpResult<LoginResult>> thirdPartyAuth(
            @Body ThirdAuthBody body
    );

    /**
     * Shares LoginBody and LoginResult with login but posts to a different path.
     */
    @POST("https://api.angler.example/user/sms")
    Observable<HttpResult<LoginResult>> loginWithSms(
            @Body LoginBody body
    );

    @POST("https://api.angler.example/sms/send")
    Observable<HttpResult<SendSmsResult>> sendSms(
            @Body SmsSendBody body
    );

    @POST("https://api.angler.example/fishingstream/publish")
    Observable<HttpResult<PublishResult>> publishFishingStream(
            @Body PublishBody body
    );

    /**
     * The int parameters are always sent, zero included; a null timeStart leaves time_start out of
     * the URL.
     */
    @GET("https://api.angler.example/fishingstream/list")
    Observable<HttpResult<FishingStreamList>> fetchFishingStreamList(
            @Query("option") int option,
            @Query("page_size") int pageSize,
            @Query("uid") int uid,
            @Query("time_start") String timeStart
    );

    @GET("https://api.angler.example/fishingstream/detail")
    Observable<HttpResult<FishingStreamDetail>> fetchFishingStreamDetail(
            @Query("fishing_stream_id") long fishingStreamId
    );

    /**
     * Combines a query parameter and a JSON body: the id goes in the URL and the changes go in the
     * body.
     */
    @PUT("https://api.angler.example/fishingstream/update")
    Observable<HttpResult<PublishResult>> updateFishingStream(
            @Query("fishing_stream_id") long fishingStreamId,
            @Body UpdateFishBody body
    );

    /**
     * The id goes in the query string, and the DELETE carries no body.
     */
    @DELETE("https://api.angler.example/fishingstream/del")
    Observable<HttpResult<String>> deleteFishingStream(
            @Query("fishing_stream_id") long fishingStreamId
    );

    /**
     * FormUrlEncoded sends the field as an application/x-www-form-urlencoded body, e.g.
     * fishing_stream_id=7; Retrofit requires at least one Field on such a method.
     */
    @FormUrlEncoded
    @POST("https://api.angler.example/like")
    Observable<HttpResult<LikeResult>> likeFishingStream(
            @Field("fishing_stream_id") long fishingStreamId
    );

    /**
     * uid is boxed, so a null would drop it from the URL, but ApiClient passes an int here, so a
     * uid is always sent.
     */
    @GET("https://api.angler.example/like/list")
    Observable<HttpResult<FishingStreamList>> fetchLikeList(
            @Query("uid") Integer uid,
            @Query("time_start") String timeStart,
            @Query("page_size") int pageSize
    );

    /**
     * ApiClient turns a non-positive user id into null here, which removes uid from the query.
     */
    @GET("https://api.angler.example/follow")
    Observable<HttpResult<FollowListResult>> fetchFollowList(
            @Query("uid") Integer uid,
            @Query("time_start") String timeStart,
            @Query("page_size") int pageSize
    );

    /**
     * fishingStreamId is boxed, but ApiClient always supplies a value, so it is always sent.
     */
    @GET("https://api.angler.example/fishingstream/likes")
    Observable<HttpResult<LikeUserResult>> fetchFishingStreamLikes(
            @Query("fishing_stream_id") Long fishingStreamId,
            @Query("time_start") String timeStart,
            @Query("page_size") int pageSize
    );

    @POST("https://api.angler.example/comment/add")
    Observable<HttpResult<AddCommentResult>> addComment(
            @Body AddCommentBody body
    );

    @DELETE("https://api.angler.example/follow/del")
    Observable<HttpResult<String>> deleteFollow(
            @Query("uid") int uid
    );

    @GET("https://api.angler.example/comment")
    Observable<HttpResult<CommentResult>> fetchComments(
            @Query("fishing_stream_id") Long fishingStreamId,
            @Query("time_start") String timeStart,
            @Query("page_size") int pageSize
    );

    /**
     * Unlike the other list calls, the data here is a JSON array, parsed into a List.
     */
    @GET("https://api.angler.example/messages")
    Observable<HttpResult<List<MeesageModel>>> fetchMessages(
            @Query("page_size") int pageSize,
            @Query("time_start") String timeStart
    );

    @GET("https://api.angler.example/user")
    Observable<HttpResult<UserResult>> fetchUser(
            @Query("uid") int uid
    );

    @GET("https://api.angler.example/fan")
    Observable<HttpResult<FanListResult>> fetchFanList(
            @Query("uid") Integer uid,
            @Query("time_start") String timeStart,
            @Query("page_size") int pageSize
    );

    /**
     * A POST whose inputs all travel in the query string, e.g. lat=30.5&lng=114.3&distance=500,
     * with an empty request body.
     */
    @POST("https://api.angler.example/fishingstream/nearby")
    Observable<HttpResult<MapFishingResult>> fetchNearbyFishing(
            @Query("lat") double lat,
            @Query("lng") double lng,
            @Query("distance") int distance
    );

    @POST("https://api.angler.example/follow/add")
    Observable<HttpResult<String>> addFollow(
            @Body FollowBody body
    );

    /**
     * Also a POST whose parameters all travel in the query string, with an empty body.
     */
    @POST("https://api.angler.example/uploader/uptoken")
    Observable<HttpResult<UploadPicToken>> fetchUploadToken(
            @Query("uptype") String uptype,
            @Query("filename") String filename
    );

    @GET("https://api.angler.example/version")
    Observable<HttpResult<VersionResult>> fetchVersion(
            @Query("app") String app,
            @Query("build") int buildId
    );

    /**
     * Takes a prebuilt okhttp RequestBody, which Retrofit sends as is without passing it through
     * the Gson converter, so the JSON text and content type built in ApiClient reach the server
     * unchanged. The raw HttpResult leaves the payload type unspecified.
     */
    @PUT("https://api.angler.example/user/profile")
    Observable<HttpResult> updateProfile(
            @Body RequestBody model
    );

    @FormUrlEncoded
    @POST("https://api.angler.example/fishingstream/query")
    Observable<HttpResult<FishingStreamList>> queryFishingStreams(
            @Field("ids") String ids
    );

    @GET("https://api.angler.example/recommend/ads")
    Observable<HttpResult<AdResult>> fetchAds();

    /**
     * Also takes a prebuilt body that is sent unconverted; the reply's data is declared as an
     * org.json JSONObject.
     */
    @POST("https://api.angler.example/user/avatar")
    Observable<HttpResult<JSONObject>> uploadAvatar(
            @Body RequestBody model
    );

    @GET("https://api.angler.example/districts")
    Observable<HttpResult<Districts>> fetchDistricts();
}
