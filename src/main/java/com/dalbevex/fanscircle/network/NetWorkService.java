/*
 * Builds the HTTP stack that every API call goes through, once, and publishes its Retrofit proxy
 * in the static apiList. The private constructor is the only place that assigns apiList, so
 * getsInstance must run before apiList is read; until then apiList is null. Each ApiList method
 * turns its arguments into form fields, query parameters or multipart parts. The request then
 * passes through the three interceptors, fastjson turns the body into the declared type, and
 * AppCallAdapterFactory wraps the call as an AppCall. BASE_URL is read only when the constructor
 * runs, so a later change to it does not reach the existing proxy.
 */
package com.dalbevex.fanscircle.network;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.dalbevex.fanscircle.bean.GroupBean;
import com.dalbevex.fanscircle.bean.StarWeiboBean;
import com.dalbevex.fanscircle.bean.User;
import com.dalbevex.fanscircle.bean.UserWeiBoBean;
import com.dalbevex.fanscircle.bean.im.CollectMsgBean;
import com.dalbevex.fanscircle.bean.im.GroupFileBean;
import com.dalbevex.fanscircle.bean.im.NewFriendBean;
import com.dalbevex.fanscircle.bean.im.StickyMessageBean;
import com.dalbevex.fanscircle.bean.netentity.FriendsVersionEntity;
import com.dalbevex.fanscircle.bean.netentity.GroupInviteMsgEntity;
import com.dalbevex.fanscircle.bean.netentity.HomeIndexEntity;
import com.dalbevex.fanscircle.bean.netentity.MyGroupEntity;
import com.dalbevex.fanscircle.bean.netentity.UserEntity;
import com.dalbevex.fanscircle.network.calladapter.AppCall;
import com.dalbevex.fanscircle.network.calladapter.AppCallAdapterFactory;
import com.dalbevex.fanscircle.network.interceptors.LogInterceptor;
import com.dalbevex.fanscircle.network.interceptors.RefreshTokenInterceptor;
import com.dalbevex.fanscircle.network.interceptors.RespInterceptor;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The app's REST client: OkHttp with the token, envelope and log interceptors, and Retrofit with
 * AppCall results read by fastjson.
 */
public class NetWorkService {

    /**
     * The backend's address, from the system property "fanscircle.server" (this machine by
     * default). It must end with "/".
     */
    public static String BASE_URL = System.getProperty("fanscircle.server", "http://localhost:8080/");

    public static String userAgent = "FansCircle/1.0 (Android)";

    /**
     * Shared Retrofit proxy for the whole app. Only the constructor writes it, so it stays null
     * until getsInstance has been called once.
     */
    public static ApiList apiList;

    private static NetWorkService sInstance;

    /**
     * Synchronized so that two threads calling at the same time cannot both see null and build two
     * clients, which would also assign apiList twice.
     */
    public static synchronized NetWorkService getsInstance() {
        if (sInstance == null) {
            sInstance = new NetWorkService();
        }
        return sInstance;
    }

    /**
     * Connect and read each time out after 30 seconds. OkHttp runs application interceptors in the
     * order they are added, so an outgoing request passes RefreshTokenInterceptor, then
     * RespInterceptor, then LogInterceptor, and the response comes back through them in reverse.
     * LogInterceptor therefore sees the response before RespInterceptor has changed it.
     */
    private NetWorkService() {
        // RefreshTokenInterceptor proceeds twice on a 401, so it must be an application
        // interceptor. RespInterceptor unwraps the envelope before the converter reads it.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new RefreshTokenInterceptor())
                .addInterceptor(new RespInterceptor())
                .addInterceptor(new LogInterceptor())
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addCallAdapterFactory(new AppCallAdapterFactory())
                .addConverterFactory(new Retrofit2ConverterFactory())
                .build();
        apiList = retrofit.create(ApiList.class);
    }

    public interface ApiList {

        @FormUrlEncoded
        @POST("user/refreshAccessToken")
        AppCall<UserEntity> refreshToken(@Field("accessToken") String accessToken, @Field("refreshToken") String refreshToken);

        @FormUrlEncoded
        @POST("user/sendCode")
        AppCall<String> sendCode(@Field("mobile") String mobile);

        @FormUrlEncoded
        @POST("user/regist")
        AppCall<UserEntity> regist(@Field("mobile") String mobile, @Field("password") String password, @Field("code") String code);

        @FormUrlEncoded
        @POST("user/login")
        AppCall<UserEntity> login(@Field("mobile") String mobile, @Field("password") String password);

        @FormUrlEncoded
        @POST("user/thirdLogin")
        AppCall<UserEntity> thirdLogin(@Field("thirdId") String thirdId, @Field("thirdToken") String thirdToken,
                                       @Field("thirdType") String thirdType, @Field("nickName") String nickName,
                                       @Field("gender") int gender, @Field("avatar") String avatar);

        @FormUrlEncoded
        @POST("user/resetPassword")
        AppCall<String> resetPassword(@Field("mobile") String mobile, @Field("password") String password, @Field("code") String code);

        @FormUrlEncoded
        @POST("user/bindPhone")
        AppCall<String> bindPhone(@Field("mobile") String mobile, @Field("password") String password, @Field("code") String code);

        @GET("user/mine")
        AppCall<User> getMineInfo();

        /**
         * The part name carries a filename, which Retrofit writes into the Content-Disposition
         * header as name="image"; filename="background.jpg", so the server receives the body as an
         * uploaded file rather than a plain field.
         */
        @Multipart
        @POST("user/background")
        AppCall<User> updateBackGroundImage(@Part("image\"; filename=\"background.jpg") RequestBody image);

