package androidx.navigation;

import android.os.Bundle;

/**
 * Extension of Navigator that can be notified of new arguments.
 * @param <D> specifies the type of NavDestination that is valid to navigate to
 */
public abstract class AllNowNavigator<D extends NavDestination> extends Navigator<D> {
    /**
     * Notifies the AllNowNavigator that new arguments have arrived.
     *
     * @param args the new arguments
     */
    public abstract void onNewArguments(Bundle args);
}
