/*
 * Checks analytics event keys and parameters against two rules and returns an APIErrorCode value:
 * no name may start with "$", and no key may be longer than 50 characters. Each check stops at the
 * first violation, so when several entries are bad, the iteration order of the set or map decides
 * which one is reported.
 */
package com.wellevia.dfga.sdk.utils;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class KeyAndParamsChecker {


    /**
     * The event key is checked first: null, empty or "$"-prefixed gives INVALID_KEY_PREFIX, then a
     * 51-character key gives KEY_IS_TOO_LONG. Param keys get the same two tests.
     */
    public static int checkEventKeyAndParamKey(String eventKey, Set<String> paramKeySet) {
        int result = APIErrorCode.API_OK;
        if (TextUtils.isEmpty(eventKey) || eventKey.startsWith("$")) {
            return APIErrorCode.INVALID_KEY_PREFIX;
        } else if (eventKey.length() > 50) {
            return APIErrorCode.KEY_IS_TOO_LONG;
        }
        Iterator<String> iterator = paramKeySet.iterator();
        while (iterator.hasNext()) {
            String paramKey = iterator.next();
            if (paramKey.startsWith("$")) {
                return APIErrorCode.INVALID_KEY_PREFIX;
            } else if (paramKey.length() > 50) {
                return APIErrorCode.KEY_IS_TOO_LONG;
            }
        }
        return result;
    }

    public static int checkEventKeyAndParams(String eventKey, Map<String,
            String> eventParam) {
        int result = APIErrorCode.API_OK;
        if (TextUtils.isEmpty(eventKey) || eventKey.startsWith("$")) {
            return APIErrorCode.INVALID_KEY_PREFIX;
        } else if (eventKey.length() > 50) {
            return APIErrorCode.KEY_IS_TOO_LONG;
        } else {
            result = checkEventInfo(eventParam);
            if (result != APIErrorCode.API_OK) {

            }
        }
        return result;
    }

    private static int checkEventInfo(Map<String, String> eventInfo) {
        for (Entry<String, String> entry : eventInfo.entrySet()) {
            int resultCode;
            // For each entry the order is key prefix, value prefix, then key length, so a
            // "$"-prefixed key over 50 characters reports INVALID_KEY_PREFIX; an empty map gives
            // API_OK.
            if ((resultCode = entry.getKey().startsWith("$") ? APIErrorCode.INVALID_KEY_PREFIX
                    : (entry.getValue().startsWith("$")) ? APIErrorCode.INVALID_VALUE_PREFIX
                    : (entry.getKey().length() > 50) ? APIErrorCode.KEY_IS_TOO_LONG
                    : APIErrorCode.API_OK) != APIErrorCode.API_OK) {
                return resultCode;
            }
        }
        return APIErrorCode.API_OK;
    }
}
