// Stand-in for the host app's profile display options step: holds its views and nav bar and releases them when its view goes.
package com.dalnera.business.fragment;

import X.NavBarHelper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.dalnera.business.ui.BusinessNavBar;

public class ProfileDisplayOptionsFragment extends Fragment {
    public View mRootView;
    public ViewGroup mCheckableButtonContainer;
    public View mCategoryButton;
    public View mContactsButton;
    public ScrollView mScrollView;
    public View mPreviewView;
    public BusinessNavBar mBusinessNavBar;
    public NavBarHelper mBusinessNavBarHelper;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ProfileDisplayOptionsFragmentLifecycleUtil.cleanupReferences(this);
    }
}
