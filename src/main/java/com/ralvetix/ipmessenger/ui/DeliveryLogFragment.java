/*
 * Shows the per-recipient delivery status of one message, loading it from the conversations
 * manager in pages of pageSize. onCreateView sends the first request, and onMessageEvent receives
 * each page and updates the shared counters. It then posts to the handler, where
 * updateDeliveryStatus appends the page to the first page's conversation and refreshes the summary
 * texts and action bar. setMessage supplies the message whose logs are requested, and
 * setConversation supplies the id that onLoaded needs to ask for a resend. onReady toggles the
 * list between all recipients and only those not delivered.
 */
package com.ralvetix.ipmessenger.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.att.businessmessaging.R;
import com.ralvetix.core.JConversation;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JMessage;
import com.ralvetix.core.JMessageEvent;
import com.ralvetix.ipmessenger.listener.ReadyListener;
import com.ralvetix.ipmessenger.ui.adapters.DeliveryLogAdapter;
import com.ralvetix.ipmessenger.util.DialogUtils;
import com.ralvetix.ipmessenger.util.ValueBits;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Fragment View representing a log of delivery statuses for the recipients of a message
 */
public class DeliveryLogFragment extends BaseFragment implements ReadyListener {

    private ListView listView;
    private TextView firstSentText;
    private TextView notDeliveredCountText;

    /**
     * Number of entries requested per page. It is also the threshold that loadedCount must exceed
     * before later pages are appended to baseConversation.
     */
    static int pageSize = 100;

    private DeliveryLogAdapter adapter;

    private JMessage message;
    private JConversation conversation;

    /**
     * notDeliveredCount and totalCount accumulate over every page received. totalAvailable is the
     * total reported in value1. loadedCount sums the value2 counts and serves as the offset for
     * the next request. baseConversation is the first page's conversation and gathers the later
     * pages.
     */
    private int notDeliveredCount;
    private int totalCount;
    private int totalAvailable;
    private int loadedCount;
    private JConversation baseConversation;

