/*
 * Backs the conversation list: each row shows one conversation, taken from the full list or, while
 * a search text is set, from the search results. Searching runs off the UI thread. filter cancels
 * any running search and starts a FilterThread, whose results come back through applyFilter, and
 * applyFilter posts the swap of filterText and filteredConversations to the main looper before
 * notifying the list. Row checkboxes fill checkedConversations, a tap opens the chat or the
 * scheduled-message editor, and on tablets the selected row is highlighted through the static
 * selectedId. Labels of scheduled rows are kept in scheduledViews, so refreshScheduledLabels can
 * update their countdowns in place.
 */
package com.ralvetix.ipmessenger.ui.adapters;

import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.att.businessmessaging.R;
import com.ralvetix.core.JConversation;
import com.ralvetix.core.JConversation.Kind;
import com.ralvetix.core.JConversation.State;
import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModuleJNI;
import com.ralvetix.ipmessenger.ui.BaseActivity;
import com.ralvetix.ipmessenger.ui.ChatFragment;
import com.ralvetix.ipmessenger.ui.ConversationsFragment;
import com.ralvetix.ipmessenger.ui.MainActivity;
import com.ralvetix.ipmessenger.ui.NewMessageFragment;
import com.ralvetix.ipmessenger.util.DialogUtils;
import com.ralvetix.ipmessenger.util.StringUtil;
import com.ralvetix.ipmessenger.util.TimeFormatter;

import java.util.ArrayList;
import java.util.Hashtable;

import static com.ralvetix.core.JMessage.LastMessageType.typeAttachment;
import static com.ralvetix.core.JMessage.LastMessageType.typeDeleteOnRead;

public class ConversationsAdapter extends BaseAdapter {
	/**
	 * Full list as handed over by setConversations; the adapter keeps the reference itself, so
	 * later changes by the caller show on the next redraw.
	 */
	private ArrayList<JConversation> conversations;
	/**
	 * Search results; used only while filterText is non-empty, and replaced only by applyFilter on
	 * the main thread.
	 */
	private ArrayList<JConversation> filteredConversations;
	private String filterText;
	private MainActivity activity;
	ConversationsFragment fragment;
	/**
	 * Countdown label of each bound scheduled row, keyed by the TextView, so a recycled row
	 * overwrites its old entry instead of adding a second one.
	 */
	private Hashtable<TextView, JConversation> scheduledViews;
	/**
	 * Conversations whose row checkbox is ticked; the same list object is handed out by
	 * getCheckedConversations.
	 */
	private ArrayList<JConversation> checkedConversations;
	/**
	 * Row view that currently has the blue selection background, so the next selection can reset
	 * it to transparent.
	 */
	private View selectedRow;

	// true for the branded build
	private boolean brandedStyle = "Acme".toLowerCase().startsWith("acme");
	/**
	 * Static, so the selected conversation id is shared by every adapter instance and outlives any
	 * one of them.
	 */
	private static String selectedId;
	/**
	 * Volatile because filter sets it and cancelFilter reads it, possibly from different threads;
	 * it is null when no search is running.
	 */
	private volatile Thread filterThread;
	/**
	 * The field is cleared before the interrupt, so a second call does nothing. The interrupted
	 * FilterThread checks its flag and skips applyFilter, so its results are dropped.
	 */
	public synchronized void cancelFilter() {
		if (filterThread != null) {
			Thread theThread = filterThread;
			filterThread = null;
			theThread.interrupt();
		}
	}

	/**
	 * Constructor for the default use case
	 * 
	 * @param activity
	 */
	public ConversationsAdapter(MainActivity activity, ConversationsFragment fragment) {
		this.fragment = fragment;
		conversations = new ArrayList<>();
		filteredConversations = new ArrayList<>();
		checkedConversations = new ArrayList<>();
		this.activity = activity;
		this.filterText = "";
		scheduledViews = new Hashtable<>();
	}

	/**
	 * Does not call notifyDataSetChanged; the new list is shown only after the next notify.
	 */
	public void setConversations(ArrayList<JConversation> conversations) {
		this.conversations = conversations;
	}

	@Override
	public int getCount() {
		// While a search text is set, the count follows the results even when there are none, so a
		// search with no match shows an empty list.
		return (!filterText.isEmpty()) ? filteredConversations.size() : conversations.size();
	}

