/*
 * Throttles repeat uploads per method key using daily counters kept in one SharedPreferences file
 * behind a lazily created singleton. ifShouldUpload first calls setCurrentDate, which wipes all
 * counters when the stored date belongs to another day. It then increments the key's counter,
 * allowing calls 1 to 100 and after that only multiples of 100.
 */
package com.wellevia.dfga.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * <p>
 * 用于计算调用接口的次数。
 * <p>
 *  次数=0，补传数据
 *  1<=次数<=100，无需校验，补传数据。
 *  次数>100, 如果次数为100的倍数，补传数据，否则忽略
 * 
 */
public class DownConverterUtils {
	private final static int TIMES_100 = 100;
	private final static String DOWN_CONVERTER = "down_converter";
	private final static String KEY_DATE = "dc_date";
	
	private static DownConverterUtils instance;
	private SharedPreferences mShare;
	
	private DownConverterUtils(Context context){
		mShare = context.getSharedPreferences(DOWN_CONVERTER, Context.MODE_PRIVATE); 
	}
	
	public static synchronized DownConverterUtils getInstance(Context context){
		// The instance keeps the preferences of the first context passed in; later contexts are
		// ignored.
		if (instance == null){
			instance = new DownConverterUtils(context);
		}
		return instance;
	}	
	

	
	public static String makeMethodKey(String methodName, int dfgaId){
		// For example, ("init", 7) gives "init_7".
		return methodName + "_" + dfgaId;
	}
	/*
	 * 获取可编辑对象
	 */
	private SharedPreferences.Editor getEditor(){
		return mShare.edit();
	}
	/*
	 * 判断是否有日期key
	 */
	private synchronized boolean hasDateKey(){
		return mShare.contains(KEY_DATE);
	}	
	/*
	 * 设置日期key
	 */
	private synchronized void setCurrentDate(){
		long now = System.currentTimeMillis();
		if (!hasDateKey()){
			getEditor().putLong(KEY_DATE, now).commit();
		}else if (!TimeUtils.isSameDay(getLastTime(), now)){
			// On a new day, every counter and the old date are cleared before the new date is
			// stored.
			getEditor().clear()
				.commit();
			getEditor().putLong(KEY_DATE, now)
				.commit();
		}
	}	
	/*
	 * 上次调用的日期
	 */
	private synchronized long getLastTime(){
		return mShare.getLong(KEY_DATE, -1);
	}	
	/*
	 * 更改方法的次数
	 */
	private synchronized void setMethodTimes(String key, int times){
		getEditor().putInt(key, times).commit();
	}
	/*
	 * 返回方法次数
	 */
	public synchronized int getMethodTimes(String key){
		return mShare.getInt(key, 0);
	}	
	
	/**
	 * 判断是否需要补传数据
	 * @param key 包含方法名和AppkeyId的拼接字串
	 * @return true 需要补传
	 */
	public synchronized boolean ifShouldUpload(String key){
		setCurrentDate();
		
		int times = getMethodTimes(key);
		times++;
		setMethodTimes(key, times);
		//第1-100次不用做处理
		if (times <= TIMES_100){
			return true;
		}
		//超过100次，只处理100的倍数
		return times % TIMES_100 == 0;
	}
	
}
