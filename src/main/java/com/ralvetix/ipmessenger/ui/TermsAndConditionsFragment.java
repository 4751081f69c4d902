/*
 * Shows the user agreement text read from the app's assets. initViews starts a background thread
 * that reads the asset and posts the text to the UI handler, and it also sets the screen title.
 * Back pops this screen.
 */
package com.ralvetix.ipmessenger.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.att.businessmessaging.R;
import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModuleJNI;

import java.io.IOException;
import java.io.InputStream;

public class TermsAndConditionsFragment extends BaseFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        
        View rl = inflater.inflate(R.layout.terms_and_conditions_fragment, container, false);

        initViews(rl);
        
        return rl;
    }

    @Override
    protected void initViews(View v)
    {
        final TextView termsText = (TextView) v.findViewById(R.id.termsText);
        
        loadTermsText(termsText);
        
        setActionBarTitle();
    }

    private void loadTermsText(final TextView termsText)
    {
        // Reading runs off the UI thread. If the handler is gone by the time reading ends, the
        // text is dropped and the view stays as laid out.
        new Thread(new Runnable() {
            @Override public void run()
            {
                final String text = readAgreementText();
                
                if (handler == null)
                    return;
                
                handler.post(new Runnable() { public void run()
                {
                    termsText.setText(text);
                }});
            }
        }).start();
    }

    private String readAgreementText()
    {
        String text = "";
        try {
            // The buffer is sized from available(), filled by one read and decoded as UTF-8. Any
            // IOException is logged and an empty string is returned, leaving the text view blank.
            InputStream is = getActivity().getAssets().open("user_agreement.txt");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();
            text = new String(buffer, "UTF-8");
        } catch (IOException e) {
            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
        }
        return text;
    }
    
    private void setActionBarTitle()
    {
        getMainActivity().setTopTitle(getString(R.string.terms_title_action_bar));
    }
    
    @Override
    public boolean allowsBackNavigation()
    {
        // Back removes this screen from the back stack and returns false.
        getBaseActivity().popBackstack(false);
        return false;
    }
}
