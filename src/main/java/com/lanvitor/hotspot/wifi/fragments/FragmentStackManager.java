/*
 * Keeps its own stack of WifiveBaseFragment instances and shows only the top one, replacing the
 * container's content on every change instead of using the FragmentManager back stack. Each
 * mutation ends in apply, which commits the replace, reshapes MainActivity's toolbar, content
 * margins, bottom navigation and menu items for the kind of screen on top, then notifies the
 * listener. makeFragment builds fragments from FragmentInfo and links each back to this manager.
 * The context must be the MainActivity, since apply casts it. pop never removes the last entry.
 */
package com.lanvitor.hotspot.wifi.fragments;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.View;

import com.lanvitor.hotspot.wifi.MainActivity;
import com.lanvitor.hotspot.wifi.R;

import java.util.Stack;

/**
 * This class manage the stack of the fragments. working not with a {@link android.support.v4.app.FragmentManager},
 * but with {@link FragmentInfo} objects encasulate {@link WifiveBaseFragment} instances.
 * <p/>
 * On each change of the stack, the {@link android.support.v4.app.FragmentManager} are recreated with the top action.
 */
public class FragmentStackManager implements BackPressable {

    /**
     * Also cast to MainActivity in apply, so it must be that activity.
     */
    private final Context mContext;
    private final FragmentManager mFragmentManager;
    private final int mContainerId;
    /**
     * Bottom entry is the root screen; apply and peek fall back to mDefaultFragment if it is ever
     * empty.
     */
    private final Stack<WifiveBaseFragment> mStack;
    /**
     * Created once; clear rebuilds the root from FragmentInfo instead of reusing this instance.
     */
    private final WifiveBaseFragment mDefaultFragment;

    private FragmentManager.OnBackStackChangedListener mListener;

    public FragmentStackManager(FragmentManager fragmentManager, int containerId, Context context, FragmentInfo defaultFragment) {
        this.mFragmentManager = fragmentManager;
        this.mContainerId = containerId;
        this.mContext = context;
        // mContext must be assigned before this, because makeFragment passes it to createFragment.
        this.mDefaultFragment = makeFragment(defaultFragment);
        mStack = new Stack<>();
        mStack.add(mDefaultFragment);
        // Commits the first screen and adjusts MainActivity's views at once, so those views must
        // already exist; no listener is set yet, so nobody is notified.
        apply();
    }

    /**
     * Told after every change of the stack (see apply).
     */
    public void setOnBackStackChangedListener(FragmentManager.OnBackStackChangedListener listener) {
        mListener = listener;
    }

    private WifiveBaseFragment makeFragment(FragmentInfo info) {
        WifiveBaseFragment wifiveBaseFragment = info.createFragment(mContext);
        // Passes this manager to the fragment so it can drive the stack.
        wifiveBaseFragment.setFragmentStack(this);
        return wifiveBaseFragment;
    }

    private void apply() {
        WifiveBaseFragment top;
        if (mStack.isEmpty()) {
            top = mDefaultFragment;
        } else {
            top = mStack.peek();
        }
        // No back-stack entry is added, so the removed fragment is not restored by
        // FragmentManager; popping re-adds the same instance kept in mStack.
        mFragmentManager.beginTransaction().replace(mContainerId, top, top.getClass().getSimpleName()).commitAllowingStateLoss();

        // Home-style screens get an expanded 150dp app bar, a 150dp bottom content margin, the
        // bottom navigation and share/switch controls; at density 2.0, 150dp is 300px.
        if (top instanceof WifiFragment || top instanceof HomeFragment || top instanceof DiscoverFragment) {
            int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, mContext.getResources().getDisplayMetrics());

            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams)
                    ((MainActivity) mContext).mCollapsingToolbarLayout.getLayoutParams();

            params.height = pixels;

            CoordinatorLayout.LayoutParams bodyParams = (CoordinatorLayout.LayoutParams)
                    ((MainActivity) mContext).mContentParent.getLayoutParams();

