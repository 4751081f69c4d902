/*
 * Lists the media attachments of one conversation in an expandable list grouped under
 * month-and-year headers, newest month first and newest attachment first within each month, with
 * every group kept expanded. setConversation must be called before the view is created, since
 * initViews and reloadAttachments read its id. reloadAttachments rebuilds the adapter's group list
 * and its map from header string to messages from scratch; it runs on creation and, through the
 * inherited handler, after an incoming or updated attachment message. Attachment transfer events
 * instead patch the matching attachment in that map in place and only refresh the adapter.
 */
package com.ralvetix.ipmessenger.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.att.businessmessaging.R;
import com.ralvetix.core.JAttachment;
import com.ralvetix.core.JConversation;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JMessage;
import com.ralvetix.core.JMessageEvent;
import com.ralvetix.core.VecAttachmentPtrT;
import com.ralvetix.core.VecMessagePtrT;
import com.ralvetix.ipmessenger.MessageListener;
import com.ralvetix.ipmessenger.model.Label;
import com.ralvetix.ipmessenger.ui.adapters.AttachmentListAdapter;
import com.ralvetix.ipmessenger.util.MediaFileUtils;
import com.ralvetix.ipmessenger.util.ValueBits;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class ConversationAttachmentsFragment extends BaseFragment implements MessageListener {

	private JConversation conversation;
	private AttachmentListAdapter adapter;
	private ExpandableListView listView;
	private TextView emptyText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.conversation_attachmnets_fragment, container, false);
		initViews(view);

		updateActionBar();
		updateMenuItems();

		reloadAttachments();

		return view;
	}

	/**
	 * On phones the left and right action bar icons are taken from the conversation through
	 * MediaFileUtils; the title is set in both layouts.
	 */
	private void updateActionBar() {
	    getMainActivity().updatePinLockCheckTime();

	    if (!getBaseActivity().tabletLayout) {
	        getMainActivity().setLeftIconResource(MediaFileUtils.getConversationIconResource(conversation));
	        getBaseActivity().setRightIconResource(MediaFileUtils.getSecureLockIconResource(conversation));
	    }
	    getMainActivity().setTopTitle(getString(R.string.media_attachments));
	}

	@Override
	protected void initViews(View view) {
		listView = (ExpandableListView) view.findViewById(R.id.convAttacListView);
		adapter  = new AttachmentListAdapter(getActivity(), conversation.getId());
		listView.setAdapter(adapter);

		// Returning true consumes group clicks, so tapping a month header never collapses or
		// expands it; together with the null group indicator the headers act as plain labels.
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
	            return true;
			}
		});
		listView.setGroupIndicator(null);
		emptyText = (TextView) view.findViewById(R.id.convAttacEmptyText);
	}

    /**
     * Only makes the empty text visible when there are no month groups; it does not hide it again.
     */
    public void showEmptyTextIfNeeded() {
        if (adapter.getGroupCount() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the group key from a millisecond timestamp: full month name, a space, then the
     * four-digit year, in the device's default locale, so all messages of one month share a key.
     */
    private String formatMonthHeader(JMessage message, long timestamp) {
        SimpleDateFormat year = new SimpleDateFormat("yyyy");
        SimpleDateFormat month = new SimpleDateFormat("MMMM");
        return month.format(new Date(timestamp)) + " " + year.format(new Date(timestamp));
    }

	/**
	 * Drops the conversation's loaded messages and asks the conversations manager to load them
	 * again; onEventFailed uses it after a cancelled transfer.
	 */
	private void refreshMessages() {
		conversation.removeAllMessages();
		JFacade.getInstance().getConversationsManager().loadMessagesForConversation(conversation);
	}

		/**
		 * Both adapter collections are cleared first, so each call rebuilds the whole list from
		 * the manager's attachment query.
		 */
		private void reloadAttachments() {
		adapter.getMessagesByContact().clear();
		adapter.getGroups().clear();
		VecMessagePtrT list = JFacade.getInstance().getConversationsManager().getConversationAttachments(this.conversation.getId());

		for(int i = 0; i < list.size(); i++) {
			JMessage message = list.get(i);
            // getTimeSent is multiplied by 1000 to give the milliseconds Date expects; a value of
            // 60 becomes 60000.
            String key = formatMonthHeader(message, 1000L * message.getTimeSent());
			Label l = new Label();
			l.setName(key);
            l.setTimestamp(1000L * message.getTimeSent());
			// One Label per month: a new one is added only if the list holds no equal Label, so
			// its timestamp is that of the first message seen in that month, and any timestamp
			// inside the month orders months correctly.
			if (!adapter.getGroups().contains(l)) {
				adapter.getGroups().add(l);
			}

			// A message without attachments still creates its month's group and an empty list
			// under that key.
			ArrayList<JMessage> messages = adapter.getMessagesByContact().get(key);
			if (messages == null) {
				messages = new ArrayList<JMessage>();
			}

			if(message.hasAttachment()) {
				VecAttachmentPtrT attachments = message.getAttachments();
				for(int j = 0; j < attachments.size(); j++) {
					JAttachment attachment = attachments.get(j);
					if(attachment != null) {
					    // Each attachment becomes its own JMessage that copies the parent's id,
					    // sender, content, flags and send time but carries only that attachment,
					    // so a message with three attachments gives three rows sharing one id.
					    JMessage msg = JMessage.newAttachmentMessage(message.getId(), message.getConversationId(),
								message.getSender(), message.getMessageKind(),
								message.getContent(), attachment, message.isSecure(),
								message.scheduledDate(), message.msgExpirationInterval(),
								message.deleteOnRead(), message.getTimeSent());
						if(msg != null) {
							// Inserting at the front has no lasting effect on order, since every
							// list is sorted below.
							messages.add(0, msg);
						}
					}
				}
			}

			adapter.getMessagesByContact().put(key, messages);
		}


		// reorder groups
		Collections.sort(adapter.getGroups(), new Comparator() {

			@Override
			public int compare(Object lhs, Object rhs) {
				return this.compareByDate((Label) lhs, (Label) rhs);
			}

			public int compareByDate(Label lhs, Label rhs) {
				return -Long.valueOf(lhs.getTimestamp()).compareTo(rhs.getTimestamp());
			}
		});

		// reorder attachment's messages
		for (String key : adapter.getMessagesByContact().keySet()) {
			ArrayList<JMessage> messages = adapter.getMessagesByContact().get(key);
			// Applies the same descending order inside each month, using the raw getTimeSent
			// values.
			Collections.sort(messages, new Comparator() {
				@Override
				public int compare(Object lhs, Object rhs) {
                    return this.compareByTime((JMessage) lhs, (JMessage) rhs);
				}

				public int compareByTime(JMessage lhs, JMessage rhs) {
					return -Integer.valueOf(lhs.getTimeSent()).compareTo(rhs.getTimeSent());
				}
			});
		}

		// Every group is expanded with animation after the rebuild, since the click listener above
		// never lets the user expand one.
		for(int i = adapter.getGroupCount() - 1; i >= 0; i--) {
			listView.expandGroup(i, true);
		}

		// The adapter is notified only after both collections and the expansion are in place.
		adapter.notifyDataSetChanged();
		showEmptyTextIfNeeded();
	}

	@Override
	public boolean allowsBackNavigation() {
	    getMainActivity().popBackstack(false);
		return false;
	}

	public void setConversation(JConversation conversation) {
		this.conversation = conversation;
	}

	@Override
	public void onEventReceived(JMessageEvent event) {
		if (getActivity() == null)
			return;

		final JMessage message = event.getMessage();
		// Only received, incoming messages with attachments for this conversation count; the
		// message is added to the conversation and the whole list is rebuilt through the handler.
		if (event.getAction() == JMessageEvent.Action.ActionReceiveMessage
				&& message.getMessageKind() == JMessage.MessageKind.IncomingMessage
				&& message.hasAttachment()
				&& message.getConversationId().equals(this.conversation.getId())
				&& handler != null) {
			handler.post(new Runnable() {

				public void run() {
					conversation.addMessage(message);
					reloadAttachments();
				}
			});
		}
	}

	@Override
	public void onEventFailed(JMessageEvent event) {
		// Handles attachment transfer events for an attachment already listed: the message is
		// found in the conversation by the attachment's contrib id, its month key is rebuilt from
		// its send time, and the attachment is searched in that month's split messages by the
		// event's attachment id, or the attachment's own id when the event's is empty. Any missing
		// link ends the call with no change.
		if (conversation == null)
			return;
		if (getMainActivity() == null)
			return;

		final JAttachment attachment = event.getAttachment();
		JMessageEvent.Action action = event.getAction();
		String attId = event.getAttachmentId();

		if (attachment == null)
			return;
		final JMessage message = conversation.getMessageWithId(attachment.getContribId());
		if (message == null)
			return;

        String key = formatMonthHeader(message, message.getTimeSent() * 1000L);

		ArrayList<JMessage> messages = adapter.getMessagesByContact().get(key);
		if (messages == null)
			return;
		if (attId.isEmpty()) {
			attId = attachment.getId();
		}

		JAttachment existingAttachment = null;
		for (JMessage msgInList : messages) {
			existingAttachment = msgInList.getAttachmentById(attId);
			if (existingAttachment != null) {
				break;
			}
		}

		if (existingAttachment == null)
			return;

		// property collects flag bits for the attachment fields taken from the event; a progress
		// event gives State | Transferred, and a zero mask means nothing is applied.
		int property = 0;
		boolean refreshMsg = false;
		JMessageEvent.Action ActionAttachmentGetUploadInfoCompleted = JMessageEvent.Action.ActionAttachmentGetUploadInfoCompleted;
		if (action == ActionAttachmentGetUploadInfoCompleted) {
			property = JAttachment.AttachmentProperties.AttachmentPropState.swigValue()
					| JAttachment.AttachmentProperties.AttachmentPropSize.swigValue()
					| JAttachment.AttachmentProperties.AttachmentPropTransferred.swigValue();
		} else if (action == JMessageEvent.Action.ActionAttachmentProgress) {
			property = JAttachment.AttachmentProperties.AttachmentPropState.swigValue()
					| JAttachment.AttachmentProperties.AttachmentPropTransferred.swigValue();
		} else if (action == JMessageEvent.Action.ActionAttachmentTransferCompleted) {
			// A transfer completion whose error code has either of these two values in its low
			// word leaves property at zero, so nothing is updated.
			if (ValueBits.getLowWord(event.getErrorCode()) != 415 &&
					ValueBits.getLowWord(event.getErrorCode()) != 4101) {
				property = JAttachment.AttachmentProperties.AttachmentPropState.swigValue()
						| JAttachment.AttachmentProperties.AttachmentPropId.swigValue()
						| JAttachment.AttachmentProperties.AttachmentPropType.swigValue();

				// The local URL bit is added only when the event's attachment carries a non-empty
				// local URL.
				if (!attachment.getLocalUrl().isEmpty()) {
					property |= JAttachment.AttachmentProperties.AttachmentPropLocalUrl.swigValue();
				}
			}
		} else if (action == JMessageEvent.Action.ActionAttachmentThumbnailTransferCompleted) {
			property = JAttachment.AttachmentProperties.AttachmentPropThumbnail.swigValue();
		} else if (action == JMessageEvent.Action.ActionAttachmentStart) {
			property = JAttachment.AttachmentProperties.AttachmentPropState.swigValue();

			if (!attachment.getLocalUrl().isEmpty()) {
				property |= JAttachment.AttachmentProperties.AttachmentPropLocalUrl.swigValue();
			}
		} else if (action == JMessageEvent.Action.ActionAttachmentTransferCancelled) {
			property = JAttachment.AttachmentProperties.AttachmentPropTransferred.swigValue()
					| JAttachment.AttachmentProperties.AttachmentPropState.swigValue();

			// A cancellation also reloads the conversation's messages before the patch.
			refreshMsg = true;
		}

		if (property != 0) {
			// With no handler the event is dropped before any change, including the reload.
			if (this.handler == null)
				return;
			if (refreshMsg) {
				refreshMessages();
			}
			// The listed attachment is updated in place from the event's attachment using the
			// collected mask, so the adapter needs only a refresh, not a rebuild.
			existingAttachment.updateWithAttachment(attachment, property);
			this.handler.post(new Runnable() {

				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	public void onEventSeen(JMessageEvent event) {
		if (getActivity() == null)
			return;
		// A seen event for this conversation closes the attachments screen by popping the back
		// stack through the handler.
		if (event.getConversation() != null && event.getConversation().getId().equals(this.conversation.getId())) {
			if (handler != null) {
				handler.post(new Runnable() {

					@Override
					public void run() {
					    getMainActivity().popBackstack(false);
					}
				});
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onConversationAdded(JConversation conversation) {
	}

	@Override
	public void onMessageAdded(JMessage message) {
	}

	@Override
	public void onEventDelivered(JMessageEvent event) {
	}

	@Override
	public void onEventWithText(JMessageEvent event, String description) {
	}

	@Override
	public void onConversationRemoved(JConversation conversation) {
	}

	@Override
	public void onEventDeliveredWithText(JMessageEvent event, String description) {
	}

	@Override
	public void onConversationUpdated(JConversation conversation) {
	}

	@Override
	public void onMessageUpdated(JMessage message) {
		if (getActivity() == null)
			return;

		// Any update to an attachment message of this conversation rebuilds the whole list, just
		// as an incoming one does.
		if (message.hasAttachment()
				&& message.getConversationId().equals(this.conversation.getId())
				&& handler != null) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					reloadAttachments();
				}
			});
		}
	}

	@Override
	public void onEventRead(JMessageEvent event) {
	}

	@Override
	public void onReconnect() {
	}

	@Override
	public void onMessageSummaryReceived() {
	}

	@Override
	public void onEventExpired(JMessageEvent event) {
	}

	@Override
	public void onEventPending(JMessageEvent event) {
	}

	@Override
	public void onConversationSelected(JConversation conversation) {
	}

	@Override
	public void onMessageRemoved(JMessage message) {
	}

	@Override
	public JConversation getCurrentConversation() {
		return conversation;
	}

	@Override
	public void onMessageSent(JMessage message) {
	}

	@Override
	public void onEventCancelled(JMessageEvent event) {
	}

	@Override
	public void onEventQueued(JMessageEvent event) {
	}

	@Override
	public void onConversationLoaded(JConversation conversation) {
	}

	@Override
	public void onEventTyping(JMessageEvent event) {
	}

	@Override
	public void onConversationClosed(JConversation conversation) {
	}

	@Override
	public void onConversationRead(JConversation conversation) {
	}

	@Override
	public void onEventDeleted(JMessageEvent event) {
	}

	@Override
	public void onConversationMuted(JConversation conversation) {
	}

	@Override
	public void onDisconnect() {
	}
}
