/*
 * Builds and drives the account preferences screen. It reads the user's details, presence, message
 * options, forwarding target, ringtone, vibration and PIN settings from the facade's session info,
 * writes them into views, and sends user changes back through the activity, the facade managers or
 * shared preferences. The fields presenceStatus, statusIndex and customMessage are shared by the
 * status panel, the custom message dialog and pushPresenceStatus, and the inherited thumbnail
 * drives both the avatar and the add/edit photo label. Registration events come in through
 * handleRegistrationEvent and are posted to the handler to refresh views. initViews must run
 * before applyConnectivityState and the refresh helpers, because those dereference the view fields
 * it assigns.
 */
package com.ralvetix.ipmessenger.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.att.businessmessaging.R;
import com.ralvetix.core.JContact;
import com.ralvetix.core.JContactsManager;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JGroup;
import com.ralvetix.core.JImage;
import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModuleJNI;
import com.ralvetix.core.JMessageEvent;
import com.ralvetix.core.JRegistrationEvent;
import com.ralvetix.core.JRegistrationInfo;
import com.ralvetix.core.JSessionInfo;
import com.ralvetix.core.JUserPreference;
import com.ralvetix.core.PresenceStatus;
import com.ralvetix.core.VecPinSecurityT;
import com.ralvetix.ipmessenger.model.RingtoneList;
import com.ralvetix.ipmessenger.listener.RosterListener;
import com.ralvetix.ipmessenger.util.TimeFormatter;
import com.ralvetix.ipmessenger.util.ColorResolver;
import com.ralvetix.ipmessenger.util.ContactHelper;
import com.ralvetix.ipmessenger.util.DialogUtils;
import com.ralvetix.ipmessenger.util.ValueBits;
import com.ralvetix.ipmessenger.util.NotificationHelper;
import com.ralvetix.ipmessenger.util.MediaFileUtils;
import com.ralvetix.ipmessenger.util.PinTimeoutUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PreferencesFragment extends BaseAlarmFragment implements View.OnClickListener, RosterListener
{
	private RelativeLayout profileEditLayout;
	private LinearLayout profileInfoLayout;
	private LinearLayout statusLeftLayout;
	private RelativeLayout passwordChangeLayout;
	private ScrollView scrollView;
	private TextView nameText;
	private View personStatusView;
	private View toolbarAvatar;
	private TextView personText;
	private TextView numberText;
	private TextView emailText;
	private TextView addPhotoText;
	private RadioGroup statusRadioGroup;
	private RelativeLayout ringtoneLayout;	
	private RelativeLayout msgOptionsLayout;
	private RelativeLayout aboutLayout;
	private RelativeLayout pinLockLayout;
	private RelativeLayout changePinLockLayout;
	private RelativeLayout showTutorialLayout;
	private RelativeLayout upgradePremiumLayout;
	private RelativeLayout doNotSellLayout;
	private TextView versionText;
	private LinearLayout msgOptionsInfoLayout;
	private SwitchCompat switchToSmsCheckbox;
	private RelativeLayout switchToSmsLayout;
	private SwitchCompat vibrationSwitch;
	private LinearLayout aboutInfoLayout;
	private LinearLayout separatorTop;
	private LinearLayout separatorBottom;

	private TextView deleteOnReadText;
	private TextView expiresText;
	private LinearLayout pinLockSubItemsLayout;
	private SwitchCompat pinLockSwitch;
	private TextView pinLockValueText;
	private TextView soundNameText;
	
	/**
	 * Built in initViews from the session's PIN timeout options in the same order, so one position
	 * indexes both this array and the options vector, as setPinTimeout requires.
	 */
	private String[] pinTimeoutLabels;
	
	/**
	 * Read only in onCreateView, so setScrollToBottom must be called before the view is created to
	 * have any effect.
	 */
	private boolean scrollToBottom = false;
	
	private boolean changingPassword = false;

	/**
	 * firstName and lastName keep their last value when the session has no preferences, and they
	 * are handed to EditProfileFragment on edit.
	 */
	private String firstName = "";
	private String lastName = "";
	private String mdn = "";
	private String username = "";
	private String fullName = "";
	/**
	 * When true, the email stands in for the username and the number row is shown.
	 */
	private boolean isWifi = false;
	private ImageView statusCloseButton;
	private ImageView aboutCloseArrow;
	private View autoForwardLayout;
	private View termsLayout;
	private LinearLayout customMessageButton;
	private TextView customMessageText;

	/**
	 * Offline is never kept as the shown state: updatePresenceUi maps it to Available, because the
	 * status radio group has no Offline button.
	 */
	private PresenceStatus presenceStatus = PresenceStatus.PresenceStatusAvailable;
	/**
	 * Trimmed text from the custom message dialog. pushPresenceStatus always sends it together
	 * with presenceStatus.
	 */
	private String customMessage = "";
	/**
	 * Guards showAbout so a repeated show or hide request does nothing.
	 */
	private boolean aboutShown = false;
	/**
	 * Child position in statusRadioGroup of the button for presenceStatus. It is used to re-check
	 * that button whenever the panel is filled or opened.
	 */
	private int statusIndex;


    public PreferencesFragment() {
		super();
		changingPassword = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		final View view = inflater.inflate(R.layout.preference_layout, container, false);
		// The current user may be null here. The avatar and label refresh below is then skipped.
		contact = JFacade.getInstance().getContactsManager().getMe();

		// The title and tablet panel are set before the views are built.
		setupActionBar();
		initViews(view);

		refreshPending = true;
		
		if (contact != null)
			refreshProfile();
		
		// Runs after initViews, which assigns every view this method enables or disables.
		applyConnectivityState();
		
		if (scrollToBottom){
			view.clearFocus();
			scrollView.clearFocus();
		
			// Posted rather than run inline, so the scroll happens after the new view has been
			// laid out.
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					scrollView.fullScroll(View.FOCUS_DOWN);
				}
			});
			// The 100 ms delay lets the scroll finish before accessibility focus moves to the
			// premium upgrade row.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					upgradePremiumLayout.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
				}
			}, 100);
		}
		else {
			// Without a bottom scroll, the screen title is announced after 500 ms and focus is
			// reset to the scroll view after 1000 ms.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					view.announceForAccessibility(getString(R.string.account_preferences));
					
				}
			}, 500);
			if (scrollView!=null) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						scrollView.clearFocus();
						scrollView.requestFocus();
					}
				}, 1000);
			}

		}

		return view;
	}
	
	/**
	 * Three cases: no connectivity disables every listed control, partial connectivity enables
	 * only the profile edit row and avatar text, and full connectivity enables all of them. For
	 * example, in partial mode connectivity is true and partial is true, so profileEditLayout is
	 * enabled but the password row is not.
	 */
	@Override
	protected void applyConnectivityState() {
		
		boolean connectivity = false;
		boolean partial = false;
		if (getBaseActivity()!=null) {
			connectivity = (getBaseActivity().getConnectivityMode() != BaseActivity.ConnectivityMode.MODE_NO_CONNECTIVITY);
			partial = (getBaseActivity().getConnectivityMode() == BaseActivity.ConnectivityMode.MODE_PARTIAL_CONNECTIVITY);
		}
		
		passwordChangeLayout.setEnabled(connectivity && !partial);
		profileEditLayout.setEnabled(connectivity);
		personText.setEnabled(connectivity);
		personStatusView.setEnabled(connectivity && !partial);
		customMessageButton.setEnabled(connectivity && !partial);
		pinLockSwitch.setEnabled(connectivity && !partial);
		msgOptionsLayout.setEnabled(connectivity && !partial);
		msgOptionsInfoLayout.setEnabled(connectivity && !partial);
		// On Wi-Fi or with a pseudo MDN, the SMS switch stays disabled whatever the connectivity,
		// matching how initViews set it up.
		if (JFacade.getInstance().getSessionInfo().isWifi() || JFacade.getInstance().getSessionInfo().is3ppPseudoMDN()) {
			switchToSmsCheckbox.setEnabled(false);
		}
		else{
			if (connectivity && !partial) {
				switchToSmsCheckbox.setEnabled(true);
			}
			else {
				switchToSmsCheckbox.setEnabled(false);
			}
		}
		// Called after profileEditLayout.setEnabled so that, for LDAP-provisioned users,
		// updateProfileEditEnabled's disable wins over the connectivity state.
		updateProfileEditEnabled(connectivity);
	}

	private void updateUserDetails(){
		JSessionInfo info = JFacade.getInstance().getSessionInfo();
		// fullName is reset on every call and rebuilt only when both names are non-empty. A first
		// name "Ana" with an empty last name shows an empty name.
		fullName = "";
		if(info != null){
			JUserPreference pref = info.getUserPreferences();
			if(pref != null){
				firstName = pref.firstName();
				lastName = pref.lastName();
			}
			username = info.getUsername();
			isWifi = info.isWifi();
			// Off Wi-Fi, mdn is not re-read and the number row is hidden, so the number text only
			// matters on Wi-Fi.
			if(isWifi){
				username = info.getUserEmail();
				mdn = info.getMDN();
			}

			if(!firstName.isEmpty() && !lastName.isEmpty())
				fullName = firstName + " "+lastName;
		}

		nameText.setText(fullName);
		emailText.setText(username);
		numberText.setText(mdn);
		if(isWifi)
			numberText.setVisibility(View.VISIBLE);
		else
			numberText.setVisibility(View.GONE);
	}
	
	private void updatePresenceUi(){
		JSessionInfo info = JFacade.getInstance().getSessionInfo();
		if(info != null){
			JUserPreference pref = info.getUserPreferences();
			if(pref != null){
				// An empty status string keeps the previous presenceStatus instead of parsing it.
				if (!pref.status().isEmpty()) {
					
					presenceStatus = JContact.StringToPresenceStatus(pref.status());
				} 
				customMessage = pref.customMessage();
			}
		}
		// Called before the status mapping, and safe during initViews because refreshCustomMessage
		// returns while customMessageText is still null.
		refreshCustomMessage();
		
		if (presenceStatus == PresenceStatus.PresenceStatusOffline) {
			presenceStatus = PresenceStatus.PresenceStatusAvailable;
		}
		// The numeric status value is used directly as the radio child index, so it must equal the
		// positions setPresenceStatus assigns (Available 0 through BRB 4).
		statusIndex = presenceStatus.swigValue();
		if (personStatusView!=null) {
			personStatusView.setBackgroundResource(ContactHelper.getStatusIcon(presenceStatus, true));
			personStatusView.setContentDescription(getString(R.string.change_status_button)+" "+ContactHelper.getStatusLabelUntrimmed(presenceStatus, getContext()));
		}
		((AppCompatRadioButton)statusRadioGroup.getChildAt(statusIndex)).setChecked(true);
	}
	
	private void setupActionBar(){
		getMainActivity().updatePinLockCheckTime();
		getMainActivity().setTitleForMode(getString(R.string.preferences));
		if(getBaseActivity().tabletLayout)
			getBaseActivity().setTabletPanelVisible(true);
	}
	
	@Override
	public void onDestroyView() {
		// The status listeners are removed before the radio buttons are unchecked, so clearing the
		// selection cannot run setPresenceStatus and push a new status while the view is torn
		// down.
		personStatusView.setOnClickListener(null);
		statusRadioGroup.setOnCheckedChangeListener(null);
		int selectedId = statusRadioGroup.getCheckedRadioButtonId();
		if(selectedId >= 0){
			RadioButton btn = (RadioButton)statusRadioGroup.findViewById(selectedId);
			if(btn != null)
				btn.setChecked(false);
		}
		statusRadioGroup.clearCheck();
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs on every destroy, so the last avatar shown is stored even if no upload took place.
		saveAccountImageLocally();
	}
	
	private void pushPresenceStatus(){
		// Status and custom message travel together, so changing either one resends both.
		getBaseActivity().setPresenceStatus(presenceStatus, customMessage, false);
	}
	
	public void requestUserInfo(){
		// handleRegistrationEvent's ActionGetUserInfo branch processes such a reply when it
		// reaches this fragment.
		JFacade.getInstance().getRegistrationManager().sendRequestGetuserInfo();
	}
	
	/**
	 * Runs from onDestroy. The last avatar bitmap is stored as a JPEG at quality 100 through the
	 * contacts manager. Nothing is stored when thumbnail is null.
	 */
	private void saveAccountImageLocally() {
		if (thumbnail!=null) {
			ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
			thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOS);
			byte[] avatar = byteArrayOS.toByteArray();

			JFacade.getInstance().getContactsManager().saveAccountImage(avatar);
		} 
	}
	
	private void uploadAccountImage(){
		if (thumbnail!=null) {
			// The full image is always built from thumbnail. Only the thumbnail part may come from
			// a cropped file.
			JImage fullImage=toJImage(thumbnail, false);
			Bitmap thumbnailBitmap = null;
			JImage thumbnailImage;
			// A non-null filePath means a picked or captured file exists. Its cropped copy is
			// preferred for the thumbnail, and a failed or missing decode falls back to thumbnail
			// itself.
			if (filePath!=null) {
				try {
					// no crop ran (no crop app): there is no cropped file to read
					if (tempCropFile != null)
						thumbnailBitmap = MediaFileUtils.decodeLargeBitmapFromPath(tempCropFile.getCanonicalPath());
				} catch (IOException e) {
					JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
				}
				if (thumbnailBitmap == null){
					thumbnailBitmap = thumbnail;
				}

				thumbnailImage = toJImageDefault(thumbnailBitmap);
				// The temporary media directory is cleared only after the cropped file has been
				// decoded.
				MediaFileUtils.deleteMessengerDir(null);
			} else {
				thumbnailImage = toJImageDefault(thumbnail);
			}

			long rc = JFacade.getInstance().getContactsManager().startUploadAccountImage(fullImage, thumbnailImage);

			// A zero type part of the return code is treated as a started upload and blocks the
			// screen with a progress message. Any other code shows nothing here.
			if (ValueBits.getTypeBits(rc) == 0){
				showUncancelableMessage(getString(R.string.uploading_photo));
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// The PIN lock state is re-read from preferences on each resume. setPinLockEnabled also
		// writes it back and re-arms the switch listener.
		setPinLockEnabled(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(getString(R.string.pref_pin_lock_enabled), false));

		// A null ringtone URI shows the "none" label. Any other value is shown as stored.
		String ringtone = NotificationHelper.getInstance(getActivity()).getRingtoneUri();
		if (ringtone!=null)
			soundNameText.setText(ringtone);
		else
			soundNameText.setText(getString(R.string.none));
	}
	
	@Override
	protected void initViews(final View view) {
		scrollView = (ScrollView) view.findViewById(R.id.scrollView1);
		passwordChangeLayout = (RelativeLayout) view.findViewById(R.id.preferencePasswordChangeLayout);
		// Corporate sessions hide the password row, so it never gets a click listener.
		if (!JFacade.getInstance().getSessionInfo().isCorporate())
			passwordChangeLayout.setOnClickListener(this);
		else{
			passwordChangeLayout.setVisibility(View.GONE);
		}

		nameText = (TextView) view.findViewById(R.id.prefNameText);
		numberText = (TextView) view.findViewById(R.id.prefNumberText);
		emailText = (TextView) view.findViewById(R.id.prefEmailText);
		emailText.setVisibility(View.VISIBLE);
		profileEditLayout = (RelativeLayout) view.findViewById(R.id.preferenceProfileEditLayout);
		addPhotoText = (TextView) view.findViewById(R.id.newContactAddPhotoText);
		
		msgOptionsLayout = (RelativeLayout) view.findViewById(R.id.prefMsgOptionsLayout);
		// Message options are offered only in secure, non-freemium sessions. Otherwise the row is
		// hidden and gets no listener.
		if (JFacade.getInstance().getSessionInfo().isSecure() && !JFacade.getInstance().getSessionInfo().isFreemium())
			msgOptionsLayout.setOnClickListener(this);
		else
			msgOptionsLayout.setVisibility(View.GONE);

		autoForwardLayout = view.findViewById(R.id.prefAutoFwdLayout);
		autoForwardLayout.setOnClickListener(this);
		// Reads from the inflated view, because the forwarding labels are looked up by id in the
		// view passed to this method.
		updateForwardTo(view);

		deleteOnReadText = (TextView) view.findViewById(R.id.prefMsgOptionsDeleteOnReadText);
		expiresText = (TextView) view.findViewById(R.id.prefMsgOptionsExpiresText);
		msgOptionsInfoLayout = (LinearLayout)view.findViewById(R.id.prefMsgOptionsInfoLayout);

		RelativeLayout logoutLayout = (RelativeLayout) view.findViewById(R.id.prefLogoutLayout);
		logoutLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getMainActivity().confirmLogout();				
			}
		});

		ringtoneLayout = (RelativeLayout) view.findViewById(R.id.prefSelectRingtoneLayout);
		ringtoneLayout.setOnClickListener(this);

		aboutLayout = (RelativeLayout) view.findViewById(R.id.prefAboutLayout);
		aboutLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAbout(true, true);
			}
		});
		// Every new view starts with About collapsed, matching the row and info panel positions
		// set below.
		aboutShown = false;
		aboutCloseArrow = (ImageView) view.findViewById(R.id.prefAboutInfoViewCloseArrow);
		
		versionText = (TextView) view.findViewById(R.id.prefAboutInfoViewVersionName);		
		versionText.setText(getAppVersion());
		
		aboutInfoLayout = (LinearLayout)view.findViewById(R.id.prefAboutInfoLayout);
		
		separatorTop = (LinearLayout)view.findViewById(R.id.prefAboutLayoutActiveSeparatorTop);
		separatorBottom = (LinearLayout)view.findViewById(R.id.prefAboutLayoutActiveSeparatorBottom);
		
		aboutInfoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAbout(false, true);
			}
		});
		aboutCloseArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAbout(false, true);
			}
		});

		aboutLayout.setTranslationX(0);
		// The info panel starts shifted left by its own width, the same position showAbout slides
		// it back to when hiding.
		aboutInfoLayout.setTranslationX(-aboutInfoLayout.getWidth());

		upgradePremiumLayout = (RelativeLayout) view.findViewById(R.id.prefUpgradeToPremiumLayout);
		upgradePremiumLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent("com.ralvetix.ipmessenger.broadcast.action.PREMIUM_MENU_ITEM_SELECTED");
				i.putExtra("fromPrefs", true);
			 	// The broadcast carries a permission, so only receivers holding it get the premium
			 	// request. The fromPrefs extra marks this screen as its source.
			 	getBaseActivity().sendBroadcast(i, "com.ralvetix.ipmessenger.IPMS_PERMISSION");	
			}
		});
		
		vibrationSwitch = (SwitchCompat) view.findViewById(R.id.prefVibrationCheckbox);
		boolean vibrationEnabled = NotificationHelper.getInstance(getActivity()).isVibrationEnabled();
		vibrationSwitch.setChecked(vibrationEnabled);
		
		// Each toggle is written straight to the notification helper, with no confirmation.
		vibrationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	        @Override
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	        	NotificationHelper.getInstance(getActivity()).setVibrationEnabled(isChecked);
	        }
	    });
		
		// Photo picker settings
		this.attachWithMessage = false;
		this.sendImmediately = false;
		this.directUpload = true;
		this.cropEnabled = true;

		// Switch to SMS
		switchToSmsCheckbox = (SwitchCompat) view.findViewById(R.id.prefSwitchToSmsCheckbox);
		switchToSmsLayout = (RelativeLayout) view.findViewById(R.id.prefSwitchToSmsLayout);
		// Freemium hides the SMS row. On Wi-Fi or with a pseudo MDN the switch is shown but
		// disabled and gets no listener.
		if (JFacade.getInstance().getSessionInfo().isFreemium())
			switchToSmsLayout.setVisibility(View.GONE);
		else {
			if (JFacade.getInstance().getSessionInfo().isWifi() || JFacade.getInstance().getSessionInfo().is3ppPseudoMDN())
				switchToSmsCheckbox.setEnabled(false);
			else {
				switchToSmsCheckbox.setEnabled(true);
				// Only turning the switch on opens the warning. Turning it off, including the
				// unchecks done by the warning dialog, does nothing here.
				switchToSmsCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			        @Override
			        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			        	if (isChecked)
			        		showSwitchToSmsWarning();
			        }
			    });
			}
		}
		
		// Ringtone name
		soundNameText = (TextView) view.findViewById(R.id.prefSoundName);
		String ringtone = NotificationHelper.getInstance(getActivity()).getRingtoneUri();
		if (ringtone!=null)
			soundNameText.setText(ringtone);
		else
			soundNameText.setText(getString(R.string.none));

		// The options vector and its labels must have the same length, because positions from one
		// index the other.
		VecPinSecurityT pinSecurityLevels = JFacade.getInstance().getSessionInfo().pinTimeoutOptions();
		pinTimeoutLabels = PinTimeoutUtils.getTimeoutLabels(getActivity(), pinSecurityLevels);
		
		pinLockLayout = (RelativeLayout) view.findViewById(R.id.prefReqPinLockLayout);
		pinLockValueText = (TextView) view.findViewById(R.id.prefReqPinLockValue);
		pinLockSwitch = (SwitchCompat) view.findViewById(R.id.pinLockCheckbox);
		pinLockSubItemsLayout = (LinearLayout) view.findViewById(R.id.pinLockSubItemsLayout);
		
		// When the admin enforces PIN security, a tap forces the switch back on and explains why,
		// and setPinLockEnabled never attaches a change listener in this mode.
		if(JFacade.getInstance().getSessionInfo().pinSecurity() == JSessionInfo.PinSecurity.PinSecuritySecure){
			pinLockSwitch.setTextColor(getResources().getColor(R.color.text_ligth_blue_label));
			pinLockSwitch.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					pinLockSwitch.setChecked(true);
					DialogUtils.showMessageDialog(getActivity(),getString(R.string.your_enterprice_admin_enabled_pin));
				}
			});
		}
		boolean pinEnabled = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(getString(R.string.pref_pin_lock_enabled), false);
		// With no stored value, the last option is the default. Its stored value is mapped back to
		// a position; for example, options [1, 5, 15] with nothing stored give 15, position 2 and
		// label 2. setPinTimeout then writes that value back.
		setPinTimeout(PinTimeoutUtils.indexOfTimeout(pinSecurityLevels, PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt(getString(R.string.pref_pin_lock_selected_value), pinSecurityLevels.get(pinSecurityLevels.size() -1))));
		changePinLockLayout = (RelativeLayout) view.findViewById(R.id.prefChangePinLockLayout);
		changePinLockLayout.setOnClickListener(this);
		// Runs after pinLockSubItemsLayout is assigned, because setPinLockEnabled sets its
		// visibility.
		setPinLockEnabled(pinEnabled);
		pinLockLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPinTimeoutDialog();				
			}
		});

		showTutorialLayout = (RelativeLayout) view.findViewById(R.id.prefShowTutorialLayout);
		showTutorialLayout.setOnClickListener(this);	
		
		doNotSellLayout = (RelativeLayout) view.findViewById(R.id.prefDoNotSellPersonalInfoLayout);
		if ("ACME".toLowerCase().startsWith("acme"))
			doNotSellLayout.setOnClickListener(this);
		else
			doNotSellLayout.setVisibility(View.GONE);

		profileInfoLayout = (LinearLayout) view.findViewById(R.id.profileInfoLayout);
		statusLeftLayout = (LinearLayout) view.findViewById(R.id.presenseStatusLeftLayout);
		toolbarAvatar = view.findViewById(R.id.toolbarAvatar);
		((RelativeLayout.LayoutParams)toolbarAvatar.findViewById(R.id.chatMessagePersonTextLayout).getLayoutParams()).setMargins(8, 8, 8, 8);
		toolbarAvatar.setVisibility(View.VISIBLE);
		personText = (TextView) view.findViewById(R.id.chatMessagePersonText);
		personText.setVisibility(View.VISIBLE);
		personStatusView = view.findViewById(R.id.chatMessagePersonStatus);
		// The status dot is 25 dp, converted to pixels by density; at density 2.0 it is 50 by 50
		// pixels.
		RelativeLayout.LayoutParams statusLayoutParams = new RelativeLayout.LayoutParams((int)(25 * getResources().getDisplayMetrics().density) , (int)(25 * getResources().getDisplayMetrics().density));
		personStatusView.setLayoutParams(statusLayoutParams);
		personStatusView.setVisibility(View.VISIBLE);
		statusRadioGroup = (RadioGroup) view.findViewById(R.id.presenseStatusLeftRadioButtonsGroup);

		// The status panel starts 500 dp to the left, so it is off screen until
		// animateStatusLayout slides it to 0; at density 3.0 that is -1500 pixels.
		statusLeftLayout.setTranslationX((int)((-500) * getResources().getDisplayMetrics().density));
		// refreshAvatar uses the default Available icon here. updatePresenceUi then sets the icon
		// from the session status.
		refreshAvatar();
		personStatusView.setOnClickListener(this);
		updatePresenceUi();
		// Attached after updatePresenceUi has checked the initial button, so filling the panel
		// does not push a status.
		statusRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton rb = (RadioButton) group.findViewById(checkedId);

				if (rb.isChecked()) {
					setPresenceStatus(checkedId);
					animateStatusLayout(false, true);
				}
			}
		});
		
		statusCloseButton = (ImageView) view.findViewById(R.id.presenseStatusLeftCloseButton);
		statusCloseButton.setOnClickListener(this);
		customMessageButton = (LinearLayout) view.findViewById(R.id.preferenceCustomMessageButton);
		customMessageButton.setOnClickListener(this);
		customMessageText = (TextView) view.findViewById(R.id.preferenceCustomMessageText);
		
		// Enables editing here. applyConnectivityState later calls it again with the real
		// connectivity.
		updateProfileEditEnabled(true);
		// Runs after all text views exist, since updateUserDetails writes into name, email and
		// number views.
		updateUserDetails();
		refreshCustomMessage();
		updateMessageOptions();
		updatePremiumVisibility();	
	
		termsLayout = view.findViewById(R.id.prefTermsAndConditionsLayout);
		setupTermsClick();
	}

	private void setupTermsClick() {
		termsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TermsAndConditionsFragment termsFragment = new TermsAndConditionsFragment();
				((BaseActivity)getActivity()).showMainFragment(termsFragment);
			}
		});
	}

    private void updateForwardTo(View view) {
        String forwardTo = "";
        // Super admins see the divert label and a kind label. Auto forward takes precedence over
        // divert, and if neither is set forwardTo stays empty.
        if (JFacade.getInstance().getSessionInfo().isSuperAdmin()){
        	TextView divertLabel = (TextView)view.findViewById(R.id.divertLabel);
            divertLabel.setVisibility(View.VISIBLE);
            TextView kindLabel = (TextView)view.findViewById(R.id.kindLabel);
            if (JFacade.getInstance().getSessionInfo().getUserPreferences().autoForwardMsgs())
            {
                kindLabel.setText(kindLabel.getContext().getString(R.string.auto_forward));
                forwardTo = JFacade.getInstance().getSessionInfo().getUserPreferences().autoForwardMsgsTo();
            }
            else if (JFacade.getInstance().getSessionInfo().getUserPreferences().divertMsgs()) {
                kindLabel.setText(kindLabel.getContext().getString(R.string.divert_label));
                forwardTo = JFacade.getInstance().getSessionInfo().getUserPreferences().divertMsgsTo();
            }
        }
        else{
            forwardTo = JFacade.getInstance().getSessionInfo().getUserPreferences().autoForwardMsgsTo();
        }

        TextView forwTo = (TextView)view.findViewById(R.id.fwdTo);
        // An empty target leaves the forwarding text as the layout set it. An email is shown as
        // is, and anything else is resolved to a name through the directory contacts first and
        // then the local contacts, falling back to the raw value.
        if (forwardTo != null && !TextUtils.isEmpty(forwardTo)) {
            if (!Patterns.EMAIL_ADDRESS.matcher(forwardTo.trim()).matches()) {
                JContactsManager contactManager = JFacade.getInstance().getContactsManager();
                JContact contact = contactManager.findCABContactWithMobile(forwardTo);
                if (contact != null) {
                    forwardTo = contact.getDisplayName();
                } else if (contactManager.findContactWithMobile(forwardTo) != null) {
                    forwardTo = contactManager.findContactWithMobile(forwardTo).getDisplayName();
                }
            }
            forwTo.setText(forwardTo);
        }
    }

	private void updateProfileEditEnabled(boolean isEnabled){
		// LDAP-provisioned users never get the edit listener or photo link, even when connected.
		if(isEnabled && JFacade.getInstance().getSessionInfo().getProvisionSource() != JSessionInfo.UserProvisionType.userLDAP ){
			profileEditLayout.setOnClickListener(this);
			addPhotoText.setEnabled(true);
			addPhotoText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPhotoOptions();
				}
			});
		}else{
			// Disabling here also overrides the setEnabled done by applyConnectivityState.
			profileEditLayout.setEnabled(false);
			addPhotoText.setOnClickListener(null);
			addPhotoText.setEnabled(false);
		}
	}

	/**
	 * Returns an empty string when the package lookup throws. The error is logged.
	 */
	protected String getAppVersion(){
		String appVersion = "";
		try {
			PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			appVersion = packageInfo.versionName;
		} catch (Exception e) {
			JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
		}
		return appVersion;
	}
	
	public void highlightAboutRow(boolean show) {
		if(aboutLayout != null) {
			// Highlighting also shows the separators above and below the row, and clearing it
			// hides them.
			int resId = show ? R.color.selected_list_row_background : R.color.background_white ; 
			aboutLayout.setBackgroundColor(ColorResolver.getResourceColor(getBaseActivity(), resId, -1));
			
			if (show) {
				separatorTop.setVisibility(View.VISIBLE);
				separatorBottom.setVisibility(View.VISIBLE);
			} else {
				separatorTop.setVisibility(View.GONE);
				separatorBottom.setVisibility(View.GONE);
			}
		}
	}
	
	
	protected void showAbout(boolean show, boolean showAnimation){
		// A show while shown, or a hide while hidden, is a no-op.
		if (show && aboutShown) return;
		if (!show && !aboutShown) return;
		
		// Tablet layout shows About as its own fragment
		if (getBaseActivity() != null && getBaseActivity().tabletLayout) {
			AboutFragment aboutFragment = null;
			// On tablets About opens as its own fragment unless one is already current. aboutShown
			// is not changed in this case, so later show calls are not blocked by it.
			if (!(getBaseActivity().getCurrentFragment() instanceof AboutFragment)) {
				aboutFragment = new AboutFragment();
				getMainActivity().showFragmentAndClear(aboutFragment);
				highlightAboutRow(show);
			}
			return;
		}

		// Set before the animation starts, so a second call during the 500 ms slide is already
		// guarded.
		aboutShown = show;
		if(showAnimation){
			if(show){
				// Showing slides the row right by its width, puts the info panel at 0 as the slide
				// starts, and swaps their visibility when it ends.
				aboutLayout.animate().translationX(aboutLayout.getWidth()).setDuration(500).setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator animation) {
						super.onAnimationStart(animation);
						aboutInfoLayout.setTranslationX(0);
					}
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						aboutLayout.setVisibility(View.GONE);
						aboutInfoLayout.setVisibility(View.VISIBLE);						
					}});
			}else{
				// Hiding reverses the swap: the row becomes visible at the start and is reset to 0
				// once the info panel has slid out.
				aboutInfoLayout.animate().translationX(-aboutInfoLayout.getWidth()).setDuration(500).setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator animation) {
						super.onAnimationStart(animation);
						aboutLayout.setVisibility(View.VISIBLE);
					}
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						aboutInfoLayout.setVisibility(View.GONE);
						aboutLayout.setTranslationX(0);						
					}});
			}
		}else{
			if(show){
				aboutLayout.setVisibility(View.GONE);
				aboutInfoLayout.setVisibility(View.VISIBLE);
			}else{
				aboutLayout.setVisibility(View.VISIBLE);
				aboutInfoLayout.setVisibility(View.GONE);
			}
		}
	}

	protected void refreshAvatar() {
		if (this.contact != null) {
			if (thumbnail == null) {
				// On the first load, the avatar is fetched and cached in thumbnail. Later calls
				// reapply the cached bitmap without reloading.
				thumbnail = ContactHelper.loadContactAvatar(getMainActivity(), this.contact, personText);
			} else {
				// ContactHelper.applyAvatar reapplies the cached thumbnail to the contact's avatar
				// view.
				ContactHelper.applyAvatar(getMainActivity(), this.contact, personText, thumbnail);
			}
			personStatusView.setBackgroundResource(ContactHelper.getStatusIcon(presenceStatus, true));
			personStatusView.setContentDescription(getString(R.string.change_status_button)+" "+ContactHelper.getStatusLabelUntrimmed(presenceStatus, getContext()));
		}
	}

	@Override
	protected Bitmap setPreviewBitmap(Bitmap bitmap) {
		// A null bitmap clears the avatar, which is how onPhotoDeleted removes it. The label
		// update follows the same field.
		this.thumbnail = bitmap;
		ContactHelper.applyAvatar(getMainActivity(), this.contact, personText, this.thumbnail);
		refreshAddPhotoText();
		return thumbnail;
	}

	private void updateMessageOptions(){
	  JUserPreference pref = JFacade.getInstance().getSessionInfo().getUserPreferences();

	  // A null preference or a non-positive interval shows expiry as off. A positive interval is
	  // multiplied by 60 before formatting, so 30 becomes 1800.
	  if(pref != null && pref.msgExpirationInterval() > 0)
	    expiresText.setText(getString(R.string.expires_in_)+" "+TimeFormatter.formatDuration(JFacade.getInstance().getSessionInfo().getUserPreferences().msgExpirationInterval() * 60, getActivity(), true));
	  else
	    expiresText.setText(getString(R.string.expires_off));

	  // Delete-on-read defaults to off when there are no preferences.
	  String deleteOnReadValue = getString(R.string.off);
	  if(pref != null){
	   if(pref.deleteOnRead())
	    deleteOnReadValue = getString(R.string.on);
	   else
	    deleteOnReadValue = getString(R.string.off);
	  }
	   
	  deleteOnReadText.setText(getString(R.string.delete_on_read_)+" "+deleteOnReadValue);
	}

	private void updatePremiumVisibility(){
		boolean freemium = false;
		// The freemium flag is read only once the activity reports it has started. Before that the
		// upgrade row is hidden.
		if(BaseActivity.isStarted)
			freemium = JFacade.getInstance().getSessionInfo().isFreemium();

		int visibility = freemium ? View.VISIBLE : View.GONE;

		if(upgradePremiumLayout != null)
			upgradePremiumLayout.setVisibility(visibility);
	}

	private void setPresenceStatus(int radioButtonId){
		// The indices 0 to 4 must match the child order of statusRadioGroup, because
		// updatePresenceUi and animateStatusLayout check the button at statusIndex.
		// Resource ids are not compile-time constants here, so they are compared in turn.
		if (radioButtonId == R.id.buttonStatusAvailable) {
			statusIndex = 0;
			presenceStatus = PresenceStatus.PresenceStatusAvailable;
		} else if (radioButtonId == R.id.buttonStatusAway) {
			statusIndex = 1;
			presenceStatus = PresenceStatus.PresenceStatusAway;
		} else if (radioButtonId == R.id.buttonStatusBusy) {
			statusIndex = 2;
			presenceStatus = PresenceStatus.PresenceStatusBusy;
		} else if (radioButtonId == R.id.buttonStatusDND) {
			statusIndex = 3;
			presenceStatus = PresenceStatus.PresenceStatusDND;
		} else if (radioButtonId == R.id.buttonStatusBRB) {
			statusIndex = 4;
			presenceStatus = PresenceStatus.PresenceStatusBRB;
		}
		else {
			statusIndex = 0;
			presenceStatus = PresenceStatus.PresenceStatusOffline;
		}
		// The status is pushed before the dot icon and its description are updated.
		pushPresenceStatus();
		if (personStatusView!=null){
			personStatusView.setBackgroundResource(ContactHelper.getStatusIcon(presenceStatus, true));
			personStatusView.setContentDescription(getString(R.string.change_status_button)+" "+ContactHelper.getStatusLabelUntrimmed(presenceStatus, getContext()));
		}
	}

	@Override
	public void onClick(final View v) {
		// Clicks are dispatched by comparing the clicked view with the stored fields, so each row
		// must be assigned before this fragment is set as its listener.
		if (v == passwordChangeLayout) {
			changingPassword = false;

			ChangePasswordFragment fragment = new ChangePasswordFragment();
			// Tablets show the new screen with showFragmentAndClear, phones with showMainFragment.
			if(getBaseActivity().tabletLayout)
				getMainActivity().showFragmentAndClear(fragment);
			else
				getMainActivity().showMainFragment(fragment);
		} else if (v == personText) {
			showPhotoOptions();
		} else if (v == profileEditLayout) {
			EditProfileFragment fragment = new EditProfileFragment();
			// The editor starts from this fragment's cached contact and names, not from a fresh
			// session read.
			fragment.setContact(this.contact);
			fragment.setFirstName(firstName);
			fragment.setLastName(lastName);

			if(getBaseActivity().tabletLayout)
				getMainActivity().showFragmentAndClear(fragment);
			else
				getMainActivity().showMainFragment(fragment);
		} else if (v == ringtoneLayout) {
			showAlertTones();
		} else if (v == changePinLockLayout) {
			PasswordFragment fragment = new PasswordFragment();
			// The PIN screen is opened in change mode, with no forgot-password link and back
			// navigation allowed.
			fragment.setChangingPin(true);
			fragment.setHidePasswordLabel(true);
			fragment.setShowForgotPassword(false);
			fragment.setBackBlocked(false);

			if(getBaseActivity().tabletLayout)
				getMainActivity().showFragmentAndClear(fragment);
			else
				getMainActivity().showMainFragment(fragment);
		} else if (v == showTutorialLayout) {
			// A tutorial that is already current is not opened a second time.
			if (!(getMainActivity().getCurrentFragment() instanceof FirstTimeTutorialFragment)) {
				FirstTimeTutorialFragment fragment = new FirstTimeTutorialFragment();
				fragment.showPleaseWait(true);

				getMainActivity().showMainFragment(fragment);

				// activity is an inherited field and may be null, in which case the tutorial opens
				// without the callback.
				if(activity != null)
					activity.onTutorialShown();
			}
		} else if (v == msgOptionsLayout) {
			if (!(getMainActivity().getCurrentFragment() instanceof MessageOptionsFragment)) {
				MessageOptionsFragment fragment = new MessageOptionsFragment();
				fragment.showPleaseWait(true);

				getMainActivity().showMainFragment(fragment);
			}
		} else if (v == autoForwardLayout) {
			// A non-empty recipient list shows the dialog that names them and keeps the add screen
			// closed. A null or empty list opens AddAutoForwardFragment.
			if (JFacade.getInstance().getSessionInfo().getUserPreferences().autoFowardMsgRecipientFor() != null
			    && JFacade.getInstance().getSessionInfo().getUserPreferences().autoFowardMsgRecipientFor().size() > 0)
				showAutoForwardRecipients();
			else {
				AddAutoForwardFragment fragment = new AddAutoForwardFragment();
				getMainActivity().showMainFragment(fragment);

			}
		} else if (v==personStatusView) {
			animateStatusLayout(true, true);
		} else if (v==statusCloseButton) {
			animateStatusLayout(false, true);
		} else if (v==customMessageButton) {
			showCustomMessageDialog();
		} else if (v == doNotSellLayout) {
			showPrivacyRights();
		}
	}


	private void showPrivacyRights() {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/privacy/rights_choices.html"));
			// The page opens only if some activity can handle the view intent. Any failure is
			// logged as a warning instead of thrown.
			if (getMainActivity().getPackageManager().queryIntentActivities(intent, 0).size() > 0)
				startActivity(intent);
		} catch (Exception e) {
			JLogger.Log(JLoggerModuleJNI.IML_WRN_get(), "showDoNotSellPersonalInfo error: " + e.toString());
 		}
	}

	private void showAutoForwardRecipients() {
		StringBuilder value = new StringBuilder();

		// The size comes back as a long, so the loop compares an int counter to it.
		long size = JFacade.getInstance().getSessionInfo().getUserPreferences().autoFowardMsgRecipientFor().size();

		for (int i = 0; i < size; i++) {
			value.append(resolveContactName(JFacade.getInstance().getSessionInfo().getUserPreferences().autoFowardMsgRecipientFor().get(i)));
			// Separators go between entries only; three recipients give "A, B, C".
			if(i < size -1)
				value.append(", ");
		}

        DialogUtils.showMessageDialog(getActivity(), getString(R.string.fwd_do_not_open_fwd_screen_alert_text, value.toString()));
	}

    private String resolveContactName(String contact) {
		String value = contact;
		JContactsManager contactsManager = JFacade.getInstance().getContactsManager();
		// Directory contacts are checked before local contacts. A number found in neither is
		// returned unchanged.
		if(contactsManager.findCABContactWithMobile(contact) != null)
			value = contactsManager.findCABContactWithMobile(contact).getDisplayName();
		else if (contactsManager.findContactWithMobile(contact) != null)
			value = contactsManager.findContactWithMobile(contact).getDisplayName();
		return value;
	}
	
	private void showCustomMessageDialog() {

		AlertDialog.Builder aDialog = new AlertDialog.Builder(getActivity(),R.style.MaterialThemeDialog);
		aDialog.setTitle(getString(R.string.enter_custom_message));
		LayoutInflater linflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View aView = linflater.inflate(R.layout.custom_message_layout, null);
		final EditText customMessageEdit = (EditText) aView.findViewById(R.id.customMessageEdit);
		final TextView clearText = (TextView) aView.findViewById(R.id.customMessageClearText);
		clearText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customMessageEdit.setText("");
			}
		});
		// The watcher is added before setText below, so the clear link's visibility already
		// matches a non-empty message when the dialog opens.
		customMessageEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if(s.length() > 0)
					clearText.setVisibility(View.VISIBLE);
				else
					clearText.setVisibility(View.GONE);
			}
		});
		customMessageEdit.setText(customMessage);
		customMessageEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		aDialog.setView(aView);
		aDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only OK saves. The text is trimmed, shown and pushed with the current status,
				// while Cancel drops the edit.
				customMessage = customMessageEdit.getText().toString().trim();
				refreshCustomMessage();
				pushPresenceStatus();
			}
		});
		aDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		AlertDialog alertDialog = aDialog.create();
		MyCustomDialogHeader header = new MyCustomDialogHeader(getBaseActivity());
		header.setText(getString(R.string.enter_custom_message), TextView.BufferType.NORMAL);
		header.setBackgroundColor(getResources().getColor(R.color.bordered_edittext_light_gray_background));
		header.setTextColor(getResources().getColor(R.color.text_gray_label_dark));
		alertDialog.setCustomTitle(header);
		alertDialog.show();
	}
	
	private void refreshCustomMessage() {
		// updatePresenceUi calls this from initViews before customMessageText is assigned, so the
		// null check keeps that early call from failing.
		if (customMessageText==null)
			return;
		
		// An empty message shows the upper-cased placeholder instead.
		if (customMessage.isEmpty())
			customMessageText.setText(getString(R.string.custom_message).toUpperCase());
		else
			customMessageText.setText(customMessage);
		
		// The description always includes the raw message, which is empty when none is set.
		customMessageButton.setContentDescription(getString(R.string.custom_message_button)+" "+customMessage);
	}


	private void animateStatusLayout(boolean show, boolean showAnimation){
		// Only a show while the panel is visible returns early. A hide always runs, even when the
		// panel is already gone.
		if ((show && statusLeftLayout.getVisibility()==View.VISIBLE))
			return;
		
		if(showAnimation){
			if(show){
				// Showing slides the panel to 0 over 500 ms, re-checks the button for statusIndex
				// as it appears, and hides the profile row at the end.
				statusLeftLayout.animate().translationX(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator animation) {
						super.onAnimationStart(animation);
						statusLeftLayout.setVisibility(View.VISIBLE);
						((AppCompatRadioButton)statusRadioGroup.getChildAt(statusIndex)).setChecked(true);
					}
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						profileEditLayout.setVisibility(View.GONE);
					}});
			}else{
				// Hiding brings the profile row back at the start and slides the panel left by its
				// width, marking it gone at the end.
				statusLeftLayout.animate().translationX(-statusLeftLayout.getWidth()).setDuration(500).setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator animation) {
						super.onAnimationStart(animation);
						profileEditLayout.setVisibility(View.VISIBLE);					
					}
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						statusLeftLayout.setVisibility(View.GONE);						
					}});
			}
		}else{
			if(show){
				statusLeftLayout.setVisibility(View.VISIBLE);
				profileEditLayout.setVisibility(View.GONE);
			}else{
				profileEditLayout.setVisibility(View.VISIBLE);
				statusLeftLayout.setVisibility(View.GONE);
			}
		}
		
	}
	
	@Override
	public void onItemSelected(int id, RingtoneList list) {

		selectedPosition = id;
		// An id of 0 or below stores an empty URI, but the shown name is still taken from the list
		// entry for that id.
		String uriString = (id <= 0) ? "" : list.findById(selectedPosition).getUri();
		NotificationHelper.getInstance(getActivity()).setRingtoneUri(uriString);
		soundNameText.setText(list.findById(selectedPosition).getName());
	}

	@Override
	public void onPhotoDeleted() {
		// The current user is re-fetched and the avatar cleared, which resets the label to add
		// photo.
		contact = JFacade.getInstance().getContactsManager().getMe();
		thumbnail = setPreviewBitmap(null);
	}

	@Override
	protected void updateAvatar() {
		// Clearing the cache forces refreshAvatar to reload the avatar from the contact instead of
		// reusing the old bitmap.
		this.thumbnail = null;
		refreshProfile();
	}

	@Override
	public void onPreviewUpdated() {
		// Each preview update starts an upload of the current thumbnail.
		uploadAccountImage();
	}

	private void refreshProfile() {
		refreshAvatar();
		refreshAddPhotoText();
	}

	private void showPhotoOptions() {
		AlertDialog.Builder aDialog = new AlertDialog.Builder(getActivity(),R.style.MaterialThemeDialog);
		aDialog.setTitle(getString(R.string.please_select_option));

		ArrayList<String> options = new ArrayList<>();
		options.add(getString(R.string.attach_photo));
		options.add(getString(R.string.take_photo));
		// With a photo the items are attach 0, take 1, delete 2, cancel 3. Without one, cancel is
		// at 2, which the switch below relies on.
		if (thumbnail != null)
			options.add(getString(R.string.delete_photo));
		options.add(getString(R.string.cancel));
		String[] items = new String[options.size()];
		options.toArray(items);

		aDialog.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 0:
						startImagePicker();
						break;
					case 1:
						startImageCapture();
						break;
					case 2:
						// Index 2 is "cancel" when there is no photo to delete
						if (thumbnail != null) {
							// The delete is only requested here, with a cancelable wait shown. The
							// avatar is not cleared at this point.
							JFacade.getInstance().getContactsManager().sendReqDeleteAccountImage();
							showPleaseWaitCancelable();
						}
						break;
					default:
						break;
				}
			}
		});

		AlertDialog alertDialog = aDialog.create();
		MyCustomDialogHeader header = new MyCustomDialogHeader(getBaseActivity());
		header.setText(getString(R.string.please_select_option), TextView.BufferType.NORMAL);
		header.setBackgroundColor(getResources().getColor(R.color.action_bar_background));
		header.setTextColor(getResources().getColor(R.color.text_title_action_bar));
		alertDialog.setCustomTitle(header);
		alertDialog.show();
	}

	@Override
	protected void onThumbnailSet() {
		super.onThumbnailSet();
		refreshAddPhotoText();
	}

	/**
	 * The label follows thumbnail only. Any bitmap, including one that is only being previewed,
	 * shows edit.
	 */
	private void refreshAddPhotoText() {
			if (thumbnail == null) {
				addPhotoText.setText(getString(R.string.add_photo));
			} else {
				addPhotoText.setText(getString(R.string.edit_photo));
			}
	}

	public void handleRegistrationEvent(final JRegistrationEvent event) {

		// The code is captured before the branches so the posted runnables can read it later.
		final long errorCode = event.getErrorCode();
		if (event.getAction() == JRegistrationEvent.Action.ActionGetUserInfo) {
			// Only a zero type part with registration info updates anything. Other results are
			// ignored in this branch.
			if (ValueBits.getTypeBits(event.getErrorCode()) == 0){
				JRegistrationInfo regInfo = event.getRegistrationInfo();
				if(regInfo != null){
					// contact is rebuilt from the registration user before the UI refresh
					// is posted.
					contact = JFacade.getInstance().getContactsManager().makeContactForNumber(regInfo.getUser());
					// Each branch returns early without an activity or handler, and posts its view
					// work through the handler.
					if (getActivity() != null) {
						if(handler == null)
							return;
						handler.post(new Runnable() {

							@Override
							public void run() {
								updateUserDetails();
								updatePremiumVisibility();
							}
						});
					}
				}
			}
		}
		else if (event.getAction() == JRegistrationEvent.Action.ActionUpdateUserDetails) {
			if (getActivity() != null) {
				if(handler == null)
					return;
				handler.post(new Runnable() {

					@Override
					public void run() {
						// The wait dialog is hidden whatever the result. Views are refreshed only
						// on success.
						hideWaitDialog();
						if (ValueBits.getTypeBits(errorCode) == 0) {
							updateUserDetails();
						}
					}
				});
			}
		}
		else if (event.getAction() == JRegistrationEvent.Action.ActionUpdateMessageOptions) {
			if (getActivity() != null) {
				if(handler == null)
					return;
				handler.post(new Runnable() {

					@Override
					public void run() {
						hideWaitDialog();
						if (ValueBits.getTypeBits(errorCode) == 0) {
							updateMessageOptions();
						}
					}
				});
			}
		}
		else if (event.getAction() == JRegistrationEvent.Action.ActionRequestGetUserPreferences) {
			if (getActivity() !=null) {
				if(handler == null)
					return;
				handler.post(new Runnable() {
					@Override
					public void run() {
						hideWaitDialog();
						if (ValueBits.getTypeBits(errorCode) == 0) {
							// The contact is re-fetched before the other refreshes, which all read
							// contact or the new session preferences.
							contact = JFacade.getInstance().getContactsManager().getMe();
							updateUserDetails();
							updatePresenceUi();
							// updateAvatar clears thumbnail first, so the avatar is reloaded
							// from the refreshed contact instead of showing a cached bitmap.
							updateAvatar();
							updateMessageOptions();
						}
					}
				});
			}
		}
	}

	@Override
	public void onContactAdded(com.ralvetix.core.JContact newContact) {
		// Any added contact triggers a fresh user info request.
		requestUserInfo();
	}

	@Override
	public void onContactRemoved(com.ralvetix.core.JContact contact) {}

	protected void setPinLockEnabled(boolean value) {
		// The listener is removed before setChecked, so setting the state from code does not open
		// the PIN screen.
		pinLockSwitch.setOnCheckedChangeListener(null);
		pinLockSwitch.setChecked(value);
		pinLockSubItemsLayout.setVisibility(value ? View.VISIBLE : View.GONE);
		// Re-attached in a post, after the queued check change has gone through. In admin-enforced
		// mode no change listener is attached at all.
		pinLockSwitch.post(new Runnable() {
			
			@Override
			public void run() {
				if(JFacade.getInstance().getSessionInfo().pinSecurity() != JSessionInfo.PinSecurity.PinSecuritySecure){
					pinLockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				        @Override
				        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				        	// The switch's new state is passed to the PIN screen as setting mode,
				        	// and the sub-items follow it.
				        	openChangePin(pinLockSwitch.isChecked());
				        	pinLockSubItemsLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
				        	}
				    });
				}
			}
		});
		
		// The flag is written with commit, so it is stored before this method returns.
		PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean(getString(R.string.pref_pin_lock_enabled), value).commit();
	}
	
	private void openChangePin(boolean isChangePin) {
		PasswordFragment fragment = new PasswordFragment();
		// Unlike the change-PIN row, this always uses showMainFragment, even on tablets.
		fragment.setSettingPin(isChangePin);
		fragment.setShowForgotPassword(false);
		fragment.setHidePasswordLabel(true);
		fragment.setBackBlocked(false);

		getBaseActivity().showMainFragment(fragment);
	}

	private void setPinTimeout(int pos) {
		// pos must be valid for both the labels and the options vector. The option value, not the
		// position, is stored, so position 1 of [a, b, c] stores b.
		pinLockValueText.setText(pinTimeoutLabels[pos]);
		PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt(getString(R.string.pref_pin_lock_selected_value), JFacade.getInstance().getSessionInfo().pinTimeoutOptions().get(pos)).commit();
		// Every timeout set, including the one made in initViews, also raises the should-set-time
		// flag.
		PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean(getString(R.string.pref_should_set_time), true).commit();
	}
	
	private void showPinTimeoutDialog(){
		int selected = 0;
		VecPinSecurityT pinSecurityLevels =  JFacade.getInstance().getSessionInfo().pinTimeoutOptions();
		// The stored value is mapped back to a position so the current choice is preselected, with
		// the last option as default.
		selected = PinTimeoutUtils.indexOfTimeout(pinSecurityLevels, PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt(getString(R.string.pref_pin_lock_selected_value), pinSecurityLevels.get(pinSecurityLevels.size() -1)) );

		AlertDialog.Builder aDialog = new AlertDialog.Builder(getActivity(),R.style.MaterialThemeDialog);
		aDialog.setTitle(getString(R.string.please_select_option));

		aDialog.setSingleChoiceItems(pinTimeoutLabels, selected, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Choosing an item saves it at once and closes the dialog. Cancel closes without
				// saving.
				setPinTimeout(which);
				dialog.dismiss();
			}
		});

		aDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		AlertDialog alertDialog = aDialog.create();
		MyCustomDialogHeader header = new MyCustomDialogHeader(getBaseActivity());
		header.setText(getString(R.string.please_select_option), TextView.BufferType.NORMAL);
		header.setBackgroundColor(getResources().getColor(R.color.action_bar_background));
		header.setTextColor(getResources().getColor(R.color.text_title_action_bar));
		alertDialog.setCustomTitle(header);
		alertDialog.show();
	}
	
	private void showSwitchToSmsWarning() {
		
		AlertDialog.Builder aDialog = new AlertDialog.Builder(getActivity(),R.style.MaterialThemeDialog);
		aDialog.setTitle(getString(R.string.warning));
		aDialog.setMessage(getString(R.string.you_should_uninstall_reinstall));
		aDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// OK only marks the switch as confirmed. The actual switch happens in the dismiss
				// listener, which runs after either button and after a back press.
				switchToSmsCheckbox.setTag("selected");
			}
		});
		aDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Unchecking from code reaches the switch listener with false, which opens no new
				// dialog.
				switchToSmsCheckbox.setChecked(false);
			}
		});
		aDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// A checked switch without the confirmation tag, such as after a back press, is
				// turned off. With the tag, the SMS switch is requested with the registration
				// profile's phone number as sender.
				if (switchToSmsCheckbox.isChecked()) {
					if (switchToSmsCheckbox.getTag()!=null && switchToSmsCheckbox.getTag().toString().equals("selected")) {
						getMainActivity().setSwitchedToSms(true);
						showPleaseWaitCancelable();
				        String sender = JFacade.getInstance().getRegistrationManager().getRegistrationProfile().getPhoneNumber();
				 		JFacade.getInstance().getRegistrationManager().sendSwitchToSMS(sender);
					}
					else {
						switchToSmsCheckbox.setChecked(false);
					}
				}
				// The OK tag belongs to this dialog only, so a later dialog starts unconfirmed.
				switchToSmsCheckbox.setTag(null);
			}
		});
		
		AlertDialog alertDialog = aDialog.create();
		MyCustomDialogHeader header = new MyCustomDialogHeader(getBaseActivity());
		header.setText(getString(R.string.warning), TextView.BufferType.NORMAL);
		header.setBackgroundColor(getResources().getColor(R.color.action_bar_background));
		header.setTextColor(getResources().getColor(R.color.text_title_action_bar));
		alertDialog.setCustomTitle(header);
		alertDialog.show();
	}

	@Override
	public void onGroupAdded(JGroup group) {}

	@Override
	public void onMessage(JMessageEvent event) {}
	
	public void onSwitchToSmsFailed(JRegistrationEvent event) {
		// The wait dialog is hidden before the handler check, so it closes even when nothing else
		// runs.
		hideWaitDialog();
		if (handler == null) return;
		
		// Only a non-zero type part resets the switch and shows the error. Unchecking opens no new
		// warning, since the switch listener reacts only to a check.
		if (ValueBits.getTypeBits(event.getErrorCode()) != 0) {
			handler.post(new Runnable() {			
				@Override
				public void run() {
					switchToSmsCheckbox.setChecked(false);
				}
			});
			DialogUtils.showMessageDialog(getActivity(), getString(R.string.error_switching_to_sms));	
		}
	}

	public void setScrollToBottom(boolean scrollToBottom) {
		this.scrollToBottom = scrollToBottom;
	}
}
