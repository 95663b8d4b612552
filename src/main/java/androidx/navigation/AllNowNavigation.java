/*
 * Looks up the controller attached to a view in an activity and casts it; a host holding any other
 * controller type makes the cast fail.
 */
package androidx.navigation;

import android.app.Activity;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

/**
 * Finds the {@link AllNowNavController} of a navigation host in an activity.
 */
public final class AllNowNavigation {
    private AllNowNavigation() {
    }

    @NonNull
    public static AllNowNavController findNavController(@NonNull Activity activity, @IdRes int viewId) {
        return (AllNowNavController) Navigation.findNavController(activity, viewId);
    }
}
