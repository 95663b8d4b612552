/*
 * Wraps a FragmentNavigator, so fragment destinations keep the standard transaction behaviour and
 * can also take argument updates. Navigation, popping and state saving are all delegated to the
 * inner navigator, which is built on the same manager and container. The controller calls
 * onNewArguments after merging arguments into a reused top entry, and this pushes them into the
 * primary navigation fragment. Extras wraps the shared-element extras of FragmentNavigator and is
 * unwrapped before delegation.
 */
package androidx.navigation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.AllNowNavigator;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigator;

/**
 * Navigates between fragments through a {@link FragmentNavigator} and hands new arguments to the
 * fragment on top.
 */
@Navigator.Name("fragment")
public class AllNowFragmentNavigator extends AllNowNavigator<FragmentNavigator.Destination> {
    private final FragmentManager mFragmentManager;
    private final FragmentNavigator mNavigator;

    public AllNowFragmentNavigator(@NonNull Context context, @NonNull FragmentManager manager, int containerId) {
        mFragmentManager = manager;
        mNavigator = new FragmentNavigator(context, manager, containerId);
    }

    @NonNull
    @Override
    public FragmentNavigator.Destination createDestination() {
        return new FragmentNavigator.Destination(this);
    }

    @Nullable
    @Override
    public NavDestination navigate(@NonNull FragmentNavigator.Destination destination, @Nullable Bundle args,
            @Nullable NavOptions navOptions, @Nullable Navigator.Extras navigatorExtras) {
        // Own Extras are unwrapped to the inner FragmentNavigator.Extras; any other extras pass
        // through unchanged.
        return mNavigator.navigate(destination, args, navOptions,
                navigatorExtras instanceof Extras ? ((Extras) navigatorExtras).mExtras : navigatorExtras);
    }

    @Override
    public boolean popBackStack() {
        return mNavigator.popBackStack();
    }

    @Nullable
    @Override
    public Bundle onSaveState() {
        return mNavigator.onSaveState();
    }

    @Override
    public void onRestoreState(@NonNull Bundle savedState) {
        mNavigator.onRestoreState(savedState);
    }

    @Override
    public void onNewArguments(Bundle args) {
        // The primary navigation fragment of the child manager receives the update; if none is
        // set, the arguments are dropped.
        Fragment fragment = mFragmentManager.getPrimaryNavigationFragment();
        if (fragment == null) return;
        // Existing arguments are updated in place; a fragment without arguments whose state is
        // already saved is left unchanged, since setArguments is not allowed then.
        if (fragment.getArguments() != null) {
            fragment.getArguments().putAll(args);
        } else if (!fragment.isStateSaved()) {
            fragment.setArguments(args);
        }
    }

    /**
     * Shared elements to hand to the fragment transaction.
     */
    public static final class Extras implements Navigator.Extras {
        /**
         * Constructor is package-visible, so instances come from Builder, and navigate in the
         * outer class reads this field directly.
         */
        final FragmentNavigator.Extras mExtras;

        Extras(FragmentNavigator.Extras extras) {
            mExtras = extras;
        }

        public static final class Builder {
            private final FragmentNavigator.Extras.Builder mBuilder = new FragmentNavigator.Extras.Builder();

            @NonNull
            public Builder addSharedElement(@NonNull View sharedElement, @NonNull String name) {
                mBuilder.addSharedElement(sharedElement, name);
                return this;
            }

            @NonNull
            public Extras build() {
                return new Extras(mBuilder.build());
            }
        }
    }
}
