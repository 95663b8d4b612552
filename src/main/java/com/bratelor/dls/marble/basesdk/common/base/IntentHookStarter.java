/*
 * Implements ActivityStarter by capturing the Intent passed to any start call instead of launching
 * it, so code that normally navigates can be run to learn which Intent it would use. Each call
 * overwrites the captured Intent, so getIntent returns only the most recent one, or null if no
 * call was made.
 */
package com.bratelor.dls.marble.basesdk.common.base;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

/**
 * 在被拦截到的跳转中获取指定 intent
 */
public class IntentHookStarter implements ActivityStarter {

    private final Context mContext;
    private Intent intent;

    public IntentHookStarter(Context context) {
        // Wraps the given Context so that code calling startActivity(Intent) on getContext() is
        // captured as well; only that single-argument method is overridden, and every other
        // ContextWrapper method passes through.
        mContext = new ContextWrapper(context) {
            @Override
            public void startActivity(Intent intent) {
                IntentHookStarter.this.intent = intent;
            }
        };
    }



    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        this.intent = intent;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        this.intent = intent;
    }

    @Override
    public void startActivity(Intent intent) {
        this.intent = intent;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    public Intent getIntent() {
        return intent;
    }

}
