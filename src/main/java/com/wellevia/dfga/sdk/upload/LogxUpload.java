/*
 * Handles type "2" network-request events in the chain built by UploadEventManager, between the
 * client-log and app-event handlers. It uses the base batch size and reads from the general event
 * table. Each batch is sent unless configuration has monitor uploads stopped. Unlike the other
 * handlers, this one neither checks nor changes the shared failure counter and does not add to the
 * uploaded-event count; a zero result only deletes the sent events.
 */
package com.wellevia.dfga.sdk.upload;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.DeviceInfo;
import com.wellevia.dfga.sdk.bean.ServerResult;
import com.wellevia.dfga.sdk.config.ConfigManager;
import com.wellevia.dfga.sdk.db.DBManager;
import com.wellevia.dfga.sdk.net.NetService;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.List;

/**
 * Logx upload class
 * 
 */
final class LogxUpload extends UploadEventHandler
{
    LogxUpload(UploadEventHandler Handler)
    {
        super(Handler);
    }

    @Override
    public void uploadEvent(Context context, String type)
    {
        // Any type other than "2" goes to the next handler, which handles type "5".
        if("2".equals(type))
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
        // Reads the general event table through the base getEventSize(String).
        long eventSize = getEventSize("2");
        
        Logger.d("eventSize = " + eventSize);
        
        return eventSize;
    }

    @Override
    protected void uploadEvents(DeviceInfo deviceInfo, long times)
    {
        //上报监测数据
        List<com.wellevia.dfga.sdk.bean.Event> events = getTopEventList(times,"2");
        // When monitor uploads are stopped, events stay stored and every batch iteration still
        // performs its read.
        boolean monitorBanStauts = ConfigManager.getInstance().isMonitorLogUploadStopped(mContext);
        Logger.d("logx ZRL->eventSize = " 
                + (events == null ? "event is empty" : events.size()));
        
        if (events != null && events.size() > 0 && !monitorBanStauts)
        {
            ServerResult uploadRCInfoResult = NetService.uploadNetRequestSuccessEventSync(mContext, events);
            
            checkOrReUpload(uploadRCInfoResult, events);
        }
        /**
         * delete when upload successful 
         */
    }

    protected void checkOrReUpload(ServerResult serverResult, List<com.wellevia.dfga.sdk.bean.Event> events)
    {
        boolean success = false;
        
        // Success means a non-null result with code 0.
        if (serverResult != null && (serverResult.getResult() == 0))
        {
            success = true;
        }
        if (success)
        {
            deleteUploadSuccessEvents(events);
            
            Logger.d("upload net event succeed.");
        }
        else
        {
            // A failure is only logged; the events stay in the table and no counter changes.
            Logger.e("upload net event failed.");
        }
    }

    void deleteUploadSuccessEvents(List<com.wellevia.dfga.sdk.bean.Event> events)
    {
        boolean deleteResult = DBManager.getInstance().deleteUploadedEvents(mContext, events);
        Logger.d("delete result: " + deleteResult);
        
        // Deletion is retried once, and the retry's result is not checked.
        if (!deleteResult)
        {
            // if failed to delete, we do it again.
            DBManager.getInstance().deleteUploadedEvents(mContext, events);
        }
    }

}
