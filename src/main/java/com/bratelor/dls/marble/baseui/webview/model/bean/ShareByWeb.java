package com.bratelor.dls.marble.baseui.webview.model.bean;

/**
 * Share data a page registers through the bridge event "registerShareData".
 */
public class ShareByWeb {
}
