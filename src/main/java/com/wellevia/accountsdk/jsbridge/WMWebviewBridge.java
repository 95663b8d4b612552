/*
 * Routes JSON messages from page script to JsManager actions. handle passes each raw message to
 * dispatchEvent. There JsonParser turns it into a BaseInfo, or a LoginInfo for login results, and
 * the funcname picks the action. Login, go-back and logout also receive the inherited
 * jsActionListener. Only the sdk-version and third-oauth-config requests answer through the script
 * callback.
 */
package com.wellevia.accountsdk.jsbridge;

import com.wellevia.accountsdk.js.JsManager;
import com.wellevia.accountsdk.models.BaseInfo;
import com.wellevia.accountsdk.models.JsonParser;
import com.wellevia.accountsdk.utils.PLog;

final class WMWebviewBridge extends BaseWebviewBridge {

    @Override
    protected void handle(String data, CallBackFunction function) {
        dispatchEvent(data, function);
    }

    /**
     * 处理js回调的数据
     *
     * @param data     js传入的json数据
     * @param function 回调给js的函数
     */
    private void dispatchEvent(String data, CallBackFunction function) {
        PLog.d("js", "dispatchEvent data --> " + data);
        BaseInfo baseInfo = JsonParser.parse(data);
        PLog.d(baseInfo.toString() + "-" + baseInfo.getFuncname());
        if (verify(baseInfo, JsonParser.FUN_CLOSE)) {
            //关闭当前页面
            JsManager.getInstance().close();
        } else if (verify(baseInfo, JsonParser.FUN_LOGIN)) {
            JsManager.getInstance().handelLoginResult(baseInfo, jsActionListener);
        } else if (verify(baseInfo, JsonParser.FUN_GO_BACK)) {
            JsManager.getInstance().goBack(baseInfo, jsActionListener);
        } else if (verify(baseInfo, JsonParser.FUN_LOGOUT)) {
            JsManager.getInstance().logout(baseInfo, jsActionListener);
        } else if (verify(baseInfo, JsonParser.FUN_SDK_VERSION)) {
            JsManager.getInstance().getSdkVersion(function);
        } else if (verify(baseInfo, JsonParser.FUN_WEIXIN_LOGIN)) {
            JsManager.getInstance().weixinLogin();
        } else if (verify(baseInfo, JsonParser.FUN_GET_THIRD_OAUTH_CONFIG)) {
            JsManager.getInstance().getThirdOauthConfig(function);
        } else {
            function.onCallBack("方法未实现");
        }
    }

    /**
     * Returns true as soon as one of funcs equals the funcname; a null funcname or an empty funcs
     * list gives false.
     */
    private boolean verify(BaseInfo baseInfo, String... funcs) {
        boolean result = false;
        for (String fun : funcs) {
            result = fun.equals(baseInfo.getFuncname());
            if (result) {
                break;
            }
        }
        return result;
    }

}
