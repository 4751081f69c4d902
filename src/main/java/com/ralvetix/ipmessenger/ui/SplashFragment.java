/*
 * Shows the splash layout with the shared toolbar hidden, and on tablet layouts also hides the
 * tablet panel.
 */
package com.ralvetix.ipmessenger.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.att.businessmessaging.R;

public class SplashFragment extends BaseFragment {
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        
        View v = inflater.inflate(R.layout.splash, container, false);
        
        getBaseActivity().findViewById(R.id.toolbarHolder).setVisibility(View.GONE);
        
        if (getBaseActivity().isTabletLayout())
        {
            getBaseActivity().setTabletPanelVisible(false);
        }
        
        return v;
    }

    /**
     * There are no widgets to wire, so this is empty and onCreateView does not call it.
     */
    @Override
    protected void initViews(View v)
    {
    }
}
