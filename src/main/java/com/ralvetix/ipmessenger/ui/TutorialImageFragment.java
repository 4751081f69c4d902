/*
 * Builds one page of a first-run tutorial. The last page inflates a screen with a done button.
 * Every other page loads an HTML template from the app assets, fills its #{...} placeholders with
 * localized strings and shows the result in a WebView. Both setters must be called before the view
 * is created, because onCreateView reads them to pick the layout, the asset file and the
 * placeholder mapping.
 */
package com.ralvetix.ipmessenger.ui;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.att.businessmessaging.R;
import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModuleJNI;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TutorialImageFragment extends Fragment {
	private boolean tablet;
	/**
	 * Zero-based page index: 0 maps to the asset numbered 1, and the index equal to the shared
	 * page count minus one selects the last-screen layout.
	 */
	private int position;

	private FrameLayout mainView;
	private View rootView;
	private WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The final page has no HTML template, so this index check comes before any asset work.
		if (position == FirstTimeTutorialFragment.pageCount - 1) {

			rootView = inflater.inflate(R.layout.tutorial_last_screen,
					container, false);
			Button mDoneButton = (Button) rootView.findViewById(R.id.doneButton);
			mDoneButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The hosting activity must be a BaseActivity or this cast throws
					// ClassCastException; the done tap is forwarded as if the send key were
					// pressed.
					BaseActivity baseActivity = (BaseActivity) getActivity();
					baseActivity.onKeyPressed(R.id.send);
				}
			});
		
		} else {

			rootView = inflater.inflate(R.layout.image_with_webview, container, false);

			mainView = (FrameLayout) rootView.findViewById(R.id.main_view);

			webView = (WebView) rootView.findViewById(R.id.webView);
			webView.getSettings().setJavaScriptEnabled(true);
			
			try {
				// When an asset cannot be opened, the helpers log and return null, so building the
				// reader below throws and the catch at the end handles it.
				InputStream is = tablet ? openTabletAsset() : openPhoneAsset();
				StringBuilder buf=new StringBuilder();
				BufferedReader in =(new BufferedReader(new InputStreamReader(is, "UTF-8")));
			    	
			    int b;
			    // Reads one decoded UTF-8 character at a time until read returns -1 at the end of
			    // the stream, narrowing each int back to a char.
			    while ((b=in.read())!=-1) {
			      buf.append((char)b);
			    }
			    is.close();
				
				String template = buf.toString();
				
				// The same index picks both the asset and the mapping, so a template and its
				// strings stay paired; for example, position 2 on a phone opens tut_3.html and is
				// filled from phone case 2.
				String newTemplate = tablet ? replaceTabletPlaceholders(template, position) : replacePhonePlaceholders(template, position);
				
				webView.getSettings().setBuiltInZoomControls(true);
				webView.getSettings().setDisplayZoomControls(false);
				webView.getSettings().setSupportZoom(false);
				webView.getSettings().setLoadWithOverviewMode(true);
				webView.getSettings().setUseWideViewPort(true);
				webView.setLongClickable(false);
				webView.setHapticFeedbackEnabled(false);
				// Returning true marks every long press as handled, so the WebView's own
				// long-press handling never starts.
				webView.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						return true;
					}
				});
				
				// The asset-folder base URL lets relative image and style references in the
				// template resolve against the app assets; about:blank is used as the history URL.
				webView.loadDataWithBaseURL("file:///android_asset/", newTemplate, "text/html", "utf-8", "about:blank");
			} catch (Exception ex){
				// Catches any exception from opening, reading or loading; only a log line is
				// written, and the inflated layout is still returned with an empty WebView.
				JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), ex.toString());
			}
		}

		return rootView;
	}

	private String replaceTabletPlaceholders(String template, int position) {
		
		// A fixed pixel size is put into the tablet templates' #{height} and #{width}
		// placeholders; the phone mapping sets no size.
		String height = 485 + "px";
		String width = 860 + "px";
		
		String newTemplate = template.replace("#{height}", height);
		newTemplate = newTemplate.replace("#{width}", width);
		
		String firstText = getString(R.string.to_start_new_conversation_tap_here);
		String secondText = getString(R.string.your_conversation_show_here);
		String thirdText = getString(R.string.you_add_participants_from_here);
		String fourText = getString(R.string.when_ready_sent_from_here);
		String fifthText = getString(R.string.this_is_how_you_start_conversation);
		String sixText = getString(R.string.you_share_media_here);
		String sevenText = getString(R.string.you_add_file_attachments_here);
		String eightText = getString(R.string.you_add_new_contact_here);
		String nineText = getString(R.string.your_contacts_show_here);
		String tenText = getString(R.string.enter_first_name);
		String elevenText = getString(R.string.enter_last_name);
		String twelveText = getString(R.string.enter_mobile_number);
		String thirteenText = String.format(getString(R.string.delete_on_read_delete_messages_in), 5);
		String fourteenText = getString(R.string.expired_messages_deleted_senders_recipients);
		
		// Maps the page index to the strings put into #{firstText}, #{secondText} and so on; an
		// index with no case leaves those placeholders as literal text.
		switch(position) {
		
		case 0:
			newTemplate = newTemplate.replace("#{firstText}", firstText).replace("#{secondText}", secondText);
			break;
	
		case 1:
			
			newTemplate = newTemplate.replace("#{firstText}", sevenText);
			newTemplate = newTemplate.replace("#{secondText}", fourText);
			newTemplate = newTemplate.replace("#{thirdText}", thirdText);
			newTemplate = newTemplate.replace("#{fourText}", fifthText);
			break;
			
		case 2:
			newTemplate = newTemplate.replace("#{firstText}", sixText);
			
		case 3:
			newTemplate = newTemplate.replace("#{firstText}", eightText).replace("#{secondText}", nineText);
			break;
			
		case 4:
			newTemplate = newTemplate.replace("#{firstText}", tenText).replace("#{secondText}", elevenText).replace("#{thirdText}", twelveText);
			break;
			
		case 5:
			newTemplate = newTemplate.replace("#{firstText}", thirteenText).replace("#{secondText}", fourteenText);
			break;
		}
		
		return newTemplate;
	}
	
	/**
	 * The phone tutorial has an extra menu page at index 1, so the later phone cases carry the
	 * content of the tablet case one index lower; for example, the conversation page is tablet
	 * case 1 but phone case 2.
	 */
	private String replacePhonePlaceholders(String template, int position) {
		String newTemplate = template;
		String firstText = getString(R.string.to_view_menu_options_tap_here);
		String secondText = getString(R.string.to_start_new_conversation_tap_here);
		String thirdText = getString(R.string.your_conversation_show_here);
		String fourText = getString(R.string.you_add_participants_from_here);
		String fiveText = getString(R.string.when_ready_sent_from_here);
		String sixText = getString(R.string.this_is_how_you_start_conversation);
		String sevenText = getString(R.string.you_share_media_here);
		String eightText = getString(R.string.you_add_file_attachments_here);
		String nineText = getString(R.string.you_add_new_contact_here);
		String tenText = getString(R.string.your_contacts_show_here);
		String elevenText = getString(R.string.enter_first_name);
		String twelveText = getString(R.string.enter_last_name);
		String thirteenText = getString(R.string.enter_mobile_number);
		String fourteenText = String.format(getString(R.string.delete_on_read_delete_messages_in), 5);
		String fifteenText = getString(R.string.expired_messages_deleted_senders_recipients);
		
		switch(position) {
		
		case 0:
			newTemplate = template.replace("#{firstText}", firstText).replace("#{secondText}", secondText).replace("#{thirdText}", thirdText);
			break;
	
		case 1:
			newTemplate = template.replace("#{firstText}", getString(R.string.this_is_our_menu));
			break;
			
		case 2:
			newTemplate = newTemplate.replace("#{firstText}", eightText);
			newTemplate = newTemplate.replace("#{secondText}", fiveText);
			newTemplate = newTemplate.replace("#{thirdText}", fourText);
			newTemplate = newTemplate.replace("#{fourText}", sixText);
			break;
			
		case 3:
			newTemplate = newTemplate.replace("#{firstText}", sevenText);
			break;
			
		case 4:
			newTemplate = newTemplate.replace("#{firstText}", nineText).replace("#{secondText}", tenText);
			break;
			
		case 5:
			newTemplate = newTemplate.replace("#{firstText}", elevenText).replace("#{secondText}", twelveText).replace("#{thirdText}", thirteenText);
			break;
			
		case 6:
			newTemplate = newTemplate.replace("#{firstText}", fourteenText).replace("#{secondText}", fifteenText);
			break;
		}
		
		return newTemplate;
	}

	/**
	 * Opens tut_N.html, where N is the position plus one, so position 0 opens tut_1.html; on
	 * IOException it logs and returns null.
	 */
	private InputStream openPhoneAsset() {
		InputStream is = null;
		AssetManager assetManager = getActivity().getAssets();
		try {
			is = assetManager.open("tut_" + (position + 1) + ".html");
		} catch (IOException e) {
			JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
		}
		
		return is;
	}

	/**
	 * The tablet variant opens tut_tablet_N.html, so position 4 opens tut_tablet_5.html; it
	 * returns null after logging if the open fails.
	 */
	private InputStream openTabletAsset() {
		InputStream is = null;
		AssetManager assetManager = getActivity().getAssets();
		try {
			is = assetManager.open("tut_tablet_" + (position + 1) + ".html");
		} catch (IOException e) {
			JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
		}
		
		return is;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setTablet(boolean isTablet) {
		this.tablet = isTablet;
	}

}
