/*
 * Declares the app's HTTP endpoints as a Retrofit interface, and RetrofitProvider.getApi builds
 * its single implementation against the current base URL. Every method is a POST whose relative
 * path is resolved against that base URL, and map bodies are encoded by the Gson-based converter
 * registered in RetrofitProvider. The return type picks the adapter: Task methods go through
 * TaskCallAdapterFactory, which is registered first, the Observable method through RxAdapter, and
 * the Call<ResponseBody> method through Retrofit's built-in call handling.
 */
package cn.raldelor.mwboss.rest2;

import cn.raldelor.mwboss.bean.AppConfigData;
import cn.raldelor.mwboss.bean.AppUpdateInfoBean;
import cn.raldelor.mwboss.bean.AuthVo;
import cn.raldelor.mwboss.bean.CountryListBean;
import cn.raldelor.mwboss.bean.DialogBean;
import cn.raldelor.mwboss.bean.PictureCodeBean;
import cn.raldelor.mwboss.bean.Response;
import cn.raldelor.mwboss.bean.ScreenAdBean;
import cn.raldelor.mwboss.bean.UserBean2;
import cn.raldelor.mwboss.rest2.bolts.Task;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * api 接口
 */
public interface ApiService {

    /**
     * Uses the raw Response type, so the converter is given no payload type for this call.
     */
    @POST("v2/common/basic/tracking")
    Task<Response> trackEvent(@Body Map<String, Object> params);

    /**
     * 获取应用配置
     */
    @POST("v2/common/config/appConfig")
    Observable<Response<AppConfigData>> getAppConfig();

    /**
     * 获取混合类型的缓存的html文件
     */
    @POST("v2/common/config/hybirdCacheConfig")
    Task<Response<Map<String, List<String>>>> getHybridCacheConfig();

    /**
     * 获取图形验证码
     */
    @POST("v2/common/code/getPicPictureCode")
    Task<Response<PictureCodeBean>> getPictureCode(@Body Map<String, Object> param);

    /**
     * 获取授权信息
     */
    @POST("v2/bossUser/account/getAliLoginParam")
    Task<Response<AuthVo>> getAliLoginParam();

    /**
     * 登录
     */
    @POST("v2/bossUser/account/login")
    Task<Response<UserBean2>> login(@Body Map<String, Object> param);

    /**
     * 获取弹窗接口数据
     */
    @POST("v2/common/basic/dialog")
    Task<Response<DialogBean>> getDialog();

    /**
     * 图形验证码校验
     */
    @POST("v2/common/code/checkPictureCode")
    Task<Response<PictureCodeBean>> checkPictureCode(@Body Map<String, Object> param);


    /**
     * 获取国家区号列表
     */
    @POST("bossUser.getCountryList")
    Task<Response<List<CountryListBean>>> getCountryList();

    /**
     * 提交日志
     */
    @POST("mwlog/appreport")
    Call<ResponseBody> reportLog(@Body Map<String, Object> params);

    /**
     * Sends no body, so anything the server checks must come from headers the client's
     * interceptors add.
     */
    @POST("bossUser.checkToken")
    Task<Response> checkToken();


    @POST("v2/bossUser/message/pushDeviceToken")
    Task<Response> pushDeviceToken(@Body Map<String, Object> params);

    @POST("v2/bossUser/account/getInfoByAuthCode")
    Task<Response<UserBean2>> getInfoByAuthCode(@Body Map<String, Object> params);

    /**
     * Uses the dotted name form instead of a v2/ path; both forms resolve against the same base
     * URL.
     */
    @POST("bossBasic.getSoft")
    Task<Response<AppUpdateInfoBean>> getSoftUpdate(@Body Map<String, Object> param);


    @POST("bossUser.sendCaptcha")
    Task<Response> sendCaptcha(@Body Map<String, Object> map);

    @POST("bossBasic.getScreen")
    Task<Response<ScreenAdBean>> getScreenAd(@Body Map<String, Object> map);

    /**
     * Returns the same UserBean2 payload type as login and getInfoByAuthCode.
     */
    @POST("v2/bossUser/account/bindMobile")
    Task<Response<UserBean2>> bindMobile(@Body Map<String, Object> params);
}
