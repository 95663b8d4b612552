/*
 * Names the funcname values the script bridge understands and turns raw JSON into a message model.
 * The JSON is parsed once into a BaseInfo. Only funcname login_result upgrades it to a LoginInfo
 * that reuses that parsed object, so callers can downcast by funcname.
 */
package com.wellevia.accountsdk.models;

public class JsonParser {

    public static final String FUN_LOGIN = "login_result";
    public static final String FUN_CLOSE = "close";
    public static final String FUN_GO_BACK = "go_back";
    public static final String FUN_LOGOUT = "logout";
    public static final String FUN_GET_THIRD_OAUTH_CONFIG = "get_third_oauth_config";
    public static final String FUN_SDK_VERSION = "sdk_version";
    public static final String FUN_WEIXIN_LOGIN = "weixin_login";
    public static final String FUN_IS_INSTALL_WX = "is_installed_weixin";
    public static final String FUN_IS_SUPPORT_WX = "is_support_weixin";


    /**
     * 只有登录结果会解析为LoginInfo，其他返回BaseInfo
     */
    public static BaseInfo parse(String json) {
        BaseInfo baseInfo = new BaseInfo(json);
        if (verify(baseInfo, FUN_LOGIN)) {
            return new LoginInfo(baseInfo);
        } else {
            return baseInfo;
        }

    }

    /**
     * Matches when any of funcs equals the funcname; a null funcname never matches.
     */
    private static boolean verify(BaseInfo baseInfo, String... funcs) {
        boolean result = false;
        for (String fun : funcs) {
            result = fun.equals(baseInfo.getFuncname());
            if(result){
                break;
            }
        }
        return result;
    }

}
