/*
 * Nulls eight view and nav bar fields of a ProfileDisplayOptionsFragment so the fragment drops
 * those references; each field must be assigned again before it is used.
 */
package com.dalnera.business.fragment;

public final class ProfileDisplayOptionsFragmentLifecycleUtil {
    /**
     * After this call, any code that dereferences these fields before they are reassigned throws a
     * NullPointerException.
     */
    public static void cleanupReferences(ProfileDisplayOptionsFragment profileDisplayOptionsFragment) {
        profileDisplayOptionsFragment.mRootView = null;
        profileDisplayOptionsFragment.mCheckableButtonContainer = null;
        profileDisplayOptionsFragment.mCategoryButton = null;
        profileDisplayOptionsFragment.mContactsButton = null;
        profileDisplayOptionsFragment.mScrollView = null;
        profileDisplayOptionsFragment.mPreviewView = null;
        profileDisplayOptionsFragment.mBusinessNavBar = null;
        profileDisplayOptionsFragment.mBusinessNavBarHelper = null;
    }
}
