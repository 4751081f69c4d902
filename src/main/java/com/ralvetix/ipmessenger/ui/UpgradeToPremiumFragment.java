/*
 * Shows a static upgrade-to-premium screen and sets its top title. On non-tablet layouts it
 * refreshes the pin-lock check time, and when its view is destroyed it asks the activity to send a
 * connectivity update.
 */
package com.ralvetix.ipmessenger.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.att.businessmessaging.R;

public class UpgradeToPremiumFragment extends BaseFragment {

    @Override
    protected void initViews(View rootView) {
        // nothing
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.upgrade_to_premium, container, false);

        if (!getBaseActivity().tabletLayout) {
            getMainActivity().updatePinLockCheckTime();
        }

        getMainActivity().setTopTitle(getString(R.string.upgrade_to_premium_account));

        return rootView;
    }

    @Override
    public boolean allowsBackNavigation() {
        // Back is handled here by popping the back stack; the false return is the only result
        // given to the caller.
        getMainActivity().popBackstack(false);
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (activity != null) {
            activity.sendConnectivityUpdate();
        }
    }
}
