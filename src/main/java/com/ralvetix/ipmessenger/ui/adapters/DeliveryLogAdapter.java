/*
 * Lists the messages of a conversation with their delivery state: each row shows the sender's
 * contact name or raw sender, a status text mapped from the message's IMDN state, and the
 * last-modified time. Rows come from the messages list, reachable through getMessages, when
 * useMessageList is set, or otherwise from the conversation by index. The managers are fetched
 * once from JFacade when the adapter is built.
 */
package com.ralvetix.ipmessenger.ui.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.att.businessmessaging.R;
import com.ralvetix.core.JContact;
import com.ralvetix.core.JContactsManager;
import com.ralvetix.core.JConversation;
import com.ralvetix.core.JConversationsManager;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JMessage;
import com.ralvetix.core.JSessionInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import static com.ralvetix.core.JMessage.Imdn.ImdnDelivered;
import static com.ralvetix.core.JMessage.Imdn.ImdnDeliveredToOperator;
import static com.ralvetix.core.JMessage.Imdn.ImdnDisplayed;
import static com.ralvetix.core.JMessage.Imdn.ImdnFailToDeliver;
import static com.ralvetix.core.JMessage.Imdn.ImdnFreemiumSMSnotAllowed;
import static com.ralvetix.core.JMessage.Imdn.ImdnNonSecure;
import static com.ralvetix.core.JMessage.Imdn.ImdnSent;
import static com.ralvetix.core.JMessage.Imdn.ImdnUnprovisioned;

public class DeliveryLogAdapter extends BaseAdapter {
	private Activity activity;
	private JConversation conversation;
	private boolean useMessageList;
	/**
	 * One shared formatter; getView uses it only while holding the adapter's lock.
	 */
	private SimpleDateFormat dateFormat;
	private JContactsManager contactsManager;
	/**
	 * May be null; getView then looks the sender up through the contacts manager instead.
	 */
	private JConversationsManager conversationsManager;
	private JSessionInfo sessionInfo;
    private ArrayList<JMessage> messages;

    public ArrayList<JMessage> getMessages() {
        return messages;
    }

    public DeliveryLogAdapter(Activity activity) {
		this.activity = activity;
		dateFormat = new SimpleDateFormat("MM/dd/yyyy h:mm a");
		contactsManager = JFacade.getInstance().getContactsManager();
		conversationsManager = JFacade.getInstance().getConversationsManager();
		sessionInfo = JFacade.getInstance().getSessionInfo();
		messages = new ArrayList<>();
	}

	@Override
	public int getCount() {
		// The flag picks the source; with no flag and no conversation the list is empty. The
		// conversation's count is a long narrowed to int.
		if (useMessageList)
		    return messages.size();

		if (conversation != null)
			return (int) conversation.getMessagesCount();
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// No row object is exposed; callers reach the messages through getMessages or the
		// conversation.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			convertView = inflater.inflate(R.layout.delivery_log_row, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.deliveryRowNameText);
			holder.statusText = (TextView) convertView.findViewById(R.id.deliveryRowStatusText);
			holder.dateText = (TextView) convertView.findViewById(R.id.deliveryRowDateText);
			convertView.setTag(holder);
		}
		// The holder is read back from the tag for both fresh and recycled views, so both are
		// handled the same way.
		holder = (ViewHolder) convertView.getTag();

        JMessage message;
		// Uses the same source as getCount, so position stays within whichever list is counted.
		if (useMessageList)
		    message = messages.get(position);
        else
            message = conversation.getMessageAt(position);

		JContact contact = null;
		// The conversations manager resolves the contact when it exists. If no contact is found,
		// the row shows the raw sender string.
		if (conversationsManager != null) {
			contact = conversationsManager.contactForMessageSender(message);
		} else {
			if (sessionInfo != null && sessionInfo.isCABEnabled())
				contact = contactsManager.findCABContactWithMobile(message.getSender());
			if (contact == null)
				contactsManager.findContactWithMobile(message.getSender());
		}
		String name = contact != null ? contact.getDisplayName() : message.getSender();
		holder.nameText.setText(name);

		// Known IMDN states map to fixed strings; any other state shows the IMDN id when one is
		// set, otherwise nothing.
		if (message.getImdnState() == ImdnDelivered)
			holder.statusText.setText(activity.getString(R.string.delivered));
		else if (message.getImdnState() == ImdnDisplayed)
			holder.statusText.setText(activity.getString(R.string.read));
		else if (message.getImdnState() == ImdnFailToDeliver)
			holder.statusText.setText(activity.getString(R.string.not_delivered));
		else if (message.getImdnState() == ImdnDeliveredToOperator)
			holder.statusText.setText(activity.getString(R.string.delivered_to_operator));
		else if (message.getImdnState() == ImdnFreemiumSMSnotAllowed)
			holder.statusText.setText(activity.getString(R.string.freemium_sms_not_allowed_undelivered));
		else if (message.getImdnState() == ImdnUnprovisioned)
			holder.statusText.setText(activity.getString(R.string.undelivered_user_is_not_provisioned));
		else if (message.getImdnState() == ImdnSent)
			holder.statusText.setText(activity.getString(R.string.sent));
		else if (message.getImdnState() == ImdnNonSecure)
			holder.statusText.setText(activity.getString(R.string.msg_not_delivered_nonsecure_user));
		else if (!message.getImdnId().isEmpty())
			holder.statusText.setText(message.getImdnId());
		else
			holder.statusText.setText("");

		if (message.getLastModified() > 0) {
			// SimpleDateFormat is not thread safe
			synchronized (this) {
				// lastModified is in seconds, and multiplying by 1000 gives the milliseconds that
				// Date expects; a value of 0 or less leaves the date blank.
				long timestamp = message.getLastModified() * 1000L;
				String messageDate = dateFormat.format(new Date(timestamp));
				holder.dateText.setText(messageDate);
			}
		} else
			holder.dateText.setText("");

		return convertView;
	}

	static class ViewHolder {
		TextView nameText;
		TextView statusText;
		TextView dateText;
	}

	public JConversation getConversation() {
		return conversation;
	}

	/**
	 * Does not redraw; the list shows the new conversation after its next notify.
	 */
	public void setConversation(JConversation conversation) {
		this.conversation = conversation;
	}

	public boolean getUseMessageList() {
        return useMessageList;
    }

    /**
     * getCount and getView both read this flag, so it should be set before the list next draws.
     */
    public void setUseMessageList(boolean useMessageList) {
        this.useMessageList = useMessageList;
    }
}
