/*
 * Wraps the Retrofit service in a lazily created shared instance, with one method per endpoint
 * that starts the request and hands the result to a caller-supplied BaseSubscriber. Each method
 * builds the full address with BasePresent.getUrl from a path key and reads the token from UserMgr
 * at call time. It runs the network call on RxJava's io scheduler and delivers callbacks on the
 * Android main thread. Because each method subscribes itself, the request starts at once; callers
 * get no Observable back and can cancel only through the subscriber. The constructor is private,
 * so callers reach the object through getInstance.
 */
package com.base.http;

import com.base.http.support.BaseSubscriber;
import com.base.http.support.HttpClient;
import com.priviren.gsonbean.ListSubjectByUserResult;
import com.priviren.gsonbean.httprequestbean.LoginRequest;
import com.priviren.gsonbean.httprequestbean.LoginResult;
import com.priviren.gsonbean.sysbean.OssTokenResult;
import com.priviren.gsonbean.topicbean.DueTopicListRequest;
import com.priviren.gsonbean.topicbean.TopicListResult;
import com.priviren.gsonbean.topicbean.topicdetail.SubjectDetailResult;
import com.priviren.gsonbean.topicbean.topicdetail.TopicDetailResult;
import com.priviren.logic.UserMgr;
import com.priviren.logic.present.BasePresent;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HttpRequestTask {
    private HttpApiService service;
    public static HttpRequestTask instance;

    /**
     * The base URL BasePresent.MAIN_HOST resolves the relative login and list paths. The RxJava
     * adapter lets interface methods return Observables, and the Gson converter maps JSON bodies
     * to and from the bean types.
     */
    private HttpRequestTask(OkHttpClient okHttpClient) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BasePresent.MAIN_HOST)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        // retrofit.create supplies the implementation behind the annotated HttpApiService methods.
        service = retrofit.create(HttpApiService.class);
    }

    /**
     * Builds the instance on the first call with an OkHttpClient from HttpClient, so later calls
     * share the same service, timeouts and interceptors.
     */
    public static HttpRequestTask getInstance() {
        if (instance == null) {
            instance = new HttpRequestTask(new HttpClient().provideOkHttpClient());
        }
        return instance;
    }

    /**
     * Login request: the phone number travels in a LoginRequest body, and unlike the other methods
     * here no token is sent.
     */
    public void getSession(BaseSubscriber<LoginResult> subscriber, String mPhone) {
        service.getUserId(new LoginRequest(mPhone))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getTopicListSession(BaseSubscriber<TopicListResult> subscriber, int offSet) {
        // offSet goes unchanged into the offset query parameter, which selects the block of topics
        // to fetch.
        service.getTopicList(BasePresent.getUrl("topictopicList"),offSet,UserMgr.getInstance().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void getTopicDetailSession(BaseSubscriber<TopicDetailResult> subscriber, String id, String type, int offset) {
        // The id argument is sent as the topicId query parameter.
        service.getTopicDetail(BasePresent.getUrl("topictopicDetail"), id, type, offset,UserMgr.getInstance().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    public void getSubjectDetailSession(BaseSubscriber<SubjectDetailResult> subscriber, String subjectId, int offset) {
        service.getSubjectDetail(BasePresent.getUrl("topicsubjectDetail"), subjectId, offset,UserMgr.getInstance().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    public void getDueTopicList(BaseSubscriber<DueTopicListRequest>subscriber,String topicId,int offset){
        service.getDueTopicListRequest(BasePresent.getUrl("userdueTopicList"),topicId,offset,UserMgr.getInstance().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }
    public void getOssTokenSession(BaseSubscriber<OssTokenResult> ossTokenResult,String format,String module){
        service.getOssTokenDetail(BasePresent.getUrl("sysossToken"),format,module,UserMgr.getInstance().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ossTokenResult);

    }
    public void getSubjectCreateSession(BaseSubscriber<SubjectDetailResult> subjectDetailResult,String topicId, String sign, String samples, String title, int length){
       // All fields of the new subject, including the title and length, are sent as query
       // parameters on a GET.
       service.actionSubjectCreate(BasePresent.getUrl("topiccreateSubject"),topicId,sign,samples,title,length,UserMgr.getInstance().getToken())
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(subjectDetailResult);


    }
    public void getSubjectReplaySession(BaseSubscriber<SubjectDetailResult> subjectDetailResult,String subjectId, String sign, String samples, int length){
        // The interface method declares no body, so despite the POST every value travels as a
        // query parameter.
        service.actionSubjectReplay(BasePresent.getUrl("topicreplySubject"),subjectId,sign,samples,length,UserMgr.getInstance().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subjectDetailResult);

    }
    public void getListSubjectByUserSession(BaseSubscriber<ListSubjectByUserResult>listSubjectByUserResultBaseSubscriber,String userId, int offset){
        // The token is passed before userId here because the interface declares its parameters in
        // that order.
        service.listSubjectByUser(BasePresent.getUrl("topiclistSubjectByUser"),UserMgr.getInstance().getToken(),userId,offset)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listSubjectByUserResultBaseSubscriber);
    }


}
