/*
 * Drives the compose screen for a new message, or for editing an existing or scheduled
 * conversation. Recipients are picked in a token field whose suggestions load on a background
 * thread. Subject and body have length limits, and option buttons open bottom panels that edit the
 * shared messageOptions. Exactly one attachment source is kept at a time: file path, contact,
 * location card, voice memo, cloud item or an existing message attachment. Sending runs
 * onSendClicked validation, then recipient verification, then optional upload, group-chat setup
 * and conversation creation. Several of these steps resume from asynchronous event callbacks,
 * which read state such as selectedRecipients, excludedAddresses and conversationId.
 */
package com.ralvetix.ipmessenger.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.att.businessmessaging.R;
import com.ralvetix.core.JAttachment;
import com.ralvetix.core.JCloudItem;
import com.ralvetix.core.JContact;
import com.ralvetix.core.JContactsManager;
import com.ralvetix.core.JConversation;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JFileStream;
import com.ralvetix.core.JGroup;
import com.ralvetix.core.JImage;
import com.ralvetix.core.JLocation;
import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModule;
import com.ralvetix.core.JLoggerModuleJNI;
import com.ralvetix.core.JMessage;
import com.ralvetix.core.JMessageEvent;
import com.ralvetix.core.JRecipient;
import com.ralvetix.core.JSessionInfo;
import com.ralvetix.core.JThumbnail;
import com.ralvetix.core.JUserInfo;
import com.ralvetix.core.VecKeysListT;
import com.ralvetix.core.VecListUsersT;
import com.ralvetix.core.VecRecipientPtrT;
import com.ralvetix.core.VecRecipientsT;
import com.ralvetix.core.VecStringsT;
import com.ralvetix.ipmessenger.MessageListener;
import com.ralvetix.ipmessenger.listener.ContactPickerListener;
import com.ralvetix.ipmessenger.listener.RosterListener;
import com.ralvetix.ipmessenger.listener.ViewStateListener;
import com.ralvetix.ipmessenger.listener.VoidListener;
import com.ralvetix.ipmessenger.model.ContactGroupList;
import com.ralvetix.ipmessenger.model.MediaItem;
import com.ralvetix.ipmessenger.model.MessageOptions;
import com.ralvetix.ipmessenger.model.SelectableView;
import com.ralvetix.ipmessenger.ui.adapters.AttachmentPicker;
import com.ralvetix.ipmessenger.ui.adapters.MessageAdapter;
import com.ralvetix.ipmessenger.util.AttachmentFiles;
import com.ralvetix.ipmessenger.util.DialogUtils;
import com.ralvetix.ipmessenger.util.MediaFileUtils;
import com.ralvetix.ipmessenger.util.StringUtil;
import com.ralvetix.ipmessenger.util.ValueBits;
import com.ralvetix.ipmessenger.view.ContactsCompletionView;
import com.ralvetix.ipmessenger.view.FilterableArrayAdapter;
import com.tokenautocomplete.TokenCompleteTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Acts at once as the compose fragment and as the listener for the option, attachment,
 * contact-picker, token and messaging callbacks. Every callback therefore lands on this one object
 * and shares its fields.
 */
