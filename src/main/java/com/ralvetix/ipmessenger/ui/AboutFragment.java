package com.ralvetix.ipmessenger.ui;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.att.businessmessaging.R;
import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModuleJNI;

import java.util.Calendar;

public class AboutFragment extends BaseFragment
{
    /**
     * Defaults to true; while false, the close button is hidden outside the
     * tablet-with-left-fragment case.
     */
    private boolean showCloseButton = true;

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        if (activity != null) {
            activity.sendConnectivityUpdate();

            // In the tablet layout, if the left fragment is the preferences screen, its About row
            // highlight is turned off as this view goes away.
            if (activity.tabletLayout) {
                if (activity.getLeftFragment() instanceof PreferencesFragment) {
                    PreferencesFragment fragment = (PreferencesFragment) activity.getLeftFragment();

                    fragment.highlightAboutRow(false);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        int layoutId = getBaseActivity().tabletLayout ? R.layout.about_dialog_tablet : R.layout.about_dialog;

        View rootView = inflater.inflate(layoutId, container, false);

        // Any failure reading package info or filling the texts is logged, and the view is still
        // returned with whatever was already set.
        try {
            PackageInfo pinfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);

            TextView aboutVersion = (TextView) rootView.findViewById(R.id.aboutVersion);

            aboutVersion.setText(String.format(getString(R.string.version_0), pinfo.versionName));

            Calendar currentCalendar = Calendar.getInstance();

            TextView copyrightText = (TextView) rootView.findViewById(R.id.aboutCopyrightText);

            // The year comes from the device clock when the view is created and is formatted into
            // both the visible text and a separate accessibility description.
            copyrightText.setText(String.format(getString(R.string.copyright), Integer.toString(currentCalendar.get(Calendar.YEAR))));
            copyrightText.setContentDescription(String.format(getString(R.string.copyright_cato), Integer.toString(currentCalendar.get(Calendar.YEAR))));

        } catch (Exception ex) {
            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), ex.toString());
        }

        // In the tablet layout with a left fragment, the button is hidden and the pin-lock check
        // time is not updated; the update happens only in the other branch.
        if (getBaseActivity().tabletLayout && getBaseActivity().leftFragment != null) {
            // hide close button in tablet functions
            rootView.findViewById(R.id.aboutCloseButton).setVisibility(View.GONE);
        } else {
            if (!showCloseButton) {
                rootView.findViewById(R.id.aboutCloseButton).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.aboutCloseButton).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        getBaseActivity().onBackPressed();
                    }
                });
            }
            getMainActivity().updatePinLockCheckTime();
        }

        getMainActivity().setTopTitleWithGravity(getString(R.string.about), Gravity.START, 0);

        return rootView;
    }

    @Override
    protected void initViews(View rootView)
    {
    }

    @Override
    public boolean allowsBackNavigation()
    {
        // The fragment pops the back stack itself and then returns false.
        getMainActivity().popBackstack(false);

        return false;
    }
}
