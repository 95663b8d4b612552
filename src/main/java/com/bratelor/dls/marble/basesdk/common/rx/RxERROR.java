/*
 * Integer codes compared against ResponeThrowable.errorCode. ExceptionHandle and BaseObserver
 * assign the 1000–1005 codes locally. The remaining codes are only matched in ExceptionHandler,
 * where they arrive as the code of a CustomException, such as one ServerResponseFunc builds from a
 * response.
 */
package com.bratelor.dls.marble.basesdk.common.rx;

/**
 * 错误码
 */
public class RxERROR {
    /**
     * 未知错误
     */
    public static final int UNKNOWN = 1000;
    /**
     * 解析错误
     */
    public static final int PARSE_ERROR = 1001;
    /**
     * 网络错误
     */
    public static final int NETWORK_ERROR = 1002;
    /**
     * 协议出错
     */
    public static final int HTTP_ERROR = 1003;
    /**
     * 未授权
     */
    public static final int UNAUTHORIZED_ERROR = 1004;
    /**
     * 证书验证不通过
     */
    public final static int SSL_ERROR = 1005;
    /**
     * 资源404
     */
    public static final int RES_NOT_FOUND = 609;
    public static final int RES_NOT_FOUND_2 = 700;
    public static final int RES_IS_BLOCKED = 742;
    public static final int ACCOUNT_CANCEL = 2028;
    public static final int ACCOUNT_IS_APPEAL = 2018;
    public static final int ACCOUNT_BAN = 2019;
    public static final int SERVER_MAINTENANCE = 888;

}
