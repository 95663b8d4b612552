/*
 * Names the two app request kinds: fetching configuration and uploading data.
 */
package com.wellevia.dfga.sdk.net.app;

public enum NetType
{
	/**
	 * 请求配置
	 */
	INIT,
	/**
	 * 上报数据
	 */
	UPLOAD
	;
}
