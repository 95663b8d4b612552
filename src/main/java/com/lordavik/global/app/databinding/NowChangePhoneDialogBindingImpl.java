/*
 * Concrete binding that maps the dialog's views into array slots, tracks pending work in a dirty
 * bit mask, and writes the bound user's phone number into tvPhoneNum. setUser sets bit 0x1 and
 * invalidateAll sets bit 0x2, and both request a rebind. executeBindings later snapshots and
 * clears the mask under the lock, then updates the text view if either bit was set. No other
 * variable and no observable field is handled.
 */
package com.lordavik.global.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.bratelor.dls.marble.baseui.R;
import com.lordavik.global.app.module.usercenter.data.bean.UserInfo;

public class NowChangePhoneDialogBindingImpl extends NowChangePhoneDialogBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the array that mapBindings fills. Slot 0 is the root and slot
        // 1 is tvPhoneNum, neither of which is listed here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(com.lordavik.global.app.R.id.tv_msg, 3);
        sViewsWithIds.put(com.lordavik.global.app.R.id.now_button, 4);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public NowChangePhoneDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree under root and fills an array of 5 slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private NowChangePhoneDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Button) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (TextView) bindings[2]
            );
        // Clears the view tags that were used while mapping. invalidateAll then schedules the
        // first binding pass.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvPhoneNum.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any pending bits are replaced by the invalidate-all
                // bit 0x2.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 1 is the user. Any other id returns false, so the caller knows the value was
        // not consumed.
        if (1 == variableId) {
            setUser((com.lordavik.global.app.module.usercenter.data.bean.UserInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setUser(@Nullable com.lordavik.global.app.module.usercenter.data.bean.UserInfo User) {
        this.mUser = User;
        synchronized(this) {
            // The bit is set before the rebind request so the next executeBindings sees the new
            // user.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of property id 1, then schedules executeBindings.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable local fields are tracked, so a field change never marks this binding
        // dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear happen under the lock, so a setUser during this pass sets fresh bits
        // and gets its own later pass. mDirtyFlags starts with every bit set, so even the first
        // pass updates all bindings.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        com.lordavik.global.app.module.usercenter.data.bean.UserInfo user = mUser;
        java.lang.String userPhoneNum = null;
        // Mask 0x3 matches either the user bit or the invalidate-all bit. For example, after
        // setUser alone the flags are 0x1, and 0x1 & 0x3 is nonzero, so the phone number is read
        // again. A null user leaves userPhoneNum null.
        if ((dirtyFlags & 0x3L) != 0) {



                if (user != null) {
                    // read user.phoneNum
                    userPhoneNum = user.getPhoneNum();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Runs under the same dirty test, so a null user sets null text and clears the shown
            // number.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPhoneNum, userPhoneNum);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): user
        flag 1 (0x2L): null
    flag mapping end*/
}
