/*
 * Handles type "1" client events and is the first link of the upload chain; any other type passes
 * down the chain. For type "1" the base loop calls uploadEvents once per batch, with a batch size
 * taken from configuration. Each batch reads events from the general event table and returns early
 * if the shared failure limit is reached. Nothing is sent while configuration has client-log
 * uploads stopped. Otherwise the events are sent, and a zero result deletes them, counts them and
 * resets the failure counter, while any other result raises it.
 */
package com.wellevia.dfga.sdk.upload;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.DeviceInfo;
import com.wellevia.dfga.sdk.bean.ServerResult;
import com.wellevia.dfga.sdk.config.ConfigManager;
import com.wellevia.dfga.sdk.db.DBManager;
import com.wellevia.dfga.sdk.manager.cache.GeneratedEventCounterCache;
import com.wellevia.dfga.sdk.manager.cache.UploadFailedTimesCache;
import com.wellevia.dfga.sdk.net.NetService;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.List;

/**
 * the class of process the client event upload
 *
 */
final class ClientLogUpload extends UploadEventHandler
{
    ClientLogUpload(UploadEventHandler Handler)
    {
        super(Handler);
    }
    
    @Override
    public void uploadEvent(Context context, String type)
    {
        if("1".equals(type))
        {
            uploadClientAndMonitorEvents(context);
        }
        else 
        {
            super.uploadEvent(context, type);
        }
    }

    @Override
    protected long getEventSize()
    {
        // Uses the base lookup, which reads the general event table.
        return getEventSize("1");
    }
    
    @Override
    protected void uploadEvents(DeviceInfo deviceInfo, long times)
    {
        // The read runs before the failure-limit and stop checks, so it happens even when nothing
        // will be sent.
        List<com.wellevia.dfga.sdk.bean.Event> events = getTopEventList(times,"1");
        
        boolean clientLogUpBanStatus = ConfigManager.getInstance().isClientLogUploadStopped(mContext);
        boolean ifReachUploadFailedTimes = UploadFailedTimesCache.ifReachedFailedLimitation();
        Logger.d("ZRL->eventSize = " + (events == null ? "event is empty" : events.size()) + 
                ", ifReachedUploadFailedTimes:" + ifReachUploadFailedTimes);
        
        if (ifReachUploadFailedTimes)
        {
            return; //直接返回，不走后面的上报逻辑
        }
        
        // While uploads are stopped the events stay stored and the failure counter is left alone.
        if (events != null && events.size() > 0 && !clientLogUpBanStatus)
        {
            ServerResult uploadRCInfoResult = NetService.uploadEventsSync(mContext, events);
            
            checkOrReUpload(uploadRCInfoResult, events);
        }
        /**
         * delete when upload successful 
         * and increase the times when upload failed
         */
    }
    
    @Override
    protected int getPiece()
    {
        // This value must be positive, because the base computeTimes divides the event count by
        // it.
        return ConfigManager.getInstance().getClientLogPieces(mContext);
    }
    
    /**
     * @attention check data if upload success, otherwise count the failure. 
     */ 
    protected void checkOrReUpload(ServerResult serverResult, List<com.wellevia.dfga.sdk.bean.Event> events)
    {
        boolean success = false;
        
        // Success means a non-null result whose code is 0; anything else raises the shared failure
        // counter.
        if (serverResult != null && (serverResult.getResult() == 0))
        {
            success = true;
        }
        if (success)
        {
            deleteUploadSuccessEvents(events);
            
            updateCount(events);   
            
            UploadFailedTimesCache.resetFailedTimer();
            
            Logger.d("upload rc event succeed.");
        }
        else
        {
            UploadFailedTimesCache.increaseFailedTimer();
            
            Logger.e("upload rc event failed.");
        }
    }
    
    /**
     * @brief  update event count. 
     */
    private void updateCount(List<com.wellevia.dfga.sdk.bean.Event> events)
    {
        int eventCount = 0;

        for(int i=0; i < events.size();i++)
        {
            // Only source type "0" events are added to the uploaded-event counter.
            if(events.get(i).getSourceType().equals(String.valueOf(0)))
            {
                eventCount = eventCount + 1;
            }
        }
        
        GeneratedEventCounterCache.increaseCountOfUploadedEvents(mContext, eventCount);
    }

    void deleteUploadSuccessEvents(List<com.wellevia.dfga.sdk.bean.Event> events)
    {
        boolean deleteResult = DBManager.getInstance().deleteUploadedEvents(mContext, events);
        Logger.d("delete result: " + deleteResult);
        
        // Deletion is retried once, and the retry's result is ignored.
        if (!deleteResult)
        {
            // if failed to delete, we do it again.
            DBManager.getInstance().deleteUploadedEvents(mContext, events);
        }
    }
}
