/*
 * Extends the host controller so nested graphs are built as AllNowNavGraph, and navigation by id
 * goes through starters and launch modes. actionStart first resolves a starter. For non-standard
 * launch modes it may pop the back stack, or reuse the top entry by merging arguments and
 * notifying its AllNowNavigator. Otherwise it falls through to a normal navigate.
 */
package androidx.navigation;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A NavHostController whose graphs are {@link AllNowNavGraph}s, that starts destinations through
 * their starters and honours the launch mode of {@link AllNowNavOptions}.
 */
public class AllNowNavController extends NavHostController {

    public AllNowNavController(@NonNull Context context) {
        super(context);
        NavigatorProvider provider = getNavigatorProvider();
        // Registered under the name navigation, replacing the default graph navigator, so graphs
        // inflated afterwards are AllNowNavGraph instances; actionStart casts to that without
        // checking.
        provider.addNavigator(new GraphNavigator(provider));
    }

    @Navigator.Name("navigation")
    static class GraphNavigator extends NavGraphNavigator {
        GraphNavigator(NavigatorProvider provider) {
            super(provider);
        }

        @NonNull
        @Override
        public NavGraph createDestination() {
            return new AllNowNavGraph(this);
        }
    }

    public void actionStart(@IdRes int id) {
        actionStart(id, null);
    }

    public void actionStart(@IdRes int id, @Nullable Bundle args) {
        actionStart(id, args, null, null);
    }

    /**
     * Starts a starter, an action or a destination by id. Without options the starter's own apply.
     */
    public void actionStart(@IdRes int id, @Nullable Bundle args, @Nullable AllNowNavOptions navOptions,
            @Nullable Navigator.Extras navigatorExtras) {
        NavDestination current = getCurrentDestination() != null ? getCurrentDestination() : getGraph();
        NavGraph graph = current instanceof NavGraph ? (NavGraph) current : current.getParent();
        AllNowNavAction starter = ((AllNowNavGraph) graph).findStarter(id);
        if (starter != null) {
            id = starter.getDestinationId();
            // Explicit options win over the starter's own, and caller args override defaults on a
            // key clash, e.g. defaults {a=1,b=2} with args {b=3} give {a=1,b=3}.
            if (navOptions == null) navOptions = starter.getNavOptions();
            if (starter.getDefaultArguments() != null) {
                Bundle merged = new Bundle(starter.getDefaultArguments());
                if (args != null) merged.putAll(args);
                args = merged;
            }
        }
        int launchMode = navOptions == null ? AllNowNavOptions.NowStandard : navOptions.getLaunchMode();
        if (launchMode != AllNowNavOptions.NowStandard) {
            // The id may be an action of the current destination, so its target destination is
            // what the back stack is compared against.
            NavAction action = current.getAction(id);
            int destId = action != null ? action.getDestinationId() : id;
            // NowSingleGraph pops everything above the target while keeping the target, so if it
            // was on the stack the top check below finds and reuses it.
            if (launchMode == AllNowNavOptions.NowSingleGraph) popBackStack(destId, false);
            NavBackStackEntry top = getCurrentBackStackEntry();
            // Reuse happens only when the target is already on top: the arguments are merged into
            // that entry instead of pushing a new one, and its navigator, if it is an
            // AllNowNavigator, is told about them.
            if (top != null && top.getDestination().getId() == destId) {
                Bundle merged = top.getArguments() != null ? new Bundle(top.getArguments()) : new Bundle();
                if (args != null) merged.putAll(args);
                top.replaceArguments(merged);
                Navigator<?> navigator = getNavigatorProvider().getNavigator(top.getDestination().getNavigatorName());
                if (navigator instanceof AllNowNavigator) ((AllNowNavigator<?>) navigator).onNewArguments(merged);
                return;
            }
        }
        navigate(id, args, navOptions == null ? null : navOptions.convertToNavOptionsBuilder().build(), navigatorExtras);
    }
}
