// Stand-in for the carrier one-tap login SDK (cn.emay.ql): the look of the login page per carrier. The stand-in's
// page follows the China Mobile (YiDong) part for the view, number, button and privacy line; the rest styles
// carrier pages it does not draw.
package cn.emay.ql.utils;

import android.text.SpannableStringBuilder;
import android.view.View;

public class LoginUiConfig {
    private YiDongLoginConfig mYiDong;

    public YiDongLoginConfig getYiDongLoginConfig() {
        return mYiDong;
    }

    public void setYiDongLoginConfig(YiDongLoginConfig config) {
        mYiDong = config;
    }

    public void setLianTongLoginConfig(LianTongLoginConfig config) {
    }

    public void setDianXinLoginConfig(DianXinLoginConfig config) {
    }

    public class YiDongLoginConfig {
        public View authView;
        public String logBtnText = "", privacy1 = "", privacy2 = "", privacy3 = "", privacy4 = "", privacy5 = "", privacy6 = "";
        public int numberColor = 0xff333333, numberSize = 24, numFieldOffsetY, logBtnTextColor = 0xffffffff, logBtnSize = 17,
                logBtnOffsetY, privacyTextSize = 12, privacyTextColor1 = 0xff999999, privacyTextColor2 = 0xff333333,
                privacyOffsetY_B = 30, privacyMargin;

        public void setAuthView(View view) { authView = view; }
        public void setNumberColor(int color) { numberColor = color; }
        public void setNumberSize(int sizeDp) { numberSize = sizeDp; }
        public void setNumFieldOffsetY(int offsetDp) { numFieldOffsetY = offsetDp; }
        public void setLogBtnText(String text) { logBtnText = text; }
        public void setLogBtnTextColor(int color) { logBtnTextColor = color; }
        public void setLogBtnSize(int sizeSp) { logBtnSize = sizeSp; }
        public void setLogBtnOffsetY(int offsetDp) { logBtnOffsetY = offsetDp; }
        public void setPrivacyAlignment1(String text) { privacy1 = text; }
        public void setPrivacyAlignment2(String name) { privacy2 = name; }
        public void setPrivacyAlignment3(String url) { privacy3 = url; }
        public void setPrivacyAlignment4(String name) { privacy4 = name; }
        public void setPrivacyAlignment5(String url) { privacy5 = url; }
        public void setPrivacyAlignment6(String text) { privacy6 = text; }
        public void setPrivacyTextSize(int sizeDp) { privacyTextSize = sizeDp; }
        public void setPrivacyTextColor1(int color) { privacyTextColor1 = color; }
        public void setPrivacyTextColor2(int color) { privacyTextColor2 = color; }
        public void setPrivacyOffsetY_B(int offsetDp) { privacyOffsetY_B = offsetDp; }
        public void setPrivacyMargin(int marginDp) { privacyMargin = marginDp; }
        public void setStatusBarColor(int color) {}
        public void setStatusBarLightColor(boolean light) {}
        public void setAuthNavTransparent(boolean transparent) {}
        public void setAuthBGImgPath(String path) {}
        public void setNavColor(int color) {}
        public void setNavReturnImgPath(String path) {}
        public void setNavReturnSize(int sizeDp) {}
        public void setNavText(String text) {}
        public void setNavTextColor(int color) {}
        public void setNavTextSize(int sizeDp) {}
        public void setLoginLogo(String name) {}
        public void setLogoWidthDip(int width) {}
        public void setLogoHeightDip(int height) {}
        public void setLogoOffsetY(int offsetDp) {}
        public void setLogoHidden(boolean hidden) {}
        public void setLogBtnImgPath(String path) {}
        public void setUncheckedImgPath(String path) {}
        public void setCheckedImgPath(String path) {}
        public void setCheckBoxImgPathSize(int sizeDp) {}
        public void setPrivacyState(boolean checked) {}
    }

    public class LianTongLoginConfig {
        public void setShowProtocolBox(boolean show) {}
        public void setLoginButtonText(String text) {}
        public void setLoginButtonWidth(int width) {}
        public void setLoginButtonHeight(int height) {}
        public void setOffsetY(int offset) {}
        public void setProtocolCheckRes(int res) {}
        public void setProtocolUnCheckRes(int res) {}
        public void setProtocolID(String id) {}
        public void setProtocolUrl(String url) {}
        public void setProtocolID1(String id) {}
        public void setProtocolUrl1(String url) {}
    }

    public class DianXinLoginConfig {
        public void setSpannableStringBuilder(SpannableStringBuilder text) {}
        public void setDialogHeight(int height) {}
        public void setDialogWidth(int width) {}
        public void setLocation(int gravity) {}
    }
}
