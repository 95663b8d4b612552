// Stand-in for the carrier one-tap login SDK (cn.emay.ql UniSDK): reads the SIM's own number and, on the login
// page's button, answers with that number as the carrier token; without a SIM number the login fails.
package cn.emay.ql;

import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cmic.sso.sdk.auth.AuthnHelper;

import cn.emay.ql.utils.DeviceUtil;
import cn.emay.ql.utils.LoginUiConfig;

public class UniSDK {
    private static final UniSDK INSTANCE = new UniSDK();

    public static UniSDK getInstance() {
        return INSTANCE;
    }

    /**
     * appId, signatureId and debug are ignored here, and no request is made; the carrier SDK uses
     * the app's credentials to authenticate with the carrier.
     */
    public void login(Context context, String appId, String signatureId, LoginCallback callback, LoginUiConfig config, boolean debug) {
        String number = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY) number = tm.getLine1Number();
        } catch (SecurityException ignored) {
        }
        if (TextUtils.isEmpty(number)) {
            callback.onFailed("no SIM number to log in with");
            return;
        }
        // The token is simply the SIM number, whereas the carrier SDK returns a token issued by
        // the carrier.
        String token = number;
        LoginUiConfig.YiDongLoginConfig page = config.getYiDongLoginConfig() != null ? config.getYiDongLoginConfig()
                : config.new YiDongLoginConfig();
        Dialog dialog = new Dialog(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        if (page.authView != null) root.addView(page.authView);

        TextView numberView = new TextView(context);
        numberView.setText(number.length() > 7 ? number.substring(0, 3) + "****" + number.substring(number.length() - 4) : number);
        numberView.setTextColor(page.numberColor);
        numberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, page.numberSize);
        root.addView(numberView, place(context, Gravity.TOP, page.numFieldOffsetY, 0));

        Button login = new Button(context);
        login.setText(page.logBtnText);
        login.setTextColor(page.logBtnTextColor);
        login.setTextSize(page.logBtnSize);
        login.setOnClickListener(v -> {
            AuthnHelper.getInstance(context).setAuthPage(null);
            dialog.dismiss();
            callback.onSuccess(token);
        });
        root.addView(login, place(context, Gravity.TOP, page.logBtnOffsetY, 0));

        SpannableStringBuilder privacy = new SpannableStringBuilder(page.privacy1);
        link(privacy, page.privacy2, page.privacy3, page.privacyTextColor2);
        link(privacy, page.privacy4, page.privacy5, page.privacyTextColor2);
        privacy.append(page.privacy6);
        TextView privacyView = new TextView(context);
        privacyView.setText(privacy);
        privacyView.setTextColor(page.privacyTextColor1);
        privacyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, page.privacyTextSize);
        privacyView.setMovementMethod(LinkMovementMethod.getInstance());
        root.addView(privacyView, place(context, Gravity.BOTTOM, page.privacyOffsetY_B, page.privacyMargin));

        dialog.setContentView(root);
        dialog.setOnCancelListener(d -> {
            AuthnHelper.getInstance(context).setAuthPage(null);
            callback.onFailed("用户取消登录");
        });
        AuthnHelper.getInstance(context).setAuthPage(dialog);
        dialog.show();
    }

    private static FrameLayout.LayoutParams place(Context context, int edge, int offsetDp, int marginDp) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2, edge | Gravity.CENTER_HORIZONTAL);
        lp.topMargin = edge == Gravity.TOP ? DeviceUtil.dipTopx(context, offsetDp) : 0;
        lp.bottomMargin = edge == Gravity.BOTTOM ? DeviceUtil.dipTopx(context, offsetDp) : 0;
        lp.leftMargin = lp.rightMargin = DeviceUtil.dipTopx(context, marginDp);
        return lp;
    }

    private static void link(SpannableStringBuilder text, String name, String url, int color) {
        int start = text.length();
        text.append(name);
        text.setSpan(new URLSpan(url), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
