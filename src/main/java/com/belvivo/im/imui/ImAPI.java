/*
 * Retrofit interface declaring the customer-service HTTP endpoints; each returns an RxJava
 * Observable of a BaseEntity that wraps the typed payload. Form POSTs take a HashMap sent as
 * url-encoded fields, and the quick-reply and avatar calls are GETs with query parameters.
 * getServer and upload take their URL at call time through @Url instead of a fixed relative path.
 * ImServer builds the implementation against a fixed host.
 */
package com.belvivo.im.imui;

import com.belvivo.im.imui.bean.response.GroupList;
import com.belvivo.im.imui.bean.response.PhotoUrl;
import com.belvivo.im.imui.bean.response.QuickReply;
import com.belvivo.im.imui.bean.response.SessionStatus;
import com.belvivo.im.imui.bean.response.VoicePath;
import com.belvivo.rxretrofit.BaseEntity;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MultipartBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

/**
 * 客服的各种接口
 */

public interface ImAPI {
    @GET
    Observable<BaseEntity<String>> getServer(@Url String type);

    /**
     * Each map entry becomes one form field; the response is a list of GroupList.Group.
     */
    @FormUrlEncoded
    @POST("center-csc/findGroupByCode/1.0")
    Observable<BaseEntity<ArrayList<GroupList.Group>>> findGroupByCode(@FieldMap HashMap<String, String > codeMap);

    @FormUrlEncoded
    @POST("center-csc/receptionistGroup/1.0")
    Observable<BaseEntity<ArrayList<GroupList.Group>>> getGroupList(@FieldMap HashMap<String, String> params);

    /**
     * Sends one multipart part with the token as a header; the endpoint URL is given per call.
     */
    @Multipart
    @POST
    Observable<BaseEntity<VoicePath>> upload(@Header("token") String token, @Url String url, @Part MultipartBody.Part part);


    @FormUrlEncoded
    @POST("center-csc/stopWait/1.0")
    Observable<BaseEntity<Object>> sendStopWait(@FieldMap HashMap<String, String> params);

    /**
     * Returns the last session's status for the parameters given in the map.
     */
    @FormUrlEncoded
    @POST("center-csc/getLastSession/1.0")
    Observable<BaseEntity<SessionStatus>> getSessionStatus(@FieldMap HashMap<String, String> params);

    //获取用户头像信息
    @GET("support/imPhotoList/1.0")
    Observable<BaseEntity<ArrayList<PhotoUrl>>> getPhotoUrl(@Query("uid") String uid, @Query("photoUidType") String type, @Query("photoUidList") String photoUidList);

    //增加快捷回复
    @GET("support/imAddQuickReply/1.0")
    Observable<BaseEntity<QuickReply>> addQuickReply(@Query("uid") String uid, @Query("uidType") String type, @Query("bizLine") String bizline, @Query("orderStatus") String orderstatus, @Query("content") String content);

    //删除快捷回复
    @GET("support/imDelQuickReply/1.0")
    Observable<BaseEntity<Object>> delQuickReply(@Query("uid") String uid, @Query("replyId") String replyId);

    //查询快捷回复
    @GET("support/imQuickReplyList/1.0")
    Observable<BaseEntity<ArrayList<QuickReply>>> quickReplyList(@Query("uid") String uid, @Query("uidType") String type,
            @Query("bizLine") String bizline, @Query("orderStatus") String orderstatus);

}
