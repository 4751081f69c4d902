/*
 * Shows the placeholder detail pane, mainly for the tablet two-pane layout. onCreateView inflates
 * the pane, tells the left fragment that its detail pane was cleared and inflates a logo view. It
 * then posts updateEmptyView, so that step runs after the view is returned. The update styles the
 * empty text with the main activity's current text and colour. Next to the welcome or login screen
 * it shows a gradient with the logo; next to preferences it shows the signed-in user's name as the
 * title.
 */
package com.ralvetix.ipmessenger.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.att.businessmessaging.R;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModuleJNI;
import com.ralvetix.core.JSessionInfo;
import com.ralvetix.core.JUserPreference;

public class EmptyFragment extends BaseFragment {
    private View rootView;

    LinearLayout logoLayout;
   
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        this.rootView = inflater.inflate(R.layout.empty_fragment, container, false);

        // Without an attached activity the bare layout is returned and no update is posted.
        if(getBaseActivity() == null) {
            
            return rootView;
        }
        	
        if(getBaseActivity().tabletLayout) {
        	if(getBaseActivity().leftFragment != null) {
        		getBaseActivity().leftFragment.onDetailPaneCleared();
        	}
            logoLayout = (LinearLayout)inflater.inflate(R.layout.screen_top_logo_initials_tablet, container, false);            
        }
        
        
        handler.post(new Runnable() {
			@Override
			public void run() {
				EmptyFragment.this.updateEmptyView();
			}
		});

        return this.rootView;
    }

    private void updateEmptyView() {
        if(getBaseActivity().tabletLayout) {
            TextView emptyText = (TextView) this.rootView.findViewById(R.id.emptyText);
            if (emptyText != null) {
                String tabString = getMainActivity().getEmptyStateText();
                int tabColor = getMainActivity().getEmptyStateColor();
                emptyText.setText(tabString.toUpperCase());
                emptyText.setTextColor(tabColor);
            }

            // The logo is first removed from any earlier parent, because a view can have only one
            // parent and addView throws otherwise.
            if(logoLayout != null) {
            	ViewGroup vGroup = (ViewGroup) logoLayout.getParent();
            	if(vGroup != null) {
            		vGroup.removeView(logoLayout);
            	}
            }
           
            
            if (getBaseActivity().leftFragment instanceof WelcomeFragment || getBaseActivity().leftFragment instanceof LoginFragment) {
                rootView.setBackgroundResource(R.drawable.empty_fragment_background_gradient);
                if(logoLayout != null) {
                	try {
                		LinearLayout ll = (LinearLayout)this.rootView.findViewById(R.id.emptyLogoLayout);
                		ll.addView(logoLayout);
                	}catch(Exception ex) {
                		JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), ex.toString());
                	}
                } 
            }
            else if (getBaseActivity().leftFragment instanceof PreferencesFragment) {
                updateUserName();
            }
        }



    }

    private void updateUserName() {
        // Show the signed-in user's full name as the title
        JSessionInfo sessionInfo = JFacade.getInstance().getSessionInfo();
        String name = "";
        if(sessionInfo != null) {
            JUserPreference jupref = sessionInfo.getUserPreferences();
            String first = "";
            String last = "";
            if(jupref != null) {
                first = jupref.firstName();
                last = jupref.lastName();
            }

            // If both names are empty the title stays blank; if only one is set, the space is
            // still added, so a first name "x" with no last name gives "x ".
            if (!first.isEmpty() || !last.isEmpty()) {
                name = first + " " + last;
            }
        }
        getMainActivity().setTitleForMode(name);
    }

    @Override
    protected void initViews(View view) {}

    /**
     * Has no effect before onCreateView has created the view; the text is shown in upper case.
     */
    public void setEmptyText(String text) {
        if (this.rootView != null) {
            TextView emptyText = (TextView) this.rootView.findViewById(R.id.emptyText);
            emptyText.setText(text.toUpperCase());
        }
    }
}
