// Stand-in for the host app's page loader step: holds the stepper header and releases it when its view goes.
package com.dalnera.business.fragment;

import androidx.fragment.app.Fragment;

import com.dalnera.iig.components.stepperheader.StepperHeader;

public class PageLoaderFragment extends Fragment {
    public StepperHeader mStepperHeader;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PageLoaderFragmentLifecycleUtil.cleanupReferences(this);
    }
}
