// Stand-in for the host app's suggest business step: holds its views and nav bar and releases them when its view goes.
package com.dalnera.business.fragment;

import X.NavBarHelper;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnera.business.ui.BusinessNavBar;
import com.dalnera.iig.components.stepperheader.StepperHeader;

public class SuggestBusinessFragment extends Fragment {
    public BusinessNavBar mBusinessNavBar;
    public NavBarHelper mBusinessNavBarHelper;
    public StepperHeader mStepperHeader;
    public RecyclerView mRecyclerView;
    public View mLoadingSpinner;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SuggestBusinessFragmentLifecycleUtil.cleanupReferences(this);
    }
}
