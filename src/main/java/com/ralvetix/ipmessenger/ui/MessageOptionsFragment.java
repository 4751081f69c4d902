/*
 * Builds a screen for per-message or per-conversation sending options: read receipt, scheduled
 * send time, secure mode, expiration interval and delete-on-read. The creating flag picks the
 * mode: when set, values come from a conversation or the user's preferences and Save writes them
 * back through the conversations or registration manager; when clear, values come from a
 * MessageOptions object and are copied back into it. All setters that configure the screen must
 * run before onCreateView, because initViews and the setup methods branch on them. The expiration
 * seek bar's progress is an index into the session's list of allowed intervals. Switch changes
 * arrive in onCheckedChanged, which shows or hides sections and, when a conversation is set, saves
 * it at once and notifies the listener.
 */
package com.ralvetix.ipmessenger.ui;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.att.businessmessaging.R;
import com.ralvetix.core.JConversation;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JSessionInfo;
import com.ralvetix.core.JUserPreference;
import com.ralvetix.core.VecMsgExpirationIntervalsT;
import com.ralvetix.ipmessenger.model.MessageOptions;
import com.ralvetix.ipmessenger.model.MessageOptions.MessageType;
import com.ralvetix.ipmessenger.util.DialogUtils;
import com.ralvetix.ipmessenger.util.TimeFormatter;

import java.util.Calendar;

