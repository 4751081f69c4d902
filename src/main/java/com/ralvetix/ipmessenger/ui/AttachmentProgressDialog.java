/*
 * Shows a progress wheel with a cancel button for one attachment transfer, and turns attachment
 * events arriving through onEventFailed into wheel updates, property copies and a final result for
 * NewMessageFragment. Before events arrive, the host sets the fragment, the attachment being
 * tracked and the transfer and conversation ids. For each event, onEventFailed picks a bitmask of
 * attachment properties based on the event's action. It copies those properties from the event's
 * attachment onto the held one, turns the transferred fraction into a wheel angle and, on a
 * terminal state, posts dismissal and reporting to the main looper. The finished flag is shared by
 * both cancel paths and the posted runnables, and it guards every onUploadFinished call.
 */
package com.ralvetix.ipmessenger.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.att.businessmessaging.R;
import com.ralvetix.core.JAttachment;
import com.ralvetix.core.JConversation;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModuleJNI;
import com.ralvetix.core.JMessage;
import com.ralvetix.core.JMessageEvent;
import com.ralvetix.ipmessenger.MessageListener;
import com.ralvetix.ipmessenger.util.ValueBits;
import com.todddavies.components.progressbar.ProgressWheel;

/**
 * Extends Dialog.  Shows a progress bar with a cancel button.
 * Shown when an Attachment transfer is in progress.
 */
public class AttachmentProgressDialog extends Dialog implements MessageListener {
        /**
         * Set once a cancel path or a posted terminal runnable has run. After that, both cancel
         * methods return at once and onUploadFinished is not called again.
         */
        private boolean finished = false;
        private ProgressWheel spinner;
        private Button cancelButton;
        /**
         * Receives clearAttachment and onUploadFinished calls. It must be set before cancelling or
         * before a terminal event is posted, because none of those paths check it for null.
         */
        private NewMessageFragment fragment;
        private TextView progressText;
        /**
         * The attachment whose properties are refreshed from each event's update. A thumbnail
         * event can replace it with the conversations manager's current copy.
         */
        private JAttachment attachment;
        private BaseActivity activity;
        /**
         * This id and conversationId come from setTransferIds and are passed unchanged to
         * cancelTransferWithId.
         */
        private String transferId;
        private String conversationId;

        /**
         * The context is cast to BaseActivity, so constructing with any other Context throws
         * ClassCastException.
         */
        public AttachmentProgressDialog(Context context) {
            super(context);
            activity = (BaseActivity)context;
        }

        private BaseActivity getHostActivity() {
            return activity;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Inflated with no parent because setContentView attaches it to the dialog window
            // below.
            final View customView = getHostActivity().getLayoutInflater().inflate(
                    R.layout.attachment_progress_fragment, null, false);
            bindViews(customView);
            // A transparent, full-screen window leaves all visible framing to the inflated layout.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Android requires window features to be requested before content is set, so this line
            // has to stay ahead of setContentView.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(customView);
        }

        /**
         * Cancel-button path: it asks the core to cancel, clears the fragment's attachment and
         * closes. Unlike cancelAndDismiss, it does not call onUploadFinished.
         */
        private void cancelTransfer() {
            if (finished)
                return;
            JFacade.getInstance().getConversationsManager().cancelTransferWithId(conversationId, transferId);
            fragment.clearAttachment();
            dismiss();
            // Set last, so a second click after dismissal returns at the top instead of cancelling
            // twice.
            finished = true;
        }


