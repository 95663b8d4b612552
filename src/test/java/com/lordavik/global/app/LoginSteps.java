/*
 * Shared steps for tests that start the app and log in by phone. home() closes any earlier launch
 * and brings up a fresh home feed; nav and go drive the app's navigation controller; askCode,
 * enterCode and phoneLogin walk the two login pages using the SMS code the test server holds. The
 * static launched field is the state shared between launches, and close() must run before a new
 * launch so that the old activity is torn down and the user is logged out. Every step waits
 * through StartAppTest.idle or await, so callers see settled UI.
 */
package com.lordavik.global.app;

import static com.lordavik.global.app.StartAppTest.await;
import static com.lordavik.global.app.StartAppTest.click;
import static com.lordavik.global.app.StartAppTest.shown;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.navigation.AllNowNavController;
import androidx.navigation.fragment.AllNowNavHostFragment;

import com.lordavik.global.app.module.usercenter.data.UserManager;
import com.lordavik.global.app.module.usercenter.ui.AuthVerifyFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StandInServer;

/** Steps the people and account job tests share: the home page, the app's navigation, phone login. */
final class LoginSteps {
    private LoginSteps() { }

    /** The app the last launch started (StartAppTest.launch records it). */
    static ActivityController<NowHomeActivity> launched;

    /** Closes the app the test before left open (if it still runs here), starts the app, agrees to the first-run prompts and waits for the home feed. */
    static NowHomeActivity home() {
        // Robolectric gives each test a new Application. A controller left over from an earlier
        // test belongs to a different one, so it is dropped rather than paused or destroyed here.
        if (launched != null && launched.get().getApplication() != RuntimeEnvironment.getApplication()) launched = null;
        close();
        ActivityController<NowHomeActivity> c = StartAppTest.launch();
        StartAppTest.idle(1000);
        StartAppTest.agree(c);
        await("home feed", () -> StartAppTest.feedSize(c.get()) > 0);
        return c.get();
    }

    /** Closes the app and leaves no one logged in, as the next test's fresh install expects. */
    static void close() {
        ActivityController<NowHomeActivity> c = launched;
        // The field is cleared before teardown, so a throw from destroy cannot leave a stale
        // controller for the next home().
        launched = null;
        if (c != null && !c.get().isDestroyed()) c.pause().stop().destroy();
        // Only a fully authed user is logged out; a login that never finished is left alone.
        if (UserManager.INSTANCE.isAuthedFully()) UserManager.INSTANCE.logout();
    }

    static AllNowNavController nav(NowHomeActivity a) { return AllNowNavHostFragment.findNavController(shown(a)); }

    static void go(NowHomeActivity a, int action) {
        nav(a).actionStart(action);
        StartAppTest.idle(0);
    }

    /**
     * Depth-first search that returns the first EditText at or under v. It returns null when there
     * is none, and also when v is null, because instanceof is false for null.
     */
    static EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = editText(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    static void awaitText(String text) { await(text, () -> StartAppTest.texts().contains(text)); }

    /** Opens the phone-login page and asks for a code for the number (under the nation code shown). */
    static void askCode(NowHomeActivity a, String phone) {
        go(a, R.id.go_auth_fragment);
        ((EditText) shown(a).requireView().findViewById(R.id.et_phoneNum)).setText(phone);
        click(shown(a), R.id.btn_next);
        // Waits until the shown fragment becomes AuthVerifyFragment, because enterCode reads that
        // page's code input.
        await("code page", () -> shown(a) instanceof AuthVerifyFragment);
    }

    static void enterCode(NowHomeActivity a, String code) {
        // editText finds the EditText at or anywhere inside the code input view, however deeply it
        // is nested.
        editText(shown(a).requireView().findViewById(R.id.verificationCodeInputer)).setText(code);
    }

    /** Logs in on the phone-login pages with the code the server's SMS gateway sent. */
    static void phoneLogin(StandInServer server, NowHomeActivity a, String phone) {
        askCode(a, phone);
        // The server keeps codes by nation code and number, so these must match what askCode left
        // on the page.
        enterCode(a, server.smsCode("86", phone));
        // Both conditions are needed: the user can be authed while the code page is still on
        // screen.
        await("logged in", () -> UserManager.INSTANCE.isAuthedFully() && !(shown(a) instanceof AuthVerifyFragment));
    }
}
