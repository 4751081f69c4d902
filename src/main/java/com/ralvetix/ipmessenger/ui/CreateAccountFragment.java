/*
 * Drives the account-creation screen: it builds the form, turns off the app's menu and navigation
 * while the screen is shown, and reacts to registration results. A tap on the verify button only
 * switches the button to its in-progress look. The outcome arrives later through
 * onRegistrationEvent, which chooses between the error screen and the success screen.
 */
package com.ralvetix.ipmessenger.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.att.businessmessaging.R;
import com.ralvetix.core.JRegistrationEvent;
import com.ralvetix.ipmessenger.listener.RegistrationListener;
import com.ralvetix.ipmessenger.util.ValueBits;

/**
 * Fragment View for creating an account.
 */
public class CreateAccountFragment extends BaseFragment implements View.OnClickListener, RegistrationListener {

    private EditText mobileEdit;
    private TextView firstText;
    private TextView secondText;

    private RelativeLayout verifyButton;
    private ProgressBar progressBar;
    private TextView buttonText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.create_account, container, false);

        initViews(v);

        // Menu and navigation stay disabled while this screen shows, and nothing in this fragment
        // turns them back on.
        getMainActivity().setMenuEnabled(false);
        getMainActivity().setNavigationEnabled(false);

        // On tablets the side panel is hidden, so only this form is visible.
        if (getBaseActivity().isTabletLayout()) {
            getBaseActivity().setTabletPanelVisible(false);
        }

        getMainActivity().setTitleForMode(getString(R.string.create_account));

        return v;
    }


    @Override
    protected void initViews(View v) {
        mobileEdit = (EditText) v.findViewById(R.id.createAccMobileEdit);
        firstText = (TextView) v.findViewById(R.id.createAccFirstText);
        secondText = (TextView) v.findViewById(R.id.createAccSecondText);
        buttonText = (TextView) v.findViewById(R.id.createAccButtonText);
        progressBar = (ProgressBar) v.findViewById(R.id.createAccProgressInButton);
        verifyButton = (RelativeLayout) v.findViewById(R.id.createAccVerifyButton);
    }


    @Override
    public void onClick(View view) {
        // Only the verify button is handled. The spinner, the verifying label and the gray
        // background together mark the request as pending, and nothing in this class restores the
        // button's earlier look.
        if (view == verifyButton) {
            progressBar.setVisibility(View.VISIBLE);
            buttonText.setText(getString(R.string.verifing));
            verifyButton.setBackgroundResource(R.drawable.gray_button_selector);
        }
    }

    @Override
    public void onRegistrationEvent(String id, JRegistrationEvent event) {


        // Events for any other action are ignored. Nonzero type bits in the error code count as
        // failure. The error screen replaces the main fragment through showMainFragment, while the
        // success screen is shown with showFragment.
        if (event.getAction() == JRegistrationEvent.Action.ActionRegisterAccount) {
            if (ValueBits.getTypeBits(event.getErrorCode()) != 0) {

                ErrorCreateAccFragment errorCreateAccFragment = new ErrorCreateAccFragment();
                getBaseActivity().showMainFragment(errorCreateAccFragment);

            } else {
                CreateAccountSuccessAccount successAcc = new CreateAccountSuccessAccount();
                getBaseActivity().showFragment(successAcc);
            }
        }
    }
}
