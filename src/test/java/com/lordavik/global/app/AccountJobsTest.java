/*
 * End-to-end Robolectric tests of the account screens, run against the local test server held in
 * AppRun's server field: the user centre after phone login, the unread badge and the notification
 * centre, the nation-code picker with a refused code, profile editing with an avatar upload,
 * settings, about, favourites, and union login through the account SDK, including WeChat login.
 * The steps come from LoginSteps, StartAppTest and ReadingSteps: a view is tapped, the looper is
 * run with idle(0), and then await waits, under a label, until a condition on the shown fragment,
 * the user manager or the server holds. Robolectric records the activities an app starts instead
 * of running them, so next, back and started take the recorded intents, build those screens
 * themselves and pass their results back. Phone numbers ending in a user id log in as that user,
 * as the detail calls for 2004 show.
 */
package com.lordavik.global.app;

import static com.lordavik.global.app.LoginSteps.awaitText;
import static com.lordavik.global.app.StartAppTest.await;
import static com.lordavik.global.app.StartAppTest.click;
import static com.lordavik.global.app.StartAppTest.get;
import static com.lordavik.global.app.StartAppTest.idle;
import static com.lordavik.global.app.StartAppTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.lordavik.global.app.module.Constant;
import com.lordavik.global.app.module.article.detail.ui.NowArticleWebFragment;
import com.lordavik.global.app.module.imagepicker.activity.CropImageActivity;
import com.lordavik.global.app.module.imagepicker.activity.PickImageActivity;
import com.lordavik.global.app.module.imagepicker.activity.PickerAlbumActivity;
import com.lordavik.global.app.module.notification.view.NotificationCenterFragment;
import com.lordavik.global.app.module.usercenter.data.UserManager;
import com.lordavik.global.app.module.usercenter.data.bean.SelfInfo;
import com.lordavik.global.app.module.usercenter.ui.AboutFragment;
import com.lordavik.global.app.module.usercenter.ui.AccountSecurityFragment;
import com.lordavik.global.app.module.usercenter.ui.AuthVerifyFragment;
import com.lordavik.global.app.module.usercenter.ui.DelAccountFragment;
import com.lordavik.global.app.module.usercenter.ui.NowFavoriteFragment;
import com.lordavik.global.app.module.usercenter.ui.SettingsFragment;
import com.lordavik.global.app.module.usercenter.ui.UnionAuthFragment;
import com.lordavik.global.app.module.usercenter.ui.UserCenterFragment;
import com.lordavik.global.app.module.usercenter.ui.UserEditFragment;
import com.lordavik.global.app.module.web.SingleWebFragment;
import com.lordavik.global.app.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.wellevia.accountsdk.AccountSDKTest;
import com.wellevia.accountsdk.widget.AccountLoginActivity;
import com.wellevia.accountsdk.widget.AccountLoginView;
import com.wellevia.accountsdk.widget.PermissionActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** User centre, union login, phone login, edit profile, settings, about, favourites, message centre. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppRun {
    /**
     * These properties must be set before any test starts the account SDK, because they point it
     * at the local server on port 18090.
     */
    @BeforeClass
    public static void pointTheAccountSdkAtTheServer() {
        System.setProperty("accountsdk.host", "http://127.0.0.1:18090");
        System.setProperty("accountsdk.web", "http://127.0.0.1:18090");
    }

    /**
     * Reads the text of a TextView found by id in the activity.
     */
    private static String text(NowHomeActivity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /** Home, the user-centre icon (its login panel), then phone login as the given reader; back on the user centre. */
    private static NowHomeActivity loggedIn(String phone) { return loggedIn(LoginSteps.home(), phone); }

    /**
     * Needs a logged-out app, since the user centre has to show its login panel before phone login
     * starts; returns the same activity once it is back on the user centre.
     */
    private static NowHomeActivity loggedIn(NowHomeActivity a, String phone) {
        assertTrue(a.findViewById(R.id.img_allnow_home_navbar_personal).performClick());
        idle(0);
        assertTrue(shown(a) instanceof UserCenterFragment);
        assertEquals(View.VISIBLE, a.findViewById(R.id.bg_center_login_panel).getVisibility());
        LoginSteps.phoneLogin(server, a, phone);
        await("user centre", () -> shown(a) instanceof UserCenterFragment);
        return a;
    }

    /**
     * Taps the right-hand, confirming button of the most recently shown dialog and runs the
     * looper.
     */
    private static void confirmDialog() {
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialogRight).performClick());
        idle(0);
    }

    /**
     * Reader 2002 first likes a comment by user 2001 so that 2001 has a like notice; the logout
     * goes straight through UserManager rather than the settings screen.
     */
    @Test
    public void userCentreAfterPhoneLoginShowsCountsAndTheMessageCentreClearsTheUnreadBadge() {
        NowHomeActivity a = LoginSteps.home();
        LoginSteps.phoneLogin(server, a, "13900002002");
        a.getRouter().goUserDetail("2001", false);
        idle(0);
        TabLayout authorTabs = a.findViewById(R.id.ly_tab);
        await("tabs", () -> authorTabs.getTabCount() == 2);
        authorTabs.getTabAt(1).select();
        await("comments", () -> a.findViewById(R.id.icon_like) != null && a.findViewById(R.id.icon_like).isShown());
        ReadingSteps.tap(a.findViewById(R.id.icon_like));
        await("comment liked", () -> ((Checkable) a.findViewById(R.id.icon_like)).isChecked());
        UserManager.INSTANCE.logout();
        a.getOnBackPressedDispatcher().onBackPressed();
        idle(0);

        loggedIn(a, "13900002001");
        await("profile", () -> "读者小王".equals(text(a, R.id.tv_center_user_name)));
        assertEquals(View.GONE, a.findViewById(R.id.bg_center_login_panel).getVisibility());
        // The user centre counts come from the server's profile for this reader: 2 followed and 0
        // followers.
        assertEquals("2", text(a, R.id.tv_center_concern));
        assertEquals("0", text(a, R.id.tv_center_fans));
        await("unread badge", () -> a.findViewById(R.id.tip_center_message).getVisibility() == View.VISIBLE);
        assertEquals("4", text(a, R.id.tip_center_message));

        click(shown(a), R.id.bg_center_message);
        assertTrue(shown(a) instanceof NotificationCenterFragment);
        TabLayout tabs = a.findViewById(R.id.tab_notification);
        // The fourth tab's count of 3 and the overall badge of 4 both come from the server's
        // notices.
        await("notice count", () -> "3".equals(((TextView) tabs.getTabAt(3).getCustomView().findViewById(R.id.tv_count)).getText().toString()));
        awaitText("赞了你的评论");
        tabs.getTabAt(3).select();
        awaitText("请文明评论");
        // Tapping the notice about a rejected comment opens a dialog that gives the rejection
        // reason.
        ReadingSteps.tap(StartAppTest.views().stream().filter(v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith("你的评论未通过审核")).findFirst().get());
        awaitText("标题党，全是广告");
        ShadowDialog.getLatestDialog().dismiss();
        click(shown(a), R.id.img_back);
        // Leaving the notification centre must hide the unread badge on the user centre.
        await("badge cleared", () -> shown(a) instanceof UserCenterFragment && a.findViewById(R.id.tip_center_message).getVisibility() != View.VISIBLE);
    }

    @Test
    public void wrongCodeIsRefusedAndThePickedNationCodeIsUsed() {
        NowHomeActivity a = LoginSteps.home();
        LoginSteps.go(a, R.id.go_auth_fragment);
        click(shown(a), R.id.tv_nationCode);
        DialogFragment picker = (DialogFragment) shown(a).getChildFragmentManager().findFragmentByTag("nation_code");
        RecyclerView list = (RecyclerView) picker.requireView();
        // The code list loads asynchronously, and more than 60 entries means it has filled.
        await("nation codes", () -> list.getAdapter().getItemCount() > 60);
        ReadingSteps.tap("阿根廷");
        assertEquals("+54", text(a, R.id.tv_nationCode));

        ((EditText) a.findViewById(R.id.et_phoneNum)).setText("51234567");
        click(shown(a), R.id.btn_next);
        await("code page", () -> shown(a) instanceof AuthVerifyFragment);
        // The code page shows the picked +54 prefix in front of the typed number.
        assertEquals("验证码已发送至 +54 51234567", text(a, R.id.tv_nationCodeAndPhoneNum));
        String code = server.smsCode("54", "51234567");
        assertNotNull(code);
        // A wrong code is made sure to differ from the real one: 111111 if the server sent 000000,
        // otherwise 000000.
        LoginSteps.enterCode(a, code.equals("000000") ? "111111" : "000000");
        await("refused", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the user is still not logged in and stays on the code page.
        assertFalse(UserManager.INSTANCE.isAuthedFully());
        assertTrue(shown(a) instanceof AuthVerifyFragment);
        LoginSteps.enterCode(a, code);
        await("logged in", () -> UserManager.INSTANCE.isAuthedFully());
    }

    @Test
    public void editProfileSavesToTheServerAndShowsInTheUserCentre() throws Exception {
        NowHomeActivity a = loggedIn("13900002004");
        LoginSteps.go(a, R.id.UserEditFragment);
        assertTrue(shown(a) instanceof UserEditFragment);
        await("profile shown", () -> "晓雨".equals(text(a, R.id.tv_edit_list_name_content)));
        EditText name = a.findViewById(R.id.tv_edit_list_name_content);
        name.setText("");
        click(shown(a), R.id.btn_top_right);
        // An empty nickname is refused with a toast when save is tapped.
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());

        Application app = a.getApplication();
        shadowOf(app).checkActivities(true); // a screen the picker starts must be declared in the manifest
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ContentValues taken = new ContentValues(); // the phone's album holds one photo
        taken.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.png");
        Uri photo = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, taken);
        // its bytes: Robolectric's fake media store files would need java.io opened to the test JVM
        byte[] png = Files.readAllBytes(new File("src/main/res/mipmap/now_app_logo.png").toPath());
        // Opening the photo's URI now yields the app logo's PNG bytes.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png));
        click(shown(a), R.id.bg_edit_editAvatar);
        ReadingSteps.tap("从相册选择");
        // The edit page starts the image picker for a result, and the picker starts the album
        // screen the same way.
        Activity picker = next(a, PickImageActivity.class), albumScreen = next(picker, PickerAlbumActivity.class);
        idle(0);
        RecyclerView grid = (RecyclerView) ((ViewGroup) albumScreen.findViewById(android.R.id.content)).getChildAt(0);
        // Tapping the first grid cell picks the one photo; its result goes back to the picker,
        // which then starts the crop screen.
        assertTrue(grid.getChildAt(0).performClick());
        back(picker, albumScreen);
        Activity crop = next(picker, CropImageActivity.class);
        // The crop screen finishes itself once the cropped image has been uploaded; its result
        // then travels back through the picker to the home activity.
        await("cropped and uploaded", crop::isFinishing);
        back(picker, crop);
        back(a, picker);
        SelfInfo chosen = ((UserEditFragment) shown(a)).getSelfInfo();
        assertTrue(chosen.getAvatar(), chosen.getAvatar().startsWith("https://127.0.0.1/uploads/")); // the TLS listener
        assertNotNull(chosen.getThumbnails().M);

        // Lets 700 ms of wall time pass before the second tap on save.
        Thread.sleep(700);
        name.setText("晓雨同学");
        ((EditText) a.findViewById(R.id.et_signature)).setText("爱听播客");
        click(shown(a), R.id.btn_top_right);
        // get declares checked exceptions, which the condition lambda cannot throw, so they are
        // rethrown as AssertionError; the wait ends only once the server reports the new name.
        await("saved", () -> {
            try {
                return "晓雨同学".equals(get(server, "api/now/user/v1/n/detail/2004").getJSONObject("userInfo").getString("username"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        JSONObject saved = get(server, "api/now/user/v1/n/detail/2004").getJSONObject("userInfo");
        assertEquals("爱听播客", saved.getString("signature"));
        // The avatar stored on the server is the uploaded URL the edit page chose.
        assertEquals(chosen.getAvatar(), saved.getString("avatar"));
        click(shown(a), R.id.icon_back);
        await("user centre", () -> shown(a) instanceof UserCenterFragment);
        await("new name", () -> "晓雨同学".equals(text(a, R.id.tv_center_user_name)));
    }

    /** The screen that from started for a result last, set up as Android starts it. */
    private static Activity next(Activity from, Class<? extends Activity> screen) {
        // Takes the next startActivityForResult recorded on the starting screen, checks it targets
        // the expected class, and builds that screen from the same intent through its lifecycle.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started.intent).setup().get();
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private static void back(Activity to, Activity finished) {
        // The finished screen's result code and data are delivered to the starting screen's
        // onActivityResult.
        assertTrue(finished.isFinishing());
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle(0);
    }

    /** The page shown is the in-app web page on the feedback page that the server serves; back to the user centre. */
    private static void onTheFeedbackPage(NowHomeActivity a) throws Exception {
        // The web fragment hosts NowArticleWebFragment; the shadow WebView only records URLs, so
        // the page is fetched over HTTP to check its title.
        await("feedback page", () -> shown(a) instanceof SingleWebFragment);
        String url = shadowOf(((NowArticleWebFragment) shown(a).getChildFragmentManager().findFragmentById(R.id.nowArticleWebFragment)).getWebView()).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "feedback", url);
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>意见反馈</title>"));
        }
        click(shown(a), R.id.icon_back);
        Thread.sleep(600); // the feedback entry takes one tap per 600 ms of wall time
    }

    /**
     * When logged out, the feedback entry opens a dialog tagged "feedback" instead of the page;
     * this returns one of that dialog's buttons.
     */
    private static TextView feedbackDialogButton(NowHomeActivity a, int id) {
        click(shown(a), R.id.bg_center_feedback);
        return ((DialogFragment) shown(a).getChildFragmentManager().findFragmentByTag("feedback")).requireView().findViewById(id);
    }

    @Test
    public void feedbackSettingsShowUpgradeClearTheCacheAndLogOut() throws Exception {
        NowHomeActivity a = loggedIn("13900002003");
        click(shown(a), R.id.bg_center_feedback);
        onTheFeedbackPage(a);
        click(shown(a), R.id.bg_center_settings);
        assertTrue(shown(a) instanceof SettingsFragment);
        // The version row reads "发现新版本" once the server's upgrade answer arrives.
        await("upgrade", () -> "发现新版本".equals(text(a, R.id.txt_settings_version_update)));

        // A 4 KB file in the external cache gives the clean-up something to delete.
        File cached = new File(a.getExternalCacheDir(), "img.bin");
        Files.write(cached.toPath(), new byte[4096]);
        click(shown(a), R.id.bg_settings_clean_cache);
        confirmDialog();
        await("cache cleared", () -> !cached.exists());

        // Confirming logout returns to the user centre with a toast and the login panel shown
        // again.
        click(shown(a), R.id.tv_settings_logout);
        confirmDialog();
        await("logged out", () -> shown(a) instanceof UserCenterFragment && !UserManager.INSTANCE.isAuthedFully());
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.bg_center_login_panel).getVisibility());

        // "直接反馈" opens the feedback page without logging in, and "去登录" opens the union login
        // dialog.
        TextView withoutLogin = feedbackDialogButton(a, R.id.btn_cancel);
        assertEquals("直接反馈", withoutLogin.getText().toString());
        assertTrue(withoutLogin.performClick());
        onTheFeedbackPage(a);
        TextView login = feedbackDialogButton(a, R.id.btn_confirm);
        assertEquals("去登录", login.getText().toString());
        assertTrue(login.performClick());
        idle(0);
        ((UnionAuthFragment) a.getSupportFragmentManager().findFragmentByTag("unionLogin")).closeDialog(); // as the login page's close does
    }

    @Test
    public void accountSecurityRowInSettingsOpensAccountSecurity() {
        NowHomeActivity a = loggedIn("13900002003");
        click(shown(a), R.id.bg_center_settings);
        click(shown(a), R.id.bg_settings_account_security);
        assertTrue(shown(a) instanceof AccountSecurityFragment);
    }

    @Test
    public void typingInTheMiddleOfTheSignatureKeepsTheCursorThere() {
        NowHomeActivity a = loggedIn("13900002004");
        LoginSteps.go(a, R.id.UserEditFragment);
        await("profile shown", () -> "晓雨".equals(text(a, R.id.tv_edit_list_name_content)));
        EditText signature = a.findViewById(R.id.et_signature);
        signature.setText("爱播客");
        signature.setSelection(1);
        // Inserting one character at the cursor, which is at 1, moves the cursor to 2.
        signature.getText().insert(1, "听");
        assertEquals("爱听播客", signature.getText().toString());
        assertEquals(2, signature.getSelectionStart());
    }

    @Test
    public void aboutShowsTheVersionAndDeleteAccountOpensItsNotice() throws Exception {
        NowHomeActivity a = LoginSteps.home();
        LoginSteps.go(a, R.id.UserCenterFragment);
        click(shown(a), R.id.bg_center_about);
        assertTrue(shown(a) instanceof AboutFragment);
        // The about page shows the app's version name.
        assertEquals("版本 1.4.2", text(a, R.id.tv_about_version));
        Constant.Net net = Constant.Net.INSTANCE;
        // Every page URL from Constant.Net must answer 200 from the server.
        for (String page : new String[] {net.getUSER_ABOUT(), net.getUSER_AGREEMENT(), net.getUSER_PRIVATE_POLICY(), net.getUSER_BEHAVIOR_NORMS(),
                net.getCOPYRIGHT(), net.getUSER_COMPLAINT(), net.getDELETE_ACCOUNT()}) {
            assertEquals(page, 200, ((HttpURLConnection) new URL(page).openConnection()).getResponseCode());
        }
        click(shown(a), R.id.bg_about_delete_account);
        assertTrue(shown(a) instanceof DelAccountFragment);
        click(shown(a), R.id.tv_del_account_btn);
        // The dialog is tagged "deleteAccount" in the parent fragment manager of the
        // delete-account page.
        DialogFragment dialog = (DialogFragment) shown(a).getParentFragmentManager().findFragmentByTag("deleteAccount");
        assertTrue(StartAppTest.texts().contains("应用内暂不能提交注销申请，请查看《账号注销须知》")); // nothing is sent
        click(dialog, R.id.btn_close);
        await("about again", () -> shown(a) instanceof AboutFragment);
    }

    @Test
    public void favouritesListAndRemoveOne() {
        NowHomeActivity a = loggedIn("13900002001");
        click(shown(a), R.id.bg_center_collection);
        assertTrue(shown(a) instanceof NowFavoriteFragment);
        RecyclerView rv = a.findViewById(R.id.rv);
        // The server holds 3 favourites for this reader; deleting the first must leave 2.
        await("favourites", () -> rv.getAdapter().getItemCount() == 3);
        String first = ((TextView) rv.getChildAt(0).findViewById(R.id.tv_title)).getText().toString();
        assertTrue(rv.getChildAt(0).findViewById(R.id.btn_delete).performClick());
        await("removed", () -> rv.getAdapter().getItemCount() == 2);
        click(shown(a), R.id.icon_back);
        click(shown(a), R.id.bg_center_collection);
        RecyclerView again = a.findViewById(R.id.rv);
        // Reopening the list loads it again, and the removed item's title is nowhere on screen.
        await("reloaded", () -> again.getAdapter().getItemCount() == 2);
        assertFalse(StartAppTest.texts().contains(first));
    }

    /**
     * Skips recorded starts until one targets the given class; if none is recorded,
     * getNextStartedActivity returns null and the loop fails with a NullPointerException.
     */
    private static Intent started(Application app, Class<?> activity) {
        Intent i = shadowOf(app).getNextStartedActivity();
        while (i.getComponent() == null || !i.getComponent().getClassName().equals(activity.getName())) i = shadowOf(app).getNextStartedActivity();
        return i;
    }

    /** The user centre's login panel, then the account SDK's phone-state request, allowed. */
    private static void accountSdk(NowHomeActivity a) {
        // Tapping the login panel here starts the account SDK's permission screen, which is built
        // from its recorded intent.
        Application app = a.getApplication();
        LoginSteps.go(a, R.id.UserCenterFragment);
        click(shown(a), R.id.bg_center_login_panel);
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, started(app, PermissionActivity.class)).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The grant and the result callback with request code 100 stand in for the system's
        // permission dialog.
        permission.onRequestPermissionsResult(100, new String[] {Manifest.permission.READ_PHONE_STATE}, new int[] {PackageManager.PERMISSION_GRANTED});
        idle(0);
    }

    /** Union login through the account SDK's one-tap page, up to the prompt to move the old account over. */
    private static NowHomeActivity migrationPrompt() {
        NowHomeActivity a = LoginSteps.home();
        // A ready SIM with a line number lets the account SDK offer one-tap login for 13900002002.
        shadowOf(a.getApplication().getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(a.getApplication().getSystemService(TelephonyManager.class)).setLine1Number("13900002002");
        accountSdk(a);
        ArrayList<View> oneTap = new ArrayList<>();
        // The one-tap button is found by its text in the decor view of the latest dialog.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(oneTap, "一键登录", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(oneTap.get(0).performClick());
        await("migration prompt", () -> a.getSupportFragmentManager().findFragmentByTag("accountMigrate") != null);
        return a;
    }

    @Test
    public void unionLoginThroughTheAccountSdkMovesAnOldAccountOver() {
        NowHomeActivity a = migrationPrompt();
        // Agreeing to the migration prompt completes the login as the moved account.
        click(a.getSupportFragmentManager().findFragmentByTag("accountMigrate"), R.id.tv_privacy_agree);
        await("logged in", () -> UserManager.INSTANCE.isAuthedFully());
        await("profile", () -> "阿May".equals(text(a, R.id.tv_center_user_name)));
        await("login page closed", () -> a.getSupportFragmentManager().findFragmentByTag("unionLogin") == null);
    }

    @Test
    public void turningTheScreenKeepsTheLoginDialogsAndAClosedAppLetsTheNextStartLogIn() {
        migrationPrompt();
        // Recreating the activity, as a rotation does, must keep both login dialogs by their tags.
        LoginSteps.launched.recreate();
        idle(0);
        assertNotNull(LoginSteps.launched.get().getSupportFragmentManager().findFragmentByTag("unionLogin"));
        assertNotNull(LoginSteps.launched.get().getSupportFragmentManager().findFragmentByTag("accountMigrate"));
        LoginSteps.close(); // ends the app with the login dialog still open
        NowHomeActivity a = StartAppTest.launch().get();
        await("home feed", () -> StartAppTest.feedSize(a) > 0);
        // After a fresh start, opening the account SDK again must show the union login dialog once
        // more.
        accountSdk(a);
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("unionLogin"));
    }

    @Test
    public void wechatLoginOnTheAccountSdkWebPageLogsInTheUserWithThatWechatId() throws Exception {
        NowHomeActivity a = LoginSteps.home();
        Application app = a.getApplication();
        accountSdk(a);
        AccountLoginActivity page = Robolectric.buildActivity(AccountLoginActivity.class, started(app, AccountLoginActivity.class)).setup().get();
        WebView wv = ((AccountLoginView) ((ViewGroup) page.findViewById(com.wellevia.accountsdk.R.id.wmac_container)).getChildAt(0)).getWebview();
        // The shadow WebView loads nothing, so the page-finished callback is called by hand before
        // the page sends "weixin_login".
        shadowOf(wv).getWebViewClient().onPageFinished(wv, shadowOf(wv).getLastLoadedUrl());
        AccountSDKTest.pageSends(wv, null, "weixin_login", null);

        // Builds WeChat's reply as its SDK delivers it: an auth response with code wx-2001, packed
        // into a bundle marked with the message token and aimed at this app.
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.code = "wx-2001";
        MMessageActV2.Args reply = new MMessageActV2.Args();
        reply.targetPkgName = app.getPackageName();
        reply.bundle = new Bundle();
        answer.toBundle(reply.bundle);
        reply.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        // Sending the reply starts WXEntryActivity, which is then built from its recorded intent.
        assertTrue(MMessageActV2.send(app, reply));
        Robolectric.buildActivity(WXEntryActivity.class, started(app, WXEntryActivity.class)).setup();
        idle(0);
        String url = shadowOf(wv).getLastLoadedUrl();
        // The WeChat code sends the web page to the server's OAuth callback URL.
        assertTrue(url, url.startsWith("http://127.0.0.1:18090/login/oauth2/code/wechat?"));
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The callback page hands a ticket to the login result call; the pattern pulls that ticket
        // out of the page's script.
        Matcher ticket = Pattern.compile("login_result',\\{ticket:'([^']+)'").matcher(html);
        assertTrue(html, ticket.find());
        shadowOf(wv).getWebViewClient().onPageFinished(wv, url);
        // Posting "login_result" with the ticket finishes the SDK login, which leads to the same
        // migration prompt.
        AccountSDKTest.pageSends(wv, null, "login_result", ticket.group(1));
        await("migration prompt", () -> a.getSupportFragmentManager().findFragmentByTag("accountMigrate") != null);
        click(a.getSupportFragmentManager().findFragmentByTag("accountMigrate"), R.id.tv_privacy_agree);
        // The WeChat code wx-2001 logs in as reader 2001, "读者小王".
        await("profile", () -> UserManager.INSTANCE.isAuthedFully() && "读者小王".equals(text(a, R.id.tv_center_user_name)));
        await("login page closed", () -> a.getSupportFragmentManager().findFragmentByTag("unionLogin") == null);
    }
}
