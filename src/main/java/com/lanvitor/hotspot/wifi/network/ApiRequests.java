/*
 * Declares the backend HTTP endpoints as a Retrofit interface; ApiService turns it into a working
 * client whose base URL prefixes each relative path, and Gson converts the request bodies and
 * replies. Most methods POST a request model and get a reply model back. A method returning Call
 * does nothing until execute or enqueue is called, while an Observable method sends its request
 * when subscribed, on the scheduler ApiService sets. A Response-wrapped Observable delivers any
 * HTTP status to onNext, whereas a bare Observable reports a non-2xx status as an HttpException
 * through onError.
 */
package com.lanvitor.hotspot.wifi.network;

import com.lanvitor.hotspot.wifi.connection.HotspotDetailRequest;
import com.lanvitor.hotspot.wifi.connection.HotspotDetailResponse;
import com.lanvitor.hotspot.wifi.model.AddHotSpotReq;
import com.lanvitor.hotspot.wifi.model.AddHotSpotRes;
import com.lanvitor.hotspot.wifi.model.AddUpdateUserReq;
import com.lanvitor.hotspot.wifi.model.AddUpdateUserRes;
import com.lanvitor.hotspot.wifi.model.ClaimRewardReq;
import com.lanvitor.hotspot.wifi.model.ClaimRewardRes;
import com.lanvitor.hotspot.wifi.model.DataPackReq;
import com.lanvitor.hotspot.wifi.model.DataPackRes;
import com.lanvitor.hotspot.wifi.model.FCMTokenReq;
import com.lanvitor.hotspot.wifi.model.FCMTokenRes;
import com.lanvitor.hotspot.wifi.model.Feedback;
import com.lanvitor.hotspot.wifi.model.FeedbackRes;
import com.lanvitor.hotspot.wifi.model.GetConnectionHistoryReq;
import com.lanvitor.hotspot.wifi.model.GetConnectionHistoryRes;
import com.lanvitor.hotspot.wifi.model.GetUnknownConnectionHistoryReq;
import com.lanvitor.hotspot.wifi.model.GetUnknownConnectionHistoryRes;
import com.lanvitor.hotspot.wifi.model.HotSpotList;
import com.lanvitor.hotspot.wifi.model.HotSpotRequest;
import com.lanvitor.hotspot.wifi.model.InstallAppReq;
import com.lanvitor.hotspot.wifi.model.InstallAppRes;
import com.lanvitor.hotspot.wifi.model.LaunchApplicationReq;
import com.lanvitor.hotspot.wifi.model.LaunchApplicationRes;
import com.lanvitor.hotspot.wifi.model.MyHotSpotsReq;
import com.lanvitor.hotspot.wifi.model.MyHotSpotsRes;
import com.lanvitor.hotspot.wifi.model.NotificationListReq;
import com.lanvitor.hotspot.wifi.model.NotificationListRes;
import com.lanvitor.hotspot.wifi.model.OperatorCircleListReq;
import com.lanvitor.hotspot.wifi.model.OperatorCircleListRes;
import com.lanvitor.hotspot.wifi.model.QuickEmailRes;
import com.lanvitor.hotspot.wifi.model.RateHotspotRequest;
import com.lanvitor.hotspot.wifi.model.RatingRequest;
import com.lanvitor.hotspot.wifi.model.RatingResponse;
import com.lanvitor.hotspot.wifi.model.RechargeHistoryReq;
import com.lanvitor.hotspot.wifi.model.RechargeHistoryRes;
import com.lanvitor.hotspot.wifi.model.RechargeVoucherListReq;
import com.lanvitor.hotspot.wifi.model.RechargeVoucherListRes;
import com.lanvitor.hotspot.wifi.model.RemoveHotspotReq;
import com.lanvitor.hotspot.wifi.model.RenewTokenReq;
import com.lanvitor.hotspot.wifi.model.RenewTokenRes;
import com.lanvitor.hotspot.wifi.model.RequestOTPres;
import com.lanvitor.hotspot.wifi.model.RequestOtpReq;
import com.lanvitor.hotspot.wifi.model.ResendOTPReq;
import com.lanvitor.hotspot.wifi.model.RewardHistoryReq;
import com.lanvitor.hotspot.wifi.model.RewardHistoryRes;
import com.lanvitor.hotspot.wifi.model.SendAuthErrorReq;
import com.lanvitor.hotspot.wifi.model.SendReferralCodeReq;
import com.lanvitor.hotspot.wifi.model.SendReferralCodeRes;
import com.lanvitor.hotspot.wifi.model.UpdateHotspotConnectionReq;
import com.lanvitor.hotspot.wifi.model.UpdateHotspotConnectionRes;
import com.lanvitor.hotspot.wifi.model.UpdateHotspotReq;
import com.lanvitor.hotspot.wifi.model.UpdateHotspotRes;
import com.lanvitor.hotspot.wifi.model.UserInfoReq;
import com.lanvitor.hotspot.wifi.model.VerifyHotSpotReq;
import com.lanvitor.hotspot.wifi.model.VerifyOTPReq;
import com.lanvitor.hotspot.wifi.model.VerifyOTPRes;
import com.lanvitor.hotspot.wifi.model.VersionUpdateInfo;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface ApiRequests {

    /**
     * Paths have no leading slash, so Retrofit appends them to the base URL's path; with a base
     * ending in services/api/ this request goes to
     * services/api/pushNotification/pushNotificationsList.
     */
    @POST("pushNotification/pushNotificationsList")
    Call<NotificationListRes> getNotifications(@Body NotificationListReq request);

    @POST("hotspot/myHotspots")
    Observable<Response<MyHotSpotsRes>> getMyHotspotsFromServer(@Body MyHotSpotsReq request);

    /**
     * Unlike the Response-wrapped Observables around it, this one carries only the body, so a
     * failed status reaches callers as an error instead of a Response they can inspect.
     */
    @POST("device/install")
    Observable<InstallAppRes> installApp(@Body InstallAppReq installAppReq);

    @POST("hotspot/findDetail")
    Call<HotspotDetailResponse> getHotspotDetail(@Body HotspotDetailRequest detailRequest);

    /**
     * Response<Object> lets callers check the status code, and because no model type is given,
     * Gson turns any JSON body into generic maps and lists.
     */
    @POST("hotspot/verifyHotSpot")
    Observable<Response<Object>> verifyHotSpot(@Body VerifyHotSpotReq verifyHotSpotReq);

    @POST("hotspot/add")
    Observable<Response<AddHotSpotRes>> addPublicHotSpot(@Body AddHotSpotReq addHotSpotReq);

    @POST("hotspot/removeHotspot")
    Observable<Response<Object>> removeHotspot(@Body RemoveHotspotReq removeHotspotReq);

    @POST("rateHotspot/checkRateHotspotStatus")
    Call<RatingResponse> getRatingStatus(@Body RatingRequest ratingRequest);

    /**
     * Call<Void> discards the reply body; callers learn the outcome only from the status code or
     * the failure callback.
     */
    @POST("rateHotspot/rating")
    Call<Void> rateHotSpot(@Body RateHotspotRequest rateHotspotRequest);

    @POST("operator/list")
    Observable<Response<OperatorCircleListRes>> getOperatorCircleList(@Body OperatorCircleListReq operatorCircleListReq);

    @POST("operator/voucher")
    Observable<Response<RechargeVoucherListRes>> getVoucherList(@Body RechargeVoucherListReq rechargeVoucherListReq);


    /**
     * Returns a Call, so the caller picks a synchronous execute or an asynchronous enqueue and
     * chooses the thread itself, unlike the Observable endpoints.
     */
    @POST("unknownconnect/unknownHotSpotSession")
    Call<GetUnknownConnectionHistoryRes> createUnknownHotSpotSession(@Body GetUnknownConnectionHistoryReq unknownConnectionHistoryReq);

    @POST("connect/createHotSpotSession")
    Call<GetConnectionHistoryRes> createKnownHotSpotSession(@Body GetConnectionHistoryReq connectionHistoryReq);

    @POST("connect/updateHotSpotSession")
    Call<UpdateHotspotConnectionRes> updateConnection(@Body UpdateHotspotConnectionReq updateHotspotConnectionReq);

    @POST("wallet/getWalletDetails")
    Observable<Response<RewardHistoryRes>> getUserRewardHistory(@Body RewardHistoryReq rewardHistoryReq);

    @POST("hotspot/updateHotspot")
    Observable<Response<UpdateHotspotRes>> updateHotSpot(@Body UpdateHotspotReq updateHotspotReq);

    /**
     * An absolute URL in the annotation replaces the base URL, so this request reaches that host
     * whichever base the client was built with.
     */
    @GET("https://hotspot.example/Server/App/getCategoryList")
    Call<Object> getCategoryList();


    @POST("otp/sendRequest")
    Call<RequestOTPres> requestOtp(@Body RequestOtpReq requestOtpReq);

    @POST("resendOTP")
    Call<Object> resendOtp(@Body ResendOTPReq resendOTPReq);

    /**
     * The VerifyOTPReq body already holds replyPath and protocol values, so callers fill otp and
     * mobileNumber and those two fields go out as preset unless overwritten.
     */
    @POST("otp/verify")
    Observable<Response<VerifyOTPRes>> verifyOtp(@Body VerifyOTPReq verifyOTPReq);

    @POST("hotspot/nearbyHotspot")
    Observable<Response<HotSpotList>> nearByWifiList(@Body HotSpotRequest hotSpotRequest);

    @POST("user/register")
    Observable<Response<AddUpdateUserRes>> addUpdateUser(@Body AddUpdateUserReq addUpdateUserReq);

    @POST("redeem/list")
    Call<RechargeHistoryRes> getRedemptionData(@Body RechargeHistoryReq redemptionReq);

    @POST("user/updateGcm")
    Observable<Response<FCMTokenRes>> sendFCMToken(@Body FCMTokenReq fcmTokenReq);

    /**
     * Like getCategoryList, the body arrives as Gson's generic structure, so callers cast it and
     * read keys themselves.
     */
    @POST("UserInfo")
    Call<Object> getUserInfoFromServer(@Body UserInfoReq userInfoReq);

    @POST("user/updateReferralCode")
    Observable<Response<SendReferralCodeRes>> updateReferralCode(@Body SendReferralCodeReq referralCodeReq);

    @POST("reward/claimReward")
    Call<ClaimRewardRes> claimReward(@Body ClaimRewardReq claimRewardReq);

    @POST("redeem/data")
    Observable<Response<DataPackRes>> mobileDataRecharge(@Body DataPackReq dataPackReq);

    @POST("user/launchApplication")
    Call<LaunchApplicationRes> launchApplication(@Body LaunchApplicationReq launchApplicationReq);

    @POST("userFeedback/feedback")
    Call<FeedbackRes> sendFeedback(@Body Feedback feedback);

    @POST("token/renewtoken")
    Call<RenewTokenRes> renewToken(@Body RenewTokenReq renewTokenReq);

    /**
     * A GET whose email and API key travel as query parameters, so both appear in the request URL;
     * the relative path resolves against the instance's base URL, which serviceRequest(url) in
     * ApiService can set per call.
     */
    @GET("v1/verify")
    Call<QuickEmailRes> emailVerify(@Query("email") String email, @Query("apikey") String apikey);

    @POST("AuthenticationError/authError")
    Call<Void> sendAuthError(@Body SendAuthErrorReq sendAuthErrorRequest);

    /**
     * A GET with no body or parameters; Gson reads forcedUpdate and version into ints, so a
     * non-numeric value in either makes conversion fail and the Call report a failure.
     */
    @GET("device/appversion")
    Call<VersionUpdateInfo> getVersion();
}
