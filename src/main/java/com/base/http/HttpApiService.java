/*
 * Declares the HTTP endpoints as a Retrofit interface, where each method returns an RxJava
 * Observable that runs the request once it is subscribed. The first two methods use a fixed
 * relative path resolved against the Retrofit base URL. The rest take the full address through an
 * @Url argument and send their inputs as query parameters. Every method with an @Url argument also
 * takes a token query parameter, which HttpRequestTask fills from the current user's session.
 * Responses are parsed into the bean types by the Gson converter configured where the interface is
 * built.
 */
package com.base.http;

import com.priviren.gsonbean.ListSubjectByUserResult;
import com.priviren.gsonbean.httprequestbean.HttpBaseResult;
import com.priviren.gsonbean.httprequestbean.LoginRequest;
import com.priviren.gsonbean.httprequestbean.LoginResult;
import com.priviren.gsonbean.sysbean.OssTokenResult;
import com.priviren.gsonbean.topicbean.DueTopicListRequest;
import com.priviren.gsonbean.topicbean.TopicListResult;
import com.priviren.gsonbean.topicbean.topicdetail.CountingsResult;
import com.priviren.gsonbean.topicbean.topicdetail.SubjectDetailResult;
import com.priviren.gsonbean.topicbean.topicdetail.TopicDetailResult;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface HttpApiService {
    /**
     * Only endpoint here with a request body: the converter serializes the LoginRequest into the
     * POST body.
     */
    @POST("aboutusserviceTerms")
    Observable<LoginResult> getUserId(@Body LoginRequest loginRequest);

    /**
     * The name value is appended as a query string to the relative path.
     */
    @GET("aboutuscontactUs")
    Observable<HttpBaseResult> getList(@Query("name") String name);

    /**
     * 分块获取话题列表
     */
    @GET
    Observable<TopicListResult> getTopicList(@Url String url, @Query("offset") int offset,@Query("token") String token);

    /**
     * 分块获取话题列表下 话题内容
     *
     */
    @GET
    Observable<TopicDetailResult> getTopicDetail(@Url String url, @Query("topicId") String topicId, @Query("type") String type, @Query("offset") int offset, @Query("token") String token);

    /**
     * 分块获取话题下观点列表
     */
    @GET
    Observable<SubjectDetailResult> getSubjectDetail(@Url String url, @Query("subjectId") String subjectId, @Query("offset") int offset,@Query("token") String token);

    /**
     * 获取听音
     */
    @GET
    Observable<CountingsResult> getListenSubject(@Url String url, @Query("subjectId") String subjectId, @Query("token") String token);

    /**
     * OSS 授权
     */
    @GET
    Observable<OssTokenResult> getOssTokenDetail(@Url String url, @Query("format") String format, @Query("module") String module, @Query("token") String token);
    /**
     * 创建观点
     */
    @GET
    Observable<SubjectDetailResult> actionSubjectCreate(@Url String url, @Query("topicId") String topicId, @Query("sign") String sign, @Query("samples") String samples ,@Query("title") String title ,@Query("length") int length,@Query("token") String token);
    /**
     * 回复观点
     */
    @POST
    Observable<SubjectDetailResult> actionSubjectReplay(@Url String url, @Query("subjectId") String subjectId, @Query("sign") String sign, @Query("samples") String samples ,@Query("length") int length,@Query("token") String token);
    /**
     * 获取到期话题列表
     */
    @GET
    Observable<DueTopicListRequest> getDueTopicListRequest(@Url String url, @Query("topicId") String topicId, @Query("offset") int offset, @Query("token") String token);
    /**
     * 获取用户的观点列表
     */
    @GET
    Observable<ListSubjectByUserResult> listSubjectByUser(@Url String url, @Query("token") String token, @Query("userId") String userId, @Query("offset") int offset);
    /**
     * The response is parsed into the base result type rather than a specific bean, so callers get
     * only its common fields.
     */
    @GET
    Observable<HttpBaseResult> checkUserCovert(@Url String url,@Query("token")String token);

}
