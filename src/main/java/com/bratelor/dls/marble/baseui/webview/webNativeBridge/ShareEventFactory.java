/*
 * Handles the share call from page script. It stores the share data on the web fragment, then asks
 * the parent fragment to show a share button, or else the activity. If neither implements
 * ShareButton, the data is only stored.
 */
package com.bratelor.dls.marble.baseui.webview.webNativeBridge;

import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bratelor.dls.marble.baseui.webview.model.bean.ShareByWeb;
import com.bratelor.dls.marble.baseui.webview.ui.BaseWebFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * @description: 分享
 */
public class ShareEventFactory extends CoroutineJsCallFactory<ShareByWeb> {

    private BaseWebFragment webFragment;
    public ShareEventFactory(WebView webView, BaseWebFragment webFragment) {
        super(webView, webFragment);
        this.webFragment = webFragment;

    }

    @Override
    public void onJsCall(String method, ShareByWeb content, Function1<Object, Unit> callback) {
        // When the fragment is detached, this is null, the instanceof check fails, and no host is
        // asked.
        FragmentActivity activity = webFragment.getActivity();
        Fragment parentFragment = webFragment.getParentFragment();
        webFragment.setShareData(content);
        if(parentFragment instanceof ShareButton){
            ((ShareButton) parentFragment).showShareButton(content, webFragment);
        }else if(activity instanceof ShareButton){
            ((ShareButton) activity).showShareButton(content, webFragment);
        }
    }

    public interface ShareButton {
        void showShareButton(ShareByWeb shareBean, BaseWebFragment baseWebFragment);
    }
}