	@Override
	public Object getItem(int position) {
		// Falls back to the full list when no search is active, when the results are empty, or
		// when position is past their end.
		if ((filterText.isEmpty() || filteredConversations.size() == 0) ||
				position >= filteredConversations.size())
			return conversations.get(position);
		return filteredConversations.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the list has no stable ids to rely on.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		JConversation conversation = null;

		// Same choice as getItem: take the filtered row when one exists at this position,
		// otherwise the full list.
		if ((!filterText.isEmpty()) && (filteredConversations.size() != 0)
				&& position < filteredConversations.size()) {
			conversation = filteredConversations.get(position);
		}
		if (conversation == null) {
			conversation = conversations.get(position);
		}

		final String conversationId;
		ViewHolder viewHolder;

		// Inflate and look up the children once per row view; a recycled view reuses the holder
		// stored in its tag.
		if (convertView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			convertView = inflater.inflate(R.layout.message_list_row, null);
			viewHolder = createViewHolder(convertView);
			convertView.setTag(viewHolder);
		}
		else
			viewHolder = (ViewHolder) convertView.getTag();

		conversationId = conversation.getId();

		String messageDate = TimeFormatter.formatTimestamp(conversation.getLastModified(), true, true);
		viewHolder.dateText.setText(messageDate);

		viewHolder.messageText.setText(conversation.getRecentMessageText());
		String recipients = conversation.getRecipientsText();
		// Runs after the message text is set, because for an attachment with blank text it
		// overwrites that text.
		updateTitle(conversation, viewHolder);
		final String recipientsText = recipients.equals("") ? activity.getString(R.string.no_participants) : recipients;
		viewHolder.nameText.setText(recipientsText);

		boolean checked = checkedConversations.contains(conversation);
		convertView.setSelected(checked);
		if (brandedStyle) {
			convertView.setBackgroundResource(checked ? R.drawable.selected_row_background : R.drawable.transparent_row_background);
		}
		// A no-op listener is installed first so that restoring the checkbox state below does not
		// fire the old listener, which belongs to whatever row this recycled view showed before.
		viewHolder.checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		});

		if (isChecked(conversation))
			viewHolder.checkBox.setChecked(true);
		else
			viewHolder.checkBox.setChecked(false);

		viewHolder.checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
				// The conversation is looked up again by position when the box changes, because
				// the lists may have been replaced since the row was drawn.
				JConversation conversation = null;

				if (!filterText.isEmpty()) {
					if ((filteredConversations.size() != 0)
							&& position < filteredConversations.size())
						conversation = filteredConversations.get(position);
				} else {
					if (position < conversations.size())
						conversation = conversations.get(position);
				}

				if (conversation != null) {

					// A scheduled conversation with a set date can be checked only while it is not
					// in the processing state.
					if (isChecked && !isChecked(conversation)) {
						if (conversation.scheduledDate() != 0 && conversation.isScheduled()) {
							if (conversation.getState() != State.StateProcessing) {
								checkedConversations.add(conversation);
							} else {
								if(fragment!=null) {
									// Unchecking here calls this listener again with isChecked
									// false, which runs removeChecked and the refresh below.
									buttonView.setChecked(false);
									fragment.getActivity().runOnUiThread(new Runnable() {
										public void run() {
											DialogUtils.showMessageDialog(fragment.getActivity(),
													fragment.getActivity().getString(R.string.message_is_in_progressing));
										}
									});
								}
							}
						} else {
							checkedConversations.add(conversation);
						}
					} else {
						removeChecked(conversation);
					}
					// Redraws the rows, then the side fragments on tablets or the options menu on
					// phones, so the rest of the screen is rebuilt after the checked set changes.
					notifyDataSetChanged();
					if (activity.isTabletLayout())
						activity.refreshFragments();
					else
						activity.invalidateOptionsMenu();
				}
			}
		});

		// Scheduled rows register their label for refreshScheduledLabels; other rows unregister
		// it, so a recycled view stops receiving countdown text.
		if (conversation.isScheduled()) {
			scheduledViews.put(viewHolder.expireText, conversation);
			viewHolder.expireText.setVisibility(View.VISIBLE);
			viewHolder.statusImage.setVisibility(View.VISIBLE);
			if (!brandedStyle)
				viewHolder.statusImage.setImageResource(R.drawable.calendar);
		} else {
			scheduledViews.remove(viewHolder.expireText);
			viewHolder.expireText.setVisibility(View.GONE);
			boolean unread = conversation.hasUnreadMessages();
			if (unread) {
				if (!brandedStyle) {
					viewHolder.statusImage.setImageResource(R.drawable.messages_unread);
					viewHolder.statusImage.setVisibility(View.VISIBLE);
				}
			} else {
				viewHolder.statusImage.setVisibility(View.INVISIBLE);
			}

			Typeface typeface = viewHolder.nameText.getTypeface();
			if ("Acme".equalsIgnoreCase("Globex")) {

				viewHolder.titleText.setTypeface(typeface, unread ? Typeface.BOLD : Typeface.NORMAL);

			} else {
				// In the branded style, unread is shown by name colour and a bold or regular font
				// loaded from assets on each bind; otherwise by black versus dark gray name and
				// title.
				if (brandedStyle) {
					viewHolder.nameText.setTextColor(unread ? activity.getResources().getColor(R.color.conversations_list_row_names_unread):
							activity.getResources().getColor(R.color.conversations_list_row_names));
					Typeface font = unread
							? Typeface.createFromAsset(activity.getAssets(), "fonts/ATTAleckSans/ATTAleckSans_Bd.ttf")
							: Typeface.createFromAsset(activity.getAssets(), "fonts/ATTAleckSans/ATTAleckSans_Rg.ttf");
					viewHolder.nameText.setTypeface(font);
				} else if(unread){//unread conversation
						viewHolder.nameText.setTextColor(activity.getResources().getColor(R.color.text_black_message));
						viewHolder.titleText.setTextColor(activity.getResources().getColor(R.color.text_black_message));

				} else {//read conversation
						viewHolder.nameText.setTextColor(activity.getResources().getColor(R.color.text_dark_gray));
						viewHolder.titleText.setTextColor(activity.getResources().getColor(R.color.text_dark_gray));
				}
			}
		}

		if (conversation.isSecure())
			viewHolder.secureImage.setVisibility(View.VISIBLE);
		else
			viewHolder.secureImage.setVisibility(View.INVISIBLE);

		// The icon tells broadcast from group chat. Other kinds make it INVISIBLE, which keeps its
		// space in the row.
		if (conversation.getKind() == Kind.KindBroadcast) {
			viewHolder.groupImage.setVisibility(View.VISIBLE);
			viewHolder.groupImage.setImageResource(R.drawable.broadcast);
			viewHolder.groupImage.setContentDescription(fragment.getActivity().getString(R.string.broadcast_message));
		} else if (conversation.getKind() == Kind.KindGroupChat) {
			viewHolder.groupImage.setVisibility(View.VISIBLE);
			viewHolder.groupImage.setImageResource(R.drawable.group);
			viewHolder.groupImage.setContentDescription(fragment.getActivity().getString(R.string.group_chat));
		} else {
			viewHolder.groupImage.setVisibility(View.INVISIBLE);

		}

		final View rowView = convertView;
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JConversation conversation = null;

				if (!filterText.isEmpty()) {
					synchronized (filteredConversations) {
						if (position < filteredConversations.size())
							conversation = filteredConversations.get(position);
					}
				} else {
					synchronized (conversations) {
						if (position < conversations.size())
							conversation = conversations.get(position);
					}
				}

				// This tap highlight runs only on tablets while a search is active; getView's
				// tablet pass highlights by selectedId on every bind.
				if (activity.isTabletLayout() && !filterText.isEmpty()) {
					boolean selectable = true;
					if (conversation != null && conversation.isScheduled()) {
						// scheduledDate is in seconds, like the current time divided by 1000. For
						// example, a date of 1000 read at second 1030 gives -30.
						int countdown = (int) (conversation.scheduledDate() - (System.currentTimeMillis() / 1000L));

						// an overdue scheduled message can't be selected
						if (countdown < 0 && conversation.scheduledDate() != 0)
							selectable = false;
					}
					if (selectable) {
						// Repaints only when the selection changes: the previous row goes back to
						// transparent and this one turns blue.
						if (selectedId == null || !selectedId.equals(conversationId)) {
							selectedId = conversationId;
							if (selectedRow != null) {
								selectedRow.setBackgroundResource(R.drawable.transparent_row_bckg);
							}
							rowView.setBackgroundResource(R.drawable.blue_row_bckg);
							selectedRow = rowView;
						}
					}
				}
				// The conversation opens even when it was not selectable; openConversation decides
				// what a scheduled one does.
				if (conversation != null)
					openConversation(conversation);
			}
		});

		// The selected row is matched by id, ignoring case. A checked row that is not selected
		// keeps the background set above.
		if (activity.isTabletLayout()) {
			// highlight the row of the selected conversation
			if (selectedId != null && conversationId.compareToIgnoreCase(selectedId) == 0) {
				selectedRow = convertView;
				convertView.setBackgroundResource(R.drawable.blue_row_bckg);
			} else if (!checked)
				convertView.setBackgroundResource(R.drawable.transparent_row_bckg);
		}

		// Search matches are marked in the name, message and title each time the row binds.
		if ( !filterText.isEmpty() && filteredConversations.size() > 0) {
			int filterHighlightColor = ContextCompat.getColor(activity, R.color.search_highlight_bckgr_color);
			StringUtil.highlightMatchesAgain(viewHolder.nameText, filterText, filterHighlightColor);
			StringUtil.highlightMatchesAgain(viewHolder.messageText, filterText, filterHighlightColor);
			StringUtil.highlightMatchesAgain(viewHolder.titleText, filterText, filterHighlightColor);
		}

		return convertView;
	}

	/**
	 * A scheduled conversation with a set date opens the editor only when it is not processing and
	 * its countdown is positive; an overdue one, or one with date 0, does nothing. Any other
	 * conversation opens the chat, flagged as broadcast where it applies. Tablets clear the
	 * existing fragments before showing the new one, while phones replace the main fragment.
	 */
	private void openConversation(JConversation conversation) {
		if (conversation.isScheduled()) {
			int countdown = (int) (conversation.scheduledDate() - (System.currentTimeMillis() / 1000));

			if (conversation.scheduledDate() != 0) {
				if (conversation.getState() == State.StateProcessing) {
					if(fragment!=null)
						DialogUtils.showMessageDialog(fragment.getActivity(), fragment.getActivity().getString(R.string.message_is_in_progressing));
				} else {
					if (countdown > 0) {
						NewMessageFragment frag = new NewMessageFragment();
						frag.setConversation(conversation);
						if (activity.isTabletLayout()) {
							activity.removeAllFragments();
							activity.showFragment(frag);
						} else {
							activity.showMainFragment(frag);
						}
					}
				}
			}
		} else {
			ChatFragment frag = new ChatFragment();
			if (conversation.getKind() == Kind.KindBroadcast)
				frag.setBroadcastFlag(true);
			frag.setConversation(conversation);
			if (activity.isTabletLayout()) {
				activity.removeAllFragments();
				activity.showFragment(frag);
			} else {
				activity.showMainFragment(frag);
			}
		}
	}

	/**
	 * Chooses title and message visibility by the type of the last message: a delete-on-read
	 * message gets a fixed title and hides the message line, and every other type shows the
	 * subject with the message line visible.
	 */
	private void updateTitle(JConversation conversation, ViewHolder viewHolder) {
		if (typeAttachment == conversation.getLastMessageType()) {
			viewHolder.titleText.setText(conversation.getSubject());
			viewHolder.messageText.setVisibility(View.VISIBLE);
			//If message text is empty, we show "Message with attachment" text
			if (conversation.getRecentMessageText().trim().isEmpty()) {
				viewHolder.messageText.setText(activity.getString(R.string.message_with_attachment));
			}
		} else if (typeDeleteOnRead == conversation.getLastMessageType()) {
			viewHolder.titleText.setText(activity.getString(R.string.delete_on_read_receive));
			viewHolder.messageText.setVisibility(View.GONE);
		} else {
			viewHolder.titleText.setText(conversation.getSubject());
			viewHolder.messageText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Matches by id rather than by object, so a conversation fetched again after a reload still
	 * unchecks; the caller ignores the returned value.
	 */
	private boolean removeChecked(JConversation conversation) {
		for (int i = 0; i < checkedConversations.size(); i++) {
			if (checkedConversations.get(i).getId().equals(conversation.getId()))
				checkedConversations.remove(i);
		}

		return false;
	}

	/**
	 * Compares by id for the same reason as removeChecked, so a fresh object for a checked
	 * conversation is still found.
	 */
	private boolean isChecked(JConversation conversation) {
		for (JConversation conv : checkedConversations) {
			if (conv.getId().equals(conversation.getId()))
				return true;
		}

		return false;
	}

	private ViewHolder createViewHolder(View v) {
		ViewHolder holder = new ViewHolder();
		holder.nameText = (TextView) v.findViewById(R.id.messageRowNameText);
		holder.dateText = (TextView) v.findViewById(R.id.messageRowDateText);
		holder.messageText = (TextView) v.findViewById(R.id.messageRowMessageText);
		holder.titleText = (TextView) v.findViewById(R.id.messageRowTitleText);
		holder.statusImage = (ImageView) v.findViewById(R.id.messageRowStatusImage);
		holder.checkBox = (CheckBox) v.findViewById(R.id.messageRowCheckbox);
		holder.groupImage = (ImageView) v.findViewById(R.id.messageRowGroupImage);
		holder.secureImage = (ImageView) v.findViewById(R.id.messageRowSecureImage);
		holder.expireText = (TextView) v.findViewById(R.id.messageRowExpireTime);
		return holder;
	}

	/**
	 * Posted to the main looper, so filterText and filteredConversations change only on the UI
	 * thread, between draws. An empty text puts the adapter back on the full list.
	 */
	void applyFilter(final String text, final ArrayList<JConversation> jConversations) {
		Handler mHandler = new Handler(activity.getMainLooper());
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				filterText = text;
				JLogger.Log(JLoggerModuleJNI.IML_DBG_get(), "Filter=" + filterText);
				filteredConversations.clear();
				// a short filter or a missing result leaves the filtered list empty
				if (filterText.length() > 1 && jConversations != null)
					filteredConversations.addAll(jConversations);
				notifyDataSetChanged();

			}
		});
	}

	/**
	 * Cancels any running search first. A text of zero or one character clears the search at once,
	 * without a thread, which matches the length checks in applyFilter and FilterThread.
	 */
	public void filter(String constraint) {
		cancelFilter();

		if (constraint.length() <= 1) {
			applyFilter("", null);
			return;
		}
		FilterThread filterThr = new FilterThread(this, constraint);
		Thread theThread = new Thread(filterThr);
		theThread.setName("conversationsAdapterThread");
		// Stored before start, so a later filter or cancelFilter can interrupt this thread.
		filterThread = theThread;
		theThread.start();
	}

	static class ViewHolder {
		TextView nameText;
		TextView dateText;
		TextView messageText;
		TextView titleText;
		TextView expireText;
		ImageView statusImage;
		CheckBox checkBox;
		ImageView groupImage;
		ImageView secureImage;
	}

	/**
	 * Returns the search text that is applied, which lags the text last passed to filter until its
	 * results arrive.
	 */
	public String getFilter() {
		return filterText;
	}

	/**
	 * Returns the live list, so changes made by the caller change the adapter's checked state.
	 */
	public ArrayList<JConversation> getCheckedConversations() {
		return checkedConversations;
	}

	public String getSelectedId() {
		return selectedId;
	}

	/**
	 * Writes the static field, so every adapter instance sees the new selection.
	 */
	public void setSelectedId(String id) {
		ConversationsAdapter.selectedId = id;
	}

	/**
	 * For a pending conversation with a set date, a countdown above 1 shows a formatted duration
	 * (in square brackets in the branded style), and 1 or less shows the processing text; a date
	 * of 0 clears the label. The processing and failed states show their words, and any other
	 * state clears the label.
	 */
	public void refreshScheduledLabels() {
		for (TextView view : scheduledViews.keySet()) {
			JConversation conv = scheduledViews.get(view);
			if (conv.getState() == State.StatePending) {
				int countdown = BaseActivity.getScheduleCountdown(conv);

				String time = "";
				if (conv.scheduledDate() != 0) {
					if (countdown > 1) {
						time = TimeFormatter.formatDuration(countdown, activity, true);
						if (brandedStyle)
							view.setText("[ " + time + " ]");
						else
							view.setText(time);
					} else
						view.setText(activity.getString(R.string.processing));
				} else
					view.setText(time);
			} else {
				if (conv.getState() == State.StateProcessing)
					view.setText(activity.getString(R.string.processing));
				else if (conv.getState() == State.StateFailed)
					view.setText(activity.getString(R.string.failed));
				else {
					String time = "";
					view.setText(time);
				}
			}
		}
	}

	/**
	 * Drops every label registration; scheduled rows add themselves again when they next bind.
	 */
	public void clearScheduledViews() {
		if (scheduledViews != null)
			scheduledViews.clear();
	}

	/**
	 * Resets the shared static selection, then redraws so the tablet pass repaints rows that are
	 * not checked as transparent.
	 */
	public void clearSelection() {
		selectedId = null;
		selectedRow = null;
		notifyDataSetChanged();
	}

	/**
	 * An inner (non-static) class, so subclasses such as FilterThread need an adapter instance for
	 * their super call. Its run raises the calling thread to urgent-display priority.
	 */
	public class ThreadPriorityRunnable implements Runnable {
		@Override
		public void run() {
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
		}
	}

}
