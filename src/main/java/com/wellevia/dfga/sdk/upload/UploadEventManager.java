package com.wellevia.dfga.sdk.upload;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.AppEvent;
import com.wellevia.dfga.sdk.bean.Event;
import com.wellevia.dfga.sdk.bean.IEvent;
import com.wellevia.dfga.sdk.bean.ServerResult;
import com.wellevia.dfga.sdk.manager.InitStatus;
import com.wellevia.dfga.sdk.net.DownloadParams;
import com.wellevia.dfga.sdk.net.NetService;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.Collections;

/**
 * manager to upload events
 * 
 */
public class UploadEventManager
{
    private UploadEventHandler mUploadEventHandler;
    
    /**
     * The chain runs client "1", then logx "2", then app "5". Each type is handled by the first
     * link that matches it.
     */
    private UploadEventManager()
    {   
        // 手动设置责任链，将处理应用会话的放在最后
        mUploadEventHandler = new ClientLogUpload(new LogxUpload(new AppEventUpload(null)));
    }
    
    private static class UploadEventManagerHolder
    {
        /**
         * The holder makes the JVM create the manager and its chain once, on first use.
         */
        private final static UploadEventManager INSTANCE = new UploadEventManager();
    }
    
    public static UploadEventManager getInstance()
    {   
        return UploadEventManagerHolder.INSTANCE;
    }
    
    /**
     * to upload event
     * @param context  the context
     * @param isNeedInstalledApp 是否需要安装列表
     */
    public void uploadEvent(Context context, boolean isNeedInstalledApp) 
    {
        // True sends app events ("5") and false sends logx ("2"). The client type "1" is never
        // sent from here.
        if(isNeedInstalledApp)
        {
            // 应用数据
            mUploadEventHandler.uploadEvent(context, "5");
        }
        else 
        {
            // 网络请求上报
            mUploadEventHandler.uploadEvent(context, "2");
        }
    }
    
    /**
     * @brief   功能描述：only to upload Multiple applications 
     * @param   context  the context
     * @return  void
     */
    public void uploadEvent(Context context)
    {
        // 应用上报(分批上报)
        mUploadEventHandler.uploadEvent(context, "5");
    }
    
    /**
     * !! only to upload one application event !!
     * 
     * tries a random logx host first, then the next one on failure
     */
    public void uploadEvent(Context context, IEvent event)
    {
        // Before init the event is returned without being sent or stored here.
        if (!InitStatus.getInstance().isInited()) //未初始化则直接返回
        {
            return;
        }
        
        // At most two tries: a random host, then the host that getNextLogxHost gives for it.
        String logxHost = DownloadParams.getRandomLogxHost();
        boolean uploadResult = uploadOneEvent(context, event, DownloadParams.getLogxUrl(logxHost));
        if(!uploadResult)
        {
            String nextLogxHost = DownloadParams.getNextLogxHost(logxHost);
            uploadResult = uploadOneEvent(context, event, DownloadParams.getLogxUrl(nextLogxHost));
        }
        Logger.d("result = " + uploadResult);
    }
    
    private boolean uploadOneEvent(Context context, IEvent event, String logx){
        // Anything that is not an Event is cast to AppEvent, so another IEvent type throws
        // ClassCastException. A null event takes the AppEvent branch.
        return event instanceof Event
                ? uploadOneGameLogxEvent(context, (Event) event, logx)
                : uploadOneAppLogxEvent(context, (AppEvent)event, logx);
    }
    
    /**
     * 目前直接返回true
     * @param context  the context
     * @param appEvent  the app event
     * @param logx  the logx url
     * @return always true
     */
    private boolean uploadOneAppLogxEvent(Context context, AppEvent appEvent, String logx){
        // Always true, so app events never reach the second host.
        return true;
    }
    /**
     * upload one match event
     * @param context  the context
     * @param event  the match event
     * @param url  the logx
     * @return the result
     */
    private boolean uploadOneGameLogxEvent(Context context, Event event, String url){
        
        // The single event is wrapped in an immutable one-element list.
        ServerResult uploadRCInfoResult = 
                NetService.uploadEventsSync(context, url, Collections.singletonList(event), false);

        boolean uploadResult = false;
        // Only a non-null result with code 0 counts as success.
        if(null != uploadRCInfoResult && uploadRCInfoResult.getResult() == 0)
        {
            uploadResult = true;
        }
        
        return uploadResult;
    }
    
    /**
     * the upload process for specific method
     * @param context  the context
     * @param type  the type will be upload
     */
    public void uploadEvent(Context context, String type)
    {
        // This overload goes to the error-upload URL, not through the chain, and it has no init
        // check. A type of "5" here does not send app events.
        String logxHost = DownloadParams.getRandomLogxHost();
        
        // results, the result uploading will be saved
        boolean uploadResult = uploadDfgaErrorEvent(context, DownloadParams.getDfgaErrorUrl(logxHost), type);
        if(!uploadResult)
        {
            String nHost = DownloadParams.getNextLogxHost(logxHost);
            
            // upload events
            uploadResult = uploadDfgaErrorEvent(context, DownloadParams.getDfgaErrorUrl(nHost), type);
        }
        
        Logger.d("result = " + uploadResult);
    }
    
    /** to upload errors of event
     * @param context  the context
     * @param url  the logxs
     * @param type  the event type upload
     * @return the result
     */
    private boolean uploadDfgaErrorEvent(Context context, String url, String type){
        ServerResult uploadRCInfoResult = NetService.uploadEventsSync(context, url, type);
        boolean uploadResult = false;
        
        // Only a non-null result with code 0 counts as success.
        if(null != uploadRCInfoResult && uploadRCInfoResult.getResult() == 0)
        {
            uploadResult = true;
        }
        
        return uploadResult;
    }
}
