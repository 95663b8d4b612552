/*
 * Turns package-installed and package-removed broadcasts into client log events. onReceive reads
 * the stored task id and forwards the intent's data string under the event name "appIns" or
 * "appUnins". uploadEvent strips the "package:" prefix, ignores this app's own package, and hands
 * the package name and device id to EventManager.
 */
package com.wellevia.dfga.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.event.EventManager;
import com.wellevia.dfga.sdk.manager.PreferencesTools;
import com.wellevia.dfga.sdk.utils.DeviceUtils;
import com.wellevia.dfga.sdk.utils.IProguard;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description the common reciver entity class
 *
 */
public class DfgaReceiver extends BroadcastReceiver implements IProguard
{
    private static final String TAG = "DfgaReceiver";
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The task id is read for every broadcast, before the action is checked.
        int taskid = PreferencesTools.getTaskid(context);

        String action = intent.getAction();
        Logger.d(TAG, "DfgaReceiver------------onReceive action:" + action);

        if (TextUtils.equals(Intent.ACTION_PACKAGE_ADDED, action))
        {
        	this.uploadEvent(context, taskid,"appIns", intent.getDataString());
        }
        // The two checks are independent, but an action can equal only one of them, so at most one
        // event is created per broadcast.
        if (TextUtils.equals(Intent.ACTION_PACKAGE_REMOVED, action))
        {
        	this.uploadEvent(context, taskid,"appUnins", intent.getDataString());
        }
    }

    /**
     * @param  context   context instance
     * @attention  process the common data
     */
    private void uploadEvent(Context context,int taskid,String eventname, String str)
    {
    	String servertm =DeviceUtils.getCurrentFormatTime("yyyy-MM-dd HH:mm");
    	Logger.d(TAG,"-----"+servertm+"-----"+eventname+"-----"+str);
		Map<String,String> map = new HashMap<String,String>();
		if (!TextUtils.isEmpty(str))
		{
			if(str.startsWith("package:")){
				// replace removes every occurrence, so "package:x" becomes "x".
				str=str.replace("package:", "");
			}
			// Installs or removals of this very app are dropped and produce no event.
			if(str.equals(context.getPackageName())){
				return;
			}
			map.put("app",str);
			map.put("did", DeviceUtils.getUniqueId(context));
		}else{
			// A missing data string is only logged; no event is created.
			Logger.e(TAG,eventname+" packageName is null!!!!");
			return;
		}
		EventManager.getInstance().createClientLogEvent(context,taskid,eventname, map, 2, 1);
    }
}
