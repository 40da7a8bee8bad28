/*
 * Declares the HTTP calls a client makes to a server of `.aspx` endpoints, for a project side and
 * a channel-manager side. Retrofit builds the implementation at runtime, and each method becomes a
 * POST to its path, resolved against the base URL that Retrofit instance was given. Every method
 * takes the same two headers, `timeStamp` and `requestCheck`, so callers must produce both for
 * each request. Most methods send a map as form fields. The image upload sends a multipart body
 * instead. Replies arrive as RxJava 1 `Observable`s of bean types, which the converter registered
 * on Retrofit fills from the response body.
 */
package cn.belrara.qudao.myretrofit;

import cn.belrara.qudao.myretrofit.bean.Base02Bean;
import cn.belrara.qudao.myretrofit.bean.BaseBean;
import cn.belrara.qudao.myretrofit.bean.BusinessProcessDetailBean;
import cn.belrara.qudao.myretrofit.bean.ChannelInstitutionBean;
import cn.belrara.qudao.myretrofit.bean.ChannelListBean;
import cn.belrara.qudao.myretrofit.bean.ExpansionRecordBean;
import cn.belrara.qudao.myretrofit.bean.FollowRecordBean;
import cn.belrara.qudao.myretrofit.bean.HomeDataBean;
import cn.belrara.qudao.myretrofit.bean.HomeReportBean;
import cn.belrara.qudao.myretrofit.bean.ImageBean;
import cn.belrara.qudao.myretrofit.bean.InstitutionStoreBean;
import cn.belrara.qudao.myretrofit.bean.IntegralRecordBean;
import cn.belrara.qudao.myretrofit.bean.LoginBean;
import cn.belrara.qudao.myretrofit.bean.MoreInfoBean;
import cn.belrara.qudao.myretrofit.bean.OpenCityBean;
import cn.belrara.qudao.myretrofit.bean.QDMyInfoBean;
import cn.belrara.qudao.myretrofit.bean.RankingBean;
import cn.belrara.qudao.myretrofit.bean.RealEstateAlbumBean;
import cn.belrara.qudao.myretrofit.bean.RealEstateBean;
import cn.belrara.qudao.myretrofit.bean.RealEstateDetailBean;
import cn.belrara.qudao.myretrofit.bean.RealEstateNewsBean;
import cn.belrara.qudao.myretrofit.bean.RecordDetailBean;
import cn.belrara.qudao.myretrofit.bean.RecordListBean;
import cn.belrara.qudao.myretrofit.bean.ReportStatisticsBean;
import cn.belrara.qudao.myretrofit.bean.StoreBrokerBean;
import cn.belrara.qudao.myretrofit.bean.StoreDetailBean;
import cn.belrara.qudao.myretrofit.bean.SubscribeInfoBean;
import cn.belrara.qudao.myretrofit.bean.UpgradeBean;
import cn.belrara.qudao.myretrofit.bean.VisitInfoBean;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

import rx.Observable;

public interface MapApi {

//获取验证码
@FormUrlEncoded
@POST("api/GetMsgCode.aspx")
Observable <BaseBean> GetMsgCode(@Header("timeStamp") String time, @Header("requestCheck") String Check, @FieldMap Map<String, Object> data);

    //校验验证码
    @FormUrlEncoded
    @POST("api/CheckMsgCode.aspx")
    Observable <Base02Bean> CheckMsgCode(@Header("timeStamp") String time, @Header("requestCheck") String Check, @FieldMap Map<String, Object> data);

//项目渠道经理找回密码
@FormUrlEncoded
@POST("api/ProjectChannelManagerFindPwd.aspx")
Observable <BaseBean> ProjectChannelManagerFindPwd(@Header("timeStamp") String time, @Header("requestCheck") String Check, @FieldMap Map<String, Object> data);


//项目渠道经理登录
@FormUrlEncoded
@POST("api/ProjectChannelManagerLogin.aspx")
Observable <LoginBean> ProjectChannelManagerLogin(@Header("timeStamp") String time, @Header("requestCheck") String Check, @FieldMap Map<String, Object> data);


