/*
 * Nulls five fields of a SuggestBusinessFragment (the nav bar, its helper, the stepper header, the
 * recycler view and the loading spinner), which must be reassigned before further use.
 */
package com.dalnera.business.fragment;

public final class SuggestBusinessFragmentLifecycleUtil {
    public static void cleanupReferences(SuggestBusinessFragment suggestBusinessFragment) {
        suggestBusinessFragment.mBusinessNavBar = null;
        suggestBusinessFragment.mBusinessNavBarHelper = null;
        suggestBusinessFragment.mStepperHeader = null;
        suggestBusinessFragment.mRecyclerView = null;
        suggestBusinessFragment.mLoadingSpinner = null;
    }
}