        protected void bindViews(View v) {
            cancelButton = (Button) v.findViewById(R.id.attachmentProgressCancelButton);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelTransfer();
                }
            });
            this.spinner = (ProgressWheel)v.findViewById(R.id.attachmentProgressSpinner);
            progressText = (TextView)v.findViewById(R.id.attachmentProgressProgressText);
        }

        /**
         * Cancel path for outside callers: it closes the dialog and reports an unsuccessful,
         * cancelled upload to the fragment before it asks the core to cancel the transfer.
         */
        public void cancelAndDismiss() {
            if (finished)
                return;

            dismiss();
            fragment.onUploadFinished(false, true);
            JFacade.getInstance().getConversationsManager().cancelTransferWithId(conversationId, transferId);
            finished = true;
        }

        /**
         * Must be called before either cancel method runs; otherwise both ids reach
         * cancelTransferWithId as null.
         */
        public void setTransferIds(String transferId, String conversationId) {
            this.transferId = transferId;
            this.conversationId = conversationId;
        }

        /**
         * This and the other empty callbacks do nothing; this dialog only reacts to attachment
         * events delivered to onEventFailed.
         */
        @Override
        public void onEventPending(JMessageEvent event) {}

        @Override
        public void onEventQueued(JMessageEvent event) {}

        @Override
        public void onEventSeen(JMessageEvent event) {}

        @Override
        public void onEventDelivered(JMessageEvent event) {}

        @Override
        public void onEventRead(JMessageEvent event) {}

        @Override
        public void onEventCancelled(JMessageEvent event) {}

        @Override
        public void onEventDeleted(JMessageEvent event) {}

        @Override
        public void onEventDeliveredWithText(JMessageEvent event, String text) {}

        @Override
        public void onEventTyping(JMessageEvent event) {}

        @Override
        public void onEventWithText(JMessageEvent event, String details) {}

        /**
         * Events without an attachment are ignored. For the rest, the action decides which
         * properties are copied and whether the transfer counts as complete. Those results then
         * drive the wheel, the held attachment and the final report.
         */
        @Override
        public void onEventFailed(JMessageEvent event) {
            JAttachment update = event.getAttachment();
            // Collects AttachmentProperties flags. A value of 0 at the end means the event changes
            // nothing on screen and reports nothing.
            int bits = 0;
            // Marks a TransferCompleted action. It is used as the final fallback when the reported
            // state is none of the states checked explicitly.
            boolean complete = false;
            if (update != null) {
                JMessageEvent.Action action = event.getAction();
                // Upload info carries the size as well as progress, so the later angle has a
                // denominator.
                if (action == JMessageEvent.Action.ActionAttachmentGetUploadInfoCompleted) {
                    bits |= (JAttachment.AttachmentProperties.AttachmentPropSize.swigValue() |
                            JAttachment.AttachmentProperties.AttachmentPropState.swigValue() |
                            JAttachment.AttachmentProperties.AttachmentPropTransferred.swigValue());
                }
                else if (action == JMessageEvent.Action.ActionAttachmentProgress) {
                    // A plain progress event refreshes only the state and the transferred count;
                    // the size is assumed to be already known from earlier events.
                    bits |= (JAttachment.AttachmentProperties.AttachmentPropState.swigValue()
                            | JAttachment.AttachmentProperties.AttachmentPropTransferred.swigValue());
                }
                else if (action == JMessageEvent.Action.ActionAttachmentTransferCompleted) {
                    complete = true;
                    // When the low word of the error code is 415 or 4101, bits stays 0. The whole
                    // update block is then skipped, so this completed event neither dismisses the
                    // dialog nor reports, even though complete is true.
                    if (ValueBits.getLowWord(event.getErrorCode()) == 415 ||
                            ValueBits.getLowWord(event.getErrorCode()) == 4101) {
                        // no properties to update
                    } else {
                        bits |= (JAttachment.AttachmentProperties.AttachmentPropState.swigValue());
                        // The local URL flag is added only when the event carries a non-empty
                        // local URL.
                        if (!update.getLocalUrl().isEmpty()) {
                            bits |= (JAttachment.AttachmentProperties.AttachmentPropLocalUrl.swigValue());
                        }
                        // On completion, the id, type, meta info and thumbnail are also copied
                        // alongside the state.
                        bits = (bits | JAttachment.AttachmentProperties.AttachmentPropId.swigValue()
                                | JAttachment.AttachmentProperties.AttachmentPropType.swigValue()
                                | JAttachment.AttachmentProperties.AttachmentPropMetaInfo.swigValue()
                                | JAttachment.AttachmentProperties.AttachmentPropThumbnail.swigValue());
                    }
                }
                else if (action == JMessageEvent.Action.ActionAttachmentThumbnailTransferCompleted) {
                    bits |= JAttachment.AttachmentProperties.AttachmentPropThumbnail.swigValue();
                    // Only while the fragment still has a pending attachment is the held
                    // attachment swapped for the manager's copy with the same id. The thumbnail
                    // bit is then applied to that copy.
                    if (attachment != null && fragment != null && fragment.hasPendingAttachment()) {
                        JAttachment current = JFacade.getInstance().getConversationsManager().findAttachmentWithId(attachment.getId());
                        if (current != null)
                            attachment = current;
                    }
                }
                else if (action == JMessageEvent.Action.ActionAttachmentStart) {
                    // At the start the wheel spins without a known amount. The first event
                    // carrying a transferred count stops the spin.
                    if (spinner != null)
                        spinner.spin();
                    bits |= JAttachment.AttachmentProperties.AttachmentPropState.swigValue();
                    if (!update.getLocalUrl().isEmpty()) {
                        bits |= JAttachment.AttachmentProperties.AttachmentPropLocalUrl.swigValue();
                    }
                }
                else if (action == JMessageEvent.Action.ActionAttachmentTransferCancelled) {
                    // Plain assignment, not OR: a cancelled transfer copies exactly the
                    // transferred count and the state.
                    bits = JAttachment.AttachmentProperties.AttachmentPropTransferred.swigValue() |
                            JAttachment.AttachmentProperties.AttachmentPropState.swigValue();
                }

                if (bits != 0) {
                    // The angle is the transferred fraction of 360. For example, 512 of 2048 bytes
                    // gives 0.25 × 360 = 90. A size of 0 leaves the angle at 0, and values above
                    // 360 are capped at 360.
                    int angle = 0;
                    if ((bits & JAttachment.AttachmentProperties.AttachmentPropTransferred.swigValue()) == JAttachment.AttachmentProperties.AttachmentPropTransferred.swigValue()) {
                        if (update.getSize() != 0) {
                            angle = (int) ((float) update.getTransferred() / (float) update.getSize() * 360);
                        }
                        if (spinner != null) {
                            if (spinner.isSpinning()) {
                                spinner.stopSpinning();
                            }
                            if (angle > 360) {
                                angle = 360;
                            }
                            spinner.setProgress(angle);
                        }
                    }

                    // Copies only the properties selected in bits. If no attachment was set, the
                    // wheel and the state handling below still run.
                    if (attachment != null)
                        attachment.updateWithAttachment(update, bits);

                    // Terminal handling runs only when the state bit was selected. Progress-only
                    // events skip it unless their state is terminal.
                    if ((bits & JAttachment.AttachmentProperties.AttachmentPropState.swigValue()) == JAttachment.AttachmentProperties.AttachmentPropState.swigValue()) {
                        JLogger.Log(JLoggerModuleJNI.IML_DBG_get(), "ATTACHMENT STATE " + update.getState());
                        // A NotStarted state counts as finished only when it comes with a
                        // TransferCompleted action. In that branch the result is reported only if
                        // finished is not already set.
                        if (update.getState() == JAttachment.AttachmentState.attachmentStateCompleted ||
                                (action == JMessageEvent.Action.ActionAttachmentTransferCompleted &&
                                        update.getState() == JAttachment.AttachmentState.attachmentStateNotStarted)) {
                            // The error code is captured for the runnable. Posting to the host's
                            // main looper makes dismissal and the fragment calls run on the UI
                            // thread, whichever thread delivered the event.
                            final long errorCode = event.getErrorCode();
                            new Handler(getHostActivity().getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    dismiss();
                                    if (!finished)
                                        fragment.onUploadFinished(ValueBits.getTypeBits(errorCode) == 0, false);
                                    finished = true;
                                }
                            });
                        } else if (update.getState() == JAttachment.AttachmentState.attachmentStateFailed) {
                            // A failed transfer also clears the fragment's attachment before it
                            // reports, unlike the completed case.
                            final long errorCode = event.getErrorCode();
                            new Handler(getHostActivity().getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    dismiss();
                                    fragment.clearAttachment();
                                    if (!finished)
                                        fragment.onUploadFinished(ValueBits.getTypeBits(errorCode) == 0, false);
                                    finished = true;
                                }
                            });
                        } else if (update.getState() == JAttachment.AttachmentState.attachmentStateUnsupported) {
                            // An unsupported attachment is handled the same way as a failure: the
                            // dialog closes, the attachment is cleared and the result is reported
                            // once.
                            final long errorCode = event.getErrorCode();
                            new Handler(getHostActivity().getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    dismiss();
                                    fragment.clearAttachment();
                                    if (!finished)
                                        fragment.onUploadFinished(ValueBits.getTypeBits(errorCode) == 0, false);
                                    finished = true;
                                }
                            });
                        } else if (complete) {
                            // Reached for a TransferCompleted action whose state is none of
                            // completed, failed, unsupported or the not-started case above. It
                            // closes the dialog and reports without clearing the attachment.
                            final long errorCode = event.getErrorCode();
                            new Handler(getHostActivity().getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    dismiss();
                                    if (!finished)
                                        fragment.onUploadFinished(ValueBits.getTypeBits(errorCode) == 0, false);
                                    finished = true;
                                }
                            });
                        }
                    }
                }
            }
        }

        @Override
        public void onMessageSent(JMessage message) {}

        @Override
        public void onMessageAdded(JMessage message) {}

        @Override
        public void onMessageRemoved(JMessage message) {}

        @Override
        public void onMessageUpdated(JMessage message) {}

        @Override
        public void onEventExpired(JMessageEvent event) {}

        @Override
        public void onConversationAdded(JConversation conversation) {}

        @Override
        public void onConversationRemoved(JConversation conversation) {}

        @Override
        public void onConversationRead(JConversation conversation) {}

        @Override
        public void onConversationMuted(JConversation conversation) {}

        @Override
        public void onConversationClosed(JConversation conversation) {}

        @Override
        public void onConversationUpdated(JConversation conversation) {}

        @Override
        public void onConversationLoaded(JConversation conversation) {}

        @Override
        public void onConversationSelected(JConversation conversation) {}

        @Override
        public void onMessageSummaryReceived() {}

        @Override
        public void onEventReceived(JMessageEvent evt) {}

        @Override
        public void onDisconnect() {}

        @Override
        public void onReconnect() {}

        /**
         * Returns null, so no conversation is tied to this listener.
         */
        @Override
        public JConversation getCurrentConversation() {
            return null;
        }

        /**
         * Sets the attachment that events update. It can stay null; updates are then not copied
         * anywhere.
         */
        public void setAttachment(JAttachment jAttachment) {
            attachment = jAttachment;
        }

        public void setFragment(NewMessageFragment fragment) {
            this.fragment = fragment;
        }
}
