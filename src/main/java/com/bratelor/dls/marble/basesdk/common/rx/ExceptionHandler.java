/*
 * Base for observers that dispatches a classified error to one overridable hook per error kind. A
 * hook that returns true consumes the error; otherwise the error falls through to onFinalError,
 * which is empty by default. Every local hook returns false unless overridden. The ban, appeal and
 * maintenance hooks delegate to static handlers that can be installed once for the whole app.
 * handleException is final, so subclasses change only the hooks, never the dispatch order.
 */
package com.bratelor.dls.marble.basesdk.common.rx;

/**
 * 重写该方法，在各个订阅者中订阅对应的错误事件，避免异常被滥用而导致页面泛滥相同提示导致用户使用感受不好。
 */
public abstract class ExceptionHandler {


    /**
     * These handlers are shared by every instance. When one is left null, its hook returns false
     * and the error reaches onFinalError.
     */
    public static OnUserBanHandler onUserBanHandler;
    public static OnUserAppealHandler onUserAppealHandler;
    public static OnServerMaintenanceHandler onServerMaintenanceHandler;

    public final void handleException(Throwable throwable) {

        // Only a ResponeThrowable carries a code. Anything else, such as an error from a chain
        // without ErrorTransformer, is wrapped as UNKNOWN for onUnknowError, but onFinalError
        // still receives the original throwable.
        if (throwable instanceof ExceptionHandle.ResponeThrowable) {
            ExceptionHandle.ResponeThrowable throwable1 = (ExceptionHandle.ResponeThrowable) throwable;
            if (throwable1.errorCode == RxERROR.NETWORK_ERROR) {
                //网络异常
                if ("can not connect".equals(throwable1.message)) {
                    //断网错误
                    if (onNetDisconnectError(throwable1)) {
                        return;
                    }
                } else if (onNetWorkError(throwable1)) {
                    return;
                }
            } else if (throwable1.errorCode == RxERROR.ACCOUNT_CANCEL) {
                //用户注销
                if (onCustomError(throwable1)) {
                    return;
                }
            } else if (throwable1.errorCode == RxERROR.UNAUTHORIZED_ERROR) {
                //没有登录错误
                if (onNotLoginError()) {
                    return;
                }
            } else if (throwable1.errorCode == RxERROR.HTTP_ERROR
                    || throwable1.errorCode == RxERROR.PARSE_ERROR
                    || throwable1.errorCode == RxERROR.SSL_ERROR) {
                //请求数据错误
                if (onOtherError(throwable1)) {
                    return;
                }
            } else if(throwable1.errorCode == RxERROR.RES_NOT_FOUND
            || throwable1.errorCode == RxERROR.RES_NOT_FOUND_2
            || throwable1.errorCode == RxERROR.RES_IS_BLOCKED){
                if(onResNotFoundError(throwable1)){
                    return;
                }
            }else if(throwable1.errorCode == RxERROR.SERVER_MAINTENANCE){
                if (onServerMaintenance(throwable1)) {
                    return;
                }
            }else if(throwable1.errorCode == RxERROR.ACCOUNT_BAN){

                if (onUserBan(throwable1)) {
                    return;
                }
            }else if(throwable1.errorCode == RxERROR.ACCOUNT_IS_APPEAL){

                if (onUserAppeal(throwable1)) {
                    return;
                }
            } else {
                //错误码不匹配的错误类型，或者标准库没有定义的
                if (onCustomError(throwable1)) {
                    return;
                }
            }
        } else {
            //未知错误
            if (onUnknowError(new ExceptionHandle.ResponeThrowable(throwable, RxERROR.UNKNOWN))) return;
        }
        //仍然无法处理的最终异常
        onFinalError(throwable);
    }

    /**
     * 用户屏蔽
     * @param ex
     * @return true则会消耗这个异常，使其不再传播
     */
    public boolean onUserBan(ExceptionHandle.ResponeThrowable ex) {
        if(onUserBanHandler!=null) {
            return onUserBanHandler.onUserBan(ex);
        }else{
            return false;
        }
    }

    /**
     * 用户申诉
     * @param ex
     * @return true则会消耗这个异常，使其不再传播
     */
    public boolean onUserAppeal(ExceptionHandle.ResponeThrowable ex) {
        if(onUserAppealHandler!=null) {
            return onUserAppealHandler.onUserAppeal(ex);
        }else{
            return false;
        }
    }
    /**
     * 服务器维护
     * @param ex
     * @return true则会消耗这个异常，使其不再传播
     */
    public boolean onServerMaintenance(ExceptionHandle.ResponeThrowable ex) {
        if(onServerMaintenanceHandler!=null) {
            return onServerMaintenanceHandler.onServerMaintenance(ex);
        }else{
            return false;
        }
    }

    /**
     * 断网错误
     *
     * @param ex
     * @return 返回true则会消耗这个异常，使其不再传播
     */
    public boolean onNetDisconnectError(ExceptionHandle.ResponeThrowable ex) {
        return false;
    }

    /**
     * 资源被和谐
     *
     * @param ex
     * @return 返回true则会消耗这个异常，使其不再传播
     */
    public boolean onResNotFoundError(ExceptionHandle.ResponeThrowable ex) {
        return false;
    }

    /**
     * 网络异常
     *
     * @param ex
     * @return 返回true则会消耗这个异常，使其不再传播
     */
    public boolean onNetWorkError(ExceptionHandle.ResponeThrowable ex) {
        return false;
    }

    /**
     * 用户未登陆错误
     *
     * @return 返回true则会消耗这个异常，使其不再传播
     */
    public boolean onNotLoginError() {
        return false;
    }

    /**
     * 其他错误
     *
     * @param ex
     * @return
     */
    public boolean onOtherError(ExceptionHandle.ResponeThrowable ex) {
        return false;
    }

    /**
     * 自定义错误
     *
     * @param ex
     * @return
     */
    public boolean onCustomError(ExceptionHandle.ResponeThrowable ex) {
        return false;
    }

    /**
     * 未知错误
     *
     * @param ex
     * @return true则会消耗这个异常，使其不再传播
     */
    public boolean onUnknowError(ExceptionHandle.ResponeThrowable ex) {
        return false;
    }

    /**
     * 最终异常，有异常会传播到这里，如果遇到了某些框架需要，在这个方法中继续处理。
     * @param throwable 异常
     */
    public void onFinalError(Throwable throwable) {

    }

    /**
     * Implemented by the app and assigned to onUserBanHandler; its return value becomes the return
     * value of onUserBan.
     */
    public interface OnUserBanHandler {
        boolean onUserBan(ExceptionHandle.ResponeThrowable ex);
    }

    public interface OnUserAppealHandler {
        boolean onUserAppeal(ExceptionHandle.ResponeThrowable ex);
    }
    public interface OnServerMaintenanceHandler {
        boolean onServerMaintenance(ExceptionHandle.ResponeThrowable ex);
    }
}