    //项目渠道经理修改头像
@FormUrlEncoded
@POST("api/ProjectChannelManagerModifyHeadImg.aspx")
Observable <BaseBean> ProjectChannelManagerModifyHeadImg(@Header("timeStamp") String time, @Header("requestCheck") String Check, @FieldMap Map<String, Object> data);


//项目渠道经理修改手机号码
@FormUrlEncoded
@POST("api/ProjectChannelManagerModifyMobile.aspx")
Observable <BaseBean> ProjectChannelManagerModifyMobile(@Header("timeStamp") String time, @Header("requestCheck") String Check, @FieldMap Map<String, Object> data);

//项目渠道经理修改密码
@FormUrlEncoded
@POST("api/ProjectChannelManagerModifyPwd.aspx")
Observable <BaseBean>ProjectChannelManagerModifyPwd(@Header("timeStamp") String time, @Header("requestCheck") String Check, @FieldMap Map<String, Object> data);

    //上传多张图片
    @Multipart
    @POST("api/UploadMultipleImg.aspx")
    Observable <ImageBean> UploadMultipleImg(@Header("timeStamp") String timeStamp, @Header("requestCheck") String check, @PartMap Map<String, RequestBody> map, @Part List<MultipartBody.Part> files);

    //版本更新
    @FormUrlEncoded
    @POST("api/Upgrade.aspx")
    Observable<UpgradeBean> Upgrade(@Header("timeStamp") String timeStamp, @Header("requestCheck") String check, @FieldMap Map<String, Object> data);

    //已经开通城市
    @FormUrlEncoded
    @POST("api/ChannelCity.aspx")
    Observable<OpenCityBean> ChannelCity(@Header("timeStamp") String timeStamp, @Header("requestCheck") String check, @FieldMap Map<String, Object> data);

    //项目渠道经理 首页 数据汇总
    @FormUrlEncoded
    @POST("api/channelmanager/HomePage_ReportStatistics.aspx")
    Observable<ReportStatisticsBean> HomePage_ReportStatistics(@Header("timeStamp")String timeStamp,@Header("requestCheck")String check,@FieldMap Map<String,Object>data);

    //项目渠道经理 首页 数据汇总
    @FormUrlEncoded
    @POST("api/channelmanager/HomeReportStatistics.aspx")
    Observable<HomeReportBean> HomeReportStatistics(@Header("timeStamp")String timeStamp,@Header("requestCheck")String check,@FieldMap Map<String,Object>data);

    //渠道管理
    @FormUrlEncoded
    @POST("api/channelmanager/ChannelList.aspx")
    Observable<ChannelListBean> ChannelList(@Header("timeStamp")String timeStamp,@Header("requestCheck")String check,@FieldMap Map<String,Object>data);

    //渠道管理-搜索
    @FormUrlEncoded
    @POST("api/channelmanager/SearchChannelList.aspx")
    Observable<ChannelListBean> SearchChannelList(@Header("timeStamp")String timeStamp,@Header("requestCheck")String check,@FieldMap Map<String,Object>data);

    //停用渠道管理
    @FormUrlEncoded
    @POST("api/channelmanager/ChangeChannelState.aspx")
    Observable<BaseBean> ChangeChannelState(@Header("timeStamp")String timeStamp,@Header("requestCheck")String check,@FieldMap Map<String,Object>data);

    //渠道管理-管理渠道
    @FormUrlEncoded
    @POST("api/channelmanager/ManageChannel.aspx")
    Observable<BaseBean> ManageChannel(@Header("timeStamp")String timeStamp,@Header("requestCheck")String check,@FieldMap Map<String,Object>data);

    //渠道管理-渠道经纪人管理
    @FormUrlEncoded
    @POST("api/channelmanager/ChannelBrokerList.aspx")
    Observable<ChannelListBean> ChannelBrokerList(@Header("timeStamp")String timeStamp,@Header("requestCheck")String check,@FieldMap Map<String,Object>data);

