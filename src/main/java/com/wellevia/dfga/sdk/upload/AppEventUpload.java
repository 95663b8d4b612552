/*
 * Handles type "5" app events, which are stored in their own table and reached through DBManager's
 * app-event methods. UploadEventManager places this handler last in the chain, so other types go
 * to the base class, which logs them as invalid. For type "5" the base loop sizes the work with
 * getEventSize and getPiece, then calls uploadEvents once per batch. Each batch reads up to ten
 * events and returns early once the shared failure limit is reached. It then sends the events
 * synchronously; a zero server result deletes them, counts them and resets the failure counter,
 * and any other result raises that counter.
 */
package com.wellevia.dfga.sdk.upload;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.AppEvent;
import com.wellevia.dfga.sdk.bean.DeviceInfo;
import com.wellevia.dfga.sdk.bean.ServerResult;
import com.wellevia.dfga.sdk.db.DBManager;
import com.wellevia.dfga.sdk.manager.cache.GeneratedEventCounterCache;
import com.wellevia.dfga.sdk.manager.cache.UploadFailedTimesCache;
import com.wellevia.dfga.sdk.net.NetService;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.List;

/**
 * 处理会话数据上报
 * 
 */
final class AppEventUpload extends UploadEventHandler
{
    /**
     * Returned by getPiece. With 25 stored events the base computes 25/10 = 2 plus 1 for the
     * remainder of 5, giving 3 batches, and caps the count at 10.
     */
    public static final int MAX_EVENT_COUNT_PER_UPLOADING = 10;
    
    AppEventUpload(UploadEventHandler Handler)
    {
        super(Handler);
    }
    
    @Override
    public void uploadEvent(Context context, String type)
    {   
        Logger.d("uploadEvent()type = " + type);
        // Putting the constant first makes a null type fall through to the next handler instead of
        // throwing.
        if("5".equals(type))
        {
            uploadClientAndMonitorEvents(context);
        } else {
            super.uploadEvent(context, type);
        }
    }

    @Override
    protected long getEventSize()
    {
        // 应用事件上传单独处理
        return getEventSize("5");
    }

    @Override
    long getEventSize(String type)
    {
        // Counts rows in the app-event table, not the general event table that the base
        // getEventSize(String) reads.
        return DBManager.getInstance().getAppEventSizeByType(mContext, type);
    }
    
    @Override
    protected void uploadEvents(DeviceInfo deviceInfo, long times)
    {
        // Here times carries the batch size that the base loop passes in, not a loop count.
        List<AppEvent> event = getTopAppEventList(times, "5");
        
        boolean ifReachedUploadFailedTimes = UploadFailedTimesCache.ifReachedFailedLimitation();
        Logger.d("uploadEvents() ZRL->eventSize = " + (event == null ? "event is empty" : event.size()) + 
                ", ifReachedUploadFailedTimes:" + ifReachedUploadFailedTimes);
        
        // The check comes after the database read, so the query still runs. Once the limit is
        // reached, each remaining loop iteration returns without sending.
        if (ifReachedUploadFailedTimes)
        {
            return;
        }
        
        if (event != null && event.size() > 0)
        {
            ServerResult uploadRCInfoResult = NetService.uploadAppEventsSync(mContext, event);
            Logger.d("uploadEvents() uploadRCInfoResult: " + event);
            
            checkOrReUpload(uploadRCInfoResult, event);
        }
    }
    
    List<AppEvent> getTopAppEventList(long times,String type)
    {
        return DBManager.getInstance().getTopAppEventsByType(mContext, times, type);
    }

    /**
     * @attention  check the upload data if it is succeed
     *
     * @param serverResult      server result info
     * @param event     event 
     */
    protected void checkOrReUpload(ServerResult serverResult, List<AppEvent> event)
    {
        boolean success = false;
        
        // A null result counts as a failure, the same as any nonzero code.
        if (serverResult != null && (serverResult.getResult() == 0))
        {
            success = true;
        }
        if (success)
        {
            deleteUploadSuccessEvents(event);
            
            // Only events whose source type is "0" are added to the uploaded-event counter.
            updateCount(event);
            
            // 上报成功后，重置上报失败次数，包括：上报次数计数器，上报失败次数计数器
            UploadFailedTimesCache.resetFailedTimer();
            
            Logger.d("upload App event succeed.");
        }
        else
        {
            UploadFailedTimesCache.increaseFailedTimer();
            
            Logger.e("upload App event failed.");
        }
    }
    
    /**
     * @brief  功能描述： update the count of events
     * @return void
     */
    private void updateCount(List<AppEvent> event)
    {
        int eventCount = 0;
        
        for(int i=0; i < event.size();i++)
        {
            if(event.get(i).getSourceType().equals(String.valueOf(0)))
            {
                eventCount = eventCount + 1;
            }
        }
        
        GeneratedEventCounterCache.increaseCountOfUploadedEvents(mContext, eventCount);
    }

    void deleteUploadSuccessEvents(List<AppEvent> event)
    {
        boolean deleteResult = DBManager.getInstance().deleteUploadedAppEvents(mContext, event);
        Logger.d("delete result: " + deleteResult);
        
        // Deletion is retried once and the retry's result is not checked, so rows that fail both
        // times stay in the table.
        if (!deleteResult)
        {
            // if failed to delete, we do it again.
            DBManager.getInstance().deleteUploadedAppEvents(mContext, event);
        }
    }
    
    @Override
    protected int getPiece()
    {
        return MAX_EVENT_COUNT_PER_UPLOADING;
    }
}
