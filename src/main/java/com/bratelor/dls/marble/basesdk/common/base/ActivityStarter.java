/*
 * Abstracts the start-activity calls and their Context, so callers can launch screens through any
 * implementer, such as IntentHookStarter, which records the Intent instead of launching it.
 */
package com.bratelor.dls.marble.basesdk.common.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public interface ActivityStarter {
    void startActivityForResult(Intent intent, int requestCode, Bundle options);
    void startActivityForResult(Intent intent, int requestCode);
    void startActivity(Intent intent);
    Context getContext();
}
