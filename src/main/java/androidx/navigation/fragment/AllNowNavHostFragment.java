/*
 * Hosts an AllNowNavController in a fragment. onCreate builds the controller, wires it to this
 * lifecycle, the activity's back dispatcher and the view model store, and registers dialog and
 * fragment navigators on the child fragment manager. The graph id comes from the navGraph
 * attribute in onInflate or from saved state, and it is set after any saved controller state is
 * restored. The view is a FragmentContainerView carrying the container id, and the controller is
 * attached to it and to a matching parent so view-based lookups work. Primary navigation status
 * decides whether the controller handles back presses.
 */
package androidx.navigation.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.navigation.AllNowNavController;
import androidx.navigation.AllNowNavHost;
import androidx.navigation.Navigation;

/**
 * A navigation host fragment that owns an {@link AllNowNavController}; the graph comes from the
 * layout's navGraph attribute.
 */
public class AllNowNavHostFragment extends Fragment implements AllNowNavHost {
    /**
     * Saved-state keys: onCreate reads back exactly what onSaveInstanceState writes under them.
     */
    private static final String KEY_GRAPH_ID = "android-support-nav:fragment:graphId";
    private static final String KEY_NAV_CONTROLLER_STATE = "android-support-nav:fragment:navControllerState";
    private static final String KEY_DEFAULT_NAV_HOST = "android-support-nav:fragment:defaultHost";

    private AllNowNavController mNavController;
    /**
     * Primary status reported before onCreate, held so the controller can start with the right
     * back handling; set to null once consumed.
     */
    private Boolean mIsPrimaryBeforeOnCreate;
    private View mViewParent;
    private int mGraphId;
    private boolean mDefaultNavHost;

    /**
     * Finds the controller of the nearest AllNowNavHostFragment above the fragment, or of its view.
     */
    @NonNull
    public static AllNowNavController findNavController(@NonNull Fragment fragment) {
        // Walks up the parent chain and takes the first host found, either as an ancestor itself
        // or as the primary navigation fragment of an ancestor's manager.
        for (Fragment f = fragment; f != null; f = f.getParentFragment()) {
            if (f instanceof AllNowNavHostFragment) return ((AllNowNavHostFragment) f).getNavController();
            Fragment primary = f.getParentFragmentManager().getPrimaryNavigationFragment();
            if (primary instanceof AllNowNavHostFragment) return ((AllNowNavHostFragment) primary).getNavController();
        }
        // Fallback when no host is found: the fragment's own view, or a dialog's decor view when a
        // DialogFragment has no view yet.
        View view = fragment.getView();
        if (view == null && fragment instanceof DialogFragment) {
            Dialog dialog = ((DialogFragment) fragment).getDialog();
            if (dialog != null && dialog.getWindow() != null) view = dialog.getWindow().getDecorView();
        }
        if (view != null) return (AllNowNavController) Navigation.findNavController(view);
        throw new IllegalStateException("Fragment " + fragment + " does not have a NavController set");
    }

    @NonNull
    @Override
    public final AllNowNavController getNavController() {
        if (mNavController == null) throw new IllegalStateException("NavController is not available before onCreate()");
        return mNavController;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // With defaultNavHost set from the layout, this fragment becomes the primary navigation
        // fragment of its parent manager as soon as it is attached.
        if (mDefaultNavHost) getParentFragmentManager().beginTransaction().setPrimaryNavigationFragment(this).commit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        mNavController = new AllNowNavController(context);
        mNavController.setLifecycleOwner(this);
        mNavController.setOnBackPressedDispatcher(requireActivity().getOnBackPressedDispatcher());
        // Primary status may arrive before the controller exists; a null value counts as not
        // primary.
        mNavController.enableOnBackPressed(mIsPrimaryBeforeOnCreate != null && mIsPrimaryBeforeOnCreate);
        mIsPrimaryBeforeOnCreate = null;
        mNavController.setViewModelStore(getViewModelStore());
        // Navigators must be registered before restoreState and setGraph, which look them up by
        // name; both use the child manager, and the fragment one uses the same container id as the
        // view.
        mNavController.getNavigatorProvider().addNavigator(new DialogFragmentNavigator(context, getChildFragmentManager()));
        mNavController.getNavigatorProvider().addNavigator(new AllNowFragmentNavigator(context, getChildFragmentManager(), getContainerId()));
        Bundle navState = null;
        if (savedInstanceState != null) {
            navState = savedInstanceState.getBundle(KEY_NAV_CONTROLLER_STATE);
            if (savedInstanceState.getBoolean(KEY_DEFAULT_NAV_HOST, false)) {
                mDefaultNavHost = true;
                getParentFragmentManager().beginTransaction().setPrimaryNavigationFragment(this).commit();
            }
            mGraphId = savedInstanceState.getInt(KEY_GRAPH_ID);
        }
        // State is restored before the graph is set, so the back stack is rebuilt from the saved
        // state rather than starting at the graph's start destination.
        if (navState != null) mNavController.restoreState(navState);
        if (mGraphId != 0) mNavController.setGraph(mGraphId);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPrimaryNavigationFragmentChanged(boolean isPrimaryNavigationFragment) {
        if (mNavController != null) {
            mNavController.enableOnBackPressed(isPrimaryNavigationFragment);
        } else {
            mIsPrimaryBeforeOnCreate = isPrimaryNavigationFragment;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentContainerView containerView = new FragmentContainerView(inflater.getContext());
        containerView.setId(getContainerId());
        return containerView;
    }

    private int getContainerId() {
        int id = getId();
        // Without its own id (0 or NO_ID) a fixed container id is used; the child navigator and
        // the created view share this value.
        return id != 0 && id != View.NO_ID ? id : R.id.nav_host_fragment_container;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Navigation.setViewNavController(view, mNavController);
        // When the parent view carries this fragment's id, the controller is also set on that
        // parent; onDestroyView clears it again.
        if (view.getParent() != null && ((View) view.getParent()).getId() == getId()) {
            mViewParent = (View) view.getParent();
            Navigation.setViewNavController(mViewParent, mNavController);
        }
    }

    @Override
    public void onInflate(@NonNull Context context, @NonNull AttributeSet attrs, @Nullable Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        TypedArray navHost = context.obtainStyledAttributes(attrs, R.styleable.NavHost);
        int graphId = navHost.getResourceId(R.styleable.NavHost_navGraph, 0);
        // A value of 0 means the attribute is absent, so a graph id set earlier is kept.
        if (graphId != 0) mGraphId = graphId;
        navHost.recycle();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavHostFragment);
        if (a.getBoolean(R.styleable.NavHostFragment_defaultNavHost, false)) mDefaultNavHost = true;
        a.recycle();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle navState = mNavController.saveState();
        if (navState != null) outState.putBundle(KEY_NAV_CONTROLLER_STATE, navState);
        if (mDefaultNavHost) outState.putBoolean(KEY_DEFAULT_NAV_HOST, true);
        // The graph id is saved so that a recreated fragment sets the same graph even without
        // inflation attributes.
        if (mGraphId != 0) outState.putInt(KEY_GRAPH_ID, mGraphId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mViewParent != null) Navigation.setViewNavController(mViewParent, null);
        mViewParent = null;
    }
}
