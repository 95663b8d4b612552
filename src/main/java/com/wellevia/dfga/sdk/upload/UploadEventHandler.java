package com.wellevia.dfga.sdk.upload;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.DeviceInfo;
import com.wellevia.dfga.sdk.config.ConfigManager;
import com.wellevia.dfga.sdk.db.DBManager;
import com.wellevia.dfga.sdk.manager.DeviceInfoManager;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.List;

/**
 * the super class of all upload class
 *
 */
abstract class UploadEventHandler
{
    protected Context mContext;
    
    /**
     * The next link in the chain. Null marks the last handler.
     */
    private UploadEventHandler mNextHandler ;
    
    /**
     * the constructor
     * @param handler  the next handler in the chain
     */
    UploadEventHandler(UploadEventHandler handler)
    {
        mNextHandler = handler;
    }
    
    
    /**
     * upload event, or pass it to the next handler
     * @param context  the context
     * @param type  the event type
     */
    public void uploadEvent(Context context, String type)
    {
        // Each subclass claims one type string and defers the rest here. At the end of the chain
        // the type is only logged.
        if(null != mNextHandler)
        {
            mNextHandler.uploadEvent(context, type);
        }
        else
        {
            Logger.e("the type is %s which is invalid.", type);
        }
    }

    /**
     * Default batch size. ClientLogUpload and AppEventUpload override it.
     */
    protected int getPiece()
    {
        return ConfigManager.getInstance().getLogxPieces(mContext);
    }
    
    /**
     * get event size by the type
     * @return the event size
     */
    protected abstract long getEventSize();
    
    /**
     * get event size by type
     * @param type  the event type
     * @return the event size
     */
    long getEventSize(String type)
    {
        return DBManager.getInstance().getEventSizeByType(mContext, type);
    }
    
    /**
     * @brief  get top event list by the times
     * @param times  the top times
     * @param type  the type of logx or other types
     * @return the list
     */
    List<com.wellevia.dfga.sdk.bean.Event> getTopEventList(long times,String type)
    {
        return DBManager.getInstance().getTopEventsByType(mContext, times, type);
    }

    /**
     * upload game event
     * @param deviceInfo   the device info
     * @param times  the max count of events to upload
     */
    protected abstract void uploadEvents(DeviceInfo deviceInfo, long times);
    
    /**
     * @brief   upload client and monitor
     * @param   context  the context
     * @return void
     */
    void uploadClientAndMonitorEvents(Context context)
    {
        // The first caller's context is kept. Contexts passed on later calls are ignored.
        if(null == mContext)
        {
            mContext = context;
        }
        
        int piece = getPiece();
        // The round count is fixed before uploading begins and never exceeds 10.
        long times = computeTimes(getEventSize(), piece, 10);
        
        Logger.e("piece = " + piece + ", times = " + times);
        
        DeviceInfo deviceInfo = DeviceInfoManager.getInstance().getDeviceInfo(mContext);
        // Every round runs even after a failed one, and events added during the run add no rounds.
        while(times > 0)
        {
            uploadEvents(deviceInfo,piece);
            
            //upload times be decrease
            times--;
        }
    }
    
    /**
     * to compute the uploading times
     * @param eventSize  the event size
     * @param piece  the count of events per upload
     * @param maxUploadTime  the max times to upload
     * @return the uploading times
     */
    private long computeTimes(long eventSize, int piece, int maxUploadTime)
    {
        // Computes ceil(eventSize / piece), with a minimum of 1 and a maximum of maxUploadTime.
        // With piece 10: 23 events give 3, 0 give 1, 250 give 10. A piece of 0 throws
        // ArithmeticException.
        long times = 0;
        // [划分事件上报批次]
        times = eventSize / piece;
        // 余数
        long remainder = eventSize % piece;
        if(remainder != 0)
        {
            times++;
        }
        // 上传一次
        if(times == 0)
        {
            times++;
        }
        
        // 上传次数设置
        Logger.d("upload event times = " + times);
        times = times > maxUploadTime ? maxUploadTime : times;
        
        return times;
    }
}
