/*
 * Dialog with a single dismissing button and a static isShowing flag that callers can check before
 * showing another one. The flag is set after super.show() and cleared by the dismiss listener, so
 * it tracks the most recently shown instance across the process.
 */
package com.bratelor.dls.marble.basesdk.common.rx;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.bratelor.dls.marble.basesdk.R;

public class ServerMaintenanceDialog extends Dialog {
    public static boolean isShowing;
    public ServerMaintenanceDialog(Context context) {
        super(context,R.style.Theme_DLS_DialogWithoutBg);
        setContentView(R.layout.dialog_server_maintenance);
        findViewById(R.id.layout_got_it).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Runs for every dismissal, including back press or cancel, not only the button.
                isShowing = false;
            }
        });
    }

    @Override
    public void show() {
        super.show();
        isShowing = true;
    }
}
