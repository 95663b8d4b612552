/*
 * Implements the account SDK entry points. It stores the app's config and listener in TempUtil,
 * runs a carrier one-tap login through UniSDK, and exchanges the resulting token for a ticket over
 * HTTP. Every failure falls back to AccountLoginActivity, which shows the H5 account page.
 * initSdkConfig must run before initLoginPageWithAppId, because getLoginUiConfig reads the saved
 * config's logo sizes. The login path goes permission request, then showFastLogin, then
 * getTicketByMsg, and it ends in notifySuccess, notifyClose or showAccountPage (directly or
 * through notifyError). setDebug and setDev only set fields, which the flows read when they run.
 */
package com.wellevia.accountsdk.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import cn.com.chinatelecom.account.sdk.CtAuth;
import cn.emay.ql.LoginCallback;
import cn.emay.ql.UniSDK;
import cn.emay.ql.utils.CtClickableSpan;
import cn.emay.ql.utils.DeviceUtil;
import cn.emay.ql.utils.LoginUiConfig;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.wellevia.accountsdk.AccountSDKConfig;
import com.wellevia.accountsdk.AccountSDKListener;
import com.wellevia.accountsdk.IAccountSDK;
import com.wellevia.accountsdk.R;
import com.wellevia.accountsdk.callback.PermissionCallback;
import com.wellevia.accountsdk.utils.LoadingUtil;
import com.wellevia.accountsdk.utils.PLog;
import com.wellevia.accountsdk.utils.PermissonUtil;
import com.wellevia.accountsdk.utils.TempUtil;
import com.wellevia.accountsdk.utils.WXUtils;
import com.wellevia.accountsdk.utils.WelleviaDeviceUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSDKImpl implements IAccountSDK {

    /**
     * Set true only when the user taps "other login" in the custom authorization view.
     * showFastLogin resets it on each attempt, and onFailed uses it to tell a switch to the
     * account page apart from a plain close.
     */
    private boolean isYidongJump;
    /**
     * Read only by PLog.init once the phone-state permission is granted, so setDebug must be
     * called before initLoginPageWithAppId to affect that flow.
     */
    private boolean mDebug = false;
    /**
     * Chooses the default ticket host in getTicketByMsg and is forwarded to AccountLoginActivity
     * as the isDev extra, read at the moment each of those runs.
     */
    private boolean mDev = false;

    public AccountSDKImpl() {
    }

    @Override
    public void initSdkConfig(Context context, AccountSDKConfig config) {
        // The wxAppId from the config is registered through WXUtils, whose API object getWXAPI
        // later returns.
        WXUtils.getInstance().regToWx(context, config.wxAppId);
        // 将config内容保存，免得在activity之间传递
        TempUtil.getInstance().setAccountSDKConfig(config);
    }

    @Override
    public void initLoginPageWithAppId(final Context context, final String appId, final String landContain, final String loginSignatureId, AccountSDKListener accountSDKListener) {
        // Stored before anything else, so the listener is in place whichever branch follows,
        // including the account-page fallback.
        TempUtil.getInstance().setAccountSDKListener(accountSDKListener);

        // The loading dialog stays up through the permission and one-tap steps. Each exit path
        // hides it: the reject branch here, notifyClose, notifySuccess, notifyError, or onFailed
        // just before it opens the account page.
        LoadingUtil.getInstance().showLoading(context);
        PermissonUtil.with(context)
                .permisson(new String[]{Manifest.permission.READ_PHONE_STATE})
                .callback(new PermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        PLog.init(mDebug);
                        showFastLogin(context, appId, landContain, loginSignatureId, accountSDKListener);
                    }

                    @Override
                    public void onPermissionReject(String failReason) {
                        LoadingUtil.getInstance().hideLoading();
                        // The toast appears only up to API 28. On newer versions the fallback to
                        // the account page happens without it.
                        if (Build.VERSION.SDK_INT <= 28) {
                            Toast.makeText(context, "没有打开获取手机状态权限，暂时无法使用免密登录功能", Toast.LENGTH_SHORT).show();
                        }
                        // An empty webTicket opens the account page without a ticket, the same as
                        // every other login fallback.
                        showAccountPage(context, appId, "");
                    }
                })
                .request();
    }

    @Override
    public void initUserInfoPageWithAppId(Context context, String appId, String webTicket, AccountSDKListener accountSDKListener) {
        TempUtil.getInstance().setAccountSDKListener(accountSDKListener);
        // Skips the permission and one-tap steps and opens the account page at once with the
        // caller's webTicket.
        showAccountPage(context, appId, webTicket);
    }

    @Override
    public void finish() {
        // Closes whichever account activity TempUtil currently holds, and does nothing when none
        // is recorded.
        Activity ac = TempUtil.getInstance().getAccountActivity();
        if (ac != null) {
            ac.finish();
        }
    }

    /**
     * 是否是debug模式
     * 如果是debug模式会在控制台log出接口信息
     *
     * @param isDebug
     */
    @Override
    public void setDebug(boolean isDebug) {
        mDebug = isDebug;
    }

    @Override
    public void setDev(boolean isDev) {
        mDev = isDev;
    }

    @Override
    public IWXAPI getWXAPI() {
        return WXUtils.getInstance().getAPI();
    }

    /**
     * 用于直接拉起一键登录
     */
    private void showFastLogin(final Context context, final String appId, final String landContain, String loginSignatureId, final AccountSDKListener accountSDKListener) {
        // Resets the flag so that an "other login" tap from an earlier attempt cannot change how
        // this attempt's failure is read.
        isYidongJump = false;
        // getLoginUiConfig is built here and casts the context, so this path needs an Activity
        // context.
        UniSDK.getInstance().login(context, landContain, loginSignatureId, new LoginCallback() {
            @Override
            public void onSuccess(String msg) {
                PLog.e("登录", "一键登录成功");
                // The string passed to onSuccess is sent to the server unchanged as the token form
                // field.
                getTicketByMsg(context, accountSDKListener, appId, msg);
            }

            @Override
            public void onFailed(String msg) {
                PLog.e("登录", "一键登录失败,msg为" + msg);
                // 判断错误，是否是用户关闭，如果是的话，表示用户主动关闭，不进入登录界面
                if (!isYidongJump &&
                        (TextUtils.isEmpty(msg) || msg.contains("用户") || msg.contains("关闭"))) {
                    // 用户主动关闭
                    notifyClose(accountSDKListener);
                    return;
                }
                // 隐藏loading框
                LoadingUtil.getInstance().hideLoading();
                // 用户拉起登录界面
                showAccountPage(context, appId, "");
            }
        }, getLoginUiConfig(context, appId), false);
    }

    /**
     * 一键登录检验成功后，向服务端发送登录请求，获取ticket
     *
     * @param context
     * @param appId
     * @param msg
     */
    private void getTicketByMsg(final Context context, final AccountSDKListener accountSDKListener, final String appId, String msg) {
        // A new OkHttpClient is created on every call.
        OkHttpClient client = new OkHttpClient();

        RequestBody body = new FormBody.Builder()
                .add("appId", appId)
                .add("token", msg)
                .build();

        // The host comes from the system property accountsdk.host when it is set. Otherwise it is
        // the dev or production default, chosen by mDev, with /api/pass/mobileQuickLogin appended.
        Request request = new Request.Builder()
                .url(System.getProperty("accountsdk.host", mDev ? "http://accountapi.dev.example" : "https://account.example") + "/api/pass/mobileQuickLogin")
                .post(body)
                .build();

        // enqueue is asynchronous, and OkHttp runs the callback on a background thread. That is
        // why each outcome goes through a notify method that posts to the main looper.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PLog.e("登录", "获取ticket 失败" + e);
                // A network failure gets the same fallback as a bad response: a toast, then the
                // account page.
                notifyError(context, appId);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                PLog.e("登录", "获取ticket接口结果为" + response);
                // 测试服返回null为空
                if (response.isSuccessful() && response.body() != null) {
                    // body().string() consumes the response body, so it can be read only once
                    // here.
                    String string = response.body().string();
                    PLog.e("登录", "获取ticket成功");
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        // getString throws JSONException when "result" is missing, which falls
                        // through to notifyError. Success needs a non-empty result that is not the
                        // literal text "null", so {"result":"null"} also ends in notifyError.
                        String result = jsonObject.getString("result");
                        if (!TextUtils.isEmpty(result) && !TextUtils.equals(result, "null")) {
                            notifySuccess(accountSDKListener, result);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached for a non-2xx status, a missing body, unparsable JSON, or an empty or
                // "null" result.
                notifyError(context, appId);
            }
        });
    }

    /**
     * 通知上层业务，用户主动关闭，不弹出登录界面
     *
     * @param accountSDKListener
     */
    private void notifyClose(AccountSDKListener accountSDKListener) {
        // Posting to the main looper keeps the dialog and listener calls on the UI thread,
        // whichever thread calls this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LoadingUtil.getInstance().hideLoading();
                accountSDKListener.close();
            }
        });
    }

    /**
     * 通知上层业务，成功获取到ticket，登录成功
     *
     * @param accountSDKListener
     * @param result
     */
    private void notifySuccess(AccountSDKListener accountSDKListener, String result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LoadingUtil.getInstance().hideLoading();
                // The listener receives the ticket exactly as the server's result field held it.
                accountSDKListener.loginSuccess(result);
            }
        });
    }

    /**
     * 一键登录检验成功后，向服务端发送登录请求，获取ticket，但失败了
     *
     * @param context
     * @param appId
     */
    private void notifyError(final Context context, final String appId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread because it is triggered from the OkHttp callback thread,
                // and it shows a toast and starts an activity.
                Toast.makeText(context, "免密登录失败，请使用账号密码登录", Toast.LENGTH_LONG).show();
                LoadingUtil.getInstance().hideLoading();
                showAccountPage(context, appId, "");
            }
        });
    }

    /**
     * 跳转到显示账号H5的页面，如果获取flash等失败，默认跳转到的也是这个界面
     *
     * @param context
     * @param appId
     * @param webTicket
     */
    private void showAccountPage(Context context, String appId, String webTicket) {
        Intent intent = new Intent(context, AccountLoginActivity.class);
        // For example, starting from an Application context gets the flag, while starting from an
        // Activity does not.
        if (!(context instanceof Activity)) {
            // 如果不是activity 的 context，需要添加标记位
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The activity receives these three extras. webTicket is empty for every login fallback,
        // and isDev is copied from mDev at call time.
        intent.putExtra("appId", appId);
        intent.putExtra("webTicket", webTicket);
        intent.putExtra("isDev", mDev);
        context.startActivity(intent);
    }

    /**
     * 获取UI配置类，适配运营商拉起后的界面
     *
     * @param context
     */
    private LoginUiConfig getLoginUiConfig(final Context context, final String appId) {
        // Builds one LoginUiConfig with a sub-config each for YiDong, LianTong and DianXin. Only
        // the YiDong part uses the custom inflated view. The saved AccountSDKConfig is read here,
        // so initSdkConfig must have run first.
        AccountSDKConfig accountSDKConfig = TempUtil.getInstance().getAccountSDKConfig();
        LoginUiConfig loginUiConfig = new LoginUiConfig();
        LoginUiConfig.YiDongLoginConfig yiDongLoginConfig = loginUiConfig.new YiDongLoginConfig();
        // The cast requires an Activity context. The inflated layout becomes the YiDong auth view
        // below.
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.cmcc_auth_activity, null);
        // 返回
        view.findViewById(R.id.fl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quits without setting isYidongJump, so the resulting failure counts as a user
                // close if its message matches the close test in onFailed.
                AuthnHelper.getInstance(context).quitAuthActivity();
            }
        });
        // 其他方式登录
        view.findViewById(R.id.other_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before quitting, so onFailed sees it and opens the account page
                // instead of calling notifyClose.
                isYidongJump = true;
                AuthnHelper.getInstance(context).quitAuthActivity();
            }
        });
        // 高度填满
        view.setMinimumHeight(WelleviaDeviceUtil.getScreenHeight(context));

        yiDongLoginConfig.setAuthView(view);
        // 状态栏颜色
        yiDongLoginConfig.setStatusBarColor(0x0FFFFFFF);
        // 状态栏字体颜色是否为深色
        yiDongLoginConfig.setStatusBarLightColor(false);
        // 导航栏状态，true 透明，false 非透明
        yiDongLoginConfig.setAuthNavTransparent(false);
        // 授权页背景图
        yiDongLoginConfig.setAuthBGImgPath("");
        // 导航栏背景颜色
        yiDongLoginConfig.setNavColor(0x0FFFFFFF);
        // 导航栏返回按钮图片资源名
        yiDongLoginConfig.setNavReturnImgPath("wmac_close");
        // 导航栏返回按钮尺寸(dp)
        yiDongLoginConfig.setNavReturnSize(18);
        // 导航栏标题
        yiDongLoginConfig.setNavText("");
        // 导航栏标题颜色
        yiDongLoginConfig.setNavTextColor(Color.WHITE);
        // 导航栏标题字体大小
        yiDongLoginConfig.setNavTextSize(17);
        //logo图片资源名
        yiDongLoginConfig.setLoginLogo("wmac_logo");
        // logo尺寸
        if (accountSDKConfig.fastLogoWidth != 0) {
            yiDongLoginConfig.setLogoWidthDip(accountSDKConfig.fastLogoWidth);
        }
        if (accountSDKConfig.fastLogoHeight != 0) {
            yiDongLoginConfig.setLogoHeightDip(accountSDKConfig.fastLogoHeight);
        }
        // Logo相对于屏幕左上角的偏移量Y(dp)
        yiDongLoginConfig.setLogoOffsetY(112);
        // 隐藏logo
        yiDongLoginConfig.setLogoHidden(false);
        // 手机号码字体颜色
        yiDongLoginConfig.setNumberColor(0xff333333);
        // 手机号码字体大小 (dp)
        yiDongLoginConfig.setNumberSize(24);
        // 手机号码相对于屏幕顶部的偏移量Y（dp）
        yiDongLoginConfig.setNumFieldOffsetY(accountSDKConfig.fastLogoHeight == 0 ? 56 + 155 : accountSDKConfig.fastLogoHeight + 112 + 72);
        // 登录按钮文本
        yiDongLoginConfig.setLogBtnText("一键登录");
        // 登录按钮文本颜色
        yiDongLoginConfig.setLogBtnTextColor(Color.WHITE);
        // 登录按钮背景图片
        yiDongLoginConfig.setLogBtnImgPath("wmac_bg_login_button");
        // 登录按钮文字尺寸(sp)
        yiDongLoginConfig.setLogBtnSize(17);
        // 登录按钮相对于屏幕顶部的偏移量Y（dp）
        yiDongLoginConfig.setLogBtnOffsetY(accountSDKConfig.fastLogoHeight == 0 ? 56 + 263 : accountSDKConfig.fastLogoHeight + 112 + 182);

        // 未选中协议框
        yiDongLoginConfig.setUncheckedImgPath("umcsdk_uncheck_image");
        // 选中协议框
        yiDongLoginConfig.setCheckedImgPath("umcsdk_check_image");
        // 协议框大小 (dp)
        yiDongLoginConfig.setCheckBoxImgPathSize(0);
        // 协议框是否默认勾选
        yiDongLoginConfig.setPrivacyState(true);
        // 协议之前文字
        yiDongLoginConfig.setPrivacyAlignment1("登录即代表您同意");
        // 协议1
        yiDongLoginConfig.setPrivacyAlignment2("《示例账号用户协议》");
        // 协议1 URL
        yiDongLoginConfig.setPrivacyAlignment3("http://static.example/account/m/agreement-account.html");
        // 协议2
        yiDongLoginConfig.setPrivacyAlignment4("《示例账号个人信息保护声明》");
        // 协议2 URL
        yiDongLoginConfig.setPrivacyAlignment5("https://safestatic.example/account/sdk/agreement-privacy-policy.html");
        // 协议之后文字
        yiDongLoginConfig.setPrivacyAlignment6("您授权使用示例账号登录其他产品/服务时同意我们将您的手机号共享给该产品/服务。");
        // 协议文本字体大小 (dp)
        yiDongLoginConfig.setPrivacyTextSize(12);
        // 协议1文本颜色
        yiDongLoginConfig.setPrivacyTextColor1(0xffb8b8b8);
        // 协议2文本颜色
        yiDongLoginConfig.setPrivacyTextColor2(0xff999999);
        // 协议文本相对于屏幕底部的偏移量Y（dp）
        yiDongLoginConfig.setPrivacyOffsetY_B(30);
        // 协议文本相对于屏幕Y左右边距（dp）
        yiDongLoginConfig.setPrivacyMargin(22);
        loginUiConfig.setYiDongLoginConfig(yiDongLoginConfig);

        // The LianTong sizes are converted from dp to pixels with DeviceUtil.dipTopx, whereas the
        // YiDong values above are passed as dp.
        LoginUiConfig.LianTongLoginConfig lianTongConfig = loginUiConfig.new LianTongLoginConfig();
        // 是否需要勾选协议
        lianTongConfig.setShowProtocolBox(false);
        // 登录按钮文字
        lianTongConfig.setLoginButtonText("一键登录");
        // 登录按钮宽度
        lianTongConfig.setLoginButtonWidth(DeviceUtil.dipTopx(context, 320));
        // 登录按钮高度
        lianTongConfig.setLoginButtonHeight(DeviceUtil.dipTopx(context, 45));
        // 登录按钮相对于底部Y的偏移量
        lianTongConfig.setOffsetY(DeviceUtil.dipTopx(context, 40));
        // 勾选框被选中的图片背景
        lianTongConfig.setProtocolCheckRes(R.drawable.wmac_bg_login_button);
        // 勾选框被未选中的图片背景
        lianTongConfig.setProtocolUnCheckRes(R.drawable.wmac_bg_login_button);
        //协议1
        lianTongConfig.setProtocolID("protocol_1");
        // 协议1的Url
        lianTongConfig.setProtocolUrl("http://static.example/account/m/agreement-account.html");
        //协议2
        lianTongConfig.setProtocolID1("protocol_2");
        // 协议2的Url
        lianTongConfig.setProtocolUrl1("https://safestatic.example/account/sdk/agreement-privacy-policy.html");
        loginUiConfig.setLianTongLoginConfig(lianTongConfig);

        LoginUiConfig.DianXinLoginConfig dianXinLoginConfig = loginUiConfig.new DianXinLoginConfig();
        // 隐私协议文字内容及样式
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("登录即代表您同意《天翼账号服务与隐私协议》以及《示例账号用户协议》《示例账号个人信息保护声明》。您授权使用示例账号登录其他产品/服务时同意我们将您的手机号共享给该产品/服务。");
        // The span offsets are character indices into the fixed text above, so any change to that
        // text means recomputing them. For example, 8..21 covers the first 《…》 title including
        // both brackets, 23..33 the second, and 33..47 the third.
        spannableStringBuilder.setSpan(new CtClickableSpan(context, CtAuth.getCtPrivacyUrl(),
                "服务与隐私协议", Color.BLACK), 8, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new CtClickableSpan(context, "http://static.example/account/m/agreement-account.html",
                "示例账号用户协议", Color.BLACK), 23, 33, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new CtClickableSpan(context, "https://safestatic.example/account/sdk/agreement-privacy-policy.html",
                "示例账号个人信息保护声明", Color.BLACK), 33, 47, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dianXinLoginConfig.setSpannableStringBuilder(spannableStringBuilder);
        // 协议弹窗的高
        dianXinLoginConfig.setDialogHeight(1000);
        // 协议弹窗的宽，取屏幕宽度
        dianXinLoginConfig.setDialogWidth(DeviceUtil.getScreenWidth(context));
        // 协议弹窗的位置，居下
        dianXinLoginConfig.setLocation(Gravity.BOTTOM);
        loginUiConfig.setDianXinLoginConfig(dianXinLoginConfig);
        return loginUiConfig;
    }
}
