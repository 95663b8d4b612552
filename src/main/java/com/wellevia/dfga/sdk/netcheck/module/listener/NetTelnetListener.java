package com.wellevia.dfga.sdk.netcheck.module.listener;

/**
 * description：Telnet异步检测回调接口
 *
 */
public interface NetTelnetListener {
    /**
     *@brief    功能描述：数据回调
     *@param    content 数据内容
     *@return   void
     */
    void onNetTelnetUpdated(String content);

    /**
     *@brief    功能描述：结束回调
     *@param    result Telnet执行结果
     *@return   void
     */
    void onNetTelnetFinished(String result);
}