    //渠道管理-渠道经纪人管理-搜索列表
    @FormUrlEncoded
    @POST("api/channelmanager/SearchChannelBrokerList.aspx")
    Observable<ChannelListBean> SearchChannelBrokerList(@Header("timeStamp")String timeStamp,@Header("requestCheck")String check,@FieldMap Map<String,Object>data);


    //渠道管理-渠道经纪人管理-挂靠列表
    @FormUrlEncoded
    @POST("api/channelmanager/AffiliatedBrokerList.aspx")
    Observable<ChannelListBean> AffiliatedBrokerList(@Header("timeStamp")String timeStamp,@Header("requestCheck")String check,@FieldMap Map<String,Object>data);


    //渠道管理-渠道机构管理
    @FormUrlEncoded
    @POST("api/channelmanager/ChannelInstitutionList.aspx")
    Observable<ChannelInstitutionBean> ChannelInstitutionList(@Header("timeStamp")String timeStamp,@Header("requestCheck")String check,@FieldMap Map<String,Object>data);

    /**
     * Declares `ManageInstitutionList`. It posts its form fields to its own `channelmanager` path
     * but decodes the reply into `ChannelInstitutionBean`, the same type `ChannelInstitutionList`
     * returns. Code that renders one result can therefore take the other, as long as both
     * endpoints keep producing that shape.
     */
    @FormUrlEncoded
    @POST("api/channelmanager/ManageInstitutionList.aspx")
    Observable<ChannelInstitutionBean> ManageInstitutionList(@Header("timeStamp")String timeStamp,@Header("requestCheck")String check,@FieldMap Map<String,Object>data);

    //渠道管理-渠道机构管理-机构门店
    @FormUrlEncoded
    @POST("api/channelmanager/InstitutionStore.aspx")
    Observable<InstitutionStoreBean> InstitutionStore(@Header("timeStamp")String timeStamp,@Header("requestCheck")String check,@FieldMap Map<String,Object>data);

    //渠道管理-渠道机构管理-机构经纪人
    @FormUrlEncoded
    @POST("api/channelmanager/StoreBrokerList.aspx")
    Observable<StoreBrokerBean> StoreBrokerList(@Header("timeStamp")String timeStamp,@Header("requestCheck")String check,@FieldMap Map<String,Object>data);

    //渠道管理-渠道机构管理-机构门店经纪人
    @FormUrlEncoded
    @POST("api/channelmanager/StoreDetail.aspx")
    Observable<StoreDetailBean> StoreDetail(@Header("timeStamp")String timeStamp,@Header("requestCheck")String check,@FieldMap Map<String,Object>data);


    //渠道管理-渠道机构管理-机构门店跟进记录
    @FormUrlEncoded
    @POST("api/channelmanager/InstitutionStore_FollowRecord.aspx")
    Observable<FollowRecordBean> InstitutionStore_FollowRecord(@Header("timeStamp")String timeStamp,@Header("requestCheck")String check,@FieldMap Map<String,Object>data);

    //渠道管理-门店机构跟进：
    @FormUrlEncoded
    @POST("api/channelmanager/ManageInstitutionStoreFollow.aspx")
    Observable<BaseBean> ManageInstitutionStoreFollow(@Header("timeStamp")String timeStamp,@Header("requestCheck")String check,@FieldMap Map<String,Object>data);

    //楼盘相册
    @FormUrlEncoded
    @POST("api/RealEstateAlbum.aspx")
    Observable<RealEstateAlbumBean> RealEstateAlbum(@Header("timeStamp")String timeStamp,@Header("requestCheck")String check,@FieldMap Map<String,Object>data);

    //项目通用扩展项目详情
    @FormUrlEncoded
    @POST("api/projectmanager/RealEstateDetail.aspx")
    Observable<RealEstateDetailBean> RealEstateDetail(@Header("timeStamp")String timeStamp,@Header("requestCheck")String check,@FieldMap Map<String,Object>data);

