/*
 * Launches the app, agrees at start-up, and checks the server's upgrade offer shows the seeded
 * target version. It also checks that the seeded subscribe flag reaches both the home view model's
 * config and the nav-bar badge. After every shown close button is clicked, a fresh launch must
 * reach the feed and config with no upgrade prompt, so the closing outlasts the destroyed
 * activity.
 */
package com.lordavik.global.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.alibaba.fastjson.JSONObject;
import com.lordavik.global.app.global.appconfig.bean.AppConfigResult;
import com.lordavik.global.app.module.homepage.viewmodel.NowHomeViewModel;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


/** The upgrade prompt the server offers for the app's version, and the app config flags. */
@RunWith(RobolectricTestRunner.class)
public class UpgradePromptTest extends AppRun {
    /**
     * Matches by id among visible views of all windows, so a prompt shown in a dialog is found;
     * empty when none shows.
     */
    private static List<View> shown(int id) {
        return StartAppTest.views().stream().filter(v -> v.getId() == id).collect(Collectors.toList());
    }

    private static AppConfigResult config(NowHomeActivity a) {
        // The activity-scoped NowHomeViewModel is the one the activity uses, so this is its loaded
        // config, null until the answer arrives.
        return new ViewModelProvider(a).get(NowHomeViewModel.class).getAppConfig().getValue();
    }

    @Test
    public void upgradePromptShowsUntilClosedAndConfigFlagsApply() throws Exception {
        ActivityController<NowHomeActivity> c = StartAppTest.launch();
        NowHomeActivity a = c.get();
        StartAppTest.idle(1000);
        StartAppTest.agree(c);
        StartAppTest.await("upgrade prompt", () -> !shown(R.id.txt_version).isEmpty());
        JSONObject upgrade = StartAppTest.seed().getJSONObject("upgrade");
        assertEquals(upgrade.getString("targetVersion"), ((TextView) shown(R.id.txt_version).get(0)).getText().toString());

        StartAppTest.await("app config", () -> config(a) != null);
        boolean subscribe = StartAppTest.seed().getJSONObject("appConfig").getBooleanValue("subscribe");
        assertEquals(subscribe, config(a).isSubscribe());
        assertEquals(subscribe, a.findViewById(R.id.img_allnow_home_navbar_subscript).getVisibility() == View.VISIBLE);

        // Clicks every close button found, so whichever prompt has one is dismissed.
        for (View close : shown(R.id.img_close)) assertTrue(close.performClick());
        c.pause().stop().destroy();
        NowHomeActivity next = StartAppTest.launch().get();
        StartAppTest.await("home feed", () -> StartAppTest.feedSize(next) > 0 && config(next) != null);
        // Extra looper time lets a prompt that would follow the feed show up before the check.
        StartAppTest.idle(500);
        assertNotNull(next.findViewById(R.id.recyclerview_allNow_homepage));
        assertTrue(shown(R.id.txt_version).isEmpty());
    }
}