public class MessageOptionsFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Allowed expiration intervals from session info; values are multiplied by 60 before
	 * formatting, so they are treated as minutes, and seek bar progress indexes this list.
	 */
	private VecMsgExpirationIntervalsT expirationIntervals;

	private SwitchCompat broadcastCheckbox;

	private SwitchCompat scheduleCheckbox;

	private SwitchCompat secureCheckbox;

	private SwitchCompat expirationCheckbox;

	private DatePicker datePicker;

	private TimePicker timePicker;

	private View dateTimeLayout;

	private LinearLayout expirationLayout;

	private SwitchCompat deleteOnReadCheckbox;

	private TextView deleteOnReadText;

	private TextView expirationTimeText;

	private SeekBar expirationSeekBar;

	/**
	 * Receives secure-mode changes and conversation-saved callbacks; it is called without a null
	 * check, so it must be set before the secure switch is toggled or a conversation is saved.
	 */
	private OptionsListener listener;
	/**
	 * Set through showPleaseWait; true selects conversation/preference editing, false selects
	 * editing of messageOptions.
	 */
	private boolean creating;

	private JConversation conversation;

	/**
	 * When true, the secure, expiration and delete-on-read switches are disabled and forced to
	 * preset values.
	 */
	private boolean locked;

	private boolean deleteOnReadValue;

	private boolean expirationChecked;

	private boolean broadcastChecked;

	/**
	 * Options of a single message; read by the setup methods and written back by
	 * saveMessageOptions and onCheckedChanged.
	 */
	private MessageOptions messageOptions;

	/**
	 * When false in non-creating mode, hides the delete-on-read and expiration sections, skips
	 * loading the stored interval and skips the interval check on save.
	 */
	private boolean secureAllowed = true;

	public MessageOptionsFragment() {
		super();
		listener = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.message_options_fragment, container, false);
		// The intervals are loaded before initViews because updateExpirationUi, called from there,
		// reads their size; a null list becomes empty, so the size checks see zero and the seek
		// bar is disabled.
		if (JFacade.getInstance().getSessionInfo() != null) {
			expirationIntervals = JFacade.getInstance().getSessionInfo().msgExpirationIntervals();
			if (expirationIntervals == null) {
				expirationIntervals = new VecMsgExpirationIntervalsT(); // create empty list to avoid null exceptions
			}
		}
		initViews(view);
		setupActionBar();
		// Marks the view as live; saveMessageOptions does nothing while this is false, and
		// onDestroyView clears it.
		refreshPending = true;
		refresh();

		return view;
	}

	@Override
	protected void initViews(View view) {

		// Creating mode draws on a white background.
		if (creating) {
			view.setBackgroundResource(R.color.background_white);
		}

		datePicker = (DatePicker) view.findViewById(R.id.msgOptionsDatePicker);
		timePicker = (TimePicker) view.findViewById(R.id.msgOptionsTimePicker);

		// Set the max days in the future that a message can be scheduled on
		datePicker.setMaxDate(System.currentTimeMillis()
				+ JFacade.getInstance().getSessionInfo().maxScheduleDuration() * 24L * 60L * 60L * 1000L);

		// Stops the pickers' inner fields from taking focus.
		datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);

		dateTimeLayout = view.findViewById(R.id.msgOptionsDateTimeLayout);

		expirationLayout = (LinearLayout) view.findViewById(R.id.msgOptionsExpirationLayout);
		expirationTimeText = (TextView) view.findViewById(R.id.msgOptionsExpirationTimeText);
		expirationSeekBar = (SeekBar) view.findViewById(R.id.msgOptionsExpirationSeekBar);
		expirationSeekBar.setContentDescription(expirationTimeText.getText());
		// Population of accessibility events is followed by zeroing the item count, so the bar is
		// described by its content description, which is kept equal to the formatted duration.
		expirationSeekBar.setAccessibilityDelegate(new View.AccessibilityDelegate() {
			@Override
			public void onPopulateAccessibilityEvent(android.view.View host, android.view.accessibility.AccessibilityEvent event) {
				super.onPopulateAccessibilityEvent(host, event);
				if (event.getItemCount() > 0)
					event.setItemCount(0);
			}
		});

		expirationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				expirationSeekBar.setContentDescription(expirationTimeText.getText());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags update the text and save; the setProgress calls in
				// updateExpirationUi pass fromUser false. E.g. intervals [60, 1440] at progress 1
				// give 1440 * 60 = 86400 seconds to format.
				if (fromUser) {
					if (progress < expirationIntervals.size()) {
						expirationTimeText.setText(""
								+ TimeFormatter.formatDuration(
										expirationIntervals.get(progress).intValue() * 60, getActivity(),
										false));
						expirationSeekBar.setContentDescription(expirationTimeText.getText());
					}
					// With a conversation attached, each drag step is saved immediately.
					if (conversation != null) {
						saveConversationOptions();
					}
				}
			}
		});

		// setChecked calls made before a switch's listener is registered do not reach
		// onCheckedChanged; those made after (broadcastChecked, the locked values) do.
		// setupDeleteOnRead must run before deleteOnReadText is filled in below.
		setupBroadcast(view);
		setupSchedule(view);
		setupSecure(view);
		setupExpiration(view);
		setupDeleteOnRead(view);

		deleteOnReadText.setText(String.format(
				getString(R.string.message_deleted_5_minutes),
				TimeFormatter.formatDuration(
						JFacade.getInstance().getSessionInfo().deleteOnReadDuration(),
						getActivity(), false)));

		// Must follow setupExpiration, because it reads the expiration switch to decide whether
		// the interval row shows.
		updateExpirationUi();
		updateScheduleDateTime();

		// Overrides visibility chosen in the setup methods: creating hides broadcast and schedule;
		// otherwise an insecure session or disallowed secure mode hides delete-on-read and
		// expiration.
		if (creating) {
			view.findViewById(R.id.msgOptionsBroadcastLayout).setVisibility(View.GONE);
			view.findViewById(R.id.msgOptionsScheduleLayout).setVisibility(View.GONE);
		} else {
			if (!JFacade.getInstance().getSessionInfo().isSecure() || !secureAllowed) {
				view.findViewById(R.id.msgOptionsDeleteOnReadLayout).setVisibility(View.GONE);
				view.findViewById(R.id.msgOptionsMessageExpirationLayout).setVisibility(View.GONE);
			}
		}
	}

	private void setupBroadcast(View view) {
		broadcastCheckbox = (SwitchCompat) view.findViewById(R.id.msgOptionsBroadcastCheckbox);
		if (messageOptions != null) {
			// Each setup method shows its own section only when the message type matches, so a
			// MessageOptions shows one section.
			boolean visible = (messageOptions.getType() == MessageType.BROADCAST);
			view.findViewById(R.id.msgOptionsBroadcastLayout).setVisibility(
					visible ? View.VISIBLE : View.GONE);
			broadcastCheckbox.setChecked(messageOptions.isReadReceipt());
		}
		broadcastCheckbox.setOnCheckedChangeListener(this);
		// Checked after the listener is attached, so if the switch was off, onCheckedChanged runs
		// and flips the read-receipt flag.
		if (broadcastChecked) {
			broadcastCheckbox.setChecked(true);
		}		
	}

	private void setupSchedule(View view) {
		scheduleCheckbox = (SwitchCompat) view.findViewById(R.id.msgOptionsScheduleCheckbox);
		if (messageOptions != null) {
			boolean visible = (messageOptions.getType() == MessageType.SCHEDULE);
			view.findViewById(R.id.msgOptionsScheduleLayout).setVisibility(
					visible ? View.VISIBLE : View.GONE);
			// The scheduled send time is stored in epoch seconds in expirySeconds (see
			// saveMessageOptions); zero means not scheduled.
			if (messageOptions.getExpirySeconds() != 0) {
				scheduleCheckbox.setChecked(true);
			}
		}
		scheduleCheckbox.setOnCheckedChangeListener(this);
	}

	private void setupSecure(View view) {

		secureCheckbox = (SwitchCompat) view.findViewById(R.id.msgOptionsSecureCheckbox);
		if (messageOptions != null) {
			boolean visible = (messageOptions.getType() == MessageType.SECURE);
			view.findViewById(R.id.msgOptionsSecureLayout).setVisibility(
					visible ? View.VISIBLE : View.GONE);
			secureCheckbox.setChecked(secureAllowed);
		}
		// Locked forces secure on and disabled; this happens before the listener is attached, so
		// no secure-mode callback fires.
		if (locked) {
			secureCheckbox.setEnabled(false);
			secureCheckbox.setChecked(true);
		}
		secureCheckbox.setOnCheckedChangeListener(this);
	}

	private void setupExpiration(View view) {

		expirationCheckbox = (SwitchCompat) view.findViewById(R.id.msgOptionsMessageExpirationCheckbox);
		if (messageOptions != null) {
			boolean visible = (messageOptions.getType() == MessageType.EXPIRATION);
			view.findViewById(R.id.msgOptionsMessageExpirationLayout).setVisibility(
					visible ? View.VISIBLE : View.GONE);
			
			// A delay of -1 minutes means no expiration.
			expirationCheckbox.setChecked(messageOptions.getDelayMinutes() != -1);
		} else if (creating) {
			int msgExpirationInterval;
			// A conversation's interval takes precedence over the user's default preference.
			if (conversation != null) {
				msgExpirationInterval = conversation.msgExpirationInterval();
			} else {
				msgExpirationInterval = JFacade.getInstance().getSessionInfo().getUserPreferences().msgExpirationInterval();
			}
			expirationCheckbox.setChecked(msgExpirationInterval != -1);
			expirationCheckbox.setAllCaps(false);
			expirationCheckbox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.expire_selector, 0, 0, 0);
			view.findViewById(R.id.msgOptionsMessageExpirationLayout).setVisibility(View.VISIBLE);
			view.findViewById(R.id.msgOptionsExpirationDivider).setVisibility(View.VISIBLE);
		}
		expirationCheckbox.setOnCheckedChangeListener(this);
		// With enterprise options on, the user cannot change this switch.
		expirationCheckbox.setEnabled(!enterpriseMsgOptionsEnabled());
		if (locked) {
			expirationCheckbox.setEnabled(false);
			// Runs after the listener is attached, so a change here shows or hides the interval
			// row and, with a conversation, saves it.
			expirationCheckbox.setChecked(expirationChecked);
		}
	}

	private void setupDeleteOnRead(View view) {

		deleteOnReadCheckbox = (SwitchCompat) view.findViewById(R.id.msgOptionsDeleteOnRedCheckbox);
		deleteOnReadText = (TextView) view.findViewById(R.id.msgOptionsDeleteOnReadText);
		if (messageOptions != null) {
			boolean visible = (messageOptions.getType() == MessageType.DELETEONREAD);
			view.findViewById(R.id.msgOptionsDeleteOnReadLayout).setVisibility(
					visible ? View.VISIBLE : View.GONE);
			// Delete-on-read is kept in the MessageOptions encrypted flag.
			deleteOnReadCheckbox.setChecked(messageOptions.isEncrypted());
			deleteOnReadText.setVisibility(View.VISIBLE);
		} else if (creating) {
			boolean deleteOnRead;
			if (conversation != null) {
				deleteOnRead = conversation.deleteOnRead();
				deleteOnReadCheckbox.setChecked(deleteOnRead);
				// The explanation text is shown at start only for a conversation that already has
				// delete-on-read; later toggles in creating mode show or hide it through
				// onCheckedChanged.
				if (deleteOnRead) {
					deleteOnReadText.setVisibility(View.VISIBLE);
				}
			} else {
				deleteOnRead = JFacade.getInstance().getSessionInfo().getUserPreferences().deleteOnRead();
				deleteOnReadCheckbox.setChecked(deleteOnRead);
			}
			deleteOnReadCheckbox.setAllCaps(false);
			deleteOnReadCheckbox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.deleteonread_selector, 0, 0, 0);
			view.findViewById(R.id.msgOptionsDeleteOnReadLayout).setVisibility(View.VISIBLE);
			view.findViewById(R.id.msgOptionsDeleteOnReadDivider).setVisibility(View.VISIBLE);
		}
		deleteOnReadCheckbox.setOnCheckedChangeListener(this);
		deleteOnReadCheckbox.setEnabled(!enterpriseMsgOptionsEnabled());
		if (locked) {
			deleteOnReadCheckbox.setEnabled(false);
			deleteOnReadCheckbox.setChecked(deleteOnReadValue);
		}
	}

	/**
	 * Returns false when there is no session or no user preferences; when true, expiration,
	 * delete-on-read and Save are disabled.
	 */
	public static boolean enterpriseMsgOptionsEnabled() {
		JSessionInfo info = JFacade.getInstance().getSessionInfo();
		if (info != null) {
			JUserPreference userPreference = info.getUserPreferences();
			if (userPreference != null) {
				return userPreference.enterpriseMsgOptionsEnabled();
			}
		}
		return false;
	}

	private void updateExpirationUi() {

		int timeMinutes = 0;
		// With no intervals the seek bar is disabled and the text and row visibility are left
		// unchanged.
		if (expirationIntervals.size() == 0) {
			expirationSeekBar.setEnabled(false); //disabled state
			return;
		}
		expirationSeekBar.setEnabled(!enterpriseMsgOptionsEnabled());
		// Max is size - 1 so every progress value indexes the list.
		expirationSeekBar.setMax(expirationIntervals.size() - 1);

		if (creating) {
			if (JFacade.getInstance().getSessionInfo().getUserPreferences() != null) {
				int msgExpirationInterval;
				if (conversation != null) {
					msgExpirationInterval = conversation.msgExpirationInterval();
				}
				else {
					msgExpirationInterval = JFacade.getInstance().getSessionInfo().getUserPreferences().msgExpirationInterval();
				}
				
				// Creating mode needs an exact match to move the bar; -1 shows the first interval
				// as the default text. With no match the text shows the stored minutes while the
				// bar stays put.
				if (msgExpirationInterval != -1) {
					for (int i = 0; i < expirationIntervals.size(); i++) {
						if (expirationIntervals.get(i) == msgExpirationInterval) {
							expirationSeekBar.setProgress(i);
							break;
						}
					}
					timeMinutes = msgExpirationInterval;
					expirationLayout.setVisibility(View.VISIBLE);
				} else {							
					if (expirationIntervals.size() > 0) {
						timeMinutes = expirationIntervals.get(0);
					}
				}
			}
		} else {
			if ((messageOptions != null) && secureAllowed) {
				int interval = messageOptions.getDelayMinutes();
				// Non-creating mode falls back to the largest interval below the stored one. E.g.
				// intervals [5, 60, 1440] and 120: no exact match, last = 1, so the bar goes to 60
				// minutes. For 2, last stays -1 and the text shows 2 minutes.
				if (interval != -1) {
					timeMinutes = interval;
					expirationLayout.setVisibility(View.VISIBLE);
					int last = -1;
					boolean gotIt = false;
					for (int i = 0; i < expirationIntervals.size(); i++) {
						if (expirationIntervals.get(i) == interval) {
							timeMinutes = expirationIntervals.get(i);
							expirationSeekBar.setProgress(i);
							gotIt = true;
							break;
						} else if (expirationIntervals.get(i) < interval) {
							last = i;
						}
					}
					if (!gotIt && last != -1) {
						timeMinutes = expirationIntervals.get(last);
						expirationSeekBar.setProgress(last);
					}
				} else {
					if (expirationIntervals.size() > 0) {
						timeMinutes = expirationIntervals.get(0);
					}
				}
			}
		}
		expirationTimeText.setText(TimeFormatter.formatDuration(timeMinutes * 60, getActivity(), false));
		expirationSeekBar.setContentDescription(expirationTimeText.getText());
		// Final visibility follows the switch, overriding VISIBLE set above.
		expirationLayout.setVisibility(expirationCheckbox.isChecked() ? View.VISIBLE : View.GONE);
	}

	private void updateScheduleDateTime() {
		// Unscheduled options leave the pickers on the current date and time.
		Calendar calendar = Calendar.getInstance();
		if (messageOptions != null) {
			if (messageOptions.getExpirySeconds() != 0) {
				// The long cast makes the seconds-to-milliseconds product long before multiplying.
				calendar.setTimeInMillis((long) (messageOptions.getExpirySeconds()) * 1000L);
				dateTimeLayout.setVisibility(View.VISIBLE);
			}
		}
		datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
	}

	@Override
	protected void applyConnectivityState() {

		// Actions are enabled only when a main activity exists and there is connectivity.
		boolean enabled = (getMainActivity() != null)
				&& getBaseActivity().getConnectivityMode() != BaseActivity.ConnectivityMode.MODE_NO_CONNECTIVITY;
		updateActionState(enabled);
	}

	private void setupActionBar() {

		// Phone layout only: in creating mode the Add menu item is reused as Save.
		if (!getBaseActivity().tabletLayout) {
			if (creating) {
				getMainActivity().updatePinLockCheckTime();
				getMainActivity().getAddMenuItem().setVisible(true);
				getMainActivity().getAddMenuItem().setTitle(getString(R.string.save));
				getMainActivity().setTopTitle(getString(R.string.message_options));
			}
		}
	}

	@Override
	public void onDestroyView() {
		// Cleared before teardown so later saveMessageOptions calls return early.
		refreshPending = false;
		getMainActivity().hideKeyboard(getView());
		super.onDestroyView();
	}

	@Override
	public boolean allowsBackNavigation() {
		// Pops the back stack itself and returns false; saveOptions also calls it to leave after
		// saving in creating mode.
		getMainActivity().popBackstack(false);
		return false;
	}

	public interface OptionsListener {
		public void setSecureMode(boolean show);
		public void onConversationSaved();
	}

	/**
	 * Rejects a scheduled and expiring message whose chosen interval is below the session minimum,
	 * e.g. minimum 30 and a chosen 15 minutes, showing a dialog and returning false.
	 */
	private boolean isIntervalValid(Calendar calendar) {
		if (scheduleCheckbox.isChecked() && expirationCheckbox.isChecked() && (expirationIntervals.size() > 0)
				&& (expirationIntervals.get(expirationSeekBar.getProgress())
						< JFacade.getInstance().getSessionInfo().minIntervalBetweenScheduledAndExpirationDates())) {
			DialogUtils.showMessageDialog(
					getActivity(),
					String.format(
							getString(R.string.expiration_interval_cannot_30_minutes),
							"" + JFacade.getInstance().getSessionInfo().minIntervalBetweenScheduledAndExpirationDates()));
			return false;
		}
		return true;
	}

	/**
	 * Returns true when saved; false keeps the screen open so the user can correct the input.
	 */
	public boolean saveOptions(BaseActivity activity) {
		Calendar calendar = Calendar.getInstance();

		if (scheduleCheckbox.isChecked()) {
			// Seconds are set to zero; a time before now is rejected with a dialog.
			calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
					timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
			if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
				// Cannot be less than current system time
				DialogUtils.showMessageDialog(activity, activity.getString(R.string.scheduled_message_time_cannot_less));
				return false;
			}
		}

		// When secure mode is not allowed, the interval check is skipped.
		if (!secureAllowed || isIntervalValid(calendar)) {
			if (creating) {
				int interval;
				boolean deleteOnRead;
				// Interval -1 clears expiration; the scheduled date is epoch seconds cast to int,
				// 0 clearing it. The three property flags are ORed so the manager knows which
				// fields changed.
				if (conversation != null) {
					deleteOnRead = deleteOnReadCheckbox.isChecked();
					conversation.setDeleteOnRead(deleteOnRead);
					if (expirationCheckbox.isChecked() && (expirationIntervals.size() > 0)) {
						interval = expirationIntervals.get(expirationSeekBar.getProgress());
						conversation.setMsgExpirationInterval(interval);
					}
					else {
						interval = -1;
						conversation.setMsgExpirationInterval(interval);
					}

					if (scheduleCheckbox.isChecked()) {
						conversation.setScheduledDate((int) (calendar.getTimeInMillis() / 1000));
					} else {
						conversation.setScheduledDate(0);
					}

					int param = JConversation.Properties.DeleteOnRead.swigValue();
					param |= JConversation.Properties.ExpirationInterval.swigValue();
					param |= JConversation.Properties.SchedDate.swigValue();

					JFacade.getInstance().getConversationsManager().saveConversation(conversation, param);
				}
				else {
					// Without a conversation the values are sent as account-wide preferences; the
					// schedule is not sent.
					deleteOnRead = deleteOnReadCheckbox.isChecked();
					if (expirationCheckbox.isChecked() && (expirationIntervals.size() > 0)) {
						interval = expirationIntervals.get(expirationSeekBar.getProgress());
					}
					else {
						interval = -1;
					}

					JFacade.getInstance().getRegistrationManager().sendUpdateMessageOptions(interval, deleteOnRead);
					
					Toast.makeText(activity, activity.getString(R.string.message_options_updated_successfully),Toast.LENGTH_LONG).show();
				}
				allowsBackNavigation();
			}
			else {
				// Non-creating mode only copies values into messageOptions and stays on screen.
				saveMessageOptions();
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Copies switch state into messageOptions: -1 delay means no expiration, 0 expiry seconds
	 * means unscheduled, and read receipt follows the broadcast switch.
	 */
	protected void saveMessageOptions() {
		if (!refreshPending) { // view not created or already destroyed
			return;
		}
		
		messageOptions.setEncrypted(deleteOnReadCheckbox.isChecked());
		if (expirationCheckbox.isChecked() && (expirationIntervals.size() > 0)) {
			messageOptions.setDelayMinutes(expirationIntervals.get(expirationSeekBar.getProgress()));
		}
		else {
			messageOptions.setDelayMinutes(-1);
		}
		if (scheduleCheckbox.isChecked()) {
			Calendar calendar = Calendar.getInstance();
			if (scheduleCheckbox.isChecked()) {
				calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
						timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
			}
			messageOptions.setExpirySeconds((int) (calendar.getTimeInMillis() / 1000));
		}
		else {
			messageOptions.setExpirySeconds(0);
		}
		messageOptions.setReadReceipt(broadcastCheckbox.isChecked());			
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The broadcast switch flips the stored read-receipt flag on every change in either
		// direction.
		if (isChecked) {
			if (buttonView == broadcastCheckbox) {
				messageOptions.setReadReceipt(!messageOptions.isReadReceipt());
			}
			else if (buttonView == expirationCheckbox) {
				expirationLayout.setVisibility(View.VISIBLE);
				// With a conversation, expiration and delete-on-read changes are saved
				// immediately.
				if (conversation != null) {
					saveConversationOptions();
				}
			}
			else if (buttonView == deleteOnReadCheckbox) {
				if (creating) {
					deleteOnReadText.setVisibility(View.VISIBLE);
				}
				if (conversation != null) {
					saveConversationOptions();
				}
			}
			else if (buttonView == scheduleCheckbox) {
				dateTimeLayout.setVisibility(View.VISIBLE);
			}
			else if (buttonView == secureCheckbox) {
				// The listener is told only when the session is secure.
				if (JFacade.getInstance().getSessionInfo().isSecure()) {
					listener.setSecureMode(true);
				}
				// For freemium sessions the dialog is posted 50 ms later, provided handler is set;
				// unchecking the switch there re-enters this method with false, which calls
				// setSecureMode(false).
				if (JFacade.getInstance().getSessionInfo().isFreemium()) {
					final String message = String.format(getString(R.string.account_secure_freemium_alert),
							getString(R.string.account_freemium_fake_url));
					if (handler != null) {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								DialogUtils.showLinkifiedDialog(getActivity(), message, "", "",
										getString(R.string.cancel), true);
								secureCheckbox.setChecked(false);
								DialogUtils.isDialogShowing = true;
							}
						}, 50L);
					}
				}
			}
		}
		else {
			if (buttonView == broadcastCheckbox) {
				messageOptions.setReadReceipt(!messageOptions.isReadReceipt());
			}
			else if (buttonView == expirationCheckbox) {
				expirationLayout.setVisibility(View.GONE);
				if (conversation != null) {
					saveConversationOptions();
				}
			}
			else if (buttonView == deleteOnReadCheckbox) {
				if (creating) {
					deleteOnReadText.setVisibility(View.GONE);
				}
				if (conversation != null) {
					saveConversationOptions();
				}
			}
			else if (buttonView == scheduleCheckbox) {
				dateTimeLayout.setVisibility(View.GONE);
			}
			else if (buttonView == secureCheckbox) {
				// Unchecking always reports secure mode off.
				listener.setSecureMode(false);
			}
		}
	}

	/**
	 * Sets the creating flag; must be called before onCreateView.
	 */
	public void showPleaseWait(boolean toShow) {
		creating = toShow;
	}

	public void setConversation(JConversation conversation) {
		this.conversation = conversation;
	}
	
	public void setMessageOptions(MessageOptions messageOptions) {
		this.messageOptions = messageOptions;
	}
	
	public void setListener(OptionsListener mListener) {
		this.listener = mListener;
	}
	
	public void setSecureAllowed(boolean secureAllowed) {
		this.secureAllowed = secureAllowed;
	}
	

	/**
	 * locked, deleteOnReadValue, expirationChecked and broadcastChecked are read only by the setup
	 * methods, so they take effect only if set before the view is built.
	 */
	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public void setDeleteOnReadValue(boolean deleteOnReadValue) {
		this.deleteOnReadValue = deleteOnReadValue;
	}
	
	public void setExpirationChecked(boolean expirationChecked) {
		this.expirationChecked = expirationChecked;
	}

	public void setBroadcastChecked(boolean broadcastChecked) {
		this.broadcastChecked = broadcastChecked;
	}

	/**
	 * Saves only delete-on-read and expiration (not the schedule), then notifies the listener;
	 * progress is used as an index with no size check.
	 */
	private void saveConversationOptions() {
		if (conversation != null) {
			conversation.setDeleteOnRead(deleteOnReadCheckbox.isChecked());
			if (expirationCheckbox.isChecked()) {
				conversation.setMsgExpirationInterval(expirationIntervals.get(expirationSeekBar.getProgress()));
			}
			else {
				conversation.setMsgExpirationInterval(-1);
			}

			int saveParam = JConversation.Properties.DeleteOnRead.swigValue();
			saveParam |= JConversation.Properties.ExpirationInterval.swigValue();

			JFacade.getInstance().getConversationsManager().saveConversation(conversation, saveParam);
			listener.onConversationSaved();
		}
	}

	/**
	 * Tablet menu: creating shows Add as Save, otherwise Send; returns early while the toolbar
	 * menu is empty.
	 */
	protected void showTabletMenuItems() {
		if (getMainActivity() == null)
			return;
		// The toolbar menu is used only in tablet layout. Phone layout uses the Add menu item
		// instead, as in setupActionBar.
		if (!getMainActivity().tabletLayout)
			return;

		Menu menu = getMainActivity().getActionToolbar().getMenu();
		if (menu == null) {
			return;
		}
		if (menu.size() == 0)
			return;
		if (creating) {
			menu.findItem(R.id.add).setTitle(getString(R.string.save)).setVisible(true)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			getMainActivity().setTopTitle(getString(R.string.message_options));
		} else {
			menu.findItem(R.id.send).setVisible(true).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
	}

	/**
	 * With enterprise options on, Save stays disabled even when connected.
	 */
	protected void setMenuItemsEnabled(boolean enabled) {
		Menu menu = getMainActivity().getActionToolbar().getMenu();
		if (menu == null) {
			return;
		}
		if (menu.size() == 0)
			return;
		if (creating) {
			menu.findItem(R.id.add).setEnabled(enabled && !enterpriseMsgOptionsEnabled());
		} else {
			menu.findItem(R.id.send).setEnabled(enabled);
		}
	}

	/**
	 * Phone layout; nothing changes outside creating mode.
	 */
	protected void setActionBarEnabled(boolean enabled) {
		if (creating) {
			getMainActivity().getAddMenuItem().setEnabled(enabled && !enterpriseMsgOptionsEnabled());
		}
	}

	private void updateActionState(boolean enabled) {
		if (getMainActivity().tabletLayout) {
			setMenuItemsEnabled(enabled);
		} else {
			setActionBarEnabled(enabled);
		}
	}

	/**
	 * Both menu creation and menu refresh reapply the tablet items.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		showTabletMenuItems();
	}

	@Override
	public void refreshOptionsMenu() {
		super.refreshOptionsMenu();
		showTabletMenuItems();
	}
}