    //通用扩展项目资料
    @FormUrlEncoded
    @POST("api/RealEstateDetail_MoreInformation.aspx")
    Observable<MoreInfoBean> RealEstateDetail_MoreInformation(@Header("timeStamp")String timeStamp,@Header("requestCheck")String check,@FieldMap Map<String,Object>data);

    //楼盘速递
    @FormUrlEncoded
    @POST("api/RealEstateNews.aspx")
    Observable<RealEstateNewsBean> RealEstateNews(@Header("timeStamp")String timeStamp,@Header("requestCheck")String check,@FieldMap Map<String,Object>data);

    //报备
    @FormUrlEncoded
    @POST("api/projectmanager/ManageRealEstateList.aspx")
    Observable<RealEstateBean> ManageRealEstateList(@Header("timeStamp")String timeStamp,@Header("requestCheck")String check,@FieldMap Map<String,Object>data);

    //报备记录
    @FormUrlEncoded
    @POST("api/projectmanager/ManageRealEstateReportRecord.aspx")
    Observable<RecordListBean> ManageRealEstateReportRecord(@Header("timeStamp")String timeStamp,@Header("requestCheck")String check,@FieldMap Map<String,Object>data);

    //报备记录跟进
    @FormUrlEncoded
    @POST("api/projectmanager/ManageReportRecordFollow.aspx")
    Observable<BaseBean> ManageReportRecordFollow(@Header("timeStamp")String timeStamp,@Header("requestCheck")String check,@FieldMap Map<String,Object>data);

    //首页详情
    @FormUrlEncoded
    @POST("api/projectmanager/HomeData.aspx")
    Observable<HomeDataBean> HomeData(@Header("timeStamp")String timeStamp,@Header("requestCheck")String check,@FieldMap Map<String,Object>data);

    //业务进度详情
    @FormUrlEncoded
    @POST("api/projectmanager/BusinessProcessDetail.aspx")
    Observable<BusinessProcessDetailBean> BusinessProcessDetail(@Header("timeStamp")String timeStamp,@Header("requestCheck")String check,@FieldMap Map<String,Object>data);

    //确认到场
    @FormUrlEncoded
    @POST("api/projectmanager/ConfirmVisit.aspx")
    Observable<BaseBean> ConfirmVisit(@Header("timeStamp")String timeStamp,@Header("requestCheck")String check,@FieldMap Map<String,Object>data);

    //确认认购
    @FormUrlEncoded
    @POST("api/projectmanager/ConfirmSubscribe.aspx")
    Observable<BaseBean> ConfirmSubscribe(@Header("timeStamp")String timeStamp,@Header("requestCheck")String check,@FieldMap Map<String,Object>data);

    //确认操作
    @FormUrlEncoded
    @POST("api/projectmanager/ConfirmOperate.aspx")
    Observable<BaseBean> ConfirmOperate(@Header("timeStamp")String timeStamp,@Header("requestCheck")String check,@FieldMap Map<String,Object>data);

    //操作成交
    @FormUrlEncoded
    @POST("api/projectmanager/ConfirmReachDeal.aspx")
    Observable<BaseBean> ConfirmReachDeal(@Header("timeStamp")String timeStamp,@Header("requestCheck")String check,@FieldMap Map<String,Object>data);

    //驳回成交
    @FormUrlEncoded
    @POST("api/projectmanager/TurnDownReachDeal.aspx")
    Observable<BaseBean> TurnDownReachDeal(@Header("timeStamp")String timeStamp,@Header("requestCheck")String check,@FieldMap Map<String,Object>data);

    //成交详情-到场详情
    @FormUrlEncoded
    @POST("api/projectmanager/BusinessProcessDetail_VisitInfo.aspx")
    Observable<VisitInfoBean> BusinessProcessDetail_VisitInfo(@Header("timeStamp")String timeStamp,@Header("requestCheck")String check,@FieldMap Map<String,Object>data);

