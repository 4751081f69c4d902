/*
 * Shows a static account-creation error screen with the notification center title; its more-info
 * text has a click listener that does nothing, and back navigation just pops the back stack.
 */
package com.ralvetix.ipmessenger.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.att.businessmessaging.R;

public class ErrorCreateAccFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.error_create_account, container, false);

        final TextView moreInfoText = (TextView)rootView.findViewById(R.id.errorCreateAccMoreInfoText);
        moreInfoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Intentionally does nothing
            }
        });

        if (getBaseActivity().tabletLayout) {
            RelativeLayout rl = (RelativeLayout) rootView.findViewById(R.id.errorCreateAccMainLayout);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl.getLayoutParams();
            // On tablets the main layout is pulled up by 48 dp, converted to pixels with the
            // screen density; density 2.0 gives a top margin of -96 px.
            layoutParams.topMargin = (int) (-48 * getResources().getDisplayMetrics().density);
        }

        updateTitle();

        return rootView;
    }

    private void updateTitle() {
        getMainActivity().setTitleForMode(getString(R.string.business_notification_center));
    }

    @Override
    protected void initViews(View view) {
    }

    @Override
    public boolean allowsBackNavigation() {
        getMainActivity().popBackstack(false);
        return false;
    }
}
