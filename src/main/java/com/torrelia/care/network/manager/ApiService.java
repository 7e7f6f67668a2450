package com.torrelia.care.network.manager;

import com.torrelia.care.network.bean.PaidOrderReq;
import com.torrelia.care.network.bean.PaidOrderResp;
import com.torrelia.care.network.bean.PayforCardReq;
import com.torrelia.care.network.bean.PayforCardResp;
import com.torrelia.care.network.bean.ShareToGroupReq;
import com.torrelia.care.network.bean.ShareToGroupResp;
import com.torrelia.care.network.bean.SuborderReqBean;
import com.torrelia.care.viewer.push.mediapush.MediaGIFBean;
import com.torrelia.care.viewer.push.mediapush.old.OldMediaGIFBean;
import com.torrelia.framwork.bean.cloud.SuborderRespBean;
import com.torrelia.framwork.network.bean.HumanOwnerReq;
import com.torrelia.framwork.network.bean.HumanOwnerResp;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The app server's calls made through {@link ApiManager}: orders and cloud cards (ServerUrls),
 * the share and owner links of a device, and the GIF of a media push. Every call takes its full
 * URL. (Retrofit takes no inherited interfaces, so postHumanOwner is declared here as in ApiUrl.)
 */
public interface ApiService {

    @POST
    Call<SuborderRespBean> createOrder(@Url String url, @Body SuborderReqBean req);

    @POST
    Call<PayforCardResp> payForCard(@Url String url, @Body PayforCardReq req);

    @POST
    Call<PaidOrderResp> payOrder(@Url String url, @Body PaidOrderReq req);

    /** Asks again about a payment kept on the phone (same endpoint as payOrder). */
    @POST
    Call<PaidOrderResp> verifyPaidOrder(@Url String url, @Body PaidOrderReq req);

    /** Joins the user to the group of a device shared through a QR code; url is the code's link. */
    @POST
    Call<ShareToGroupResp> shareToGroup(@Url String url, @Body ShareToGroupReq req);

    @POST
    Call<HumanOwnerResp> postHumanOwner(@Url String url, @Body HumanOwnerReq req);

    @GET
    Call<MediaGIFBean> getMediaGif(@Url String url);

    @GET
    Call<OldMediaGIFBean> getOldMediaGif(@Url String url);

    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);
}
