/*
 * Hosts an AccountLoginView and feeds it the appId, webTicket and isDev extras plus the listener
 * held by TempUtil. The activity finishes when the view reports an extra close. It registers
 * itself in TempUtil while alive and clears that entry on destroy.
 */
package com.wellevia.accountsdk.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.wellevia.accountsdk.callback.ExtraCloseListener;
import com.wellevia.accountsdk.utils.TempUtil;

public class AccountLoginActivity extends Activity {

    private AccountLoginView accountLoginView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and the container id are looked up by name at runtime through getIdentifier.
        setContentView(getResources().getIdentifier("wmac_activity_account", "layout", getPackageName()));

        accountLoginView = new AccountLoginView(this);
        final ViewGroup relativeLayout = (ViewGroup) findViewById(getResources().getIdentifier("wmac_container", "id", getPackageName()));
        relativeLayout.addView(accountLoginView);

        Intent intent = getIntent();
        if (null == intent) {
            finish();
            return;
        }
        accountLoginView.init(intent.getStringExtra("appId"), intent.getStringExtra("webTicket"), intent.getBooleanExtra("isDev", false), TempUtil.getInstance().getAccountSDKListener());
        accountLoginView.addExtraCloseListener(new ExtraCloseListener() {
            @Override
            public void close() {
                AccountLoginActivity.this.finish();
            }
        });

        TempUtil.getInstance().setAccountActivity(this);
    }


    @Override
    public void onBackPressed() {
        if (null != accountLoginView) {
            // True means the view went back in its history or closed itself, so the activity must
            // not finish here.
            if (accountLoginView.onBackPressed()) {
                return;
            }
        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (null != accountLoginView && accountLoginView.getBrower() != null) {
            // Closes the browser directly rather than through AccountLoginView.close, so neither
            // listener's close fires from here.
            accountLoginView.getBrower().close();
        }
        TempUtil.getInstance().setAccountActivity(null);
        super.onDestroy();
    }
}
