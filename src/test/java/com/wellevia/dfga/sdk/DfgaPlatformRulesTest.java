package com.wellevia.dfga.sdk;

import static org.junit.Assert.assertEquals;

import com.wellevia.dfga.sdk.utils.APIErrorCode;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DfgaPlatformRulesTest {

    private static int upload(String key, String paramKey, String paramValue) {
        Map<String, String> params = new HashMap<>(Collections.singletonMap(paramKey, paramValue));
        return DfgaPlatform.getInstance().uploadEvent(key, params);
    }

    @Test
    public void eventKeysAndParamsAreCheckedBeforeAnEventIsQueued() {
        String longKey = new String(new char[51]).replace('\0', 'k');
        assertEquals(APIErrorCode.INVALID_KEY_PREFIX, upload("$reserved", "a", "b"));
        assertEquals(APIErrorCode.INVALID_KEY_PREFIX, upload("", "a", "b"));
        assertEquals(APIErrorCode.KEY_IS_TOO_LONG, upload(longKey, "a", "b"));
        assertEquals(APIErrorCode.INVALID_KEY_PREFIX, upload("click", "$a", "b"));
        assertEquals(APIErrorCode.INVALID_VALUE_PREFIX, upload("click", "a", "$b"));
        assertEquals(APIErrorCode.KEY_IS_TOO_LONG, upload("click", longKey, "b"));
    }
}
