package androidx.navigation;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;

/**
 * A NavGraph that also holds a collection of starter actions.
 */
public class AllNowNavGraph extends NavGraph {
    private SparseArrayCompat<AllNowNavAction> mStarters;

    public AllNowNavGraph(@NonNull Navigator<? extends NavGraph> navGraphNavigator) {
        super(navGraphNavigator);
    }

    /**
     * Gets the collection of starter actions represented by this NavGraph
     *
     * @return this NavGraph's collection of starter actions
     */
    @NonNull
    public SparseArrayCompat<AllNowNavAction> getStarters() {
        // Created on first request, so this getter never returns null and starters added to the
        // returned array persist.
        if (mStarters == null) {
            mStarters = new SparseArrayCompat<>();
        }
        return mStarters;
    }

    // Looks up the starter here first, then in the parent graphs.
    public AllNowNavAction findStarter(int starterId) {
        AllNowNavAction starter = getStarters().get(starterId);
        // Stays null only when neither this graph nor any ancestor holds the id.
        if (starter == null) {
            NavGraph parent = getParent();
            if (parent != null) {
                // Each ancestor must be an AllNowNavGraph, or this cast throws ClassCastException.
                return ((AllNowNavGraph)parent).findStarter(starterId);
            }
        }
        return starter;
    }
}
