package androidx.navigation;

import androidx.annotation.NonNull;

/**
 * Interface for components that host an {@link AllNowNavController}.
 */
public interface AllNowNavHost {
    /**
     * Retrieve the {@link AllNowNavController} of this navigation host.
     *
     * @return the AllNowNavController of this navigation host
     */
    public @NonNull AllNowNavController getNavController();
}