        /**
         * Every profile field is its own part, and a null RequestBody is left out of the request.
         * The avatar part uses the same filename form as updateBackGroundImage so that it arrives
         * as a file.
         */
        @Multipart
        @POST("user/update")
        AppCall<User> updateUserProfile(@Part("nickName") RequestBody nickName, @Part("gender") RequestBody gender,
                                        @Part("job") RequestBody job, @Part("sign") RequestBody sign,
                                        @Part("birth") RequestBody birth,
                                        @Part("avatar\"; filename=\"avatar.jpg") RequestBody avatar,
                                        @Part("province") RequestBody province, @Part("city") RequestBody city);

        @GET("user/info")
        AppCall<User> getUserInfo(@Query("uid") long uid);

        @GET("user/search")
        AppCall<List<User>> searchUser(@Query("startId") long startId, @Query("count") int count, @Query("key") String key);

        @FormUrlEncoded
        @POST("friend/request")
        AppCall<String> requestAddFriend(@Field("uid") long uid);

        @FormUrlEncoded
        @POST("friend/delete")
        AppCall<String> requestDeleteFriend(@Field("uid") long uid);

        /**
         * version is sent as an int here, while getMyGroups sends its version as a String.
         */
        @GET("friend/list")
        AppCall<FriendsVersionEntity> getMyFriends(@Query("version") int version);

        @GET("friend/requests")
        AppCall<List<NewFriendBean>> getNewFriends();

        @FormUrlEncoded
        @POST("friend/accept")
        AppCall<String> acceptFriendInvite(@Field("friendId") long friendId);

        @FormUrlEncoded
        @POST("friend/ignore")
        AppCall<String> ignoreFriendInvite(@Field("id") long id);

        @GET("star/list")
        AppCall<List<HomeIndexEntity>> getStarList();

        @GET("star/groups")
        AppCall<List<GroupBean>> getStarGroups(@Query("starId") long starId, @Query("startId") Long startId, @Query("count") int count);

        @GET("group/articles")
        AppCall<List<StarWeiboBean>> getStarWeibo(@Query("groupId") long groupId, @Query("startId") Long startId, @Query("count") int count);

        @GET("group/detail")
        AppCall<GroupBean> getGroupDetail(@Query("groupId") long groupId);

        @GET("group/members")
        AppCall<List<User>> getGroupMembers(@Query("groupId") long groupId);

        @FormUrlEncoded
        @POST("group/join")
        AppCall<GroupBean> joinGroup(@Field("groupId") long groupId);

        @FormUrlEncoded
        @POST("group/quit")
        AppCall<GroupBean> quitGroup(@Field("groupId") long groupId);

        @FormUrlEncoded
        @POST("group/report")
        AppCall<String> reportGroup(@Field("groupId") long groupId, @Field("reason") String reason);

        /**
         * All invited users travel in one field, uids, as a single String alongside the group id.
         */
        @FormUrlEncoded
        @POST("group/invite")
        AppCall<String> inviteToGroup(@Field("uids") String uids, @Field("groupId") long groupId);

        @GET("group/mine")
        AppCall<MyGroupEntity> getMyGroups(@Query("version") String version);

        @GET("group/invites")
        AppCall<List<GroupInviteMsgEntity>> getGroupInviteMsg();

        @FormUrlEncoded
        @POST("message/stick")
        AppCall<String> stickyMessage(@Field("groupId") long groupId, @Field("content") String content, @Field("msgId") String msgId);

        @GET("message/sticky")
        AppCall<StickyMessageBean> getStickyMsg(@Query("groupId") long groupId);

        @FormUrlEncoded
        @POST("message/collect")
        AppCall<String> collectMessage(@Field("groupId") long groupId, @Field("content") String content, @Field("msgId") String msgId);

        @FormUrlEncoded
        @POST("message/uncollect")
        AppCall<String> unCollectMessage(@Field("id") long id);

        @GET("message/collected")
        AppCall<List<CollectMsgBean>> getCollectedMsgs(@Query("startId") Long startId, @Query("count") int count);

        /**
         * Unlike getCollectedMsgs, which pages by startId, this search pages by a skip offset.
         */
        @GET("message/collected/search")
        AppCall<List<CollectMsgBean>> searchCollectedMsgs(@Query("key") String key, @Query("skip") int skip, @Query("count") int count);

        @GET("file/group")
        AppCall<List<GroupFileBean>> getGroupFile(@Query("groupId") long groupId, @Query("startId") Long startId, @Query("count") int count);

        @GET("file/mine")
        AppCall<List<GroupFileBean>> getMineFiles(@Query("groupId") long groupId, @Query("startId") Long startId, @Query("count") int count);

        /**
         * Uses the same filename-in-part-name form as the other uploads, so the part arrives as
         * image.jpg; the result comes back as a String.
         */
        @Multipart
        @POST("image/upload")
        AppCall<String> uploadImage(@Part("image\"; filename=\"image.jpg") RequestBody image);

        /**
         * postId is nullable, and when it is null it is not sent at all.
         */
        @FormUrlEncoded
        @POST("post/preview")
        AppCall<UserWeiBoBean> previewPost(@Field("groupId") long groupId, @Field("post") String post, @Field("postId") Long postId);

        @GET("post/mine")
        AppCall<List<UserWeiBoBean>> getMyPost(@Query("startId") Long startId, @Query("count") int count);

        @FormUrlEncoded
        @POST("feedback")
        AppCall<String> feedBack(@Field("text") String text);
    }
}