    private TextView loadMoreText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.delivery_log_layout, container, false);

        // This dialog is closed by hideWaitDialog in onMessageEvent, on both success and failure.
        showPleaseWaitCancelable();

        // The first request uses offset loadedCount, which onCreate has reset to 0. Without a
        // message, no request is sent.
        if (message != null) {
            JFacade.getInstance().getConversationsManager().sendRequestRetrieveDeliveryLogs(
                    message.getId(),
                    loadedCount,
                    pageSize
            );
        }

        initViews(v);
        setupActionBar();

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        totalCount = 0;
        totalAvailable = 0;
        loadedCount = 0;
        notDeliveredCount = 0;
    }

    private void updateDeliveryStatus(JMessageEvent event, JConversation conversation) {

        // Example: with totalAvailable 250, "load more" stays visible after 100 are loaded and
        // hides once loadedCount reaches 250.
        if (loadedCount < totalAvailable) {
            loadMoreText.setVisibility(View.VISIBLE);
        } else {
            loadMoreText.setVisibility(View.GONE);
        }

        if (conversation == null) {
            return;
        }

        long totalConMessages = conversation.getMessagesCount();

        for (long i = 0; i < totalConMessages; i++) {
            JMessage msg = conversation.getMessageAt(i);
            // The first page leaves loadedCount at 100, which is not above pageSize, so nothing is
            // appended; baseConversation is that page itself. A second page raises loadedCount to,
            // say, 200, and its messages are then added to baseConversation.
            if (loadedCount > pageSize) {
                baseConversation.addMessage(msg);
            }

            // Failed, not-allowed, unprovisioned, non-secure, custom and merely sent states all
            // count as not delivered. The count keeps growing with each page.
            if (msg.getImdnState() == JMessage.Imdn.ImdnFailToDeliver ||
                    msg.getImdnState() == JMessage.Imdn.ImdnFreemiumSMSnotAllowed ||
                    msg.getImdnState() == JMessage.Imdn.ImdnUnprovisioned ||
                    msg.getImdnState() == JMessage.Imdn.ImdnNonSecure ||
                    msg.getImdnState() == JMessage.Imdn.ImdnSent ||
                    msg.getImdnState() == JMessage.Imdn.ImdnCustom) {
                notDeliveredCount++;
            }
        }


        String notDeliveredString = getString(R.string.all_messages_were_delivered);
        String deliveredString = "";

        if (notDeliveredCount > 0) {
            notDeliveredString = (notDeliveredCount == 1) ? String.format(getString(R.string.how_message_not_delivered), notDeliveredCount) :
                    String.format(getString(R.string.how_messages_not_delivered), notDeliveredCount);

            // Example: totalCount 10 with 3 undelivered gives the plural not-delivered line, a
            // newline, and the delivered line for 7. With 0 undelivered, only the all-delivered
            // text is shown.
            int delivered = totalCount - notDeliveredCount;

            if (delivered > 0) {
                deliveredString = "\n" + ((delivered == 1) ?
                        String.format(getString(R.string.how_message_delivered), delivered) :
                        String.format(getString(R.string.how_messages_delivered), delivered));
            }
        }

        notDeliveredCountText.setText(notDeliveredString + deliveredString);


        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy h:mm a");

        // getTimeSent is treated as seconds and scaled to milliseconds for Date. For example, 1500
        // becomes 1,500,000 ms.
        long timestamp = (long) message.getTimeSent();

        timestamp = timestamp * 1000L;
        Date date = new Date(timestamp);

        String timeSentString = dateFormat.format(date);

        firstSentText.setText(getString(R.string.first_message_sent_on) + " " + timeSentString);

    }


    private void setupActionBar() {

        // Runs on phones only; onCreateOptionsMenu sets up the tablet menu. The resend item shows
        // only when at least one recipient is undelivered, so the call from onCreateView, with a
        // count of 0, hides it.
        if (getBaseActivity().tabletLayout) {
            return;
        }

        getMainActivity().updatePinLockCheckTime();
        getMainActivity().setTopTitle(getString(R.string.delivery_log));

        if (notDeliveredCount == 0) {
            getMainActivity().getResendMenuItem().setVisible(false);
        } else {
            getMainActivity().getResendMenuItem().setVisible(true);
        }

        getMainActivity().getShowAllMenuItem().setVisible(true);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Hides both menu items when the fragment goes away, guarded by a null check on the resend
        // item.
        if (getMainActivity().getResendMenuItem() != null) {

            getMainActivity().getResendMenuItem().setVisible(false);
            getMainActivity().getShowAllMenuItem().setVisible(false);
        }
    }

    @Override
    public boolean allowsBackNavigation() {
        // Pops the back stack itself and returns false.
        getMainActivity().popBackstack(false);
        return false;
    }

    @Override
    protected void initViews(View v) {

        listView = (ListView) v.findViewById(R.id.deliveryLogList);
        firstSentText = (TextView) v.findViewById(R.id.deliveryLogFirstMessageSentText);
        notDeliveredCountText = (TextView) v.findViewById(R.id.deliveryLogMessageNotDeliveredCount);
        loadMoreText = (TextView) v.findViewById(R.id.deliveryLogMoreText);
        loadMoreText.setText(getString(R.string.load_more));
        loadMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadMore();
            }
        });

        adapter = new DeliveryLogAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    private void loadMore() {

        showPleaseWaitCancelable();

        JFacade.getInstance().getConversationsManager().sendRequestRetrieveDeliveryLogs(
                message.getId(),
                loadedCount,
                pageSize
        );
    }

    /**
     * Counters change before the handler post, and hideWaitDialog runs even if handler is null.
     * The status texts and the adapter's conversation change only when the page's conversation id
     * matches the message id, ignoring case. The adapter is notified either way.
     */
    public void onMessageEvent(JMessageEvent event) {
        if (event.getAction() == JMessageEvent.Action.ActionRetrieveDeliveryLogs) {

            final JConversation eventConversation = event.getConversation();
            if (eventConversation == null) {
                return;
            }

            if (ValueBits.getTypeBits(event.getErrorCode()) == 0) {
                hideWaitDialog();

                if (handler == null) {
                    return;
                }
                // Only the first page, while loadedCount is still 0, becomes the conversation that
                // the adapter shows.
                if (loadedCount == 0) {
                    baseConversation = eventConversation;
                }
                long totalConMessages = eventConversation.getMessagesCount();
                totalCount += totalConMessages;


                totalAvailable = event.getValue1();
                loadedCount += event.getValue2();

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (eventConversation != null && eventConversation.getId().equalsIgnoreCase(message.getId())) {
                            updateDeliveryStatus(event, eventConversation);
                            setupActionBar();

                            adapter.setConversation(baseConversation);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            } else {
                hideWaitDialog();

                if (handler == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.showMessageDialog(getActivity(), getString(R.string.failed_to_get_delivery_log));
                    }
                });
            }
        } else if (event.getAction() == JMessageEvent.Action.ActionResendUndeliveredMsg) {

            // The resend result dialog is shown directly, without going through the handler.
            if (ValueBits.getTypeBits(event.getErrorCode()) == 0) {
                DialogUtils.showMessageDialog(getActivity(), getString(R.string.successfully_resend_messages));
            } else {
                DialogUtils.showMessageDialog(getActivity(), getString(R.string.unsuccessfully_resend_messages));
            }
        }
    }

    public void setMessage(JMessage message) {
        this.message = message;
    }

    @Override
    public void onReady() {

        // Each call flips the adapter mode and the menu title. The filtered list keeps every
        // message whose state is not ImdnDelivered, sent ones included, and it is rebuilt from the
        // current conversation each time.
        final JConversation currentConversation = adapter.getConversation();
        if (getActivity() == null || currentConversation == null) {
            return;
        }

        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {

                if (adapter.getUseMessageList()) {
                    getMainActivity().getShowAllMenuItem().setTitle(getString(R.string.show_only_non_delivered_recipients));
                    adapter.setUseMessageList(false);
                    adapter.getMessages().clear();
                    adapter.notifyDataSetChanged();
                } else {
                    getMainActivity().getShowAllMenuItem().setTitle(getString(R.string.show_all_log_recipients));
                    adapter.setUseMessageList(true);

                    adapter.getMessages().clear();

                    for (int i = 0; i < currentConversation.getMessagesCount(); i++) {
                        JMessage msg = currentConversation.getMessageAt(i);
                        if (msg.getImdnState() != JMessage.Imdn.ImdnDelivered) {
                            adapter.getMessages().add(msg);
                        }

                    }

                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onLoaded() {
        // Needs both message and conversation, set through setMessage and setConversation, or the
        // id lookups fail.
        JFacade.getInstance().getConversationsManager().sendRequestResendUndeliveredMsg(
                message.getId(),
                conversation.getId()
        );
    }

    public void setConversation(JConversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {

        super.onCreateOptionsMenu(menu, menuInflater);

        // On tablets, both items are shown in the action toolbar's overflow menu instead of
        // setupActionBar's phone menu items.
        if (getMainActivity().tabletLayout) {

            Menu menu2 = getMainActivity().getActionToolbar().getMenu();
            menu2.findItem(R.id.resend_non_delivered).setVisible(true).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            menu2.findItem(R.id.show_all_log_recipients).setVisible(true).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }

    }
}
