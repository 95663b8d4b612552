/*
 * Maps any Throwable from a request chain to a ResponeThrowable that carries an RxERROR or server
 * code plus a fixed message, which ExceptionHandler later dispatches on. Checks run in order: HTTP
 * status, then business CustomException, then JSON parsing, then connection failures, then SSL
 * handshake. Anything else becomes UNKNOWN.
 */
package com.bratelor.dls.marble.basesdk.common.rx;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONPathException;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import retrofit2.HttpException;

public class ExceptionHandle {

    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int BAD_GATEWAY = 502;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int GATEWAY_TIMEOUT = 504;

    /**
     * 请对该异常的子类进行仔细区分判读，避免相同的页面对不同异常做出相同的提示而影响用户使用感受。
     * @param e 异常
     * @return
     */
    public static ResponeThrowable handleException(Throwable e) {
        ResponeThrowable ex;
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            // Only 401 is singled out, so a 401 becomes UNAUTHORIZED_ERROR while a 404 or a 500
            // both become HTTP_ERROR.
            if(httpException.code() == UNAUTHORIZED){
                //未授权错误
                ex = new ResponeThrowable(e, RxERROR.UNAUTHORIZED_ERROR);
                ex.message = "未授权";
            }else{
                //网络请求错误
                ex = new ResponeThrowable(e, RxERROR.HTTP_ERROR);
                ex.message = "网络请求错误";
            }
        } else if (e instanceof CustomException) {
            //业务错误
            CustomException resultException = (CustomException) e;
            // The server's own code becomes errorCode, so values such as ACCOUNT_BAN or
            // SERVER_MAINTENANCE reach ExceptionHandler unchanged; the cause is the
            // CustomException itself.
            ex = new ResponeThrowable(resultException, resultException.code);
            ex.message = resultException.message;
        } else if (e instanceof JSONException || e instanceof JSONPathException) {
            //json解析错误
            ex = new ResponeThrowable(e, RxERROR.PARSE_ERROR);
            ex.message = "数据解析错误";
        } else if (e instanceof ConnectException
                || e instanceof InterruptedIOException
                || e instanceof UnknownHostException) {
            //建立链接时失败或者发送请求时失败
            ex = new ResponeThrowable(e, RxERROR.NETWORK_ERROR);
            // This text must match the string ExceptionHandler compares against; with it, a caught
            // connection failure is dispatched as a disconnect.
            ex.message = "can not connect";
        } else if (e instanceof SSLHandshakeException) {
            //证书问题
            ex = new ResponeThrowable(e, RxERROR.SSL_ERROR);
            ex.message = "证书验证失败";
        } else {
            //其他错误
            ex = new ResponeThrowable(e, RxERROR.UNKNOWN);
            ex.message = "未知错误";
        }
        return ex;
    }


    /**
     * Holds the classified code in errorCode and the display text in the public message field.
     * getMessage() still returns the cause's toString(), or null when the cause is null as in
     * BaseObserver, so read getResponseMessage for the text set here.
     */
    public static class ResponeThrowable extends Exception {
        public int errorCode;
        public String message;

        public ResponeThrowable(Throwable throwable, int code) {
            super(throwable);
            this.errorCode = code;
        }

        public String getResponseMessage(){
            return message;
        }
    }

    /**
     * Unchecked, so it can be thrown from an RxJava map function. No message is passed to super,
     * so Throwable's getMessage() stays null; use the public fields instead.
     */
    public static class CustomException extends RuntimeException {
        public int code;
        public String message;

        public CustomException(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

}
