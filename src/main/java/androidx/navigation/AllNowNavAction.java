/*
 * Immutable starter record: a target destination id, plus optional launch options and default
 * arguments. AllNowNavController.actionStart reads it to redirect an id, fill in missing options
 * and merge these defaults under the caller's arguments.
 */
package androidx.navigation;

import android.os.Bundle;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

/**
 * A starter: the destination it opens, its launch options and its default arguments.
 */
public final class AllNowNavAction {
    @IdRes
    private final int mDestinationId;
    private final AllNowNavOptions mNavOptions;
    /**
     * Stored as given and returned as is; actionStart copies it before merging, so caller
     * arguments never end up inside it.
     */
    private final Bundle mDefaultArguments;

    public AllNowNavAction(@IdRes int destinationId, @Nullable AllNowNavOptions navOptions, @Nullable Bundle defaultArguments) {
        mDestinationId = destinationId;
        mNavOptions = navOptions;
        mDefaultArguments = defaultArguments;
    }

    public int getDestinationId() {
        return mDestinationId;
    }

    @Nullable
    public AllNowNavOptions getNavOptions() {
        return mNavOptions;
    }

    @Nullable
    public Bundle getDefaultArguments() {
        return mDefaultArguments;
    }
}
