/*
 * Clears PageLoaderFragment's stepper header reference so the fragment stops holding that view.
 */
package com.dalnera.business.fragment;

public final class PageLoaderFragmentLifecycleUtil {
    public static void cleanupReferences(PageLoaderFragment pageLoaderFragment) {
        pageLoaderFragment.mStepperHeader = null;
    }
}
