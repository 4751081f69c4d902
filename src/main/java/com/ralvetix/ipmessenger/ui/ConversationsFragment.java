package com.ralvetix.ipmessenger.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Process;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.att.businessmessaging.R;
import com.ralvetix.core.ErrorInfo;
import com.ralvetix.core.ErrorMap;
import com.ralvetix.core.JContact;
import com.ralvetix.core.JConversation;
import com.ralvetix.core.JConversationsManager;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JGroup;
import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModuleJNI;
import com.ralvetix.core.JMessage;
import com.ralvetix.core.JMessageEvent;
import com.ralvetix.core.VecConversationPtrT;
import com.ralvetix.core.VecRecipientsT;
import com.ralvetix.ipmessenger.ChatMenuListener;
import com.ralvetix.ipmessenger.MessageListener;
import com.ralvetix.ipmessenger.ViewCallback;
import com.ralvetix.ipmessenger.listener.DismissListener;
import com.ralvetix.ipmessenger.listener.RosterListener;
import com.ralvetix.ipmessenger.listener.ViewStateListener;
import com.ralvetix.ipmessenger.ui.adapters.ConversationsListAdapter;
import com.ralvetix.ipmessenger.util.AppBadgeProvider;
import com.ralvetix.ipmessenger.util.DialogUtils;
import com.ralvetix.ipmessenger.util.MediaFileUtils;
import com.ralvetix.ipmessenger.util.MessageTicker;
import com.ralvetix.ipmessenger.util.ValueBits;
import com.ralvetix.ipmessenger.view.CustomListViewConv;
import com.ralvetix.ipmessenger.view.ToolbarActionMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ConversationsFragment extends BaseFragment implements TextWatcher, OnClickListener, ViewCallback,
        ViewStateListener, DismissListener, RosterListener, MessageListener, ChatMenuListener
{
    public ArrayList<JConversation> conversations = null;
    private View genericLayout = null;
    private CustomListViewConv conversationListView;
    private TextView emptyView;
    private ImageView searchImageView;
    private View conversationsView;
    private volatile Thread backgroundThread;
    private ConversationsListAdapter adapter;
    private ToolbarActionMode actionModeHandler;
    boolean scheduled;
    private TextView loadingText;
    private ProgressDialog loadingDialog;

    private boolean openChatPending = false;
    private JConversation selectedConversation;

    /**
     * Synchronized so that two callers cannot both interrupt and clear the same thread reference.
     * The field is set to null before interrupt(), so a loader that was replaced no longer looks
     * current.
     */
    public synchronized void stopBackgroundThread()
    {
        if (backgroundThread != null)
        {
            Thread t = backgroundThread;
            backgroundThread = null;

            t.interrupt();
        }
    }

    public void refresh()
    {
        stopBackgroundThread();

        if (adapter != null)
        {
            adapter.cancelFilter();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        super.onCreateView(inflater, container, savedInstanceState);

        genericLayout = inflater.inflate(R.layout.generic_layout, container, false);

        if (scheduled)
            MessageTicker.getInstance(getActivity()).addMessage(this);

        // The content view is inflated once and reused. When it is reused it must first be
        // detached from its old parent before it can be added to the new generic layout.
        if (conversationsView == null)
        {
            conversationsView = inflater.inflate(R.layout.conversations_layout, container, false);

            initViews(conversationsView);

            // Relies on onCreate() having created the conversations list before the view is built.
            if (conversations.size() == 0)
            {
                emptyView.setVisibility(View.VISIBLE);
            }
            else
            {
                emptyView.setVisibility(View.GONE);
            }

            adapter.setConversations(conversations);
            adapter.notifyDataSetChanged();
            startLoadingConversations();

        }

        else
        {

            if (loadingText != null)
                loadingText.setVisibility(View.GONE);

            ((ViewGroup) conversationsView.getParent()).removeView(conversationsView);

            startLoadingConversations();

        }

        updateTitle();

        ((LinearLayout) genericLayout.findViewById(R.id.mainLayout)).removeAllViews();
        ((LinearLayout) genericLayout.findViewById(R.id.mainLayout)).addView(conversationsView, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Сховати клавіатуру
        getBaseActivity().hideKeyboardFromWindow(conversationsView.getRootView().getWindowToken());

        if (scheduled)
        {
            getMainActivity().setAddFabAction(false, null, null);
            adapter.refreshScheduledLabels();

        }
        else
        {

            getMainActivity().setAddFabAction(true, getString(R.string.new_message), new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                    if (getMainActivity() != null)
                        getMainActivity().onKeyPressed(R.id.new_button);
                }
            });
        }

        refreshPending = true;
        applyConnectivityState();

        if (handler != null)
        {
            // Deferred to the message queue so the chat opens only after this view has been
            // attached. The pending flag is reset so the chat opens just once.
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {

                    if (openChatPending)
                    {

                        getMainActivity().setAddFabAction(false, null, null);

                        final ChatFragment cf = new ChatFragment();
                        cf.setConversation(selectedConversation);
                        getMainActivity().showMainFragment(cf);

                        openChatPending = false;
                    }

                }
            });
        }

        return genericLayout;
    }

    @Override
    protected void applyConnectivityState()
    {
        boolean isConnected = false;

        if (getBaseActivity() != null)
        {

            isConnected = getBaseActivity().getConnectivityMode() != BaseActivity.ConnectivityMode.MODE_NO_CONNECTIVITY;
        }

        if (getMainActivity() != null && getMainActivity().getAddFab() != null)
        {
            getMainActivity().getAddFab().setEnabled(isConnected);

        }

        showPleaseWait(isConnected);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        getMainActivity().setAddFabAction(false, "", null);

        if (adapter != null)
            adapter.clearScheduledViews();

        if (actionModeHandler != null)
        {
            // A tag of "keep" tells onDestroyActionMode() not to clear the selection, so selected
            // rows survive a hide caused by teardown or lost connectivity.
            actionModeHandler.setTag("keep");
            actionModeHandler.hide();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (conversations == null)
            conversations = new ArrayList<JConversation>();

        backgroundThread = null;

        if (!scheduled)
            getMainActivity().onTabSelected(1);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (null != loadingDialog)
        {
            loadingDialog.cancel();
        }
        refresh();

    }

    private void updateTitle()
    {

        String title = getString(scheduled ? R.string.scheduled_messages : R.string.messages);

        getMainActivity().setTitleForMode(title);
        if (getBaseActivity().tabletLayout)
            getBaseActivity().setTabletPanelVisible(true);

        updateMenuItems();
    }

    protected void showPleaseWait(boolean enabled)
    {

        if (!getBaseActivity().tabletLayout)
            getMainActivity().updatePinLockCheckTime();

        // The contextual toolbar is tied to the selection: it is shown while rows are selected and
        // the device is connected, hidden with the selection kept while offline, and hidden
        // normally when nothing is selected.
        if (adapter.getCheckedConversations().size() > 0)
        {
            if (!enabled)
            {
                if (actionModeHandler != null)
                {
                    actionModeHandler.setTag("keep");
                    actionModeHandler.hide();
                }
            }
            else
            {
                // An action mode that already exists is reused, so repeated refreshes never stack
                // toolbars.
                if (actionModeHandler != null)
                    return;

                actionModeHandler = new ToolbarActionMode(getMainActivity().toolbar, createActionModeCallback());
                actionModeHandler.show();
            }
        }
        else
        {
            if (actionModeHandler != null)
            {
                actionModeHandler.hide();
            }

            getMainActivity().updateGroupMenuState(false, false, false);
        }
    }

    private ActionMode.Callback createActionModeCallback()
    {
        return new ActionMode.Callback()
        {
            // Called when the action mode is created
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu)
            {

                actionModeHandler.getMenu().clear();
                actionModeHandler.inflateMenu(R.menu.main_menu);
                actionModeHandler.getMenu().findItem(R.id.delete).setVisible(true)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                actionModeHandler.getMenu().findItem(R.id.mark_as_read).setVisible(true);
                actionModeHandler.getMenu().findItem(R.id.mark_as_unread).setVisible(true);

                return true;
            }

            // Called each time the action mode is shown
            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu)
            {

                getMainActivity().getSupportActionBar().hide();

                return false;
            }

            // Called when the user selects a contextual menu item
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item)
            {

                getMainActivity().onKeyPressed(item.getItemId());
                return true;
            }

            // Called when the user exits the action mode
            @Override
            public void onDestroyActionMode(ActionMode mode)
            {
                getMainActivity().getSupportActionBar().show();

                // With no tag, exiting means the user dismissed the toolbar, so the selection is
                // cleared. A tagged exit keeps it.
                if (actionModeHandler.getTag() == null)
                {

                    adapter.getCheckedConversations().clear();
                    adapter.notifyDataSetChanged();
                }

                actionModeHandler = null;
            }
        };
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MessageTicker.getInstance(getActivity()).removeMessage(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (scheduled)
            MessageTicker.getInstance(getActivity()).addMessage(this);

        if (handler == null)
            return;

        if (updateScheduledEmptyText())
            return;

        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (getBaseActivity() != null)
                    getBaseActivity().hideKeyboardFromWindow(getView().getRootView().getWindowToken());
            }
        },

        100);

        startLoadingConversations();
    }

    /**
     * Sets the scheduled empty-state text when no scheduled conversations exist. Both paths return
     * false, so onResume() always continues past this call.
     */
    public boolean updateScheduledEmptyText()
    {
        if (scheduled)
        {
            if (JFacade.getInstance().getConversationsManager().getScheduledConversationsCount() == 0)
            {
                emptyView.setText(getString(R.string.no_scheduled_conversations_yet));
                return false;
            }
        }

        return false;
    }

    @Override
    protected void updateMenuItems()
    {

        showPleaseWait(
                getBaseActivity() != null && getBaseActivity().getConnectivityMode() != BaseActivity.ConnectivityMode.MODE_NO_CONNECTIVITY);
    }

    @Override
    protected void initViews(View fragmentView)
    {
        this.inputText = (EditText) fragmentView.findViewById(R.id.conversationSearchEdit);
        this.inputText.addTextChangedListener(this);
        this.searchImageView = (ImageView) fragmentView.findViewById(R.id.conversationSearchImage);
        this.searchImageView.setOnClickListener(this);

        this.emptyView = (TextView) fragmentView.findViewById(R.id.conversationsEmptyView);
        if (scheduled)
        {
            this.emptyView.setText(getString(R.string.no_scheduled_conversations_yet));
        }

        this.conversationListView = (CustomListViewConv) fragmentView.findViewById(R.id.conversationListview);
        this.adapter = new ConversationsListAdapter(getMainActivity(), this);
        this.conversationListView.setAdapter(this.adapter);

        updateLoadingText(fragmentView);

    }

    protected void updateLoadingText(View fragmentView)
    {
        loadingText = (TextView) fragmentView.findViewById(R.id.conversationsLoadingText);

        boolean isContactsSyncing = getMainActivity() != null && getMainActivity().isContactsSyncing();
        boolean isCorporateSyncing = getMainActivity() != null && getMainActivity().isCorporateSyncing();
        boolean isGroupsLoading = getMainActivity() != null && getMainActivity().isGroupsSyncing();
        boolean isGroupMembersLoading = getMainActivity() != null && getMainActivity().isGroupMembersSyncing();
        boolean isConversationsLoading = getMainActivity() != null && getMainActivity().isConversationsLoading();
        boolean isConversationMembersLoading = getMainActivity() != null
                && getMainActivity().isConversationMembersLoading();
        boolean isMessagesLoading = getMainActivity() != null && getMainActivity().isMessagesLoading();

        if (!MainActivity.loadingStatus.equals(""))
            loadingText.setText(MainActivity.loadingStatus);

        // The loading text is hidden when nothing is syncing, or when there is no status text at
        // all, even while a sync is running.
        if (!isContactsSyncing && !isCorporateSyncing && !isGroupsLoading && !isGroupMembersLoading
                && !isConversationsLoading && !isConversationMembersLoading && !isMessagesLoading
                || MainActivity.loadingStatus.equals(""))
            loadingText.setVisibility(View.GONE);
        else
            loadingText.setVisibility(View.VISIBLE);

    }

    /**
     * Each call cancels any running loader and starts a fresh thread that rereads the full list
     * from the conversations manager. Only the newest thread's results count; older ones stop when
     * they notice the interrupt.
     */
    public void startLoadingConversations()
    {
        stopBackgroundThread();

        if (scheduled && JFacade.getInstance().getConversationsManager().getScheduledConversationsCount() == 0)
        {

            if (handler != null)
            {
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        emptyView.setText(getString(R.string.no_scheduled_conversations_yet));

                    }
                });
            }
        }

        // The anonymous subclass overrides run() and never calls super.run(), so the
        // ThreadPriorityRunnable priority change does not happen for this loader.
        Runnable r = new ThreadPriorityRunnable()
        {
            @Override
            public synchronized void run()
            {
                if (getActivity() == null)
                    return;

                int retryCount = 0;

                // Wait up to about 3 seconds for the main activity to become ready
                while (!MainActivity.isStarted)
                {

                    // 300 retries of 10 ms give the roughly 3 second cap. Once the cap is reached
                    // the loop gives up and loading goes on even if the core is not yet
                    // initialized.
                    if (retryCount < 300)
                    {
                        try
                        {
                            if (Thread.currentThread().isInterrupted())
                                return;

                            Thread.sleep(10);
                            retryCount++;
                        }
                        catch (InterruptedException e)
                        {
                            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
                        }
                    }
                    else
                    {
                        break;
                    }
                }

                if (getActivity() == null)
                    return;

                boolean isLoggedIn = ((BaseActivity) getActivity()).isLoggedIn();

                if (!isLoggedIn)
                {
                    return;
                }

                final ArrayList<JConversation> buffer = new ArrayList<JConversation>();

                JConversationsManager manager = JFacade.getInstance().getConversationsManager();

                if (manager != null)
                {

                    long count = scheduled ? manager.getScheduledConversationsCount() : manager.getConversationsCount();
                    for (long index = 0; index < count && isLoggedIn; ++index)
                    {
                        JConversation conv = scheduled ? manager.getScheduledConversationAtIndex(index)
                                : manager.getConversationAtIndex(index);
                        // A null entry ends the scan early; conversations read so far are still
                        // shown.
                        if (conv == null)
                            break;

                        buffer.add(conv);

                        if (Thread.currentThread().isInterrupted())
                            break;

                        // Pushes partial results every 100 conversations (indices 100, 200,
                        // 300...) so a long list starts filling in before the full read finishes.
                        // Each push hands over the same growing buffer, and the UI copies its
                        // current contents when the posted runnable runs.
                        if (index >= 100 && index % 100 == 0)
                        {
                            showConversations(buffer);
                        }

                    }
                    // An interrupted loader must not publish, because stopBackgroundThread()
                    // interrupts it only when a newer load has replaced it or the fragment is
                    // going away.
                    if (Thread.currentThread().isInterrupted())
                        return;

                    showConversations(buffer);
                }
            }
        };

        Thread thread = new Thread(r);
        thread.setName("conversationsBackgroundThread");

        backgroundThread = thread;

        thread.start();
    }

    /**
     * Results are applied only while an activity is attached, the user is logged in and a handler
     * exists; otherwise the batch is dropped without notice.
     */
    void showConversations(final ArrayList<JConversation> conversations)
    {

        if (getMainActivity() == null)
            return;

        if (!((BaseActivity) getActivity()).isLoggedIn())
            return;

        if (handler == null)
            return;

        handler.post(new Runnable()
        {
            @Override
            public void run()
            {

                // Runs on the handler thread and replaces the list contents in place rather than
                // the list reference, since the adapter and sortConversations() hold and lock this
                // same ArrayList.
                synchronized (ConversationsFragment.this.conversations)
                {
                    if (getBaseActivity() == null)
                        return;
                    ConversationsFragment.this.conversations.clear();
                    ConversationsFragment.this.conversations.addAll(conversations);

                    if (ConversationsFragment.this.conversations.size() == 0)
                    {
                        adapter.setConversations(ConversationsFragment.this.conversations);
                        adapter.notifyDataSetChanged();

                        emptyView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        emptyView.setVisibility(View.GONE);
                        adapter.setConversations(ConversationsFragment.this.conversations);
                        adapter.notifyDataSetChanged();
                    }
                }

            }
        });
    }

    public void sortConversations(final Boolean ascending)
    {

        synchronized (conversations)
        {
            Collections.sort(conversations, new Comparator()
            {

                @Override
                public int compare(Object o1, Object o2)
                {
                    JConversation c1 = (JConversation) o1;
                    JConversation c2 = (JConversation) o2;

                    if (ascending)
                        return c1.getLastModified() - c2.getLastModified();
                    else
                        return c2.getLastModified() - c1.getLastModified();
                }
            });
        }
    }

    public void addConversation(JConversation conv)
    {

        if (conv != null)
        {

            // Conversations whose scheduled flag does not match this fragment's mode are ignored,
            // so the scheduled list and the normal list never mix.
            if (conv.isScheduled() && !isScheduledMode())
                return;
            else if (!conv.isScheduled() && isScheduledMode())
                return;

            // A new conversation goes to the top. An existing one is left in place and refreshed
            // through the manager, then the whole list is resorted.
            if (findConversation(conv) == null)
            {
                conversations.add(0, conv);
            }
            else
            {
                JFacade.getInstance().getConversationsManager().getConversationFullDataWithId(conv.getId());
                sortConversations(false);
            }

            adapter.setConversations(conversations);

            adapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onClick(final View v)
    {

        if (v == searchImageView)
        {

            inputText.requestFocus();
            getBaseActivity().showKeyboard(inputText);

        }

    }

    @Override
    public void afterTextChanged(Editable s)
    {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        // do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        adapter.filter(s.toString());
    }

    @Override
    public void onEventReceived(final JMessageEvent event)
    {
        startLoadingConversations();

    }

    public void markMessagesRead()
    {

        int unreadExpired = 0;

        ArrayList<JConversation> selectedConversations = adapter.getCheckedConversations();

        for (JConversation conversation : selectedConversations)
        {
            long messagesCount = conversation.getMessagesCount();

            for (long i = 0; i < messagesCount; ++i)
            {
                JMessage message = conversation.getMessageAt(i);

                if (message.getMessageKind() == JMessage.MessageKind.IncomingMessage
                        && message.getImdnState() != JMessage.Imdn.ImdnDisplayed)
                {

                    message.setImdnState(JMessage.Imdn.ImdnDisplayed);

                    // Обновляем на сервере статус отображения
                    JConversationsManager conversationsManager = JFacade.getInstance().getConversationsManager();

                    long result = conversationsManager.sendReadReport(message);
                    // Type bits 0 mean success. Type bits 2 with a zero low word are the only
                    // failure that is recorded locally as displayed-but-not-reported. Any other
                    // failure leaves the message marked displayed in memory only.
                    boolean error = ValueBits.getTypeBits(result) == 2;
                    boolean imdnError = error && ValueBits.getLowWord(result) == 0;

                    if (ValueBits.getTypeBits(result) == 0)
                    {
                        // Counts only reports that succeeded, so the app badge is decremented by
                        // exactly the number of messages that were confirmed as read.
                        ++unreadExpired;
                        conversationsManager.fixExpirationDateAndDeleteOnReadForMessageOnReadReport(message);
                    }
                    else if (imdnError)
                    {

                        message.setImdnState(JMessage.Imdn.ImdnDisplayedNotReported);
                        conversationsManager.saveMessage(message, JMessage.Properties.PropImdnState.swigValue());

                    }

                }
            }

            // The unread count is cleared and saved for every selected conversation, even when
            // some read reports failed.
            conversation.clearUnreadMsgCount();
            JFacade.getInstance().getConversationsManager()
                    .saveConversation(conversation, JConversation.Properties.UnreadMsgCount.swigValue());

        }

        if (unreadExpired > 0)
        {
            AppBadgeProvider.decrementBadgeCount(getActivity(), unreadExpired);
        }

        if (handler == null)
            return;

        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (actionModeHandler != null)
                {
                    actionModeHandler.hide();
                }

            }
        });
    }

    public void markMessagesUnread()
    {
        ArrayList<JConversation> selectedConversations = adapter.getCheckedConversations();

        for (JConversation conversation : selectedConversations)
        {
            conversation.incrementUnreadMsg(1);
            JFacade.getInstance().getConversationsManager()
                    .saveConversation(conversation, JConversation.Properties.UnreadMsgCount.swigValue());
        }

        if (handler == null)
            return;

        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (actionModeHandler != null)
                {
                    actionModeHandler.hide();
                }

            }
        });
    }

    public void setSelectedConversationId(String id)
    {
        if (adapter != null)
        {
            adapter.setSelectedId(id);
            adapter.notifyDataSetChanged();
        }
    }

    public void refreshActionMode()
    {

        if (handler == null)
            return;

        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (actionModeHandler != null)
                {
                    actionModeHandler.hide();

                }

            }
        });

    }

    /**
     * Deletes each conversation's media subfolder; a failure is logged and does not stop the
     * others. Afterwards the list is reloaded and any active search filter is applied again.
     */
    private void removeConversationMedia(final VecConversationPtrT conversations)
    {
        if (actionModeHandler != null)
            actionModeHandler.hide();

        for (int i = 0; i < conversations.size(); i++)
        {
            JConversation conversation = conversations.get(i);
            JLogger.Log(JLoggerModuleJNI.IML_INF_get(),
                    "Removing media subfolder for conversation " + conversation.getId());
            if (!MediaFileUtils.deleteMediaSubdir(conversation.getId()))
            {
                JLogger.Log(JLoggerModuleJNI.IML_ERR_get(),
                        "Failed to remove media subfolder for conversation " + conversation.getId());
            }
        }

        startLoadingConversations();

        hideWaitDialog();

        if (!inputText.getText().toString().trim().equals(""))
            adapter.filter(inputText.getText().toString().trim());
    }

    private void deleteConversations(final ArrayList<JConversation> conversations)
    {
        JConversationsManager manager = JFacade.getInstance().getConversationsManager();

        if (manager != null)
        {
            VecRecipientsT chats = new VecRecipientsT();
            VecRecipientsT broadcasts = new VecRecipientsT();
            VecRecipientsT conversations_ = new VecRecipientsT();

            long result = -1;
            if (scheduled)
            {
                for (JConversation conversation : conversations)
                    conversations_.add(conversation.getId());

                result = manager.sendDeleteScheduledConversations(conversations_);

                // The uncancelable wait dialog appears only when the delete request was accepted.
                // onEventDeleted() hides it when the result arrives.
                if (ValueBits.getTypeBits(result) == 0)
                    showPleaseWaitUncancelable();
            }

            else
            {

                for (JConversation conversation : conversations)
                {

                    // Non-scheduled deletes are split by kind. Any kind other than group chat,
                    // broadcast or one-to-one is silently left out of the request.
                    if (conversation.getKind() == JConversation.Kind.KindGroupChat)
                        chats.add(conversation.getId());
                    else if (conversation.getKind() == JConversation.Kind.KindBroadcast)
                        broadcasts.add(conversation.getId());
                    else if (conversation.getKind() == JConversation.Kind.KindOneToOne)
                        conversations_.add(conversation.getId());
                }

                result = manager.sendRequestDeleteMultipleConversations(chats, broadcasts, conversations_);

                if (ValueBits.getTypeBits(result) == 0)
                    showPleaseWaitUncancelable();
            }
        }

    }

    @Override
    public void onHidden()
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MaterialThemeDialog);

        String message = null;

        if (scheduled)
            message = adapter.getCheckedConversations().size() > 1 ? getString(R.string.are_you_sure_delete_scheduled_conversations)
                    : getString(R.string.are_you_sure_delete_scheduled_conversation);
        else
            message = adapter.getCheckedConversations().size() > 1 ? getString(R.string.are_you_sure_delete_conversations)
                    : getString(R.string.are_you_sure_delete_conversation);

        final ArrayList<JConversation> selectedConversations = adapter.getCheckedConversations();
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                deleteConversations(selectedConversations);

            }
        });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {

            }
        });

        builder.create().show();

    }

    @Override
    public void onEventRead(JMessageEvent event)
    {

        final JConversation conv = event.getConversation();

        if (conv != null && getBaseActivity() != null)
        {
            if ((event.getAction() == JMessageEvent.Action.ActionCreateGroupChat && conv.isModerator()
                    && conv.getKind() == JConversation.Kind.KindGroupChat)
                    || (event.getAction() == JMessageEvent.Action.ActionNewConversation && conv.isModerator()
                            && conv.getKind() != JConversation.Kind.KindGroupChat)
                    || (event.getAction() == JMessageEvent.Action.ActionResumeConversation
                            && conv.getKind() != JConversation.Kind.KindGroupChat))
            {

                if (handler == null)
                    return;

                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        final ChatFragment cf = new ChatFragment();

                        if (conv.getKind() == JConversation.Kind.KindBroadcast)
                            cf.setBroadcastFlag(true);

                        cf.setConversation(conv);

                        if (getBaseActivity().tabletLayout)
                        {
                            activity.removeAllFragments();
                            activity.onTabSelected(1);
                            activity.showFragment(cf);
                        }
                        else
                        {
                            activity.onTabSelected(1);
                            activity.showMainFragment(cf);
                        }
                    }
                });

            }
        }

    }

    @Override
    public void onConversationUpdated(JConversation conversation)
    {
    }

    @Override
    public void onConversationSelected(final JConversation conversation)
    {
        if (conversation == null)
            return;

        if (handler == null)
            return;

        handler.post(new Runnable()
        {
            @Override
            public void run()
            {

                if (conversation != null && findConversation(conversation) != null)
                {
                    JFacade.getInstance().getConversationsManager().getConversationFullDataWithId(conversation.getId());
                }

                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onConversationClosed(final JConversation conversation)
    {
        if (conversation == null)
            return;

        if (handler == null)
            return;

        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (conversation != null && findConversation(conversation) != null)
                {
                    JFacade.getInstance().getConversationsManager().getConversationFullDataWithId(conversation.getId());
                }

                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onConversationLoaded(final JConversation conversation)
    {
        if (conversation == null)
            return;

        if (handler == null)
            return;

        handler.post(new Runnable()
        {
            @Override
            public void run()
            {

                if (conversation != null && findConversation(conversation) != null)
                {
                    JFacade.getInstance().getConversationsManager().getConversationFullDataWithId(conversation.getId());
                }

                if (!inputText.getText().toString().trim().equals(""))
                    adapter.filter(inputText.getText().toString().trim());
                else
                    adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onConversationRead(final JConversation conversation)
    {

        if (conversation == null)
            return;

        if (handler == null)
            return;

        handler.post(new Runnable()
        {
            @Override
            public void run()
            {

                if (conversation != null && findConversation(conversation) != null)
                {
                    JFacade.getInstance().getConversationsManager().getConversationFullDataWithId(conversation.getId());
                }

                adapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onConversationMuted(final JConversation conversation)
    {
        if (conversation == null)
            return;

        if (handler == null)
            return;

        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (conversation != null && findConversation(conversation) != null)
                {
                    JFacade.getInstance().getConversationsManager().getConversationFullDataWithId(conversation.getId());
                }

                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onMessageSummaryReceived()
    {

        // When scheduled mode has nothing left to show, the view switches back to tab 1 instead of
        // reloading. On tablets an open NewMessageFragment is popped first.
        if (scheduled && JFacade.getInstance().getConversationsManager().getScheduledConversationsCount() == 0)
        {
            if (handler == null)
                return;

            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (activity == null)
                        activity = getBaseActivity();
                    if (activity != null)
                    {
                        if (activity.isTabletLayout() && activity.getCurrentFragment() instanceof NewMessageFragment)
                            activity.popBackstack(false);
                        activity.onTabSelected(1);
                    }
                }
            });

        }
        else
        {
            startLoadingConversations();
        }
    }

    /**
     * Matches by id rather than by reference, because the manager can hand back different wrapper
     * objects for the same conversation.
     */
    public JConversation findConversation(final JConversation conversation)
    {
        for (JConversation conv : conversations)
            if (conv.getId().equals(conversation.getId()))
                return conv;

        return null;
    }

    @Override
    public void onMessage(JMessageEvent event)
    {
        final JConversation c = event.getConversation();
        final long p = event.getProperties();

        if (handler == null)
            return;

        handler.post(new Runnable()
        {
            @Override
            public void run()
            {

                // Property bit 4 means a single conversation changed and can be updated in place.
                // Bits 1 and 2 fall back to a full reload. Events with none of these bits are
                // ignored.
                if ((p & 4L) == 4L)
                {
                    JConversationsManager convmng = JFacade.getInstance().getConversationsManager();

                    if (convmng != null && c != null)
                    {
                        final JConversation cx = convmng.getConversationWithId(c.getId());

                        // Only a conversation that matches this fragment's scheduled mode is moved
                        // to the top. A mismatch, or one the manager no longer knows, triggers a
                        // full reload instead.
                        if (cx != null && ((cx.isScheduled() && scheduled) || !cx.isScheduled() && !scheduled))
                        {
                            JConversation conv = findConversation(c);
                            if (conv != null)
                            {
                                // Removes the old entry first so the fresh copy is not listed
                                // twice.
                                conversations.remove(conv);
                            }
                            JConversation conversation = convmng.getConversationFullDataWithId(c.getId());
                            conversations.add(0, conversation);

                            sortConversations(false);

                            adapter.setConversations(conversations);
                            adapter.notifyDataSetChanged();

                            if (conversations.size() == 0)
                            {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                emptyView.setVisibility(View.GONE);
                            }
                        }
                        else
                            startLoadingConversations();
                    }
                }
                else if ((p & 2L) == 2L || (p & 1L) == 1L)
                    startLoadingConversations();

            }
        });
    }

    @Override
    public void startConversationsLoad()
    {
        if (loadingText != null && !"".contentEquals(loadingText.getText()))
            bindBanner(loadingText);
    }

    @Override
    public void updateScheduledConversationsLoad()
    {
        if (loadingText != null && !"".contentEquals(loadingText.getText()))
            bindBannerIfVisible(loadingText);
    }

    @Override
    public void endConversationsLoad()
    {
        if (loadingText != null && !"".contentEquals(loadingText.getText()))
            setBannerText(loadingText);

    }

    @Override
    public void startMembersLoad()
    {
        if (loadingText != null && !"".contentEquals(loadingText.getText()))
            bindBanner(loadingText);

    }

    @Override
    public void updateMembersLoad()
    {
        if (loadingText != null && !"".contentEquals(loadingText.getText()))
            bindBannerIfVisible(loadingText);

    }

    @Override
    public void endMembersLoad()
    {
        if (loadingText != null && !"".contentEquals(loadingText.getText()))
            setBannerText(loadingText);

    }

    @Override
    public void startMessagesLoad()
    {
        if (loadingText != null && !"".contentEquals(loadingText.getText()))
            bindBanner(loadingText);

    }

    @Override
    public void updateMessagesLoad()
    {
        if (loadingText != null && !"".contentEquals(loadingText.getText()))
            bindBannerIfVisible(loadingText);

    }

    @Override
    public void endMessagesLoad()
    {
        if (loadingText != null && !"".contentEquals(loadingText.getText()))
            setBannerText(loadingText);

    }

    @Override
    public void startScheduledMessagesLoad()
    {
        if (loadingText != null && !"".contentEquals(loadingText.getText()))
            bindBanner(loadingText);

    }

    @Override
    public void updateScheduledMessagesLoad()
    {
        if (loadingText != null && !"".contentEquals(loadingText.getText()))
            bindBannerIfVisible(loadingText);

    }

    @Override
    public void endScheduledMessagesLoad()
    {
        if (loadingText != null && !"".contentEquals(loadingText.getText()))
            setBannerText(loadingText);

    }

    @Override
    public void onEventWithText(JMessageEvent event, String text)
    {
    }

    @Override
    public void onMessageRemoved(final JMessage message)
    {
        if (handler == null)
            return;

        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                startLoadingConversations();
            }
        });

    }

    @Override
    public void onMessageSent(final JMessage message)
    {
        if (message == null)
            return;

        if (handler == null)
            return;

        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (message != null)
                {
                    JFacade.getInstance().getConversationsManager().getConversationFullDataWithId(message.getConversationId());
                }

                if (!inputText.getText().toString().trim().equals(""))
                    adapter.filter(inputText.getText().toString().trim());
                else
                    adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onContactsSyncBegin()
    {
        bindBanner(loadingText);

    }

    @Override
    public void onContactsSyncUpdate()
    {
        bindBannerIfVisible(loadingText);

    }

    @Override
    public void onContactsSyncEnd()
    {

        setBannerText(loadingText);

    }

    @Override
    public void onCorporateSyncBegin()
    {
        bindBanner(loadingText);

    }

    @Override
    public void onCorporateSyncUpdate()
    {
        bindBannerIfVisible(loadingText);

    }

    @Override
    public void onCorporateSyncEnd()
    {

        setBannerText(loadingText);
    }

    @Override
    public void onGroupsSyncBegin()
    {
        bindBanner(loadingText);

    }

    @Override
    public void onGroupsSyncUpdate()
    {
        bindBannerIfVisible(loadingText);

    }

    @Override
    public void onGroupsSyncEnd()
    {
        setBannerText(loadingText);

    }

    @Override
    public void onGroupMembersSyncBegin()
    {
        bindBanner(loadingText);

    }

    @Override
    public void onGroupMembersSyncUpdate()
    {
        bindBannerIfVisible(loadingText);

    }

    @Override
    public void onGroupMembersSyncEnd()
    {
        setBannerText(loadingText);

    }

    @Override
    public JConversation getCurrentConversation()
    {
        return null;
    }

    public void notifyAdapterChanged()
    {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onDisconnect()
    {
        if (handler == null)
            return;

        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                startLoadingConversations();
            }
        });
    }

    @Override
    public void onReconnect()
    {
        if (handler == null)
            return;

        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                notifyAdapterChanged();
            }
        });
    }

    @Override
    public void onContactAdded(JContact contact)
    {

    }

    @Override
    public void onContactRemoved(JContact contact)
    {

    }

    @Override
    public void onConversationAdded(JConversation conversation)
    {

    }

    @Override
    public void onConversationRemoved(JConversation conversation)
    {

    }

    @Override
    public void onGroupAdded(JGroup group)
    {

    }

    @Override
    public void onMessageUpdated(JMessage message)
    {

    }

    @Override
    public void onEventTyping(final JMessageEvent event)
    {

        // This typing callback is used here to remove media folders for the conversations the
        // event carries.
        if (handler == null)
            return;

        final VecConversationPtrT conversations = event.getConversations();

        handler.post(new Runnable()
        {

            @Override
            public void run()
            {
                removeConversationMedia(conversations);

            }
        });
    }

    public ConversationsListAdapter getAdapter()
    {
        return adapter;
    }

    @Override
    public void onSessionInactive()
    {

        refresh();

        super.onSessionInactive();
    }

    public void filterConversations(final String filter)
    {

        // Reapplies the filter only when it changes, which avoids needless list refreshes on
        // repeated identical input.
        if (adapter != null && (adapter.getFilter() == null || !adapter.getFilter().equals(filter)))
        {
            adapter.filter(filter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onEventDelivered(JMessageEvent event)
    {

    }

    @Override
    public void onEventDeliveredWithText(JMessageEvent event, String text)
    {

    }

    @Override
    public void onShown()
    {

    }

    public void setOpenChatPending(boolean openChatPending)
    {
        this.openChatPending = openChatPending;
    }

    public void setSelectedConversation(JConversation selectedConversation)
    {
        this.selectedConversation = selectedConversation;
    }

    @Override
    public void onMessageAdded(JMessage message)
    {
        startLoadingConversations();

    }

    public boolean isScheduledMode()
    {
        return scheduled;
    }

    public void setScheduledMode(boolean scheduled)
    {
        this.scheduled = scheduled;
    }

    @Override
    public void onEventExpired(JMessageEvent event)
    {

    }

    @Override
    public void onEventPending(JMessageEvent event)
    {

    }

    @Override
    public void onEventCancelled(JMessageEvent event)
    {

    }

    @Override
    public void onEventFailed(JMessageEvent event)
    {

    }

    @Override
    public void onEventQueued(JMessageEvent event)
    {

    }

    @Override
    public void onEventDeleted(final JMessageEvent event)
    {

        if (handler == null)
            return;

        getMainActivity().onLeftPaneHidden();

        final VecConversationPtrT conversations = event.getConversations();
        final long eventErrorCode = event.getErrorCode();

        final ErrorInfo info = event.getErrorInfo();

        // The wait dialog is hidden before the result is posted, so it disappears even if the
        // posted runnable never runs.
        hideWaitDialog();

        handler.post(new Runnable()
        {

            @Override
            public void run()
            {

                if (ValueBits.getTypeBits(eventErrorCode) == 0)
                {

                    removeConversationMedia(conversations);

                    if (activity != null && activity.isTabletLayout()
                            && activity.getCurrentFragment() instanceof NewMessageFragment)
                        activity.popBackstack(false);

                    // After a successful delete the empty-scheduled text is set and tab 1 is
                    // selected whenever no scheduled conversations remain, whatever the current
                    // mode.
                    if (JFacade.getInstance().getConversationsManager().getScheduledConversationsCount() == 0)
                    {
                        emptyView.setText(getString(R.string.no_scheduled_conversations_yet));
                        if (activity != null)
                            activity.selectTab(1);

                        return;
                    }

                }
                else
                {
                    String text = "";
                    int decoding = 0;
                    int completed = 0;
                    int unknown = 0;
                    if (conversations.size() > 0)
                    {
                        removeConversationMedia(conversations);
                    }

                    for (int i = 0; i < info.getList().size(); i++)
                    {
                        ErrorMap errorMap = info.getList().get(i);

                        // Error codes "370" and "371" are counted separately and everything else
                        // is counted as unknown. With exactly one failure a singular message is
                        // shown. With several, the decoding count appears when it is at least 1,
                        // but the completed and unknown counts appear only when they are above 1.
                        if (errorMap.getCode().equals("370"))
                        {
                            decoding++;
                        }

                        else if (errorMap.getCode().equals("371"))
                        {
                            completed++;
                        }
                        else
                        {
                            unknown++;
                        }
                    }
                    if (1 == decoding + completed + unknown)
                    {

                        if (decoding == 1)

                        {
                            text = getString(R.string.scheduledmessage_processing_cantdelete);
                        }

                        else if (completed == 1)
                        {
                            text = getString(R.string.scheduledmessage_completed_cantdelete);
                        }

                        else if (unknown == 1)
                        {
                            text = getString(R.string.scheduledmessage_unknown_cantdelete);
                        }
                    }
                    else
                    {
                        if (decoding > 0)
                        {
                            text += decoding + " ";
                            text += getString(R.string.scheduledmessages_processing_cantdelete);
                            text += "\n";
                        }
                        if (completed > 1)
                        {
                            text += completed + " ";
                            text += getString(R.string.scheduledmessages_completed_cantdelete);
                            text += "\n";
                        }
                        if (unknown > 1)
                        {
                            text += unknown + " ";
                            text += getString(R.string.scheduledmessages_unknown_cantdelete);
                        }
                    }

                    // If none of the counted branches produced text, for example when the error
                    // list is empty, a generic failure message is shown.
                    if (text == null || text.length() == 0)
                    {
                        text = getString(R.string.scheduledmessage_failed_delete);
                    }

                    DialogUtils.showMessageDialog(getActivity(), text);
                }

            }
        });

    }

    @Override
    public void onEventSeen(JMessageEvent event)
    {
        if (handler != null)
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    startLoadingConversations();
                    adapter.notifyDataSetChanged();

                    if (!inputText.getText().toString().trim().equals(""))
                        adapter.filter(inputText.getText().toString().trim());

                }
            });
        }
    }

    @Override
    public void onDismiss()
    {
        if (handler != null)
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    adapter.refreshScheduledLabels();
                }
            });
        }
    }

    @Override
    public void onDetailPaneCleared()
    {
        super.onDetailPaneCleared();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Base for background loaders that should run at display priority; run() only sets the calling
     * thread's priority, so a subclass that overrides run() without calling super.run() keeps the
     * default priority.
     */
    public class ThreadPriorityRunnable implements Runnable
    {
        @Override
        public void run()
        {
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
        }
    }

}