            int bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, mContext.getResources().getDisplayMetrics());
            bodyParams.setMargins(0, 0, 0, bottom); //substitute parameters for left, top, right, bottom
            ((MainActivity) mContext).mContentParent.requestLayout();

            ((MainActivity) mContext).mCollapsingToolbarLayout.setLayoutParams(params);
            ((MainActivity) mContext).mAppBarLayout.setExpanded(true);
            ((MainActivity) mContext).mBottomNavigationLayout.setVisibility(View.VISIBLE);
            ((MainActivity) mContext).mCollapsedToolbarBarTxv.setVisibility(View.GONE);
            if (((MainActivity) mContext).shareGet10MB != null) {
                ((MainActivity) mContext).shareGet10MB.setVisibility(View.VISIBLE);
                ((MainActivity) mContext).wifiSwitch.setVisibility(View.VISIBLE);

            }
            // Before the options menu exists this is null, and only the views are changed.
            if (((MainActivity) mContext).menu != null) {
                ((MainActivity) mContext).menu.findItem(R.id.menu_share_get_10mb).setVisible(true);
                ((MainActivity) mContext).menu.findItem(R.id.menu_wifi_switch).setVisible(true);
                ((MainActivity) mContext).menu.findItem(R.id.info).setVisible(false);
            }
        } else {
            CoordinatorLayout.LayoutParams bodyParams = (CoordinatorLayout.LayoutParams)
                    ((MainActivity) mContext).mContentParent.getLayoutParams();

            bodyParams.setMargins(0, 0, 0, 0);
            ((MainActivity) mContext).mContentParent.requestLayout();

            // All three items are hidden first; info is re-shown below for three screen types.
            if (((MainActivity) mContext).menu != null) {
                ((MainActivity) mContext).menu.findItem(R.id.info).setVisible(false);
                ((MainActivity) mContext).menu.findItem(R.id.menu_share_get_10mb).setVisible(false);
                ((MainActivity) mContext).menu.findItem(R.id.menu_wifi_switch).setVisible(false);
            }
            ((MainActivity) mContext).mBottomNavigationLayout.setVisibility(View.GONE);
            // On these three screens the info item is shown again after every item was hidden
            // above; the menu may still be null, as above.
            if (((MainActivity) mContext).menu != null && (top instanceof FragmentSpeedTest || top instanceof NetworkScanFragment || top instanceof WifiStrengthFragment))
            {
                ((MainActivity) mContext).menu.findItem(R.id.info).setVisible(true);
            }
            ((MainActivity) mContext).mCollapsedToolbarBarTxv.setText(top.getFragmentInfo().getTitle());
            ((MainActivity) mContext).mCollapsedToolbarBarTxv.setVisibility(View.VISIBLE);
            if (((MainActivity) mContext).shareGet10MB != null) {
                ((MainActivity) mContext).shareGet10MB.setVisibility(View.GONE);
                ((MainActivity) mContext).wifiSwitch.setVisibility(View.GONE);
            }

            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams)
                    ((MainActivity) mContext).mCollapsingToolbarLayout.getLayoutParams();

            // Collapses the bar to the action bar's height, so getSupportActionBar must not be
            // null here.
            params.height = ((MainActivity) mContext).getSupportActionBar().getHeight();

            ((MainActivity) mContext).mCollapsingToolbarLayout.setLayoutParams(params);
        }

        // Runs after the transaction and layout changes, so the listener sees the new top.
        notifyStackChange();
    }

    /**
     * Each push creates a new instance, so pushing the same FragmentInfo twice gives two distinct
     * fragments.
     */
    public void push(FragmentInfo info) {
        mStack.push(makeFragment(info));
        apply();
    }

    /**
     * @return {@code true} if the operation succeed, {@code false} if there is no more fragment to pop.
     */
    public boolean pop() {
        // With one entry nothing changes and false is returned, leaving back handling to the
        // caller.
        if (mStack.size() > 1) {
            mStack.pop();
            apply();
            return true;
        } else {
            return false;
        }
    }

    /**
     * A stack [A, B, C] becomes [A'] where A' is a new fragment from A's info; an empty stack is
     * left empty and nothing is applied.
     */
    public void clear() {
        if (mStack.size() > 0) {
            WifiveBaseFragment first = mStack.get(0);
            mStack.clear();
            push(first.getFragmentInfo());
        }
    }

    /**
     * info becomes the sole entry, so pop can never go below it.
     */
    public void clearAndPush(FragmentInfo info) {
        mStack.clear();
        push(info);
    }

    /**
     * [A, B] becomes [A, C], and [A] becomes [C], replacing the root; apply runs once, inside
     * push.
     */
    public void replaceTop(FragmentInfo info) {
        if (!mStack.isEmpty()) {
            mStack.pop();
        }
        push(info);
    }

    public WifiveBaseFragment peek() {
        return mStack.isEmpty() ? mDefaultFragment : mStack.peek();
    }

    private void notifyStackChange() {
        if (mListener != null) {
            mListener.onBackStackChanged();
        }
    }

    @Override
    public boolean consumeBackPress() {
        WifiveBaseFragment fragment = peek();
        // The top fragment gets the first chance to handle back; only if it declines is the stack
        // popped.
        boolean isConsumed = fragment != null && fragment instanceof BackPressable && ((BackPressable) fragment).consumeBackPress();
        return isConsumed || pop();
    }

}