    //成交详情-认购详情
    @FormUrlEncoded()
    @POST("api/projectmanager/BusinessProcessDetail_SubscribeInfo.aspx")
    Observable<SubscribeInfoBean> BusinessProcessDetail_SubscribeInfo(@Header("timeStamp")String timeStamp,@Header("requestCheck")String check,@FieldMap Map<String,Object>data);

    //成交详情-成交详情
    @FormUrlEncoded
    @POST("api/projectmanager/BusinessProcessDetail_ReachDealInfo.aspx")
    Observable<SubscribeInfoBean>BusinessProcessDetail_ReachDealInfo(@Header("timeStamp")String timeStamp,@Header("requestCheck")String check,@FieldMap Map<String,Object>data);

    //成交详情-跟进记录
    @FormUrlEncoded
    @POST("api/projectmanager/BusinessProcessDetail_FollowRecord.aspx")
    Observable<FollowRecordBean> BusinessProcessDetail_FollowRecord(@Header("timeStamp")String timeStamp,@Header("requestCheck")String check,@FieldMap Map<String,Object>data);

    //项目经纪人管理-排行榜
    @FormUrlEncoded
    @POST("api/projectmanager/Ranking.aspx")
    Observable<RankingBean> Ranking(@Header("timeStamp")String timeStamp,@Header("requestCheck")String check,@FieldMap Map<String,Object>data);

    //我的信息
    @FormUrlEncoded
    @POST("api/projectmanager/MyInfo.aspx")
    Observable<QDMyInfoBean> MyInfo(@Header("timeStamp")String timeStamp,@Header("requestCheck")String check,@FieldMap Map<String,Object>data);

    //消息中心-系统消息\积分流水消息
    @FormUrlEncoded
    @POST("api/projectmanager/SystemMessageList.aspx")
    Observable<IntegralRecordBean> SystemMessageList(@Header("timeStamp")String timeStamp,@Header("requestCheck")String check,@FieldMap Map<String,Object>data);

    //未读、已读状态记录
    @FormUrlEncoded
    @POST("api/projectmanager/UnreadMessage.aspx")
    Observable<BaseBean> UnreadMessage(@Header("timeStamp")String timeStamp,@Header("requestCheck")String check,@FieldMap Map<String,Object>data);

    //渠道经理-我的信息
    @FormUrlEncoded
    @POST("api/channelmanager/MyInfo.aspx")
    Observable<QDMyInfoBean> channelmanagerMyInfo(@Header("timeStamp")String timeStamp,@Header("requestCheck")String check,@FieldMap Map<String,Object>data);


    //渠道经理-拓客记录
    //拓客跟进
    @FormUrlEncoded
    @POST("api/channelmanager/ManageExpansionRecord.aspx")
    Observable<BaseBean> ManageExpansionRecord(@Header("timeStamp")String timeStamp,@Header("requestCheck")String check,@FieldMap Map<String,Object>data);

    //拓客详情---跟进成交拓客记录
    @FormUrlEncoded
    @POST("api/channelmanager/ExpansionRecord.aspx")
    Observable<ExpansionRecordBean> ExpansionRecord(@Header("timeStamp")String timeStamp, @Header("requestCheck")String check, @FieldMap Map<String, Object> data);

    //项目渠道经理——注册/登录——退出登录
    @FormUrlEncoded
    @POST("api/Logoff.aspx")
    Observable<BaseBean> cancallation(@Header("timeStamp")String timeStamp, @Header("requestCheck")String check, @FieldMap Map<String, Object> data);

    //拓客记录详情
    @FormUrlEncoded
    @POST("api/channelmanager/ExpansionRecordDetail.aspx")
    Observable<RecordDetailBean> ExpansionRecordDetail(@Header("timeStamp")String timeStamp, @Header("requestCheck")String check, @FieldMap Map<String, Object> data);
}
