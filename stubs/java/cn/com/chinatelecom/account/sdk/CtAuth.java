// Stand-in for China Telecom's account SDK (CtAuth): the address of the carrier's privacy terms, a setting here.
package cn.com.chinatelecom.account.sdk;

public class CtAuth {
    public static String getCtPrivacyUrl() {
        return System.getProperty("ctauth.privacyUrl", "about:blank");
    }
}
