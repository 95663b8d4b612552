/*
 * Checks that switching AppConfigManager between environments stores the chosen key in
 * preferences, rebuilds the RepositoryManager instance and leaves every BaseUrlManager URL with no
 * doubled slash after the scheme. An unknown key is refused, and the test always switches back to
 * "test" so later tests start where this one did.
 */
package com.lordavik.global.app.module.support.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils;
import com.brimemex.dls.marble.common.integration.RepositoryManager;
import com.brimemex.dls.marble.config.AppConfigManager;
import com.brimemex.dls.marble.manager.BaseUrlManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The environments of netConfig.json: the switch in AppConfigManager and the URLs BaseUrlManager builds from them. */
@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {
    @Test
    public void eachEnvironmentSwitchedToIsKeptAndBuildsUrlsWithSingleSlashes() {
        AppConfigManager config = AppConfigManager.getIntance();
        // Precondition: the run starts in the "test" environment, which the finally block restores
        // at the end.
        assertEquals("test", config.getNetType());
        // "online" is not one of the keys accepted here, so the switch returns false and changes
        // nothing.
        assertFalse(config.setAppConfigBySwitchKey("online"));
        try {
            for (String env : new String[] {"debug", "preview", "release", "test"}) {
                RepositoryManager before = RepositoryManager.getInstance();
                assertTrue(config.setAppConfigBySwitchKey(env));
                assertEquals(env, PreferenceUtils.getStringPreference(AppConfigManager.CONFIG_FILE, AppConfigManager.CONFIG_APPCONFIG_TYPE_KEY, null));
                // A different instance after the switch shows the repository is rebuilt for each
                // environment.
                assertNotSame(before, RepositoryManager.getInstance());
                BaseUrlManager urls = BaseUrlManager.getInstance();
                for (String url : List.of(urls.getCommunityPicUploadUrl(), urls.getCommunityVideoUploadUrl(),
                        urls.getH5BaseUrl() + "/resources/version.json", urls.getH5StaticPageBaseUrl() + "/staticpage/nocode")) {
                    assertEquals(env + ": " + url, -1, url.indexOf("//", url.indexOf("://") + 3));
                }
            }
        } finally {
            // Runs even when an assertion fails, so the stored preference never stays on another
            // environment.
            config.setAppConfigBySwitchKey("test");
        }
        assertTrue(config.isTestEnv() && !config.isOnlineEnv());
    }
}