public class NewMessageFragment extends BaseShareCloudFragment implements VoidListener,
        ViewStateListener, RosterListener, ContactPickerListener, MessageListener,
        AttachmentsFragment.AttachmentListener, MessageOptionsFragment.OptionsListener,
        TokenCompleteTextView.TokenListener {

    /**
     * Bottom panel for message options. showOptionsPanel creates a new one on each open. It is
     * removed in onDestroy and on back navigation, and canLeaveOptions asks it to save before a
     * send is allowed.
     */
    private MessageOptionsFragment optionsFragment;

    /**
     * Bottom attachment panel, created fresh each time toggleAttachmentsPanel(true) runs and
     * removed only while it is added.
     */
    private AttachmentsFragment attachmentsFragment;

    /**
     * Token field holding the chosen contacts and groups. Its secure-values table, keyed by
     * contact id or group list id, records which recipients have been verified as secure.
     */
    ContactsCompletionView recipientsView;

    /**
     * Body field. Its length filter is reset from the subject watcher to 1000 minus the subject
     * length, so subject and body share a budget of 1000 characters.
     */
    EditText messageEdit;

    private EditText subjectEdit;

    private TextView contactsCountText;

    private LinearLayout overlayLayout;

    private ScrollView contentScroll;

    private View addContactButton;

    /**
     * Participants of an existing conversation, filled by loadParticipants from setConversation
     * and merged into selectedRecipients when the views are built.
     */
    private ContactGroupList allRecipients = new ContactGroupList();
    /**
     * Contacts and groups currently chosen as recipients. Token add and remove keep it in step
     * with the field, and every recipient builder iterates it.
     */
    private ContactGroupList selectedRecipients;
    /**
     * Mobile addresses the server reported as unable to receive. computeConversationKind,
     * buildRecipients and addRecipientsToGroup skip them, and cancelling the warning dialog clears
     * the set.
     */
    private HashSet<String> excludedAddresses;

    /**
     * When true, initViews takes the subject draft only if the current subject field is empty.
     */
    boolean subjectOnly;
    /**
     * Body text put back into the body field by applyPrefilledText, only while a scheduled message
     * is being edited.
     */
    public String pendingText;
    private View broadcastButton;
    private View deleteOnReadButton;
    private View expireButton;
    private View secureButton;
    private View scheduleButton;
    private View attachButton;
    private View broadcastImage;
    private View deleteOnReadImage;
    private View expireImage;
    private View secureImage;
    private View scheduleImage;
    private View attachImage;

    private View attachedView;
    private View fileLayout;
    private TextView fileNameText;
    private TextView fileSizeText;
    private TextView attachContactText;
    private TextView secureLabel;

    /**
     * Shared option state. In this class readReceipt marks a broadcast, encrypted marks the
     * delete-on-read timer, delayMinutes holds the expiration and expirySeconds holds the schedule
     * time; a nonzero schedule makes the send path update a scheduled message.
     */
    private MessageOptions messageOptions;
    /**
     * Conversation returned by ensureConversation. Messages are sent into it and, for unscheduled
     * sends, it is opened in a ChatFragment afterwards.
     */
    private JConversation conversation3;
    /**
     * Attachment of an existing or edited message, set from the loaded message, setAttachment or a
     * completed scheduled upload. It is not counted by hasAnyAttachmentSource.
     */
    private JAttachment attachment2;
    private boolean isEditingScheduled = false;
    private JMessage editedMessage = null;
    /**
     * When true, the secure, delete-on-read and expire buttons are disabled and drawn with their
     * disabled images. The options panel is locked while a scheduled message is edited.
     */
    private boolean scheduleEditable;
    public String attachmentName;
    public String attachmentPath;
    /**
     * Super-admin preference read in initViews. When set, the broadcast button is frozen, and
     * sends go out as broadcasts with readReceipt forced on.
     */
    boolean divertMessages = false;
    private JConversation.Kind conversationKind;

    /**
     * Id of the conversation being created or edited. New messages get a random UUID. It also
     * names a messenger directory that is deleted when the view is destroyed.
     */
    private String conversationId;
    /**
     * Trimmed subject saved when the options panel opens, so that initViews and
     * loadConversationState can restore it after the view is rebuilt.
     */
    private String subjectDraft;
    /**
     * Trimmed body saved with subjectDraft for the same rebuild.
     */
    private String bodyDraft;
    /**
     * Mirrors hasAttachment in almost every setter. loadConversationState reads it to decide
     * whether a loaded message's attachment is still wanted.
     */
    private boolean attachmentShown;
    private boolean hasAttachment;
    private boolean isSecure = false;
    /**
     * Set once the secure mode has been chosen explicitly. After that, a conversation's own secure
     * flag and the new-message default no longer override isSecure.
     */
    private boolean secureUserSet;
    private boolean tabletMode;
    /**
     * Media item whose location is streamed by createLocationStream and whose thumbnail is shown
     * in the preview.
     */
    private MediaItem contactCard;
    /**
     * Contact sent as a contact card through createContactStream.
     */
    private JContact contactAttachment;
    /**
     * Explicit recipient list used by ensureConversation when non-empty. It is replaced by
     * applyUserRecipients, refreshGroupRecipients and the participants of a cancelled-event
     * conversation.
     */
    private VecRecipientPtrT recipientPtrs = new VecRecipientPtrT();
    /**
     * Running recipient count, reset by buildRecipients and verifyRecipientsAndSend. A group adds
     * its whole contact count and a contact adds one.
     */
    private int recipientCount = 0;
    private String voiceMemoPath;
    private AttachmentProgressDialog uploadDialog;
    /**
     * Holds at most one contact, whose mobile field matches an email pattern, so that
     * verifyAndSend can resolve that user by email first.
     */
    private ArrayList<JContact> lastSingleContacts;
    /**
     * Expiration value applied to the options panel and to conversation3 only when editing a
     * scheduled message with scheduleEditable set.
     */
    private int expirationInterval;
    /**
     * Delete-on-read value applied under the same condition as expirationInterval.
     */
    private boolean deleteOnReadFlag;

    /**
     * Builds the view, then sets enabled state from the current connectivity, then loads
     * conversation state; each later step reads fields that initViews assigns. Attachment drawing
     * and prefilled text are posted to the handler so they run after this pass completes, and only
     * while connected.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.new_message_fragment, container, false);
        initViews(v);
        boolean connected = getBaseActivity() != null &&
                getBaseActivity().getConnectivityMode() !=
                BaseActivity.ConnectivityMode.MODE_NO_CONNECTIVITY;
        setControlsEnabled(connected);
        setupActionBar();
        // Must follow initViews, because it writes into the subject and body fields and the option
        // buttons created there.
        loadConversationState();

        // The kind is computed from the options and recipients as they stand after loading; it
        // decides below whether security icons appear.
        conversationKind = computeConversationKind(messageOptions);

        if (recipientsView != null) {
            // The ternary binds after the OR, so icons show only when the session is secure and
            // the kind is not broadcast.
            recipientsView.setShowSecurityIcons(!isSecure ||
                    conversationKind == JConversation.Kind.KindBroadcast ? false : true);
        }

        if (connected) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showAttachment();
                    applyPrefilledText();
                }
            });
        }

        // On phones the bottom navigation is hidden while composing; onDestroyView shows it again.
        if (!getMainActivity().tabletLayout) {
            getMainActivity().setBottomNavVisible(false);
        }
        return v;
    }

    /**
     * Passes the leave notice to the attachment panel when one exists.
     */
    @Override
    public void onLeave() {
        if (attachmentsFragment != null) {
            attachmentsFragment.onLeave();
        }
    }

    /**
     * Disabling shows the glass overlay over the form and disables every input, the option buttons
     * and both send menu entries. Enabling hides the overlay again.
     */
    private void setControlsEnabled(boolean enabled) {
        overlayLayout.setVisibility(enabled ? View.GONE : View.VISIBLE);
        contentScroll.setEnabled(enabled);
        setSendMenuEnabled(enabled);
        addContactButton.setEnabled(enabled);
        subjectEdit.setEnabled(enabled);
        messageEdit.setEnabled(enabled);
        recipientsView.setEnabled(enabled);
        setOptionsEnabled(enabled);

        if (getMainActivity().getSendMenuItem() != null) {
            getMainActivity().getSendMenuItem().setEnabled(enabled);
        }
    }

    /**
     * Re-applies enabled state whenever connectivity changes. A missing activity counts as no
     * connectivity.
     */
    @Override
    protected void applyConnectivityState() {
        boolean enabled = getBaseActivity() != null && getBaseActivity().getConnectivityMode() != BaseActivity.ConnectivityMode.MODE_NO_CONNECTIVITY;
        setControlsEnabled(enabled);
    }

    /**
     * Draws the preview for the single active source, checking voice memo, then contact, then
     * cloud item, then location card, then file or existing attachment; the first non-null source
     * wins. It returns early when hasAttachment is false and then re-applies any prefilled text.
     */
    private void showAttachment() {
        if (!hasAttachment) {
            return;
        }
        if (voiceMemoPath != null) {
            showVoiceMemoPreview();
        } else if (contactAttachment != null) {
            showCurrentContactPreview();
        } else if (selectedItem != null) {
            loadCloudItemThumbnail();
        } else if (contactCard != null) {
            showAttachedFile();
        } else {
            boolean hasSource = hasAnyAttachmentSource();
            // A loaded message's attachment is shown only when no newly chosen source exists; its
            // media code comes from the attachment name.
            if (message != null && attachment2 != null && !hasSource) {
                mediaType = getMediaTypeCode(attachment2.getName());
                showExistingAttachment();
            } else if (attachment2 != null && !hasSource) {
                showAttachmentPreview();
            } else if (filePath != null) {
                showAttachmentPreview();
            } else {
                if (filePath != null) {
                    thumbnail = MediaFileUtils.decodeThumbnailFromPath(filePath);
                }
                if (thumbnail != null) {
                    thumbnailView.setImageBitmap(thumbnail);
                }
                showAttachedFile();
            }
        }
        applyPrefilledText();
    }

    /**
     * True when any newly chosen source is set. attachment2 is deliberately not counted, so a
     * loaded message's attachment alone gives false and stays replaceable.
     */
    private boolean hasAnyAttachmentSource() {
        return contactAttachment != null || contactCard != null || voiceMemoPath != null
                || selectedItem != null || filePath != null;
    }

    /**
     * For an existing conversation it reloads messages, derives options only if none were preset,
     * fills the subject, takes the first outgoing message as the one being edited and restores its
     * body and attachment. A new message instead gets a random conversation id and options from
     * the user preferences.
     */
    private void loadConversationState() {
        if (conversation != null) {
            // Messages are cleared before reloading so that the scan below sees only the freshly
            // loaded list.
            conversation.removeAllMessages();
            JFacade.getInstance().getConversationsManager().loadMessagesForConversation(conversation);

            // Options set earlier, for example by setBroadcast, survive; only a null
            // messageOptions is rebuilt from the conversation.
            if (messageOptions == null) {
                messageOptions = new MessageOptions();
                messageOptions.setReadReceipt(conversation.getKind() == JConversation.Kind.KindBroadcast);
                messageOptions.setEncrypted(conversation.deleteOnRead());
                messageOptions.setDelayMinutes(conversation.msgExpirationInterval());
                messageOptions.setExpirySeconds(conversation.scheduledDate());
            }

            if (subjectDraft != null && !subjectDraft.isEmpty()) {
                subjectEdit.setText(subjectDraft);
            } else {
                subjectEdit.setText(conversation.getSubject());
            }
            conversationId = conversation.getId();

            // Stops at the first outgoing message; if none exists, message stays as it was and no
            // body or attachment is restored.
            for (long i = 0; i < conversation.getMessagesCount(); i++) {
                JMessage msg = conversation.getMessageAt(i);
                if (msg.getMessageKind() == JMessage.MessageKind.OutgoingMessage) {
                    message = msg;
                    break;
                }
            }

            if (message != null) {
                // Posted so it runs after the text posted from initViews; a saved body draft takes
                // priority over the message content.
                messageEdit.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bodyDraft != null && !bodyDraft.isEmpty()) {
                            messageEdit.setText(bodyDraft);
                        } else {
                            messageEdit.setText(message.getContent());
                        }
                    }
                });

                boolean hasAnyContext = hasAnyAttachmentSource();

                if (message.hasAttachment() && message.getAttachment() != null && !hasAnyContext) {
                    // attachmentShown is true from onCreate until an attachment is cleared, so a
                    // loaded attachment stays visible unless the user removed it.
                    hasAttachment = attachmentShown || filePath != null;

                    if (hasAttachment) {
                        attachment2 = message.getAttachment();
                    }
                    MessageAdapter.MediaType attachmentType =
                            MessageAdapter.MediaType.MediaTypeUnknown;
                    if (attachment2 != null) {
                        attachmentType = AttachmentFiles.toUiAttachment(attachment2);
                    }
                    if (attachmentType != MessageAdapter.MediaType.MediaTypeImage
                            && attachmentType != MessageAdapter.MediaType.MediaTypeVideo
                            && attachment2 != null
                            && (!attachment2.getContentType().contains("text/vcard") || contactCard != null)
                            && MediaFileUtils.getExtensionOrEmpty(attachment2.getLocalUrl()).equalsIgnoreCase("gpx")) {
                        MediaItem existingCard = contactCard;
                    }
                }
                showAttachment();
            }
        } else {
            if (messageOptions == null) {
                // A fresh UUID is assigned only when no options were preset, which also marks a
                // first build of a new message.
                conversationId = UUID.randomUUID().toString();
                messageOptions = new MessageOptions();
                if (JFacade.getInstance().getSessionInfo().getUserPreferences() != null) {
                    messageOptions.setEncrypted(JFacade.getInstance().getSessionInfo().getUserPreferences().deleteOnRead());
                    messageOptions.setDelayMinutes(JFacade.getInstance().getSessionInfo().getUserPreferences().msgExpirationInterval());
                }
            }
            hasAttachment = hasAnyAttachmentSource();
            showAttachment();
        }
        // Syncs the option button images with messageOptions, whichever branch ran.
        updateOptionButtons();

        if (isEditingScheduled) {
            applyPrefilledText();
        }
    }

    /**
     * Removes both bottom panels from the activity, because they outlive this fragment otherwise,
     * and stops the contact loading thread before teardown.
     */
    @Override
    public void onDestroy() {
        if (optionsFragment != null) {
            activity.removeFragment(optionsFragment);
        }
        if (attachmentsFragment != null) {
            activity.removeFragment(attachmentsFragment);
        }
        cancelContactsLoad();
        super.onDestroy();
    }

    /**
     * Deletes the temporary messenger directories tied to the conversation, the created
     * conversation and conversationId; the null-id call covers a new message. It then restores the
     * phone bottom navigation and hides the tablet side container.
     */
    @Override
    public void onDestroyView() {
        if (conversation != null) {
            MediaFileUtils.deleteMessengerDir(conversation.getId());
        } else {
            MediaFileUtils.deleteMessengerDir((String) null);
        }
        if (conversation3 != null) {
            MediaFileUtils.deleteMessengerDir(conversation3.getId());
        }
        if (conversationId != null) {
            MediaFileUtils.deleteMessengerDir(conversationId);
        }
        if (!getMainActivity().tabletLayout) {
            getMainActivity().setBottomNavVisible(true);
        }
        getMainActivity().getTabletContainer().setVisibility(View.GONE);
        super.onDestroyView();
    }

    /**
     * Runs before onCreateView, so the recipient collections exist by the time initViews merges
     * participants into them. attachmentShown starts true and isSecure starts from the session.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedRecipients = new ContactGroupList();
        excludedAddresses = new HashSet<>();
        lastSingleContacts = new ArrayList<>();
        cropEnabled = false;
        showPreview = true;
        attachmentShown = true;
        isSecure = JFacade.getInstance().getSessionInfo().isSecure();
        contactsLoadThread = null;
    }

    /**
     * On phones the send item is forced visible in the toolbar; the title is set on every layout.
     */
    private void setupActionBar() {
        if (!getBaseActivity().tabletLayout) {
            getMainActivity().getActionToolbar();
            getMainActivity().getSendMenuItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            getMainActivity().getSendMenuItem().setVisible(true);
        }
        getMainActivity().setTopTitle(getString(R.string.new_message));
    }

    /**
     * Hides the keyboard, removes both panels and pops the back stack itself. handled is never
     * changed, so the method returns false on every path.
     */
    @Override
    public boolean allowsBackNavigation() {
        boolean handled = false;

        BaseActivity act = getBaseActivity();
        if (act != null) {
            View currentFocus = act.getCurrentFocus();
            if (currentFocus != null) {
                InputMethodManager inputManager = (InputMethodManager) act.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
            }

            if (optionsFragment != null) {
                act.removeFragment(optionsFragment);
            }
            if (attachmentsFragment != null) {
                act.removeFragment(attachmentsFragment);
            }

            act.popBackstack(false);
        }

        return handled;
    }

    /**
     * Can run on a rebuilt view, so the subject, body and secure values are read from the old
     * views before the fields are re-bound. With subjectOnly true and an empty old subject, the
     * draft is used; with subjectOnly false, any non-empty draft wins.
     */
    @Override
    protected void initViews(View v) {
        String subject = subjectEdit != null ? subjectEdit.getText().toString() : "";

        if (subjectDraft != null) {
            if (subjectOnly && subject.equals("")) {
                subject = subjectDraft;
            } else if (!subjectDraft.isEmpty() && !subjectOnly) {
                subject = subjectDraft;
            }
        }

        subjectEdit = v.findViewById(R.id.newMessageSubjectEdit);
        subjectEdit.setText(subject);
        subjectEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Over 200 characters shows a dialog and truncates. The truncating setText fires
                // this watcher again at length 200, which does not re-enter the branch.
                if (s.length() > 200) {
                    String alert = String.format(getString(R.string.maximum_subject_lenght), 200);
                    DialogUtils.showMessageDialog(getActivity(), alert);
                    subjectEdit.setText(s.subSequence(0, 200));
                }
                InputFilter[] FilterArray = new InputFilter[1];
                // Recomputed on every subject change. A 150-character subject leaves the body
                // filter at 850, while the body watcher still checks 1000 on its own.
                FilterArray[0] = new InputFilter.LengthFilter(1000 - s.length());
                messageEdit.setFilters(FilterArray);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Focusing or tapping a field closes the open option panel on phones and restores that
        // field's cursor.
        subjectEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if (focused) {
                    onOptionTapped(view.getId());
                }
            }
        });
        subjectEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionTapped(view.getId());
            }
        });

        // Secure flags survive a view rebuild by copying the old table first; they are restored
        // only while isSecure is true.
        Hashtable<String, SelectableView> tmpSecureValues = new Hashtable<>();
        if (recipientsView != null) {
            tmpSecureValues = recipientsView.getSecureValues();
        }
        recipientsView = v.findViewById(R.id.newMessageAddContactsView);
        recipientsView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if (focused) {
                    onOptionTapped(view.getId());
                }
            }
        });
        recipientsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionTapped(view.getId());
            }
        });
        recipientsView.allowDuplicates(false);
        recipientsView.allowCollapse(false);
        recipientsView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.SelectDeselect);

        if (isSecure) {
            recipientsView.setSecureValues(tmpSecureValues);
        }

        // Saves any open options, then opens the contact and group picker through onShown.
        addContactButton = v.findViewById(R.id.addContact);
        addContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideOptionsPanel();
                onShown();
            }
        });

        // Keeps the old body text across a rebuild unless a non-empty draft exists. The text is
        // applied in a posted runnable so it lands after view setup.
        String initialMessage = messageEdit != null ? messageEdit.getText().toString() : "";
        if (bodyDraft != null && !bodyDraft.isEmpty()) {
            initialMessage = bodyDraft;
        }
        messageEdit = v.findViewById(R.id.newMessageBroadcastText);
        // While editing a scheduled message the body can't take focus or clicks; text comes only
        // from drafts or pendingText.
        if (isEditingScheduled) {
            messageEdit.setClickable(false);
            messageEdit.setFocusable(false);
        }
        final String finalInitialMessage = initialMessage;
        messageEdit.post(new Runnable() {
            @Override
            public void run() {
                messageEdit.setText(finalInitialMessage);
            }
        });
        messageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same truncation scheme as the subject, at 1000 characters.
                if (s.length() > 1000) {
                    String alert = String.format(getString(R.string.maximum_message_lenght), 1000);
                    DialogUtils.showMessageDialog(getActivity(), alert);
                    messageEdit.setText(s.subSequence(0, 1000));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        messageEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if (focused) {
                    onOptionTapped(view.getId());
                }
            }
        });
        messageEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionTapped(view.getId());
            }
        });

        // Matching is a case-insensitive substring test under the default locale. Contacts match
        // on mobile, display name or email, and groups on name; any other object passes the
        // filter.
        FilterableArrayAdapter<Object> adapter =
                new FilterableArrayAdapter<Object>(getActivity(), android.R.layout.simple_list_item_1, new Object[0]) {
                    @Override
                    protected boolean matchesFilter(Object object, String filter) {
                        String filterLower = filter.toLowerCase(Locale.getDefault());
                        if (object instanceof JContact) {
                            JContact o = (JContact) object;
                            return o.getMobile().toLowerCase(Locale.getDefault()).contains(filterLower)
                                    || o.getDisplayName().toLowerCase(Locale.getDefault()).contains(filterLower) || o.getEmail().toLowerCase(Locale.getDefault()).contains(filterLower);
                        } else if (object instanceof JGroup) {
                            JGroup o = (JGroup) object;
                            return o.getName().toLowerCase(Locale.getDefault()).contains(filterLower);
                        }

                        return true;
                    }
                };
        recipientsView.setTokenListener(this);
        recipientsView.setAdapter(adapter);
        // The adapter starts empty and is filled when the background load posts its result.
        startContactsLoad(getActivity());

        // Participants from setConversation are merged into the selection without duplicates, and
        // then every selected item is added as a token.
        if (selectedRecipients != null) {
            for (Object object : allRecipients) {
                if (!selectedRecipients.contains(object)) {
                    selectedRecipients.add(object);
                }
            }
            for (Object object : selectedRecipients) {
                recipientsView.addObject(object);
            }
        }

        // The count label stays hidden but is still kept up to date.
        contactsCountText = v.findViewById(R.id.contactsCountText);
        contactsCountText.setVisibility(View.GONE);
        updateRecipientCount();

        if (getBaseActivity().tabletLayout) {
            v.findViewById(R.id.newMessageOptionsButtons).getLayoutParams().height =
                    (int) getResources().getDimension(R.dimen.bottom_nav_bar_height);
        }

        broadcastImage = v.findViewById(R.id.newMessageBroadcastImage);
        broadcastButton = v.findViewById(R.id.newMessageBroadcastButton);
        broadcastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleOptionFromButton(view.getId(), view.isSelected());
            }
        });

        // For super admins with message diversion on, the broadcast image is disabled and its
        // click listener is removed, so broadcast can't be toggled.
        if (JFacade.getInstance().getSessionInfo().isSuperAdmin()) {
            divertMessages = JFacade.getInstance().getSessionInfo().getUserPreferences().divertMsgs();
            if (divertMessages) {
                broadcastImage.setEnabled(false);
                broadcastButton.setOnClickListener(null);
            }
        }

        scheduleImage = v.findViewById(R.id.newMessageScheduleImage);
        scheduleButton = v.findViewById(R.id.newMessageScheduleButton);
        scheduleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleOptionFromButton(view.getId(), view.isSelected());
            }
        });

        secureImage = v.findViewById(R.id.newMessageSecureImage);
        secureButton = v.findViewById(R.id.newMessageSecureButton);
        secureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleOptionFromButton(view.getId(), view.isSelected());
            }
        });

        // The same lock is applied below to delete-on-read and expire, because scheduleEditable
        // freezes these secure options.
        if (scheduleEditable) {
            secureButton.setEnabled(false);
            secureButton.setOnClickListener(null);
        }

        secureLabel = v.findViewById(R.id.newMessageSecureLabel);

        deleteOnReadImage = v.findViewById(R.id.newMessageDeleteOnReadImage);
        deleteOnReadButton = v.findViewById(R.id.newMessageDeleteOnReadButton);
        deleteOnReadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleOptionFromButton(view.getId(), view.isSelected());
            }
        });
        if (scheduleEditable) {
            deleteOnReadButton.setEnabled(false);
            deleteOnReadButton.setOnClickListener(null);
        }

        expireImage = v.findViewById(R.id.newMessageExpireImage);
        expireButton = v.findViewById(R.id.newMessageExpireButton);
        expireButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleOptionFromButton(view.getId(), view.isSelected());
            }
        });
        if (scheduleEditable) {
            expireButton.setEnabled(false);
            expireButton.setOnClickListener(null);
        }

        attachImage = v.findViewById(R.id.newMessageAttachImage);
        attachButton = v.findViewById(R.id.newMessageAttachButton);
        // Attachments can't be changed while editing a scheduled message, so the attach and delete
        // controls are hidden.
        if (isEditingScheduled) {
            attachButton.setVisibility(View.GONE);
        } else {
            attachButton.setSelected(false);
            setAttachBackground(false);
            attachButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The selection is inverted first, and the panel then opens or closes to match
                    // the new selected state.
                    hideOptionsPanel();
                    selectOption(view.getId(), !view.isSelected());
                    toggleAttachmentsPanel(view.isSelected());
                }
            });
        }

        View attachDelete = v.findViewById(R.id.newMessageFileDelete);
        if (isEditingScheduled) {
            attachDelete.setVisibility(View.GONE);
        } else {
            attachDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearAttachment();
                }
            });
        }
        attachedView = v.findViewById(R.id.newMessageAttachedView);
        thumbnailView = v.findViewById(R.id.newMessageFile);
        thumbnailView.setVisibility(hasAttachment ? View.VISIBLE : View.GONE);
        fileSizeText = v.findViewById(R.id.newMessageFileSizeText);
        fileNameText = v.findViewById(R.id.newMessageFileNameText);
        fileLayout = v.findViewById(R.id.newMessageFileLayout);
        attachContactText = v.findViewById(R.id.newMessageAttachContact);

        // An existing conversation takes its secure state from the conversation unless the user
        // already chose one; a non-secure session forces it off and hides the button.
        if (conversation != null) {
            if (JFacade.getInstance().getSessionInfo().isSecure()) {
                if (!secureUserSet) {
                    isSecure = conversation.isSecure();
                }
                updateSecureButton(isSecure, View.VISIBLE);
            } else {
                isSecure = false;
                updateSecureButton(isSecure, View.GONE);
            }
        } else {
            setupOptionsForNewMessage();

            // The freemium popup is posted 50 ms later, and only when no dialog is showing. The
            // banner is recorded as shown right away, even before the popup runs.
            if (JFacade.getInstance().getSessionInfo().isFreemium() &&
                    JFacade.getInstance().getRegistrationManager().isTimeForFreemiumPopupMessage() &&
                    (DialogUtils.getCurrentDialog() == null || !DialogUtils.isDialogShowing)) {
                final String alert = String.format(getString(R.string.account_freemium_alert), getString(R.string.account_freemium_fake_url));
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.showLinkifiedDialog(getActivity(), alert, "", "", getString(R.string.cancel), true);
                            DialogUtils.isDialogShowing = true;
                        }
                    }, 50L);
                    JFacade.getInstance().getRegistrationManager().freemiumMessageBannerShown();
                }
            }
        }

        // These two views are looked up last; setControlsEnabled, called after initViews, needs
        // both.
        overlayLayout = v.findViewById(R.id.glassOverlayLayout);
        contentScroll = v.findViewById(R.id.contentScrollView);
        refreshPending = true;
    }

    /**
     * Volatile and replaced under the lock in cancelContactsLoad, so each load can be stopped from
     * the UI thread.
     */
    private volatile Thread contactsLoadThread;

    /**
     * Clears the field before interrupting, so a new load started later is never interrupted by
     * mistake.
     */
    private synchronized void cancelContactsLoad() {
        if (contactsLoadThread != null) {
            Thread loadThread = contactsLoadThread;
            contactsLoadThread = null;
            loadThread.interrupt();
        }
    }

    /**
     * Raises the running thread's priority when run; on Android a lower number means a higher
     * priority.
     */
    class BackgroundPriorityRunnable implements Runnable {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(-8);
        }
    }

    /**
     * Hands picked image bytes and scale to the inherited image-saving path.
     */
    @Override
    public void onBytesChosen(byte[] data, int imageScale) {
        saveImageBytes(data, imageScale);
    }

    /**
     * Hands a picked video file to the inherited video handling.
     */
    @Override
    public void onFileChosen(File video) {
        handleVideoFile(video);
    }

    /**
     * Only the first picked item is used. It is replayed through onActivityResult with request
     * code 200 for media type 1 and 400 otherwise, so the same result handling as the system
     * pickers runs.
     */
    @Override
    public void onFilesChosen(List<AttachmentPicker.GalleryItem> files) {
        if (files.isEmpty()) {
            return;
        }

        Intent data = new Intent();
        AttachmentPicker.GalleryItem item = files.get(0);
        data.setData(item.getUri());
        onActivityResult(item.getMediaType() == 1 ? 200 : 400, Activity.RESULT_OK, data);
    }

    @Override
    public void onGalleryOpen() {
        startImagePicker();
    }

    /**
     * Routes the panel's camera callback to the contact-sharing screen.
     */
    @Override
    public void onCameraOpen() {
        shareContact();
    }

    /**
     * Routes the panel's video callback to the location map screen.
     */
    @Override
    public void onVideoOpen() {
        shareLocation();
    }

    @Override
    public void onAudioOpen() {
        recordVoiceMemo();
    }

    /**
     * Routes the record-start callback to the cloud listing, which shows a cancelable wait dialog
     * first.
     */
    @Override
    public void onRecordStart() {
        shareFromCloud();
    }

    /**
     * Routes the record-stop callback to the generic file picker.
     */
    @Override
    public void onRecordStop() {
        startAnyFilePicker();
    }

    /**
     * Attaches the shared item, then deselects the attach button and closes the panel.
     */
    @Override
    public void onClipboardChosen() {
        attachFromClipboard();
        attachButton.setSelected(false);
        setAttachBackground(false);
        toggleAttachmentsPanel(false);
    }

    /**
     * Cancels any running load, then copies all contacts followed by all groups on a named thread
     * and hands the list to the adapter on the UI thread.
     */
    public void startContactsLoad(Activity act) {
        cancelContactsLoad();
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                // Collects contacts and groups for the recipient suggestions off the UI thread
                final List<Object> items = new ArrayList<Object>();
                for (JContact contact : JFacade.getInstance().getContactsManager().getContactsList()) {
                    // Thread.interrupted also clears the flag; returning here means a cancelled
                    // load never posts stale results.
                    if (Thread.interrupted()) {
                        return;
                    }
                    items.add(contact);
                }
                for (JGroup group : JFacade.getInstance().getContactsManager().getGroupsList()) {
                    if (Thread.interrupted()) {
                        return;
                    }
                    items.add(group);
                }
                // The handler can be gone after teardown, in which case the result is dropped.
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            FilterableArrayAdapter adapter = (FilterableArrayAdapter) recipientsView.getAdapter();
                            if (adapter != null) {
                                adapter.init(items);
                            }
                        }
                    });
                }
            }
        });
        th.setName("contactsLoadAdapterThread");
        contactsLoadThread = th;
        th.start();
    }

    /**
     * In a secure session, secure-only forces the button on and disabled, freemium shows it off,
     * and a new message with no user choice defaults it on. Otherwise the current isSecure is
     * shown. Outside secure sessions the button shows unsecured and is visible only for freemium
     * accounts.
     */
    public void setupOptionsForNewMessage() {
        if (JFacade.getInstance().getSessionInfo().isSecure()) {
            if (JFacade.getInstance().getSessionInfo().messageSecurity() ==
                    JSessionInfo.MessageSecurity.MessageSecuritySecureOnly) {
                updateSecureButton(true, View.VISIBLE);
                secureButton.setEnabled(false);
            } else if (JFacade.getInstance().getSessionInfo().isFreemium()) {
                updateSecureButton(false, View.VISIBLE);
            } else if (!secureUserSet && conversation == null) {
                updateSecureButton(true, View.VISIBLE);
            } else {
                updateSecureButton(isSecure, View.VISIBLE);
            }
        } else {
            updateSecureButton(false, View.GONE);
            setSecureVisible(JFacade.getInstance().getSessionInfo().isFreemium());
        }
    }

    /**
     * Activated means the option is on. The background also depends on whether the button is
     * selected and on diversion.
     */
    private void updateBroadcastButton(boolean state) {
        broadcastButton.setActivated(state);
        broadcastButton.setVisibility(View.VISIBLE);
        setBroadcastBackground(broadcastButton.isSelected(), state, divertMessages);
    }

    private void updateScheduleButton(boolean state) {
        scheduleButton.setActivated(state);
        scheduleButton.setVisibility(View.VISIBLE);
        setScheduleBackground(scheduleButton.isSelected(), state);
    }

    /**
     * The activated state sets the secured or unsecured label and shows or hides the
     * delete-on-read and expire buttons. The background passes !scheduleEditable, so a locked
     * schedule draws the disabled image.
     */
    private void updateSecureButton(boolean state, int visibility) {
        secureButton.setActivated(state);
        secureButton.setVisibility(visibility);
        if (state) {
            secureLabel.setText(getString(R.string.secured));
            secureLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.secured_label, 0);
        } else {
            secureLabel.setText(getString(R.string.unsecured).toUpperCase());
            secureLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        secureLabel.setVisibility(View.VISIBLE);
        setDeleteOnReadVisible(state);
        setExpireVisible(state);
        setSecureBackground(secureButton.isSelected(), state, !scheduleEditable);
    }

    private void setSecureVisible(boolean visible) {
        secureButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void updateExpireButton(boolean state) {
        expireButton.setActivated(state);
        expireButton.setVisibility(View.VISIBLE);
        setExpireBackground(expireButton.isSelected(), state, !scheduleEditable);
    }

    private void setExpireVisible(boolean visible) {
        expireButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void updateDeleteOnReadButton(boolean state) {
        deleteOnReadButton.setActivated(state);
        deleteOnReadButton.setVisibility(View.VISIBLE);
        setDeleteOnReadBackground(deleteOnReadButton.isSelected(), state, !scheduleEditable);
    }

    private void setDeleteOnReadVisible(boolean visible) {
        deleteOnReadButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Clears every selection, then marks the one matching id and sets the options type; a false
     * selected leaves nothing selected. refreshOptions then redraws all buttons from the current
     * options.
     */
    private void selectOption(int id, boolean selected) {
        resetOptionSelection();

        if (selected) {
            if (id == broadcastButton.getId()) {
                broadcastButton.setSelected(true);
                setBroadcastBackground(true, false, divertMessages);
                messageOptions.setType(MessageOptions.MessageType.BROADCAST);
            } else if (id == scheduleButton.getId()) {
                scheduleButton.setSelected(true);
                setScheduleBackground(true, false);
                messageOptions.setType(MessageOptions.MessageType.SCHEDULE);
            } else if (id == secureButton.getId()) {
                secureButton.setSelected(true);
                setSecureBackground(true, false, true);
                messageOptions.setType(MessageOptions.MessageType.SECURE);
            } else if (id == deleteOnReadButton.getId()) {
                deleteOnReadButton.setSelected(true);
                setDeleteOnReadBackground(true, false, true);
                messageOptions.setType(MessageOptions.MessageType.DELETEONREAD);
            } else if (id == expireButton.getId()) {
                expireButton.setSelected(true);
                setExpireBackground(true, false, true);
                messageOptions.setType(MessageOptions.MessageType.EXPIRATION);
            } else if (id == attachButton.getId()) {
                attachButton.setSelected(true);
                setAttachBackground(true);
                messageOptions.setType(MessageOptions.MessageType.ATTACH);
            }
        }

        refreshOptions();
    }

    /**
     * Priority is diversion, then selected, then the active state, so a diverting admin always
     * sees the disabled broadcast image.
     */
    private void setBroadcastBackground(boolean selected, boolean state, boolean divertMode) {
        if (divertMode) {
            broadcastImage.setBackgroundResource(R.drawable.broadcast_active_disabled);
        } else if (selected) {
            broadcastImage.setBackgroundResource(R.drawable.broadcast_edit);
        } else {
            broadcastImage.setBackgroundResource(state ? R.drawable.broadcast_active : R.drawable.broadcast);
        }
    }

    private void setScheduleBackground(boolean selected, boolean state) {
        if (selected) {
            scheduleImage.setBackgroundResource(R.drawable.schedule_edit);
        } else {
            scheduleImage.setBackgroundResource(state ? R.drawable.schedule_active : R.drawable.schedule);
        }
    }

    /**
     * Despite the parameter name, false here means the option is locked and draws the disabled
     * image; selection and state are ignored then.
     */
    private void setSecureBackground(boolean selected, boolean state, boolean scheduleEditable) {
        if (!scheduleEditable) {
            secureImage.setBackgroundResource(R.drawable.secure_disabled);
        } else if (selected) {
            secureImage.setBackgroundResource(R.drawable.secure_edit);
        } else {
            secureImage.setBackgroundResource(state ? R.drawable.secure_active : R.drawable.secure);
        }
    }

    private void setExpireBackground(boolean selected, boolean state, boolean scheduleEditable) {
        if (!scheduleEditable) {
            expireImage.setBackgroundResource(R.drawable.expire_disabled);
        } else if (selected) {
            expireImage.setBackgroundResource(R.drawable.expire_edit);
        } else {
            expireImage.setBackgroundResource(state ? R.drawable.expire_active : R.drawable.expire);
        }
    }

    private void setDeleteOnReadBackground(boolean selected, boolean state, boolean scheduleEditable) {
        if (!scheduleEditable) {
            deleteOnReadImage.setBackgroundResource(R.drawable.deleteonread_disabled);
        } else if (selected) {
            deleteOnReadImage.setBackgroundResource(R.drawable.deleteonread_edit);
        } else {
            deleteOnReadImage.setBackgroundResource(state ? R.drawable.deleteonread_active : R.drawable.deleteonread);
        }
    }

    private void setAttachBackground(boolean selected) {
        if (selected) {
            attachImage.setBackgroundResource(R.drawable.attach_edit);
        } else {
            attachImage.setBackgroundResource(R.drawable.attach);
        }
    }

    /**
     * Redraws every button unselected but keeps its activated look, passing true so none is drawn
     * as disabled.
     */
    private void resetOptionSelection() {
        broadcastButton.setSelected(false);
        scheduleButton.setSelected(false);
        secureButton.setSelected(false);
        expireButton.setSelected(false);
        deleteOnReadButton.setSelected(false);
        attachButton.setSelected(false);

        setBroadcastBackground(false, broadcastButton.isActivated(), divertMessages);
        setScheduleBackground(false, scheduleButton.isActivated());
        setSecureBackground(false, secureButton.isActivated(), true);
        setExpireBackground(false, expireButton.isActivated(), true);
        setDeleteOnReadBackground(false, deleteOnReadButton.isActivated(), true);
        setAttachBackground(false);
    }

    /**
     * Secure-only sessions keep the secure button disabled even when the form is enabled.
     */
    private void setOptionsEnabled(boolean enabled) {
        broadcastButton.setEnabled(enabled);
        scheduleButton.setEnabled(enabled);
        if (JFacade.getInstance().getSessionInfo().isSecure() &&
                JFacade.getInstance().getSessionInfo().messageSecurity() ==
                        JSessionInfo.MessageSecurity.MessageSecuritySecureOnly) {
            secureButton.setEnabled(false);
        } else {
            secureButton.setEnabled(enabled);
        }
        deleteOnReadButton.setEnabled(enabled);
        expireButton.setEnabled(enabled);
        attachButton.setEnabled(enabled);
    }

    /**
     * Recomputes secure visibility first, because updateOptionButtons reads the secure button's
     * activated state.
     */
    private void refreshOptions() {
        setupOptionsForNewMessage();
        updateOptionButtons();
    }

    /**
     * Saves the open panel's options, opens or closes the options panel, then updates the
     * selection, in that order.
     */
    private void toggleOption(int id, boolean selected) {
        hideOptionsPanel();
        showOptionsPanel(selected);
        selectOption(id, selected);
    }

    /**
     * Only a visible change acts: it removes the attachment panel and calls toggleOption with
     * false, which closes the options panel and deselects every button.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            if (attachmentsFragment != null && attachmentsFragment.isAdded()) {
                getBaseActivity().removeFragment(attachmentsFragment);
            }
            toggleOption(attachButton.getId(), !visible);
        }
    }

    /**
     * On phones a field tap closes the option panel and deselects; tablets keep the panel. The
     * tapped field's cursor is shown in both cases.
     */
    private void onOptionTapped(int id) {
        if (!getMainActivity().tabletLayout) {
            toggleOption(id, false);
        }
        showCursor(id);
    }

    /**
     * Inverts the current selection, so tapping a selected option button closes its panel.
     */
    private void toggleOptionFromButton(int id, boolean selected) {
        toggleOption(id, !selected);
    }

    /**
     * Opening hides the keyboard, keeps the soft input hidden, shows the tablet container and
     * hides all cursors. Closing restores resize mode only if the panel is still added.
     */
    private void toggleAttachmentsPanel(boolean flag) {
        if (flag) {
            attachmentsFragment = new AttachmentsFragment();
            attachmentsFragment.setListener(this);
            getBaseActivity().showBottomFragment(attachmentsFragment);
            getMainActivity().hideKeyboard(getView());
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            getMainActivity().getTabletContainer().setVisibility(View.VISIBLE);
            hideCursors();
        } else {
            if (attachmentsFragment != null && attachmentsFragment.isAdded()) {
                getBaseActivity().removeFragment(attachmentsFragment);
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                getMainActivity().getTabletContainer().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Saves the panel's values into the options without removing the panel.
     */
    private void hideOptionsPanel() {
        if (optionsFragment != null) {
            optionsFragment.saveMessageOptions();
        }
    }

    /**
     * A panel whose saveOptions returns false blocks sending; with no panel there is nothing to
     * save.
     */
    private boolean canLeaveOptions() {
        return optionsFragment == null || optionsFragment.saveOptions(getBaseActivity());
    }

    /**
     * Opening saves trimmed drafts first, because the views can be rebuilt while the panel is
     * shown. The panel gets the current options, whether secure is allowed, locked values for
     * scheduled edits and a forced broadcast for diversion.
     */
    private void showOptionsPanel(boolean flag) {
        if (flag) {
            subjectDraft = subjectEdit.getText().toString().trim();
            bodyDraft = messageEdit.getText().toString().trim();
            optionsFragment = new MessageOptionsFragment();
            optionsFragment.setMessageOptions(messageOptions);
            optionsFragment.setListener(this);
            optionsFragment.setSecureAllowed(secureButton.isActivated());

            if (isEditingScheduled && scheduleEditable) {
                optionsFragment.setLocked(true);
                optionsFragment.setDeleteOnReadValue(deleteOnReadFlag);
                // Expiration counts as checked for any interval above zero.
                optionsFragment.setExpirationChecked(expirationInterval > 0 ? true : false);
            }
            if (divertMessages) {
                optionsFragment.setBroadcastChecked(true);
            }

            getBaseActivity().showBottomFragment(optionsFragment);
            getMainActivity().hideKeyboard(getView());

            hideCursors();
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            getMainActivity().getTabletContainer().setVisibility(View.VISIBLE);
        } else {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            getMainActivity().getTabletContainer().setVisibility(View.GONE);
        }
    }

    private void hideCursors() {
        recipientsView.setCursorVisible(false);
        subjectEdit.setCursorVisible(false);
        messageEdit.setCursorVisible(false);
    }

    /**
     * Shows the cursor only in the field whose id matches; other ids change nothing.
     */
    private void showCursor(int id) {
        if (recipientsView.getId() == id) {
            recipientsView.setCursorVisible(true);
        } else if (subjectEdit.getId() == id) {
            subjectEdit.setCursorVisible(true);
        } else if (messageEdit.getId() == id) {
            messageEdit.setCursorVisible(true);
        }
    }

    /**
     * Broadcast is active when readReceipt is set and schedule when expirySeconds is above zero.
     * The two secure sub-options are shown only while the secure button is activated.
     */
    private void updateOptionButtons() {
        updateBroadcastButton(messageOptions.isReadReceipt());
        updateScheduleButton(messageOptions.getExpirySeconds() > 0);
        if (secureButton.isActivated()) {
            updateDeleteOnReadButton(messageOptions.isEncrypted());
            updateExpireButton(messageOptions.getDelayMinutes() > 0);
        } else {
            setDeleteOnReadVisible(false);
            setExpireVisible(false);
        }
    }

    /**
     * Skipped for broadcasts. For each selected contact or group with a secure entry not yet
     * marked, it asks the server to verify the recipient; onEventDeliveredWithText marks the entry
     * when a reply succeeds.
     */
    private void sendVerifyRequests() {
        if (conversationKind == JConversation.Kind.KindBroadcast) {
            return;
        }
        for (Object object : selectedRecipients) {
            if (object instanceof JContact) {
                Hashtable<String, SelectableView> secureValues = recipientsView.getSecureValues();
                // Recipients with no secure entry are not sent a request.
                if (secureValues.get(((JContact) object).getContactId()) != null && !recipientsView.getSecureValues().get(((JContact) object).getContactId()).isSelected()) {
                    JRecipient recipient = JRecipient.newIndividualRecipient((JContact) object);
                    JFacade.getInstance().getConversationsManager().sendRequestVerifyNewMessageRecipient(recipient, conversationKind, secureButton.isActivated());
                }
            } else if (object instanceof JGroup) {
                Hashtable<String, SelectableView> secureValues = recipientsView.getSecureValues();
                if (secureValues.get(((JGroup) object).getListId()) != null && !secureValues.get(((JGroup) object).getListId()).isSelected()) {
                    JRecipient recipient = JRecipient.newGroupRecipient((JGroup) object);
                    JFacade.getInstance().getConversationsManager().sendRequestVerifyNewMessageRecipient(recipient, conversationKind, secureButton.isActivated());
                }
            }
        }
    }

    private void updateSecureDrawables(boolean secure) {
        // The shield is drawn only for secure, non-broadcast messages; otherwise the icons are
        // removed from marked tokens.
        boolean enabled = secure && conversationKind != JConversation.Kind.KindBroadcast ? true : false;
        for (String code : recipientsView.getSecureValues().keySet()) {
            SelectableView selectable = recipientsView.getSecureValues().get(code);
            if (selectable != null && selectable.isSelected()) {
                TextView f = selectable.getView();
                if (f != null) {
                    f.setCompoundDrawablePadding((int) (getResources().getDisplayMetrics().density * 5.0F));
                    if (enabled && selectable.isSelected()) {
                        f.setCompoundDrawablesWithIntrinsicBounds(R.drawable.secured_blue, 0, 0, 0);
                    } else {
                        f.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                }
            }
        }
        // An empty placeholder contact is added and removed at once, followed by invalidate, so
        // the token field redraws with the new drawables; the selection ends unchanged.
        JContact temp = JContact.newContact("", "", "", "", "", "", "", "", "", "", false, false);
        recipientsView.addObject(temp);
        recipientsView.removeObject(temp);
        recipientsView.invalidate();
    }

    /**
     * Hides every preview view, drops the file path and the loaded attachment, and leaves
     * scheduled-edit mode by clearing editedMessage.
     */
    protected void clearAttachment() {
        if (contactAttachment != null) {
            attachContactText.setText("");
            attachContactText.setVisibility(View.GONE);
        }
        attachedView.setVisibility(View.GONE);
        thumbnailView.setVisibility(View.GONE);
        fileNameText.setVisibility(View.GONE);
        fileSizeText.setVisibility(View.GONE);
        fileLayout.setVisibility(View.GONE);
        attachContactText.setVisibility(View.GONE);
        hasAttachment = false;
        attachmentShown = hasAttachment;
        filePath = null;
        attachment2 = null;
        isEditingScheduled = false;
        editedMessage = null;
    }

    /**
     * A file path chosen through the inherited pickers wins over the other sources, which are
     * cleared here.
     */
    @Override
    public void onThumbnailSet() {
        if (filePath != null) {
            hasAttachment = true;
            attachmentShown = hasAttachment;
            contactAttachment = null;
            contactCard = null;
            voiceMemoPath = null;
        }
    }

    /**
     * With an attachment present and clear false, it only clears the attachment. Otherwise it
     * lists the sources, adding the clipboard entry only for a pending URI and the clear entry
     * only when an attachment exists.
     */
    void showAttachMenu(boolean clear) {
        if (hasAttachment && !clear) {
            clearAttachment();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MaterialThemeDialog);
            builder.setTitle(getString(R.string.please_select_option));
            ArrayList<String> items = new ArrayList<String>();
            items.add(getString(R.string.attach_file));
            items.add(getString(R.string.attach_photo));
            items.add(getString(R.string.attach_video));
            items.add(getString(R.string.take_photo));
            items.add(getString(R.string.take_video));
            items.add(getString(R.string.share_contact));
            items.add(getString(R.string.share_location));
            items.add(getString(R.string.voice_memo));
            items.add(getString(R.string.from_cloud));
            if (getMainActivity().getPendingAttachmentUri() != null) {
                items.add(getString(R.string.from_clipboard));
            }
            if (hasAttachment) {
                items.add(getString(R.string.clear_attachment));
            }
            items.add(getString(R.string.cancel));

            final String[] finalItems = items.toArray(new String[items.size()]);

            builder.setItems(finalItems, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    // Indices 0 to 8 are fixed. With a pending URI, index 9 is the clipboard entry
                    // and the clear entry follows at 10; for example, a pending URI plus an
                    // attachment gives clipboard at 9, clear at 10 and cancel at 11.
                    switch (item) {
                        case 0:
                            startAnyFilePicker();
                            break;
                        case 1:
                            startImagePicker();
                            break;
                        case 2:
                            startVideoPicker();
                            break;
                        case 3:
                            startImageCapture();
                            break;
                        case 4:
                            startVideoCapture();
                            break;
                        case 5:
                            shareContact();
                            break;
                        case 6:
                            shareLocation();
                            break;
                        case 7:
                            recordVoiceMemo();
                            break;
                        case 8:
                            showPleaseWaitCancelable();
                            // Cloud listing results arrive through a callback, which leads to
                            // onCloudItemSelected.
                            JFacade.getInstance().getCloudStorageManager().listClouds();
                            break;
                        case 9:
                            if (getMainActivity().getPendingAttachmentUri() != null && items.get(9).equals(getString(R.string.from_clipboard))) {
                                attachFromClipboard();
                                break;
                            }
                            if (finalItems.length > 9 && hasAttachment) {
                                clearAttachment();
                            }
                            break;
                        case 10:
                            if (finalItems.length > 10 && hasAttachment) {
                                clearAttachment();
                            }
                            break;
                        default:
                            break;
                    }
                }
            });

            // The default title is replaced by a custom header in action-bar colours.
            AlertDialog alert = builder.create();
            MyCustomDialogHeader titleView = new MyCustomDialogHeader(getBaseActivity());
            titleView.setText(getString(R.string.please_select_option), TextView.BufferType.NORMAL);
            titleView.setBackgroundColor(getResources().getColor(R.color.action_bar_background));
            titleView.setTextColor(getResources().getColor(R.color.text_title_action_bar));
            alert.setCustomTitle(titleView);
            alert.show();
        }
    }

    /**
     * Turns the activity's pending shared URI into a file path, copies any shared text into the
     * body, previews the file and makes it the active source.
     */
    private void attachFromClipboard() {
        if (getActivity() != null) {
            Uri pendingUri = getMainActivity().getPendingAttachmentUri();
            if (pendingUri != null) {
                filePath = MediaFileUtils.getFilePath(getMainActivity(), pendingUri);
                String sharedTxt = getMainActivity().getPendingSharedText();
                if (messageEdit != null && !sharedTxt.isEmpty()) {
                    messageEdit.setText(sharedTxt);
                }
                showAttachmentPreview();
                // the shared file becomes the attachment, as a picked one does
                onThumbnailSet();
            }
        }
    }

    /**
     * Opens the contact card picker with this fragment as picker; the choice arrives in
     * onContactPicked.
     */
    private void shareContact() {
        if (getActivity() != null) {
            ShareContactsFragment cardsFrag = new ShareContactsFragment();
            cardsFrag.setConversation(conversation);
            cardsFrag.setContactPicker(this);
            getBaseActivity().showMainFragment(cardsFrag);
        }
    }

    /**
     * Opens the map screen with this fragment as its listener.
     */
    private void shareLocation() {
        if (getActivity() != null) {
            MapFragment mapFrag = new MapFragment();
            mapFrag.setConversation(conversation);
            mapFrag.setListener(this);
            getBaseActivity().showMainFragment(mapFrag);
        }
    }

    /**
     * Opens the recorder with this fragment as its listener.
     */
    private void recordVoiceMemo() {
        if (getActivity() != null) {
            RecordAudioFragment recordFrag = new RecordAudioFragment();
            recordFrag.setListener(this);
            getBaseActivity().showMainFragment(recordFrag);
        }
    }

    /**
     * Shows a cancelable wait dialog, then requests the list of cloud accounts.
     */
    private void shareFromCloud() {
        showPleaseWaitCancelable();
        JFacade.getInstance().getCloudStorageManager().listClouds();
    }

    /**
     * In scheduled-edit mode it rebuilds from the saved attachment. Otherwise the media code from
     * the path picks the preview: code 1 decodes an image bitmap, code 2 makes a video frame
     * thumbnail, and anything else shows an icon chosen by file extension.
     */
    private void showAttachmentPreview() {
        if (isEditingScheduled) {
            restoreAttachmentFromDraft();
        } else if (filePath != null) {
            mediaType = getMediaTypeCode(filePath);
            if (mediaType == 1) {
                Bitmap bitmap = MediaFileUtils.decodeThumbnailFromPath(filePath);
                thumbnail = bitmap;
                if (bitmap != null) {
                    thumbnailView.setImageBitmap(bitmap);
                    thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // An undecodable image keeps the centered placeholder, but the preview is
                    // still shown by the final call below.
                    showAttachedFile();
                } else {
                    thumbnailView.setScaleType(ImageView.ScaleType.CENTER);
                }
            } else if (mediaType == 2) {
                Bitmap bitmap = thumbnail = ThumbnailUtils.createVideoThumbnail(filePath,
                        MediaStore.Video.Thumbnails.MINI_KIND);

                if (filePath != null && showPreview) {
                    thumbnailView.setImageBitmap(bitmap);
                    thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            } else {
                thumbnailView.setScaleType(ImageView.ScaleType.CENTER);
                thumbnailView.setImageResource(
                        getMediaIconResId(MediaFileUtils.getFileExtension(filePath)));
            }
            showAttachedFile();
        }
    }

    /**
     * Hides the keyboard and opens the contact and group picker pre-filled with the current
     * selection; tablets restrict it to single selection.
     */
    @Override
    public void onShown() {
        getMainActivity().hideKeyboard(getView());
        ContactAndGroupsFragment groupsFragment = new ContactAndGroupsFragment();
        groupsFragment.setPreselectedItems(selectedRecipients);
        groupsFragment.setDualPane(true);
        if (getBaseActivity().tabletLayout) {
            groupsFragment.setSingleSelect(true);
        }
        getBaseActivity().showMainFragment(groupsFragment);
    }

    /**
     * Broadcast wins whenever readReceipt is set. Otherwise contacts and group members are
     * deduplicated by mobile, skipping excluded addresses. One-to-one results only for at most one
     * distinct recipient and no groups: two contacts sharing a mobile give one-to-one, and any
     * group, even an empty one, gives group chat.
     */
    private JConversation.Kind computeConversationKind(MessageOptions options) {
        if (options.isReadReceipt()) {
            return JConversation.Kind.KindBroadcast;
        }
        VecRecipientPtrT recipients = new VecRecipientPtrT();
        ArrayList<String> addresses = new ArrayList<String>();
        int groupCount = 0;
        for (Object object : selectedRecipients) {
            if (object instanceof JContact) {
                JContact c = (JContact) object;
                String address = c.getMobile();
                if (!addresses.contains(address) && !excludedAddresses.contains(address)) {
                    addresses.add(address);
                    recipients.add(JRecipient.newIndividualRecipient(c));
                }
            } else if (object instanceof JGroup) {
                groupCount++;
                for (long i = 0; i < ((JGroup) object).getContactsCount(); i++) {
                    JContact c = ((JGroup) object).getContactAtIndex(i);
                    String address = c.getMobile();
                    if (!addresses.contains(address) && !excludedAddresses.contains(address)) {
                        addresses.add(address);
                        recipients.add(JRecipient.newIndividualRecipient(c));
                    }
                }
            }
        }
        // An empty selection also yields one-to-one.
        return (recipients.size() <= 1 && groupCount <= 0) ? JConversation.Kind.KindOneToOne
                : JConversation.Kind.KindGroupChat;
    }

    /**
     * Builds the recipient list and resets recipientCount. Contacts become individual recipients,
     * deduplicated by mobile and excluded addresses. With expand true, a group of three new
     * members adds three individuals plus the group recipient and raises recipientCount by six:
     * one per member, plus the group's contact count.
     */
    private VecRecipientPtrT buildRecipients(boolean expand) {
        VecRecipientPtrT recipients = new VecRecipientPtrT();
        ArrayList<String> addresses = new ArrayList<String>();
        recipientCount = 0;
        for (Object object : selectedRecipients) {
            if (object instanceof JContact) {
                JContact c = (JContact) object;
                String address = c.getMobile();
                if (!addresses.contains(address) && !excludedAddresses.contains(address)) {
                    addresses.add(address);
                    recipients.add(JRecipient.newIndividualRecipient(c));
                    recipientCount++;
                }
            } else {
                boolean isGroup = object instanceof JGroup;
                if (isGroup) {
                    if (expand) {
                        for (long i = 0; i < ((JGroup) object).getContactsCount(); i++) {
                            JContact contact = ((JGroup) object).getContactAtIndex(i);
                            String address = contact.getMobile();
                            if (!addresses.contains(address) && !excludedAddresses.contains(address)) {
                                addresses.add(address);
                                recipients.add(JRecipient.newIndividualRecipient(contact));
                                recipientCount++;
                            }
                        }
                    }
                    if (isGroup) {
                        JRecipient recipient = JRecipient.newGroupRecipient((JGroup) object);
                        String address = recipient.getAddress();
                        // Groups are deduplicated by their own recipient address, so a group
                        // selected twice is added once.
                        if (!addresses.contains(address) && !excludedAddresses.contains(address)) {
                            addresses.add(address);
                            recipients.add(recipient);
                            recipientCount += ((JGroup) object).getContactsCount();
                        }
                    }
                }
            }
        }
        return recipients;
    }

    /**
     * When uploadAttachmentIfNeeded has started an upload, sending resumes from onUploadFinished
     * instead of here.
     */
    private void sendOrVerify() {
        if (!uploadAttachmentIfNeeded()) {
            sendNewMessageFlow();
        }
    }

    /**
     * Broadcast or diversion skips the email lookup and sends, and diversion forces readReceipt on
     * first. A one-to-one chat whose remembered contact has an email in its mobile field asks the
     * server for users by that email; applyUserRecipients turns such a list into recipients and
     * sends.
     */
    private void verifyAndSend() {
        boolean isRR = (messageOptions.isReadReceipt() || divertMessages) ? true : false;
        if (isRR) {
            if (divertMessages) {
                messageOptions.setReadReceipt(true);
            }
            conversationKind = computeConversationKind(messageOptions);
            sendOrVerify();
        } else {
            conversationKind = computeConversationKind(messageOptions);
            if (conversationKind != JConversation.Kind.KindOneToOne) {
                sendOrVerify();
            } else {
                if (lastSingleContacts.size() > 0) {
                    JContact contact = lastSingleContacts.get(0);
                    // A null mobile would fail the pattern matcher, so it is checked first and,
                    // when set, sent directly.
                    if (contact.getMobile() != null && !Patterns.EMAIL_ADDRESS.matcher(contact.getMobile()).matches()) {
                        sendOrVerify();
                    } else {
                        VecKeysListT emails = new VecKeysListT();
                        emails.add(contact.getMobile());
                        JFacade.getInstance().getRegistrationManager().sendListUsersByEmails(emails);
                    }
                } else {
                    sendOrVerify();
                }
            }
        }
    }

    /**
     * Shows a non-cancelable progress dialog for the transfer identified by tag and id, linked
     * back to this fragment.
     */
    private void showUploadDialog(JAttachment attachment, String tag, String id) {
        uploadDialog = new AttachmentProgressDialog(getBaseActivity());
        uploadDialog.setTransferIds(tag, id);
        if (attachment != null) {
            uploadDialog.setAttachment(attachment);
        }
        uploadDialog.setFragment(this);
        uploadDialog.setCancelable(false);
        uploadDialog.show();
    }

    /**
     * Collects contact mobiles and group shared ids, totals the recipients and runs the local
     * checks, then sends one verification request with a wait dialog. onEventWithText continues
     * with verifyAndSend when the type bits are zero.
     */
    private void verifyRecipientsAndSend() {
        lastSingleContacts.clear();
        recipientCount = 0;
        VecRecipientsT selectedRecipients2 = new VecRecipientsT();
        boolean groupChatWithoutAllAddresses = false;
        for (Object object : selectedRecipients) {
            if (object instanceof JContact) {
                JContact contact = (JContact) object;
                if (contact.getMobile() != null) {
                    selectedRecipients2.add(contact.getMobile());
                }
                recipientCount++;
                // A contact with no id, or an id equal to its mobile, is treated as not from the
                // address book. That is rejected for group chats below.
                if (contact.getContactId().equals("") || contact.getContactId().equals(contact.getMobile())) {
                    groupChatWithoutAllAddresses = true;
                }
            } else if (object instanceof JGroup) {
                selectedRecipients2.add(((JGroup) object).getSharedId());
                recipientCount += ((JGroup) object).getContactsCount();
                JGroup.Privacy privacy = ((JGroup) object).getPrivacy();
                JGroup.Privacy privacy2 = JGroup.Privacy.PrivacySharedPublic;
            }
        }

        conversationKind = computeConversationKind(messageOptions);
        if (conversationKind == JConversation.Kind.KindGroupChat && groupChatWithoutAllAddresses) {
            DialogUtils.showMessageDialog(getActivity(), getString(R.string.group_chat_only_have_recipients_from_address_book));
            return;
        }
        // Groups count their full membership, so one group of 400 plus 101 contacts totals 501 and
        // is rejected.
        if (recipientCount > 500) {
            DialogUtils.showMessageDialog(getActivity(), String.format(getString(R.string.participants_less_than_0), 500));
            return;
        }
        // Only a plain picked file is size-checked here; other sources are checked when their
        // streams are built.
        if (hasAttachment && contactAttachment == null && contactCard == null && voiceMemoPath == null && selectedItem == null && filePath != null
                && !checkFileSize(JFileStream.newFileStream(filePath, "r", 0L))) {
            return;
        }
        // A lone contact whose mobile matches the email pattern is remembered for the email lookup
        // in verifyAndSend.
        if (selectedRecipients2.size() == 1 && selectedRecipients.get(0) instanceof JContact &&
                Patterns.EMAIL_ADDRESS.matcher(((JContact) selectedRecipients.get(0)).getMobile()).matches()) {
            lastSingleContacts.add((JContact) selectedRecipients.get(0));
        }
        getMainActivity().hideKeyboard(getView());
        showPleaseWaitCancelable();
        JFacade.getInstance().getConversationsManager().sendRequestVerifyRecipients(selectedRecipients2, conversationKind, secureButton.isActivated());
    }

    /**
     * Private and public groups with no loaded members are asked to load, so the member counts and
     * expansion in later steps see them.
     */
    private void loadGroupContacts() {
        JContactsManager cm = JFacade.getInstance().getContactsManager();
        for (Object object : selectedRecipients) {
            if (object instanceof JGroup) {
                if (((JGroup) object).getPrivacy() == JGroup.Privacy.PrivacyPrivate || ((JGroup) object).getPrivacy() == JGroup.Privacy.PrivacyPublic) {
                    if (((JGroup) object).getContactsCount() == 0) {
                        cm.loadGroupContacts((JGroup) object);
                    }
                }
            }
        }
    }

    /**
     * Returns false, with an optional dialog, when the conversation stored under conversationId
     * exists but is no longer scheduled. A missing id or an unknown conversation counts as still
     * pending.
     */
    private boolean isScheduledStillPending(boolean info) {
        boolean showInfo = info;
        if (conversationId != null) {
            JConversation conversation = JFacade.getInstance().getConversationsManager().getConversationWithId(conversationId);
            if (conversation != null && !conversation.isScheduled()) {
                if (showInfo) {
                    DialogUtils.showMessageDialog(getActivity(), getString(R.string.scheduled_message_was_sent));
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Checks run in order: options saved, schedule still pending, not too late, at least one
     * recipient, non-empty content, lengths and characters. The first failure shows a dialog and
     * stops the send.
     */
    public void onSendClicked() {
        if (!canLeaveOptions() || !isScheduledStillPending(true)) {
            return;
        }

        if (conversationId != null) {
            JConversation conversation = JFacade.getInstance().getConversationsManager().getConversationWithId(conversationId);
            if (conversation != null) {
                int scheduleCountdown = BaseActivity.getScheduleCountdown(conversation);
                // A scheduled conversation whose countdown has reached zero, or which the server
                // is processing, can no longer be edited.
                if (conversation.scheduledDate() != 0 &&
                        (scheduleCountdown <= 0 || conversation.getState() == JConversation.State.StateProcessing)) {
                    DialogUtils.showMessageDialog(getActivity(), getString(R.string.message_is_in_progressing));
                    return;
                }
            }
        }

        int size = selectedRecipients.size();
        if (size == 0) {
            DialogUtils.showMessageDialog(getActivity(), getString(R.string.please_add_participants));
            return;
        }
        String newSubject = subjectEdit.getText().toString().trim();
        newSubject = newSubject.replaceAll("\t", " ");
        newSubject = newSubject.replaceAll("\n", " ");
        String text = messageEdit.getText().toString().trim();
        // Tabs and newlines in the subject become spaces before the empty check, so whitespace
        // alone counts as empty.
        if (newSubject.equals("") && text.equals("") && !hasAttachment) {
            DialogUtils.showMessageDialog(getActivity(), getString(R.string.able_send_message_subject_needed));
            return;
        } else if (subjectEdit.getText().toString().length() > 200) {
            String alert = String.format(getString(R.string.maximum_subject_lenght), 200);
            DialogUtils.showMessageDialog(getActivity(), alert);
            return;
        } else if (messageEdit.getText().toString().length() + subjectEdit.getText().toString().length() > 1000) {
            String alert = String.format(getString(R.string.maximum_message_lenght), 1000);
            DialogUtils.showMessageDialog(getActivity(), alert);
            return;
        } else if (newSubject.length() > 0 && StringUtil.hasInvalidCharactersRestricted(newSubject)) {
            DialogUtils.showMessageDialog(getActivity(), getString(R.string.subject_cannot_contain_special));
            return;
        } else if (text.length() > 0 && StringUtil.hasInvalidCharacters(text)) {
            DialogUtils.showMessageDialog(getActivity(), getString(R.string.message_cannot_contain_special));
            return;
        }

        loadGroupContacts();

        // Broadcasts and diverted messages skip server verification of recipients.
        boolean isRR = (messageOptions.isReadReceipt() || divertMessages) ? true : false;
        if (isRR) {
            verifyAndSend();
        } else {
            verifyRecipientsAndSend();
        }
    }

    /**
     * Typed text becomes a contact made from the number and is never verified. Real contacts are
     * looked up, in the CAB directory when enabled and then locally, and groups by id. New items
     * join the selection, and a known recipient in a secure, non-broadcast message gets a
     * verification request.
     */
    @Override
    public void onTokenAdded(Object token) {
        boolean isContact = token instanceof JContact;
        JRecipient saveRecipient = null;
        Object found = null;
        Object added;
        boolean isKnown;
        if (!isContact && !(token instanceof JGroup)) {
            if (token != null) {
                JContact c = JFacade.getInstance().getContactsManager().makeContactForNumber((String) token);
                saveRecipient = JRecipient.newIndividualRecipient(c);
                found = saveRecipient;
                added = c;
            } else {
                added = null;
            }
            isKnown = false;
        } else {
            if (isContact) {
                saveRecipient = JRecipient.newIndividualRecipient((JContact) token);
            } else {
                saveRecipient = JRecipient.newGroupRecipient((JGroup) token);
            }
            if (isContact) {
                if (JFacade.getInstance().getSessionInfo().isCABEnabled()) {
                    found = JFacade.getInstance().getContactsManager().findCABContactWithMobile(saveRecipient.getAddress());
                }
                if (found == null) {
                    found = JFacade.getInstance().getContactsManager().findContactWithMobile(saveRecipient.getAddress());
                }
                isKnown = found != null;
            } else {
                isKnown = JFacade.getInstance().getContactsManager().findGroupWithId(saveRecipient.getId()) != null;
            }
            // found is reset to the recipient here, so for contacts and groups only isKnown
            // decides verification.
            found = saveRecipient;
            added = token;
        }
        if (added != null && !selectedRecipients.contains(added)) {
            selectedRecipients.add(added);
            updateRecipientCount();
        }
        if (selectedRecipients.size() > 0) {
            // Send becomes available once a recipient exists, unless the device is offline.
            setSendMenuEnabled(getBaseActivity().getConnectivityMode() != BaseActivity.ConnectivityMode.MODE_NO_CONNECTIVITY);
        }
        if (found != null && secureButton.isActivated() && isKnown && conversationKind != JConversation.Kind.KindBroadcast) {
            JFacade.getInstance().getConversationsManager().sendRequestVerifyNewMessageRecipient(saveRecipient, conversationKind, secureButton.isActivated());
        }
        // The token passed in is registered with the field, including raw typed text.
        recipientsView.addSelectedObject(token);
    }

    /**
     * Removes the item from the selection and from the merged participants, drops its secure entry
     * by list id or contact id, and disables send when nothing is left.
     */
    @Override
    public void onTokenRemoved(Object token) {
        Object object = token;
        selectedRecipients.remove(object);
        if (allRecipients.contains(object)) {
            allRecipients.remove(object);
        }
        updateRecipientCount();
        if (object instanceof JGroup) {
            recipientsView.getSecureValues().remove(((JGroup) object).getListId());
        } else if (object instanceof JContact) {
            recipientsView.getSecureValues().remove(((JContact) object).getContactId());
        }

        if (selectedRecipients.size() == 0) {
            setSendMenuEnabled(false);
        }
        recipientsView.removeSelectedObject(object);
    }

    /**
     * Re-applies the send item setup each time the menu is prepared.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        setupActionBar();
    }

    public ContactGroupList getAllRecipients() {
        return allRecipients;
    }

    /**
     * With three recipients the label reads "3 / 20000 " plus the recipients string; nothing
     * happens when detached.
     */
    private void updateRecipientCount() {
        if (getActivity() != null) {
            contactsCountText.setText(selectedRecipients.size() + " / 20000 " + getString(R.string.recepients));
        }
    }

    public void setSubjectDraft(String subjectDraft) {
        this.subjectDraft = subjectDraft;
    }

    /**
     * Updates the flags at once but posts the thumbnail visibility change, so it also works before
     * the view exists.
     */
    public void setAttachmentFlag(final boolean flag) {
        hasAttachment = flag;
        attachmentShown = flag;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (thumbnailView != null) {
                        thumbnailView.setVisibility(flag ? View.VISIBLE : View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Type bits of zero mean verification passed, and verifyAndSend runs on the UI thread. Low
     * word 425 carries four address lists, 431 carries only the SMS list, and any other error
     * shows its text or a connectivity-based message.
     */
    @Override
    public void onEventWithText(JMessageEvent event, String text) {
        String err = text;
        if (ValueBits.getTypeBits(event.getErrorCode()) == 0) {
            if (handler == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    verifyAndSend();
                }
            });
        } else {
            hideUploadDialog();

            if (ValueBits.getLowWord(event.getErrorCode()) == 425) {
                boolean showContinueMsg = true;
                JContactsManager cm = JFacade.getInstance().getContactsManager();
                VecStringsT smsUsers = event.getSmsUsers();
                VecStringsT v1 = event.getNonProvisionedUsers();
                VecStringsT v2 = event.getNonSecureUsers();
                VecStringsT v3 = event.getOtherEnterpriseUsers();

                String numStr = "";
                String nameStr = "";
                String cc = "";
                String msisdn = "";
                String mdn = "";

                // v1 holds the not-provisioned addresses, v2 the not-secure ones and v3 those in
                // other enterprises; each becomes one line of the dialog.
                int size1 = v1.size();
                int size2 = v2.size();

                // One-to-one builds a line from the first entry of each list and never offers to
                // continue.
                if (conversationKind == JConversation.Kind.KindOneToOne) {
                    if (size1 > 0) {
                        JContact contact = cm.makeContactForNumber(v1.get(0));
                        numStr = (contact != null ? contact.getDisplayName() : v1.get(0)) + " "
                                + getString(R.string.is_not_provisioned);
                    }

                    if (smsUsers.size() > 0) {
                        JContact contact = cm.makeContactForNumber(smsUsers.get(0));
                        cc = (contact != null ? contact.getDisplayName() : smsUsers.get(0)) + " "
                                + getString(R.string.is_not_ip_user);
                    }

                    if (size2 > 0) {
                        JContact contact = cm.makeContactForNumber(v2.get(0));
                        msisdn = (contact != null ? contact.getDisplayName() : v2.get(0)) + " "
                                + getString(R.string.is_not_secure);
                    }

                    if (v3.size() > 0) {
                        JContact contact = cm.makeContactForNumber(v3.get(0));
                        String name = contact != null ? contact.getDisplayName() : v3.get(0);
                        mdn = String.format(getString(R.string.messaging_to_is_not_allowed), name) + " " + getString(R.string.other_enterprise_reach_admin);
                    }
                    showContinueMsg = false;
                } else if (conversationKind == JConversation.Kind.KindGroupChat) {
                    // Lists with more than one entry are joined with commas and use the plural
                    // strings; a single entry uses the singular ones.
                    if (size1 > 1) {
                        String joined = "";
                        for (int i = 0; i < size1; i++) {
                            JContact contact = cm.makeContactForNumber(v1.get(i));
                            if (contact != null) {
                                nameStr = contact.getDisplayName();
                            } else {
                                nameStr = v1.get(i);
                            }
                            joined = joined + nameStr;
                            if (i < v1.size() - 1) {
                                joined = joined + ", ";
                            }
                        }
                        numStr = joined + " " + getString(R.string.are_not_provisioned);
                    } else if (size1 > 0) {
                        JContact contact = cm.makeContactForNumber(v1.get(0));
                        if (contact != null) {
                            nameStr = contact.getDisplayName();
                        } else {
                            nameStr = v1.get(0);
                        }
                        numStr = nameStr + " " + getString(R.string.is_not_provisioned);
                    }

                    if (v3.size() > 1) {
                        String joined = "";
                        for (int i = 0; i < v3.size(); i++) {
                            JContact contact = cm.makeContactForNumber(v3.get(i));
                            if (contact != null) {
                                nameStr = contact.getDisplayName();
                            } else {
                                nameStr = v3.get(i);
                            }
                            joined = joined + nameStr;
                            if (i < v3.size() - 1) {
                                joined = joined + ", ";
                            }
                        }
                        mdn = String.format(getString(R.string.messaging_to_are_not_allowed), joined);
                    } else if (v3.size() > 0) {
                        JContact contact = cm.makeContactForNumber(v3.get(0));
                        nameStr = contact != null ? contact.getDisplayName() : v3.get(0);
                        mdn = String.format(getString(R.string.messaging_to_is_not_allowed), nameStr);
                    }

                    if (smsUsers.size() > 1) {
                        String joined = "";
                        for (int i = 0; i < smsUsers.size(); i++) {
                            JContact contact = cm.makeContactForNumber(smsUsers.get(i));
                            if (contact != null) {
                                nameStr = contact.getDisplayName();
                            } else {
                                nameStr = smsUsers.get(i);
                            }
                            joined = joined + nameStr;
                            if (i < smsUsers.size() - 1) {
                                joined = joined + ", ";
                            }
                        }
                        cc = joined + " " + getString(R.string.are_not_ip_users);
                    } else if (smsUsers.size() > 0) {
                        JContact contact = cm.makeContactForNumber(smsUsers.get(0));
                        if (contact != null) {
                            nameStr = contact.getDisplayName();
                        } else {
                            nameStr = smsUsers.get(0);
                        }
                        cc = nameStr + " " + getString(R.string.is_not_ip_user);
                    }

                    if (v2.size() > 1) {
                        String joined = "";
                        for (int i = 0; i < v2.size(); i++) {
                            JContact contact = cm.makeContactForNumber(v2.get(i));
                            joined = joined + (contact != null ? contact.getDisplayName() : v2.get(i));
                            if (i < v2.size() - 1) {
                                joined = joined + ", ";
                            }
                        }
                        msisdn = joined + " " + getString(R.string.are_not_secure);
                    } else if (size2 > 0) {
                        JContact contact = cm.makeContactForNumber(v2.get(0));
                        msisdn = (contact != null ? contact.getDisplayName() : nameStr + v2.get(0)) + " "
                                + getString(R.string.is_not_secure);
                    }

                    // The four lists together become the excluded set, so recipient building skips
                    // them if the user continues.
                    excludedAddresses.clear();

                    for (int i = 0; i < smsUsers.size(); i++) {
                        excludedAddresses.add(smsUsers.get(i));
                    }
                    for (int i = 0; i < v1.size(); i++) {
                        excludedAddresses.add(v1.get(i));
                    }
                    for (int i = 0; i < v2.size(); i++) {
                        excludedAddresses.add(v2.get(i));
                    }
                    for (int i = 0; i < v3.size(); i++) {
                        excludedAddresses.add(v3.get(i));
                    }
                    long excludedCount = excludedAddresses.size();
                    int nCOnsumers = 0;
                    boolean noGroups = true;
                    // Counts the remaining reachable recipients, expanding groups; noGroups
                    // records whether any group was selected.
                    for (Object object : selectedRecipients) {
                        if (object instanceof JContact) {
                            if (!excludedAddresses.contains(((JContact) object).getMobile())) {
                                nCOnsumers++;
                            }
                        } else if (object instanceof JGroup) {
                            for (long j = 0; j < ((JGroup) object).getContactsCount(); j++) {
                                JContact contact = ((JGroup) object).getContactAtIndex(j);
                                if (!excludedAddresses.contains(contact.getMobile())) {
                                    nCOnsumers++;
                                }
                            }
                            noGroups = false;
                        }
                    }

                    if (conversationKind == JConversation.Kind.KindOneToOne) {
                        if (excludedCount >= 1) {
                            showContinueMsg = false;
                        }
                    } else if (conversationKind != JConversation.Kind.KindGroupChat) {
                        showContinueMsg = false;
                    } else if ((selectedRecipients.size() <= excludedCount || !noGroups || nCOnsumers <= 0)
                            && (noGroups || nCOnsumers <= 0)) {
                        showContinueMsg = false;
                    }
                } else {
                    showContinueMsg = false;
                }

                // Lines are joined with newlines in the order not provisioned, SMS, not secure,
                // other enterprise.
                if (numStr.length() > 0 || cc.length() > 0 || msisdn.length() > 0 || mdn.length() > 0) {

                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MaterialThemeDialog);

                    if (cc.length() > 0) {
                        if (numStr.length() > 0) {
                            numStr += "\n";
                        }
                        numStr += cc;
                    }
                    if (msisdn.length() > 0) {
                        if (numStr.length() > 0) {
                            numStr += "\n";
                        }
                        numStr += msisdn;
                    }
                    if (mdn.length() > 0) {
                        if (numStr.length() > 0) {
                            numStr += "\n";
                        }
                        numStr += mdn;
                    }

                    builder.setMessage(showContinueMsg ? numStr + "\n" + getString(R.string.would_you_like_to_continue) : numStr);

                    excludedAddresses.clear();

                    for (int i = 0; i < smsUsers.size(); i++) {
                        excludedAddresses.add(smsUsers.get(i));
                    }
                    for (int i = 0; i < v1.size(); i++) {
                        excludedAddresses.add(v1.get(i));
                    }
                    for (int i = 0; i < v2.size(); i++) {
                        excludedAddresses.add(v2.get(i));
                    }
                    for (int i = 0; i < v3.size(); i++) {
                        excludedAddresses.add(v3.get(i));
                    }
                    // Continue re-runs verifyAndSend with the excluded set in place; cancel clears
                    // it so a later send includes everyone.
                    if (showContinueMsg) {
                        builder.setPositiveButton(getString(R.string.continue_text), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showPleaseWaitCancelable();
                                verifyAndSend();
                            }
                        });
                    }
                    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            excludedAddresses.clear();
                        }
                    });

                    // The dialog is shown from a posted runnable; with no handler it is dropped.
                    if (handler == null) {
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            builder.create().show();
                        }
                    });
                }
            } else if (ValueBits.getLowWord(event.getErrorCode()) == 431) {
                JContactsManager cm = JFacade.getInstance().getContactsManager();
                VecStringsT smsUsers = event.getSmsUsers();

                String cc = "";
                String numStr = "";

                boolean showContinueMsg;

                if (conversationKind == JConversation.Kind.KindOneToOne) {
                    if (smsUsers.size() > 0) {
                        JContact contact = cm.makeContactForNumber(smsUsers.get(0));
                        numStr = contact != null ? contact.getDisplayName() : smsUsers.get(0);
                        cc = numStr + " " + getString(R.string.is_not_ip_user);
                    }
                    showContinueMsg = false;
                } else if (conversationKind == JConversation.Kind.KindGroupChat) {
                    if (smsUsers.size() > 1) {
                        String joined = "";
                        for (int i = 0; i < smsUsers.size(); i++) {
                            JContact contact = cm.makeContactForNumber(smsUsers.get(i));
                            joined = joined + (contact != null ? contact.getDisplayName() : smsUsers.get(i));
                            if (i < smsUsers.size() - 1) {
                                joined = joined + ", ";
                            }
                        }
                        cc = joined + " " + getString(R.string.are_not_ip_users);
                    } else if (smsUsers.size() > 0) {
                        JContact contact = cm.makeContactForNumber(smsUsers.get(0));
                        cc = (contact != null ? contact.getDisplayName() : smsUsers.get(0)) + " "
                                + getString(R.string.is_not_ip_user);
                    }
                    excludedAddresses.clear();
                    for (int i = 0; i < smsUsers.size(); i++) {
                        excludedAddresses.add(smsUsers.get(i));
                    }
                    int nCOnsumers = 0;
                    boolean noGroups = true;
                    for (Object object : selectedRecipients) {
                        if (object instanceof JContact) {
                            if (!excludedAddresses.contains(((JContact) object).getMobile())) {
                                nCOnsumers++;
                            }
                        } else if (object instanceof JGroup) {
                            for (long j = 0; j < ((JGroup) object).getContactsCount(); j++) {
                                JContact contact = ((JGroup) object).getContactAtIndex(j);
                                if (!excludedAddresses.contains(contact.getMobile())) {
                                    nCOnsumers++;
                                }
                            }
                            noGroups = false;
                        }
                    }
                    long smsCount = smsUsers.size();
                    showContinueMsg = conversationKind == JConversation.Kind.KindOneToOne ? smsCount < 1
                            : conversationKind == JConversation.Kind.KindGroupChat
                            && ((selectedRecipients.size() > smsCount && noGroups && nCOnsumers > 0) || (!noGroups && nCOnsumers > 0));
                } else {
                    showContinueMsg = false;
                }

                if (cc.length() > 0) {
                    // Freemium one-to-one sends get a linkified upgrade dialog instead of the
                    // regular warning.
                    if (conversationKind == JConversation.Kind.KindOneToOne && JFacade.getInstance().getSessionInfo().isFreemium()) {
                        final String alert = String.format(getString(R.string.account_freemium_1to1_alert), numStr);
                        final String alert2 = String.format(getString(R.string.account_freemium_1to1_alert_cato), numStr);
                        if (handler != null) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtils.showLinkifiedDialog(getActivity(), alert, "", alert2, getString(R.string.cancel), true);
                                }
                            }, 50L);
                        }
                    } else {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MaterialThemeDialog);

                        if (cc.length() > 0) {
                            cc += "\n";
                        }

                        builder.setMessage(showContinueMsg ? cc + "\n" + getString(R.string.would_you_like_to_continue) : cc);

                        excludedAddresses.clear();

                        for (int i = 0; i < smsUsers.size(); i++) {
                            excludedAddresses.add(smsUsers.get(i));
                        }

                        if (showContinueMsg) {
                            builder.setPositiveButton(getString(R.string.continue_text), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    showPleaseWaitCancelable();
                                    verifyAndSend();
                                }
                            });
                        }
                        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                excludedAddresses.clear();
                            }
                        });

                        if (handler == null) {
                            return;
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                builder.create().show();
                            }
                        });
                    }
                }
            } else if (err.equals("")) {
                if (!getBaseActivity().isNetworkAvailable) {
                    DialogUtils.showMessageDialog(getActivity(), getString(R.string.alert_there_is_no_coverage));
                } else {
                    DialogUtils.showMessageDialog(getActivity(), getString(R.string.there_was_error_starting_this_chat));
                }
            } else {
                DialogUtils.showMessageDialog(getActivity(), err);
            }
        }
    }

    /**
     * Forwards the failure to the upload dialog, if one is open.
     */
    @Override
    public void onEventFailed(JMessageEvent event) {
        if (uploadDialog != null) {
            uploadDialog.onEventFailed(event);
        }
    }

    /**
     * Shows the preview area and thumbnail and hides the contact text. The name and size labels
     * end hidden in every branch, and a location card also replaces the thumbnail with its own
     * scaled image.
     */
    protected void showAttachedFile() {
        attachedView.setVisibility(View.VISIBLE);
        fileLayout.setVisibility(View.VISIBLE);
        thumbnailView.setVisibility(View.VISIBLE);
        attachContactText.setVisibility(View.GONE);
        if (mediaType == 3 && thumbnail == null) {
            fileNameText.setVisibility(View.GONE);
            fileSizeText.setVisibility(View.GONE);
        } else if (contactCard != null) {
            thumbnailView.setImageBitmap(MediaFileUtils.scaleBitmapToDensity(contactCard.getThumbnail(), getActivity()));
            fileNameText.setVisibility(View.GONE);
            fileSizeText.setVisibility(View.GONE);
        } else if (selectedItem != null) {
            fileNameText.setVisibility(View.GONE);
            fileSizeText.setVisibility(View.GONE);
        } else {
            fileNameText.setVisibility(View.GONE);
            fileSizeText.setVisibility(View.GONE);
        }
    }

    public void setPendingText(String pendingText) {
        this.pendingText = pendingText;
    }

    /**
     * Makes the given attachment the active one by clearing the other sources; hasAttachment is
     * not changed.
     */
    public void setAttachment(JAttachment attachment) {
        this.attachment2 = attachment;
        this.contactAttachment = null;
        contactCard = null;
        voiceMemoPath = null;
    }

    /**
     * The edited message is kept only when isEditingScheduled is true, so a false flag also drops
     * any message passed in.
     */
    public void setEditedMessage(JMessage editedMessage, boolean isEditingScheduled) {
        this.editedMessage = editedMessage;
        this.isEditingScheduled = isEditingScheduled;
        if (!this.isEditingScheduled) {
            this.editedMessage = null;
        }
    }

    public void setScheduleEditable(boolean scheduleEditable) {
        this.scheduleEditable = scheduleEditable;
    }

    public void setDeleteOnReadFlag(boolean deleteOnReadFlag) {
        this.deleteOnReadFlag = deleteOnReadFlag;
    }

    public void setExpirationInterval(int expirationInterval) {
        this.expirationInterval = expirationInterval;
    }

    /**
     * Marks the secure choice as explicit, so initViews and setupOptionsForNewMessage keep it.
     */
    public void setSecure(boolean secure) {
        isSecure = secure;
        secureUserSet = true;
    }

    /**
     * Creating the options here makes loadConversationState skip deriving them from the
     * conversation.
     */
    public void setBroadcast(boolean broadcast) {
        if (messageOptions == null) {
            messageOptions = new MessageOptions();
        }
        messageOptions.setReadReceipt(broadcast);
    }

    public void setTabletMode(boolean tabletMode) {
        this.tabletMode = tabletMode;
    }

    public boolean hasPendingAttachment() {
        return hasAttachment;
    }

    public void hideUploadDialog() {
        if (uploadDialog != null) {
            uploadDialog.dismiss();
            uploadDialog = null;
        }
        hideWaitDialog();
    }

    /**
     * Closes the compose screen and switches to tab 2 after a scheduled conversation is added.
     */
    public void addScheduledConversation(JConversation conversation) {
        hideUploadDialog();
        activity.popBackstack(false);
        activity.selectTab(2);
    }

    /**
     * Re-applies the secure rules and button states, for example after the session details change.
     */
    public void refreshUserInfo() {
        setupOptionsForNewMessage();
        updateOptionButtons();
    }

    /**
     * Code 4 renders the attachment as a contact: it is parsed from a preview stream when one
     * exists, otherwise from the local file. Other codes use the stored thumbnail bytes, and a
     * local file path overrides the media code. Without a thumbnail, only codes 3 and 5 get an
     * icon.
     */
    private void showExistingAttachment() {
        thumbnailView.setVisibility(View.VISIBLE);
        if (mediaType == 4) {
            thumbnail = null;
            JFileStream previewStream = JFacade.getInstance().getConversationsManager().createPreviewStreamForAttachment(attachment2.getId());
            showContactPreview(previewStream != null ?
                    JFacade.getInstance().getConversationsManager().parseContact(previewStream) :
                    JFacade.getInstance().getConversationsManager().parseContact(attachment2.getLocalUrl()));
            return;
        }
        if (attachment2.hasThumbnail()) {
            JThumbnail thumb = attachment2.getThumbnail();
            if (thumb != null) {
                JImage img = thumb.getImage();
                if (img != null) {
                    byte[] data = img.getBytes();
                    thumbnail = BitmapFactory.decodeByteArray(data, 0, data.length);
                }
            }
            if (filePath != null) {
                mediaType = getMediaTypeCode(filePath);
            }
            if (mediaType == 1) {
                if (thumbnail != null) {
                    thumbnailView.setImageBitmap(thumbnail);
                    thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    thumbnailView.setScaleType(ImageView.ScaleType.CENTER);
                }
            } else if (mediaType == 2) {
                // Video previews show the thumbnail only when a local path exists and previews are
                // enabled.
                if (filePath != null && showPreview) {
                    thumbnailView.setImageBitmap(thumbnail);
                }
            } else if (mediaType == 3 && thumbnail != null) {
                thumbnailView.setImageBitmap(thumbnail);
                thumbnailView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else if (filePath != null) {
                thumbnailView.setImageResource(getMediaIconResId(MediaFileUtils.getFileExtension(filePath)));
            } else {
                thumbnailView.setImageResource(getMediaIconResId(MediaFileUtils.getFileExtension(attachment2.getName())));
            }
            showAttachedFile();
        } else if (mediaType == 3 || mediaType == 5) {
            thumbnailView.setImageResource(getMediaIconResId(MediaFileUtils.getFileExtension(attachment2.getName())));
            showAttachedFile();
        }
    }

    /**
     * Runs only while editing a scheduled message with non-empty pendingText; posting puts it
     * after earlier posted setText calls, so this text wins.
     */
    private void applyPrefilledText() {
        if (isEditingScheduled && pendingText != null && !pendingText.isEmpty()) {
            messageEdit.post(new Runnable() {
                @Override
                public void run() {
                    messageEdit.setText(pendingText);
                }
            });
        }
    }

    /**
     * Marks an attachment present when one is loaded, takes its local path and fills a missing
     * name. A non-empty path and name then select the media code by name and draw the existing
     * attachment.
     */
    private void restoreAttachmentFromDraft() {
        hasAttachment = attachment2 != null;
        attachmentShown = hasAttachment;
        if (hasAttachment) {
            attachmentPath = attachment2.getLocalUrl();
            if (attachmentName.isEmpty()) {
                attachmentName = attachment2.getName();
            }
        }
        if (!attachmentPath.isEmpty() && !attachmentName.isEmpty()) {
            hasAttachment = true;
            mediaType = getMediaTypeCode(attachmentName);
            attachmentShown = hasAttachment;
            showExistingAttachment();
        }
    }

    /**
     * Makes the picked contact the only source; the preview is drawn later, when showAttachment
     * runs.
     */
    @Override
    public void onContactPicked(JContact contact) {
        if (contact != null) {
            hasAttachment = true;
            attachmentShown = hasAttachment;
            thumbnailView.setVisibility(View.VISIBLE);
            contactAttachment = contact;
            contactCard = null;
            attachment2 = null;
            voiceMemoPath = null;
            selectedItem = null;
        }
    }

    /**
     * Voice memos use media code 5 with a fixed voice icon.
     */
    private void showVoiceMemoPreview() {
        mediaType = 5;
        thumbnailView.setScaleType(ImageView.ScaleType.CENTER);
        thumbnailView.setImageResource(R.drawable.voice);
        showAttachedFile();
    }

    /**
     * Cloud items use media code 6, with the thumbnail decoded from the item's image bytes or an
     * extension icon. Any exception is logged and the preview is left as it is.
     */
    private void loadCloudItemThumbnail() {
        try {
            mediaType = 6;
            thumbnail = null;
            JImage thumbnailImage = selectedItem.getThumbnailImage();
            if (thumbnailImage != null) {
                byte[] bytes = thumbnailImage.getBytes();
                if (bytes != null) {
                    thumbnail = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
            }
            if (thumbnail != null) {
                thumbnailView.setImageBitmap(thumbnail);
                thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                thumbnailView.setScaleType(ImageView.ScaleType.CENTER);
                thumbnailView.setImageResource(getMediaIconResId(MediaFileUtils.getFileExtension(selectedItem.getDisplayName())));
            }
            showAttachedFile();
        } catch (Exception e) {
            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
        }
    }

    /**
     * Contacts use media code 4 and show only initials; tapping them opens the attach menu with
     * clear set, so the full list appears instead of clearing.
     */
    private void showContactPreview(JContact contact) {
        mediaType = 4;
        attachedView.setVisibility(View.VISIBLE);
        fileLayout.setVisibility(View.GONE);
        thumbnailView.setVisibility(View.GONE);
        attachContactText.setVisibility(View.VISIBLE);
        attachContactText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAttachMenu(true);
            }
        });
        attachContactText.setText(buildContactInitials(contact));
    }

    private void showCurrentContactPreview() {
        showContactPreview(contactAttachment);
    }

    /**
     * A first name starting with A and a last name starting with B give "AB"; a missing or empty
     * part is skipped, so both missing give an empty string.
     */
    private String buildContactInitials(JContact contact) {
        String initials = "";
        if (contact.getFirstName() != null && contact.getFirstName().length() > 0) {
            initials += contact.getFirstName().substring(0, 1);
        }
        if (contact.getLastName() != null && contact.getLastName().length() > 0) {
            initials += contact.getLastName().substring(0, 1);
        }
        return initials;
    }

    private JFileStream createContactStream(JContact c) {
        return JFacade.getInstance().getConversationsManager().saveContactToStream(c);
    }

    private JFileStream createLocationStream(JLocation loc) {
        return JFacade.getInstance().getConversationsManager().saveLocationToStream(loc);
    }

    /**
     * After an inherited picker finishes, the file path alone decides whether an attachment
     * exists. Every other source is cleared and scheduled-edit mode ends.
     */
    @Override
    public void onResultHandled() {
        hasAttachment = filePath != null;
        attachmentShown = hasAttachment;
        attachment2 = null;
        contactCard = null;
        contactAttachment = null;
        voiceMemoPath = null;
        selectedItem = null;
        isEditingScheduled = false;
        editedMessage = null;
        showAttachment();
    }

    /**
     * The summary is used as the file path and the thumbnail is taken from the card. contactCard
     * is checked before filePath in showAttachment, so the card preview wins.
     */
    @Override
    public void onItemPicked(MediaItem card) {
        hasAttachment = true;
        attachmentShown = hasAttachment;
        attachment2 = null;
        thumbnailView.setVisibility(View.VISIBLE);
        contactCard = card;
        filePath = card.getSummary();
        thumbnail = card.getThumbnail();
        contactAttachment = null;
        voiceMemoPath = null;
        selectedItem = null;
        showAttachment();
    }

    /**
     * Clears the attachment on the UI thread when a transfer fails.
     */
    @Override
    public void onAttachmentTransferFailed() {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                clearAttachment();
            }
        });
    }

    /**
     * Makes the contact the only source and marks an attachment present.
     */
    public void setContactAttachment(JContact contactAttachment) {
        this.contactAttachment = contactAttachment;
        hasAttachment = true;
        attachmentShown = hasAttachment;
        contactCard = null;
        attachment2 = null;
        voiceMemoPath = null;
        selectedItem = null;
    }

    public void setSubjectOnly(boolean subjectOnly) {
        this.subjectOnly = subjectOnly;
    }

    /**
     * A zero low word with recipients marks the first recipient as secure, by id or, for
     * individuals, by address, and draws the shield. The placeholder add and remove forces the
     * token field to redraw.
     */
    @Override
    public void onEventDeliveredWithText(JMessageEvent event, String text) {
        VecRecipientPtrT recipients = event.getRecipients();
        if (ValueBits.getLowWord(event.getErrorCode()) == 0 && recipients.size() > 0) {
            final JRecipient recipient = recipients.get(0);
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SelectableView selectable = recipientsView.getSecureValues().get(recipient.getId());
                        if (selectable != null) {
                            selectable.setSelected(true);
                            TextView f = selectable.getView();
                            f.setCompoundDrawablePadding((int) (getResources().getDisplayMetrics().density * 5.0F));
                            f.setCompoundDrawablesWithIntrinsicBounds(R.drawable.secured_blue, 0, 0, 0);
                        } else if (recipient.isIndividual()) {
                            TextView f = null;
                            SelectableView byAddress = recipientsView.getSecureValues().get(recipient.getAddress());
                            if (byAddress != null) {
                                byAddress.setSelected(true);
                                f = byAddress.getView();
                            }
                            if (f != null) {
                                f.setCompoundDrawablePadding((int) (getResources().getDisplayMetrics().density * 5.0F));
                                f.setCompoundDrawablesWithIntrinsicBounds(R.drawable.secured_blue, 0, 0, 0);
                            }
                        }
                        JContact temp = JContact.newContact("", "", "", "", "", "", "", "", "", "", false, false);
                        recipientsView.addObject(temp);
                        recipientsView.removeObject(temp);
                        recipientsView.invalidate();
                    }
                });
            }
        }
    }

    /**
     * Makes the recorded memo the only source, ends scheduled-edit mode and redraws the preview.
     */
    @Override
    public void onVoiceMemoRecorded(String voiceMemoPath) {
        this.voiceMemoPath = voiceMemoPath;
        hasAttachment = true;
        attachmentShown = hasAttachment;
        thumbnailView.setVisibility(View.VISIBLE);
        contactCard = null;
        contactAttachment = null;
        attachment2 = null;
        selectedItem = null;
        isEditingScheduled = false;
        editedMessage = null;
        showAttachment();
    }

    public void setVoiceMemoPath(String voiceMemoPath) {
        this.voiceMemoPath = voiceMemoPath;
    }

    /**
     * The account id is kept for buildAttachmentStream, which opens a cloud stream with it.
     */
    @Override
    public void onCloudItemSelected(JCloudItem item, String accountId) {
        hasAttachment = true;
        attachmentShown = hasAttachment;
        selectedItem = item;
        thumbnailView.setVisibility(View.VISIBLE);
        this.accountId = accountId;
        contactCard = null;
        contactAttachment = null;
        attachment2 = null;
        voiceMemoPath = null;
        isEditingScheduled = false;
        editedMessage = null;
        loadCloudItemThumbnail();
    }

    /**
     * Clears every attachment source and puts the query into the body as the message text.
     */
    @Override
    public void onSearch(String query) {
        super.onSearch(query);
        hasAttachment = false;
        attachmentShown = hasAttachment;
        selectedItem = null;
        thumbnailView.setVisibility(View.GONE);
        contactCard = null;
        contactAttachment = null;
        attachment2 = null;
        voiceMemoPath = null;
        messageEdit.setText(query);
        isEditingScheduled = false;
        editedMessage = null;
        showAttachment();
    }

    /**
     * Replaces recipientPtrs with one recipient per user, using the user's mdn for all three
     * recipient fields, then resumes sending. ensureConversation prefers this list; a null or
     * empty list does nothing.
     */
    public void applyUserRecipients(VecListUsersT users) {
        if (users != null && users.size() > 0) {
            recipientPtrs.clear();
            for (int i = 0; i < users.size(); i++) {
                JUserInfo user = users.get(i);
                JRecipient r = JRecipient.newIndividualRecipient(user.get_mdn(),
                        user.get_mdn(), user.get_mdn());
                recipientPtrs.add(r);
            }
            sendOrVerify();
        }
    }

    /**
     * Participants are merged into allRecipients here, so the call must come before the view is
     * built for them to show as tokens.
     */
    public void setConversation(JConversation conversation) {
        this.conversation = conversation;
        loadParticipants();
    }

    /**
     * Individuals are taken from contacts by id or made from their address, and groups are looked
     * up by id; a group not found is skipped, and duplicates are ignored.
     */
    private void loadParticipants() {
        if (conversation != null) {
            for (long i = 0; i < conversation.getParticipantsCount(); i++) {
                JRecipient participant = conversation.getParticipantAt(i);
                if (participant.isIndividual()) {
                    JContact contact = JFacade.getInstance().getContactsManager().findContactWithId(participant.getId());
                    if (contact != null) {
                        if (!allRecipients.contains(contact)) {
                            allRecipients.add(contact);
                        }
                    } else {
                        JContact numberContact = JFacade.getInstance().getContactsManager().makeContactForNumber(participant.getAddress());
                        if (!allRecipients.contains(numberContact)) {
                            allRecipients.add(numberContact);
                        }
                    }
                } else {
                    JGroup g = JFacade.getInstance().getContactsManager().findGroupWithId(participant.getId());
                    if (g != null && !allRecipients.contains(g)) {
                        allRecipients.add(g);
                    }
                }
            }
        }
    }

    /**
     * On success, a scheduled message with no new source is resent as a copy. A new source gets a
     * fresh id and a new conversation, and an unscheduled message is also copied. Failures show
     * the event's error or a generic text.
     */
    @Override
    public void onEventExpired(JMessageEvent event) {
        if (handler == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                hideUploadDialog();
            }
        });

        JConversation eventConversation = event.getConversation();
        int modifier = ValueBits.getTypeBits(event.getErrorCode());
        if (modifier == 0 && eventConversation != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (messageOptions.getExpirySeconds() != 0 && !hasAnyAttachmentSource()) {
                        resendAsCopy();
                    } else if (hasAnyAttachmentSource()) {
                        conversationId = UUID.randomUUID().toString();
                        sendNewConversation();
                    } else {
                        resendAsCopy();
                    }
                }
            });
        } else {
            final String err = event.getErrorDescription();
            if (err != null && !err.equals("")) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.showMessageDialog(getActivity(), err);
                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.showMessageDialog(getActivity(), getString(R.string.scheduledmessage_failed_delete));
                    }
                });
            }
        }
    }

    /**
     * The upload dialog is hidden immediately. On success the screen closes and tab 2 is selected;
     * otherwise any error text is shown.
     */
    @Override
    public void onEventDelivered(JMessageEvent event) {
        if (handler == null) {
            return;
        }
        final String err = event.getErrorDescription();
        final long errCode = event.getErrorCode();
        hideUploadDialog();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ValueBits.getTypeBits(errCode) == 0) {
                    activity.popBackstack(false);
                    activity.selectTab(2);
                } else if (err != null && !err.equals("")) {
                    DialogUtils.showMessageDialog(getActivity(), err);
                }
            }
        });
    }

    /**
     * Contacts get no thumbnail. Location cards, cloud items and a loaded attachment without a new
     * source supply one. Media codes 2 and 1 then override it with the attachment's stored
     * thumbnail during scheduled edits, or with the converted bitmap otherwise. A null result
     * shows a dialog only when showFail is set.
     */
    private JImage buildThumbnailImage(boolean showFail) {
        JImage image = null;
        if (hasAttachment) {
            if (isEditingScheduled && voiceMemoPath == null && filePath.isEmpty()) {
                return null;
            }
            if (isEditingScheduled) {
                if (contactAttachment == null) {
                    if (contactCard != null) {
                        image = contactCard.getImage();
                    } else if (voiceMemoPath == null && attachment2 != null &&
                            attachment2.hasThumbnail()) {
                        image = attachment2.getThumbnail().getImage();
                    }
                }
            } else {
                if (contactAttachment == null) {
                    if (contactCard != null) {
                        image = contactCard.getImage();
                    } else if (voiceMemoPath == null) {
                        if (selectedItem != null) {
                            image = selectedItem.getThumbnailImage();
                        } else if (message != null && attachment2 != null &&
                                attachment2.hasThumbnail() && !hasAnyAttachmentSource()) {
                            image = attachment2.getThumbnail().getImage();
                        }
                    }
                }
            }
            if (mediaType == 2) {
                image = isEditingScheduled && attachment2 != null && attachment2.hasThumbnail()
                        ? attachment2.getThumbnail().getImage() : toJImage(thumbnail, true);
                if (image == null && showFail) {
                    DialogUtils.showMessageDialog(getActivity(), getString(R.string.error_creating_video_thumbnail));
                }
            } else if (mediaType == 1) {
                image = isEditingScheduled && attachment2 != null && attachment2.hasThumbnail()
                        ? attachment2.getThumbnail().getImage() : toJImage(thumbnail, false);
                if (image == null && showFail) {
                    DialogUtils.showMessageDialog(getActivity(), getString(R.string.error_creating_picture_thumbnail));
                }
            }
        }
        return image;
    }

    /**
     * Only a plain picked file is checked against maxAttachmentBytes. If the limit were 10485760,
     * the log reports the size in KB and the dialog shows 10, in MB. An oversize file returns
     * null, which makes the callers stop.
     */
    private JFileStream buildAttachmentStream(boolean showFail) {
        JFileStream stream = null;

        if (hasAttachment) {
            if (contactAttachment == null && contactCard == null && !isEditingScheduled &&
                    voiceMemoPath == null && selectedItem == null && filePath != null) {
                long s = JFileStream.newFileStream(filePath, "r", 0L).size();
                long maxBytes = AttachmentFiles.maxAttachmentBytes;
                if (s > maxBytes) {
                    JLogger.Log(JLoggerModule.getIML_WRN(), "File too large: " + s / 1024L + " KB");
                    if (showFail) {
                        final String alert = String.format(getString(R.string.max_media_size_0_exceeded), (int) (maxBytes / 1048576L));
                        DialogUtils.showMessageDialog(getActivity(), alert);
                    }
                    return null;
                }
            }

            if (isEditingScheduled && voiceMemoPath == null && filePath.isEmpty()) {
                return null;
            }

            // During scheduled edits a contact or location is rebuilt, and anything else is
            // forwarded from the stored attachment's ids.
            if (isEditingScheduled) {
                if (contactAttachment != null) {
                    stream = createContactStream(contactAttachment);
                } else if (contactCard != null) {
                    stream = createLocationStream(contactCard.getLocation());
                } else {
                    if (voiceMemoPath != null) {
                        stream = JFacade.getInstance().getConversationsManager().createForwardStreamForMessageWithAttachment(
                                attachment2.getContribId(), attachment2.getId());
                    } else {
                        stream = JFacade.getInstance().getConversationsManager().createForwardStreamForMessageWithAttachment(
                                attachment2.getContribId(), attachment2.getId());
                    }
                }
            } else if (message != null && attachment2 != null && !hasAnyAttachmentSource()) {
                String path = attachment2.getLocalUrl();
                // The stream name is the text after the last slash, so "/a/b/photo.jpg" is sent as
                // "photo.jpg".
                stream = JFileStream.newFileStream(path, "r", 0L, path.substring(path.lastIndexOf("/") + 1));
            } else if (contactAttachment != null) {
                stream = createContactStream(contactAttachment);
            } else if (contactCard != null) {
                stream = createLocationStream(contactCard.getLocation());
            } else if (voiceMemoPath != null) {
                stream = JFileStream.newFileStream(voiceMemoPath, "r", 0L, "voice_memo.m4a");
            } else if (selectedItem != null) {
                stream = JFileStream.newCloudFileStream(accountId,
                        selectedItem.getItemId(), selectedItem.getSize(),
                        selectedItem.getDisplayName());
            } else {
                String path = filePath;
                String fileName = path.substring(path.lastIndexOf("/") + 1);
                stream = JFileStream.newFileStream(path, "r", 0L, fileName);
            }
        }
        return stream;
    }

    /**
     * Copies the edited message into a fresh conversation id and sends it as a new conversation. A
     * pending attachment flag is dropped while the copy keeps its attachment; otherwise the copy's
     * attachment is cleared.
     */
    private void resendAsCopy() {
        conversationId = UUID.randomUUID().toString();

        if (message != null) {
            JMessage originalMessage = JMessage.copyMessage(message.getId(), conversationId, false, message);
            if (hasAttachment) {
                hasAttachment = false;
            } else {
                originalMessage.clearAttachment();
            }
            attachmentShown = hasAttachment;
            message = originalMessage;
            attachment2 = null;
            conversation = null;
            sendNewConversation();
        } else {
            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), "Can't sent message now");
        }
    }

    /**
     * A scheduled edit updates the conversation. An existing conversation with no schedule asks to
     * delete the scheduled copy before sending now and shows a wait dialog. A new message starts a
     * new conversation.
     */
    private void sendNewMessageFlow() {
        getMainActivity().prepareForSend();
        if (conversation != null) {
            if (messageOptions.getExpirySeconds() != 0) {
                updateOrDeleteScheduled();
            } else if (deleteScheduledBeforeSend()) {
                showUncancelableMessage(getString(R.string.deleting_conversation));
            }
        } else {
            sendNewConversation();
        }
    }

    /**
     * A group chat reuses the conversation's group as the single recipient. Other kinds rebuild
     * from the selection, expanding groups unless it is a broadcast.
     */
    private void refreshGroupRecipients() {
        if (computeConversationKind(messageOptions) != JConversation.Kind.KindGroupChat) {
            recipientPtrs.clear();
            recipientPtrs = buildRecipients(!messageOptions.isReadReceipt());
        } else {
            JRecipient g = JRecipient.newGroupRecipient(conversation.getGroupId(),
                    conversation.getGroupSharedId(), conversation.getSubject(),
                    conversation.getParticipantsCount());
            if (g != null) {
                recipientPtrs.clear();
                recipientPtrs.add(g);
            }
        }
    }

    private VecRecipientPtrT getRecipientPtrs() {
        return recipientPtrs;
    }

    /**
     * Derives the schedule time, the expiration (-1 when none or not secure) and the timer flag
     * (only while secure is on), then returns early if nothing is scheduled. It sends one update
     * carrying recipientPtrs and the edited message.
     */
    private void updateScheduledConversation() {
        String subject = subjectEdit.getText().toString().trim();
        subject = subject.replaceAll("\t", " ");
        subject = subject.replaceAll("\n", " ");
        final boolean havePostingDate = messageOptions.getExpirySeconds() != 0;
        final boolean haveExpirationDate = secureButton.isActivated() && messageOptions.getDelayMinutes() > 0;
        final int expirySeconds = havePostingDate ? messageOptions.getExpirySeconds() : 0;
        final int expireMinutes = haveExpirationDate ? messageOptions.getDelayMinutes() : -1;
        final boolean isTimerOn = !secureButton.isActivated() ? false : messageOptions.isEncrypted();

        if (expirySeconds == 0) {
            return;
        }

        String rrText = messageEdit.getText().toString().trim();
        JConversation.Kind conversationKind = computeConversationKind(messageOptions);
        JConversation updateConversation = JConversation.newConversationForUpdate(
                conversation.getId(), subject, getRecipientPtrs(), true, conversationKind,
                conversation.getOriginator(), isSecure, expirySeconds, isTimerOn, expireMinutes);
        String newMessageId = message != null ? message.getId() : UUID.randomUUID().toString();
        // An attachment the user removed from the edited message is also removed through the
        // conversations manager.
        if (message != null && message.hasAttachment() && attachment2 == null && !hasAttachment) {
            JFacade.getInstance().getConversationsManager().removeAttachmentFromMessage(message);
        }
        updateConversation.addMessage(JMessage.newMessageForUpdate(newMessageId, conversation.getId(),
                rrText, conversation.getOriginator(), attachment2, isSecure, expirySeconds,
                expireMinutes, isTimerOn));
        // A group id is passed only when a former group chat is becoming another kind.
        String groupId = "";
        if (JConversation.Kind.KindGroupChat != conversationKind) {
            if (conversation != null && conversation.getKind() == JConversation.Kind.KindGroupChat) {
                groupId = conversation.getGroupId();
            }
        }
        if (JFacade.getInstance().getConversationsManager() != null) {
            showUncancelableMessage(getString(R.string.updating_conversation));
            JFacade.getInstance().getConversationsManager().sendUpdateScheduledConversation(updateConversation, groupId);
        }
    }

    /**
     * When no group request was sent, it updates directly. Otherwise a wait dialog shows, and
     * onEventQueued or onEventCancelled resume sending when the request succeeds.
     */
    private void updateOrDeleteScheduled() {
        if (!createOrUpdateGroupChat()) {
            refreshGroupRecipients();
            updateScheduledConversation();
        } else {
            showUncancelableMessage(getString(R.string.settingup_group_chat));
        }
    }

    /**
     * Ensures the conversation exists before sending into it, since sendConversationBody uses
     * conversation3.
     */
    private void sendConversation() {
        ensureConversation();
        sendConversationBody(messageOptions);
    }

    /**
     * Refuses an empty non-group recipient list. Otherwise it uploads a new attachment, resends a
     * message that already has one, sends a broadcast or a plain message. Afterwards an
     * unscheduled send opens the new chat on the UI thread; a scheduled one stays here.
     */
    private void sendConversationBody(MessageOptions options) {
        if (selectedRecipients.size() > 0) {
            String messageBody = messageEdit.getText().toString().trim();
            VecRecipientPtrT recipients = buildRecipients(!messageOptions.isReadReceipt());
            conversationKind = computeConversationKind(messageOptions);

            if (recipients.size() == 0 && conversationKind != JConversation.Kind.KindGroupChat) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.showMessageDialog(getActivity(), getString(R.string.chat_without_participants));
                        }
                    });
                }
                return;
            }

            if (hasAttachment) {
                // The attachment content id is a random UUID with "1" appended, matching the
                // message id passed alongside.
                String attMsgId = "1";
                String contentId = UUID.randomUUID().toString();
                String attContentId = contentId + attMsgId;
                JFileStream stream = buildAttachmentStream(true);
                JImage thumbnail = buildThumbnailImage(true);
                if (conversation3 != null) {
                    MediaFileUtils.deleteMessengerDir(conversation3.getId());
                }
                // A null stream means buildAttachmentStream already showed the reason, so nothing
                // is sent.
                if (stream == null) {
                    return;
                }
                // The edited message is removed from the conversation first, so the uploaded
                // message takes its place.
                if (message != null) {
                    conversation.removeMessage(message.getId());
                }
                JFacade.getInstance().getConversationsManager().startUploadAttachmentToMessage3(
                        contentId, attMsgId, attContentId, thumbnail, stream, messageBody, editedMessage, conversation3);
            } else if (message != null && message.hasAttachment()) {
                JFacade.getInstance().getConversationsManager().sendNewMessageWithAttachment(message);
            } else if (conversationKind == JConversation.Kind.KindBroadcast) {
                JFacade.getInstance().getConversationsManager().sendNewBroadcastMessage(messageBody, conversation3, editedMessage);
            } else if (divertMessages) {
                JFacade.getInstance().getConversationsManager().sendNewBroadcastMessage(messageBody, conversation3, editedMessage);
            } else {
                if (isEditingScheduled && scheduleEditable) {
                    conversation3.setDeleteOnRead(deleteOnReadFlag);
                    conversation3.setMsgExpirationDate(expirationInterval);
                }
                JFacade.getInstance().getConversationsManager().sendNewMessage(messageBody, conversation3, editedMessage);
            }
        }

        getMainActivity().prepareForSend();
        hideUploadDialog();

        if (handler == null) {
            return;
        }

        // Tablets refresh the conversation list and replace all fragments with the chat; phones
        // pop back and push it on tab 1.
        if (options.getExpirySeconds() <= 0) {
            final boolean isTablet = getBaseActivity().tabletLayout;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (getBaseActivity() != null) {
                        if (isTablet && getMainActivity().leftFragment instanceof ConversationsFragment) {
                            ((ConversationsFragment) getMainActivity().leftFragment).updateScheduledEmptyText();
                        }
                        ChatFragment fragment = new ChatFragment();
                        if (conversation3.getKind() == JConversation.Kind.KindBroadcast) {
                            fragment.setBroadcastFlag(true);
                        }
                        fragment.setConversation(conversation3);
                        MainActivity act = getMainActivity();
                        if (isTablet) {
                            act.removeAllFragments();
                            act.selectTab(1);
                            act.showFragment(fragment);
                        } else {
                            act.popBackstack(false);
                            act.selectTab(1);
                            act.showMainFragment(fragment);
                        }
                    }
                }
            });
        }
    }

    /**
     * A group chat request shows a wait dialog and resumes from the event callbacks; other kinds
     * are sent immediately.
     */
    private void sendNewConversation() {
        if (!createOrUpdateGroupChat()) {
            sendConversation();
        } else {
            showUncancelableMessage(getString(R.string.settingup_group_chat));
        }
    }

    /**
     * Compares the participant addresses with the addresses of the unexpanded current recipients;
     * any difference, or no conversation at all, counts as changed. buildRecipients also resets
     * recipientCount.
     */
    private boolean recipientsChanged() {
        if (conversation != null) {
            HashSet<String> addressesBefore = new HashSet<String>();
            HashSet<String> addressesAfter = new HashSet<String>();
            VecRecipientPtrT participants = conversation.getParticipants();
            for (int i = 0; i < participants.size(); i++) {
                JRecipient recipient = participants.get(i);
                if (recipient != null) {
                    addressesAfter.add(recipient.getAddress());
                }
            }
            VecRecipientPtrT currentRecipients = buildRecipients(false);
            for (int i = 0; i < currentRecipients.size(); i++) {
                JRecipient recipient = currentRecipients.get(i);
                if (recipient != null) {
                    addressesBefore.add(recipient.getAddress());
                }
            }
            return !addressesBefore.equals(addressesAfter);
        }
        return true;
    }

    /**
     * True only when the delete request was accepted, meaning its type bits are zero.
     */
    private boolean deleteScheduledBeforeSend() {
        if (conversation != null) {
            return ValueBits.getTypeBits(JFacade.getInstance().getConversationsManager()
                    .sendDeleteScheduledConversationBeforeSendNow(conversation)) == 0;
        }
        return false;
    }

    /**
     * Adds every selected contact and group member that is not excluded to the given group.
     */
    private JGroup addRecipientsToGroup(JGroup group) {
        if (group != null) {
            for (Object object : selectedRecipients) {
                if (object instanceof JContact) {
                    if (excludedAddresses.contains(((JContact) object).getMobile())) {
                        continue;
                    }
                    group.addContact((JContact) object);
                } else if (object instanceof JGroup) {
                    for (long j = 0; j < ((JGroup) object).getContactsCount(); j++) {
                        JContact contact = ((JGroup) object).getContactAtIndex(j);
                        if (!excludedAddresses.contains(contact.getMobile())) {
                            group.addContact(contact);
                        }
                    }
                }
            }
        }
        return group;
    }

    /**
     * Only shared public groups are passed as group recipients; other groups take part through
     * their expanded members.
     */
    private VecRecipientPtrT publicGroupRecipients() {
        VecRecipientPtrT recipients = new VecRecipientPtrT();
        for (Object object : selectedRecipients) {
            if (object instanceof JGroup) {
                JGroup g = (JGroup) object;
                if (g.getPrivacy() == JGroup.Privacy.PrivacySharedPublic) {
                    recipients.add(JRecipient.newGroupRecipient(g));
                }
            }
        }
        return recipients;
    }

    /**
     * Copies the excluded set into the vector type the group requests take.
     */
    private VecRecipientsT excludedAddressList() {
        VecRecipientsT excludedAddressList = new VecRecipientsT();
        for (String address : excludedAddresses) {
            excludedAddressList.add(address);
        }
        return excludedAddressList;
    }

    /**
     * Builds the stream and thumbnail without dialogs, replaces any existing attachment and starts
     * the upload with attachment message id equal to the message id plus "1". On success
     * attachment2 points at the new attachment.
     */
    private boolean uploadToExistingMessage() {
        if (message != null) {
            String attMessageId = message.getId() + "1";
            JFileStream stream = buildAttachmentStream(false);
            JImage thumb = buildThumbnailImage(false);
            if (conversation != null) {
                MediaFileUtils.deleteMessengerDir(conversation.getId());
            }
            if (stream == null) {
                return false;
            }
            if (message.hasAttachment()) {
                attachment2 = null;
                JFacade.getInstance().getConversationsManager().removeAttachmentFromMessage(message);
                message.clearAttachment();
            }
            if (ValueBits.getTypeBits(JFacade.getInstance().getConversationsManager().startUploadAttachmentToExistingMessage(
                    "1", attMessageId, thumb, stream, message, conversation)) == 0) {
                attachment2 = message.getAttachment();
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the stream with dialogs, derives schedule, expiration and timer like
     * updateScheduledConversation, and lets the manager create the scheduled message. A null
     * message makes it report failure.
     */
    private boolean uploadToNewScheduledMessage() {
        String body = messageEdit.getText().toString().trim();
        String contentId = UUID.randomUUID().toString();
        boolean success = true;
        JFileStream stream = buildAttachmentStream(true);
        JImage thumbnail = buildThumbnailImage(true);
        if (conversationId != null) {
            MediaFileUtils.deleteMessengerDir(conversationId);
        }
        if (stream == null) {
            return false;
        }
        int expirySeconds = messageOptions.getExpirySeconds() != 0 ? messageOptions.getExpirySeconds() : 0;
        int expireMinutes = secureButton.isActivated() && messageOptions.getDelayMinutes() > 0 ?
                messageOptions.getDelayMinutes() : -1;
        boolean isTimerOn = !secureButton.isActivated() ? false : messageOptions.isEncrypted();

        message = JFacade.getInstance().getConversationsManager().startUploadAttachmentToNewScheduledMessage(
                body, conversationId, contentId, thumbnail, stream, isSecure,
                expirySeconds, isTimerOn, expireMinutes);
        if (message != null) {
            attachment2 = message.getAttachment();
        } else {
            success = false;
        }
        return success;
    }

    /**
     * Runs only for scheduled messages with a newly chosen source. A started upload shows the
     * progress dialog, and true makes sendOrVerify wait for onUploadFinished.
     */
    private boolean uploadAttachmentIfNeeded() {
        boolean handledUpload = false;
        if (hasAttachment && messageOptions.getExpirySeconds() != 0 && hasAnyAttachmentSource()) {
            if (conversation != null) {
                handledUpload = uploadToExistingMessage();
            } else {
                handledUpload = uploadToNewScheduledMessage();
            }
            if (handledUpload && attachment2 != null) {
                hideUploadDialog();
                showUploadDialog(attachment2, attachment2.getContribId(), attachment2.getId());
            }
        }
        return handledUpload;
    }

    /**
     * Acts only for group chats. An existing group chat with unchanged recipients returns false
     * and is sent as is. Otherwise a hidden group of the reachable members is created or updated,
     * reusing the stored conversation's ids. True means the request was accepted and the caller
     * must wait.
     */
    private boolean createOrUpdateGroupChat() {
        JConversation.Kind kind = computeConversationKind(messageOptions);
        int expiryValue = messageOptions.getExpirySeconds() > 0 ? messageOptions.getExpirySeconds() : 0;
        if (JConversation.Kind.KindGroupChat == kind) {
            VecRecipientPtrT recipients = publicGroupRecipients();
            VecRecipientsT excludedList = excludedAddressList();
            int result;
            if (conversation != null && conversation.getKind() == JConversation.Kind.KindGroupChat) {
                if (!recipientsChanged()) {
                    return false;
                }
                String groupId = conversation.getGroupId();
                String sharedId = conversation.getGroupSharedId();
                JConversation c = JFacade.getInstance().getConversationsManager().getConversationWithId(conversationId);
                if (c != null) {
                    groupId = c.getGroupId();
                    sharedId = c.getGroupSharedId();
                }
                JGroup g = JGroup.newGroup(groupId, JGroup.Privacy.PrivacyHidden, "",
                        sharedId, "", true);
                g = addRecipientsToGroup(g);
                result = JFacade.getInstance().getConversationsManager().sendRequestUpdateChatGroupRecipients(
                        conversationId, recipients, g, excludedList,
                        conversation.getParticipants(), secureButton.isActivated(), expiryValue);
            } else {
                // A new hidden group uses one random UUID as id, name and shared id.
                String randomUuid = UUID.randomUUID().toString();
                JGroup g = JGroup.newGroup(randomUuid, JGroup.Privacy.PrivacyHidden,
                        randomUuid, randomUuid, "", true);
                g = addRecipientsToGroup(g);
                result = JFacade.getInstance().getConversationsManager().sendRequestCreateChatGroupRecipients(
                        conversationId, recipients, g, excludedList,
                        secureButton.isActivated(), messageOptions.getExpirySeconds());
            }
            return ValueBits.getTypeBits(result) == 0;
        }
        return false;
    }

    /**
     * Computes the kind and cleans the subject, then creates conversationId if missing. It prefers
     * recipientPtrs over the selection, forces broadcast for diversion and stores the resulting
     * conversation in conversation3, with the session MDN as originator.
     */
    private void ensureConversation() {
        conversationKind = computeConversationKind(messageOptions);
        String newSubject = subjectEdit.getText().toString().trim();
        newSubject = newSubject.replaceAll("\t", " ");
        newSubject = newSubject.replaceAll("\n", " ");
        if (conversationId == null) {
            conversationId = UUID.randomUUID().toString();
        }
        VecRecipientPtrT newRecipients = recipientPtrs != null && recipientPtrs.size() > 0 ? recipientPtrs : buildRecipients(JConversation.Kind.KindBroadcast != conversationKind);

        int expireMinutes = (secureButton.isActivated() && messageOptions.getDelayMinutes() > 0) ?
                messageOptions.getDelayMinutes() : -1;
        boolean isTimerOn = !secureButton.isActivated() ? false : messageOptions.isEncrypted();
        if (divertMessages) {
            conversationKind = JConversation.Kind.KindBroadcast;
        }

        conversation3 = JFacade.getInstance().getConversationsManager().ensureConversation(
                conversationId, newSubject, newRecipients, true, conversationKind,
                JFacade.getInstance().getSessionInfo().getMDN(), secureButton.isActivated(),
                messageOptions.getExpirySeconds(), isTimerOn, expireMinutes);
    }

    /**
     * Closes the screen through allowsBackNavigation; tablets also reload the conversation list
     * beside it.
     */
    private void finishScheduledUpdate() {
        allowsBackNavigation();
        if (activity.tabletLayout && activity.leftFragment instanceof ConversationsFragment) {
            ((ConversationsFragment) activity.leftFragment).startLoadingConversations();
        }
    }

    /**
     * Success finishes the scheduled update on the UI thread. Low word 370 replaces the error with
     * the cannot-alter text, and an empty error falls back to a fixed message.
     */
    @Override
    public void onEventPending(JMessageEvent event) {
        hideUploadDialog();
        if (handler == null) {
            return;
        }
        if (ValueBits.getTypeBits(event.getErrorCode()) == 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    finishScheduledUpdate();
                }
            });
        } else {
            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), "Failed to update scheduled conversation");
            String err = event.getErrorDescription();
            if (ValueBits.getLowWord(event.getErrorCode()) == 370) {
                err = getString(R.string.scheduled_message_processing_cant_alter);
            }
            final String finalErr = err == null || err.equals("") ? "Failed to update scheduled conversation" : err;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.showMessageDialog(getActivity(), finalErr);
                }
            });
        }
    }

    /**
     * Success takes the participants of the event's conversation as recipients, then updates an
     * existing conversation or sends a new one. Failure shows the error text when there is one.
     */
    @Override
    public void onEventCancelled(JMessageEvent event) {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                hideUploadDialog();
            }
        });
        if (ValueBits.getTypeBits(event.getErrorCode()) == 0) {
            JConversation eventConversation = event.getConversation();
            if (eventConversation != null) {
                recipientPtrs = eventConversation.getParticipants();
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (conversation != null) {
                        updateScheduledConversation();
                    } else {
                        sendConversation();
                    }
                }
            });
        } else {
            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), "Failed to create chat group recipients");
            final String err = event.getErrorDescription();
            if (err != null && !err.equals("")) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.showMessageDialog(getActivity(), err);
                    }
                });
            }
        }
    }

    /**
     * Success rebuilds the group recipients and then sends the scheduled update; failure shows the
     * error or a fixed message.
     */
    @Override
    public void onEventQueued(JMessageEvent event) {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                hideUploadDialog();
            }
        });
        if (ValueBits.getTypeBits(event.getErrorCode()) == 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    refreshGroupRecipients();
                    updateScheduledConversation();
                }
            });
        } else {
            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), "Failed to update chat group recipients");
            final String err = event.getErrorDescription();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (err != null && !err.equals("")) {
                        DialogUtils.showMessageDialog(getActivity(), err);
                    } else {
                        DialogUtils.showMessageDialog(getActivity(), "Failed to update group recipients");
                    }
                }
            });
        }
    }

    /**
     * A dismissed dialog only checks whether the message was already sent. Success clears the
     * attachment flag so the send path won't upload again, and then resumes sending; a failure
     * shows a no-recover dialog.
     */
    public void onUploadFinished(final boolean success, final boolean dismissed) {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                hideUploadDialog();

                if (dismissed) {
                    if (!isScheduledStillPending(true)) { // message was already sent
                        return;
                    }
                } else if (success) {
                    hasAttachment = false;
                    attachmentShown = hasAttachment;
                    if (!isScheduledStillPending(true)) { // message was already sent
                        return;
                    }
                    // With hasAttachment false and message holding the uploaded attachment,
                    // sendConversationBody takes its resend-with-attachment branch.
                    sendNewMessageFlow();
                } else {
                    DialogUtils.showMessageDialog(getActivity(),
                            getString(R.string.attachment_failure_no_recover));
                }
            }
        });
    }

    /**
     * True once a message has been loaded from the conversation or created by a scheduled upload.
     */
    public boolean hasEditedMessage() {
        return message != null;
    }

    /**
     * Ignores events for other conversations. When property bit value 4 is set and the scheduled
     * message has gone out, an open upload is cancelled, or a toast reports that it was sent.
     */
    @Override
    public void onEventSeen(JMessageEvent event) {
        if (conversation == null) {
            return;
        }
        final JConversation eventConversation = event.getConversation();
        if (eventConversation != null && !eventConversation.getId().equalsIgnoreCase(conversation.getId())) {
            return;
        }
        if (handler == null) {
            return;
        }
        final long properties = event.getProperties();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if ((properties & 4L) == 4L) {
                    if ((eventConversation != null) && !isScheduledStillPending(false)) {
                        if (uploadDialog != null) {
                            uploadDialog.cancelAndDismiss();
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.scheduled_message_was_sent), Toast.LENGTH_LONG).show();
                        }
                    }
                } else if ((properties & 2L) != 2L) {
                    long otherProperties = properties;
                }
            }
        });
    }

    /**
     * On tablets the send action is shown in the toolbar at all times.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);

        if (getMainActivity().tabletLayout) {
            getMainActivity().getActionToolbar().getMenu().findItem(R.id.send).setVisible(true).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    /**
     * Tablets toggle the toolbar's send item, and phones toggle the activity's send menu item.
     */
    private void setSendMenuEnabled(boolean enabled) {
        if (getMainActivity().tabletLayout) {
            Menu menu = getMainActivity().getActionToolbar().getMenu();
            if (menu != null && menu.findItem(R.id.send) != null) {
                menu.findItem(R.id.send).setEnabled(enabled);
            }
        } else {
            getMainActivity().getSendMenuItem().setEnabled(enabled);
        }
    }

    /**
     * Records the explicit choice and requests verification when turning secure on. It then
     * redraws the token shields, the secure button and the dependent buttons.
     */
    @Override
    public void setSecureMode(boolean secure) {
        isSecure = secure;
        secureUserSet = true;
        if (secure) {
            sendVerifyRequests();
        }
        updateSecureDrawables(secure);
        updateSecureButton(secure, View.VISIBLE);
        updateOptionButtons();
    }

    /**
     * Closes the attachment panel and deselects its button whenever the fragment pauses.
     */
    @Override
    public void onPause() {
        super.onPause();

        attachButton.setSelected(false);
        setAttachBackground(false);
        toggleAttachmentsPanel(false);
    }

    /**
     * This callback and the other empty listener methods below leave this screen unchanged.
     */
    @Override
    public void onHidden() {

    }

    @Override
    public void onContactAdded(JContact jContact) {

    }

    @Override
    public void onConversationAdded(JConversation jConversation) {

    }

    @Override
    public void onGroupAdded(JGroup jGroup) {

    }

    @Override
    public void onMessageAdded(JMessage jMessage) {

    }

    @Override
    public void onEventReceived(JMessageEvent jMessageEvent) {

    }

    @Override
    public void onConversationSaved() {

    }

    @Override
    public void onContactRemoved(JContact jContact) {

    }

    @Override
    public void onConversationRemoved(JConversation jConversation) {

    }

    @Override
    public void onMessageSent(JMessage jMessage) {

    }

    @Override
    public void onConversationSelected(JConversation jConversation) {

    }

    @Override
    public void onMessageRemoved(JMessage jMessage) {

    }

    @Override
    public void onEventTyping(JMessageEvent jMessageEvent) {

    }

    @Override
    public void onConversationLoaded(JConversation jConversation) {

    }

    @Override
    public void onMessageUpdated(JMessage jMessage) {

    }

    @Override
    public void onConversationClosed(JConversation jConversation) {

    }

    @Override
    public void onEventDeleted(JMessageEvent jMessageEvent) {

    }

    @Override
    public void onConversationRead(JConversation conversation) {
    }

    @Override
    public void onMessage(JMessageEvent jMessageEvent) {

    }

    @Override
    public void onConversationMuted(JConversation jConversation) {

    }

    @Override
    public void onEventRead(JMessageEvent jMessageEvent) {

    }

    @Override
    public void onConversationUpdated(JConversation jConversation) {

    }

    public void removeParticipantsFrom(JConversation conversation) {

    }

    /**
     * Returns null, so callers get no current conversation from this screen.
     */
    @Override
    public JConversation getCurrentConversation() {
        return null;
    }

    @Override
    public void onMessageSummaryReceived() {

    }

    @Override
    public void onDisconnect() {

    }

    @Override
    public void onReconnect() {

    }
}
