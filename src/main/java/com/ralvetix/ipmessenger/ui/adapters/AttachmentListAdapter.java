/*
 * Shows a conversation's message attachments as an expandable list, with one group per label and
 * one child row per message. Callers fill the live collections returned by getGroups and
 * getMessagesByContact, where each label's name is the map key for its messages, and then notify
 * the adapter. getChildView picks a preview for each row: a decoded thumbnail, a play or
 * microphone overlay, a shared contact's initials, or a file-type icon. It also auto-starts some
 * downloads and draws transfer progress through updateProgress. Taps go to onAttachmentClick,
 * which opens, resumes, pauses or starts the transfer depending on its state, then calls
 * notifyDataSetChanged so rows are rebound.
 */
package com.ralvetix.ipmessenger.ui.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.att.businessmessaging.R;
import com.ralvetix.core.JAttachment;
import com.ralvetix.core.JContact;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JFileStream;
import com.ralvetix.core.JImage;
import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModuleJNI;
import com.ralvetix.core.JMessage;
import com.ralvetix.core.JThumbnail;
import com.ralvetix.ipmessenger.model.Label;
import com.ralvetix.ipmessenger.ui.BaseActivity;
import com.ralvetix.ipmessenger.ui.BasePictureSelectFragment;
import com.ralvetix.ipmessenger.ui.MapFragment;
import com.ralvetix.ipmessenger.ui.NewContactFragment;
import com.ralvetix.ipmessenger.ui.RecordAudioFragment;
import com.ralvetix.ipmessenger.util.ContactHelper;
import com.ralvetix.ipmessenger.util.MediaFileUtils;
import com.ralvetix.ipmessenger.util.TimeFormatter;
import com.ralvetix.ipmessenger.util.ValueBits;
import com.todddavies.components.progressbar.ProgressWheel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class AttachmentListAdapter extends BaseExpandableListAdapter {
    /**
     * Messages keyed by the same string that a group's Label returns from getName. The position in
     * each list is the child position within that group.
     */
    private HashMap<String, ArrayList<JMessage>> messagesByContact;
    /**
     * Group order; the index here is the groupPosition passed to every group and child callback.
     */
    private ArrayList<Label> groups;
    private Activity activity;
    /**
     * Used only when a tap in onAttachmentClick starts a download. The auto-start in getChildView
     * uses the message's own conversation id instead.
     */
    private String conversationId;

    public AttachmentListAdapter(Activity activity, String conversationId) {
        messagesByContact = new HashMap<String, ArrayList<JMessage>>();
        groups = new ArrayList<Label>();
        this.activity = activity;
        this.conversationId = conversationId;
    }

    public int getGroupCount() {
        return groups.size();
    }

    /**
     * Every label in groups must have a map entry: a missing key makes get return null, and
     * calling size() on it throws NullPointerException.
     */
    public int getChildrenCount(int groupPosition) {
        String senderNumber = groups.get(groupPosition).getName();
        ArrayList<JMessage> attachments = messagesByContact.get(senderNumber);
        return attachments.size();
    }

    /**
     * The adapter hands out no group or child objects, and every id is 0. hasStableIds returns
     * false, so the list cannot rely on ids to track rows.
     */
    public Object getGroup(int groupPosition) {
        return null;
    }

    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    public long getGroupId(int groupPosition) {
        return 0;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    public boolean hasStableIds() {
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Inflates a fresh group row on each call and ignores convertView. setAllCaps shows the label
     * name centered and upper-cased.
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        convertView = inflater.inflate(R.layout.contacts_group_row, null);

        TextView groupTextView = (TextView) convertView.findViewById(R.id.contactsGroupRowText);
        groupTextView.setGravity(Gravity.CENTER);
        groupTextView.setText(groups.get(groupPosition).getName());
        groupTextView.setBackgroundResource(R.drawable.transparent_selector);
        groupTextView.setAllCaps(true);

        return convertView;
    }

    /**
     * Caches a child row's subviews. attachment records which attachment the holder was built for,
     * so getChildView can tell whether a recycled row still matches.
     */
    static class ViewHolder
    {
        LinearLayout rowParent;
        TextView ownerText;
        ImageView attachImage;
        TextView sizeText;
        TextView nameText;
        TextView dateText;
        JAttachment attachment = null;
        TextView middleText;
        ImageView middleImage;
        ProgressWheel spinner;

        ProgressBar progressBar;
        RelativeLayout progressLayout;
        TextView progressText;
    }

    /**
     * Looks up every subview of an attachments_list_row. The progress layout starts hidden;
     * updateProgress shows it again for in-progress, paused, suspended and resuming transfers.
     */
    private ViewHolder createHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.rowParent = (LinearLayout)convertView.findViewById(R.id.rowParentHolder);
        holder.attachImage = (ImageView)convertView.findViewById(R.id.chatMessageImage);
        holder.middleImage = (ImageView)convertView.findViewById(R.id.chatMessageMiddleImage);
        holder.ownerText = (TextView)convertView.findViewById(R.id.attachRowOwnerText);
        holder.sizeText = (TextView)convertView.findViewById(R.id.chatFileSizeText);
        holder.nameText = (TextView)convertView.findViewById(R.id.chatFileNameText);
        holder.dateText = (TextView)convertView.findViewById(R.id.attachRowDateText);
        holder.middleText = (TextView)convertView.findViewById(R.id.chatMessageMiddleText);
        holder.spinner = (ProgressWheel)convertView.findViewById(R.id.chatMessageSpinner);
        holder.progressBar = (ProgressBar) convertView.findViewById(R.id.horizontalProgressBar);
        holder.progressLayout = (RelativeLayout) convertView.findViewById(R.id.horizontalProgressLayout);
        holder.progressText = (TextView) convertView.findViewById(R.id.textProgressIndicator);
        holder.progressLayout.setVisibility(View.GONE);
        return holder;
    }

    /**
     * Binds one attachment row in five steps: reuse or build the holder, set sender and date,
     * maybe auto-start a download, choose the preview, then attach the progress display and click
     * listeners. The message is found through the group's label name and the child index.
     */
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        String senderNumber = groups.get(groupPosition).getName();
        final JMessage message = messagesByContact.get(senderNumber).get(childPosition);
        final JAttachment attachment = message.getAttachment();
        // Kept final so the click listeners below can capture it; onAttachmentClick branches on
        // it.
        final boolean incoming = message.getMessageKind() == JMessage.MessageKind.IncomingMessage;

        ViewHolder holder;
        // A new row is inflated only when the list supplies no view to recycle; the holder is
        // stored as the view's tag for later reuse.
        if(convertView == null){
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.attachments_list_row, null);
            holder = createHolder(convertView);
            holder.attachment = attachment;
            convertView.setTag(holder);
        } else { // check holder, reflect attachment change
            holder = (ViewHolder) convertView.getTag();
            // The tagged holder is reused only when its attachment id matches the one being bound,
            // compared ignoring case. Otherwise a new holder is built over the same recycled view.
            if (holder == null || holder.attachment == null || !attachment.getId().equalsIgnoreCase(holder.attachment.getId())) {
                holder = createHolder(convertView);
                holder.attachment = attachment;
            }
        }

        JContact contact = JFacade.getInstance().getConversationsManager().contactForMessageSender(message);
        String senderName = contact.getDisplayName();
        // getMe() can be null, so it is checked before comparing mobiles. When the sender's mobile
        // equals the own mobile, the account name from ContactHelper replaces the display name.
        if (JFacade.getInstance().getContactsManager().getMe() != null){
            if(contact.getMobile().equals(JFacade.getInstance().getContactsManager().getMe().getMobile())){
                senderName = ContactHelper.getAccountName();
            }
        }

        holder.ownerText.setText(activity.getString(R.string.sender_) + " " +senderName);
        holder.dateText.setText(TimeFormatter.formatTimestamp(message.getTimeSent(), true, false));
        // Auto-starts a download when the extension is gpx or vcf (case-insensitive) or the name
        // is exactly voice_memo.m4a, the message is incoming or not an upload, and the state is
        // NotStarted. For example, an outgoing "route.GPX" with isUpload false starts downloading
        // as soon as it is drawn.
        if((MediaFileUtils.getExtensionOrEmpty(attachment.getName()).equalsIgnoreCase("gpx") || MediaFileUtils.getExtensionOrEmpty(attachment.getName()).equalsIgnoreCase("vcf") || attachment.getName().equals("voice_memo.m4a")) && (incoming || (!incoming && ! attachment.isUpload())) && attachment.getState() == JAttachment.AttachmentState.attachmentStateNotStarted){
            //auto start of downloading of gpx, vcf and voice memo files
            JFacade.getInstance()
                    .getConversationsManager()
                    .startDloadAttachmentToMessage2(message.getConversationId(), attachment.getContribId(), attachment.getId());
        }
        // Recycled rows keep their old visibility, so these two views are hidden first and each
        // branch below turns on only what it needs.
        holder.middleText.setVisibility(View.GONE);
        holder.attachImage.setVisibility(View.GONE);

        // Stays null unless thumbnail bytes decode; a null value after the branches selects the
        // icon fallback below.
        Bitmap bi = null;

        if(attachment.hasThumbnail()){
            JThumbnail t = attachment.getThumbnail();
            if(t != null){
                holder.attachImage.setVisibility(View.VISIBLE);
                JImage image = t.getImage();
                // Without image bytes, the thumbnail download is requested using the sender's
                // mobile. The row gets the thumbnail only when it is drawn again.
                if (image != null) {
                    byte[] imageBytes = image.getBytes();
                    // decodeByteArray returns null for bytes it cannot decode, leaving bi null so
                    // the generic icon is used instead.
                    bi = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                    if((bi != null) && (holder.attachImage != null)){
                        holder.attachImage.setImageBitmap(bi);
                        holder.attachImage.setBackgroundColor(0);
                    }
                } else {
                    JFacade.getInstance().getConversationsManager()
                            .startDloadAttachmentThumbnail(attachment, contact.getMobile());
                }
                // Classified from the last dot-separated part of the name together with the
                // content type.
                MessageAdapter.MediaType mediaType = getMediaType(attachment);
                // Video gets a clickable play overlay over the thumbnail, and the name and size
                // text are hidden.
                if(mediaType == MessageAdapter.MediaType.MediaTypeVideo){
                    holder.middleImage.setVisibility(View.VISIBLE);
                    holder.middleImage.setImageResource(R.drawable.play);
                    holder.middleImage.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onAttachmentClick(attachment, v, incoming);
                                }
                            }
                    );
                    holder.sizeText.setVisibility(View.GONE);
                    holder.nameText.setVisibility(View.GONE);                    
                }else if(mediaType == MessageAdapter.MediaType.MediaTypeImage){
                    holder.middleImage.setVisibility(View.GONE);
                    // The camera resource is set but the overlay stays hidden for images.
                    holder.middleImage.setImageResource(R.drawable.camera);
                    holder.sizeText.setVisibility(View.GONE);
                    holder.nameText.setVisibility(View.GONE);
                }else if(attachment.getContentType().contains("application/gpx+xml") && bi != null){
                    holder.middleImage.setVisibility(View.GONE);
                    holder.sizeText.setVisibility(View.GONE);
                    holder.nameText.setVisibility(View.GONE);
                }else{
                    // When no image bytes exist yet, the file-type icon stands in next to the name
                    // and size.
                    if (image == null){
                        holder.attachImage.setImageResource(getIconResource(attachment));
                    }
                    holder.middleImage.setVisibility(View.GONE);
                    holder.sizeText.setVisibility(View.VISIBLE);
                    holder.nameText.setVisibility(View.VISIBLE);
                    holder.nameText.setText(attachment.getName());
                    holder.sizeText.setText(attachment.getSizeAsString());

                }
            }
        }else{ //no thumbnail
            if(MediaFileUtils.getExtensionOrEmpty(attachment.getName()).equalsIgnoreCase("gpx")){
                // For a GPX file that has finished transferring, an external thumbnail is
                // requested. Until it exists, the icon, name and location placeholder are shown.
                if(attachment.getState() == JAttachment.AttachmentState.attachmentStateCompleted){
                    JFacade.getInstance()
                            .getConversationsManager()
                            .startDloadExternalAttachmentThumbnail(attachment);
                }
                holder.middleImage.setVisibility(View.GONE);
                holder.sizeText.setVisibility(View.GONE);
                holder.nameText.setVisibility(View.VISIBLE);
                holder.nameText.setText(attachment.getName());
                holder.attachImage.setBackgroundColor(0);
                holder.attachImage.setVisibility(View.VISIBLE);
                holder.attachImage.setImageResource(getIconResource(attachment));
            } else {
                holder.attachImage.setVisibility(View.GONE);
                // The voice memo gets a microphone overlay that opens the attachment directly
                // rather than going through the state checks in onAttachmentClick.
                if(attachment.getName().equals("voice_memo.m4a")) { // recorded audio message
                        holder.middleImage.setImageResource(R.drawable.microphone_start);
                        holder.middleImage.setVisibility(View.VISIBLE);
                        holder.sizeText.setVisibility(View.GONE);
                        holder.nameText.setVisibility(View.GONE);
                        holder.middleImage.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openAttachment(attachment);

                                    }
                                }
                        );

                }else if(attachment.getContentType().contains("text/vcard") || attachment.getContentType().contains("text/x-vcard") || MediaFileUtils.getExtensionOrEmpty(attachment.getName()).equalsIgnoreCase("vcf")){
                    // The contact file is read and parsed on every bind. If parsing yields null,
                    // setText is skipped, so the middle text keeps whatever the recycled view last
                    // held.
                    JContact sharedContact = readContact(attachment);
                    holder.sizeText.setVisibility(View.GONE);
                    holder.nameText.setVisibility(View.GONE);
                    if(sharedContact != null){
                        holder.middleText.setText(ContactHelper.getInitials(sharedContact));
                    }
                    holder.middleText.setVisibility(View.VISIBLE);
                    holder.middleText.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openAttachment(attachment);

                                }
                            }
                    );
                    
                }else{
                    // Any other file without a thumbnail shows its type icon, name and size.
                    holder.middleImage.setVisibility(View.GONE);
                    holder.sizeText.setVisibility(View.VISIBLE);
                    holder.nameText.setVisibility(View.VISIBLE);
                    holder.nameText.setText(attachment.getName());
                    holder.sizeText.setText(attachment.getSizeAsString());
                    holder.attachImage.setBackgroundColor(0);
                    holder.attachImage.setVisibility(View.VISIBLE);
                    holder.attachImage.setImageResource(getIconResource(attachment));
                }
            }
        }

        // Whenever no bitmap was decoded, the type icon replaces the image content. This also
        // covers thumbnail rows still waiting for their bytes; visibility set by the branches
        // above is left as it is.
        if( bi == null) {
            if(holder.attachImage != null){
                holder.attachImage.setBackgroundColor(0);
                holder.attachImage.setImageResource(getIconResource(attachment));
            }
        }


        // Tapping the image, the video overlay or the row itself all go through onAttachmentClick
        // with the same attachment and direction.
        holder.attachImage.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        onAttachmentClick(attachment, v, incoming);
                    }
                });


        // fill with info
        updateProgress(attachment, holder);

        holder.rowParent.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAttachmentClick(attachment, v, incoming);

                    }
                }
        );

        return convertView;
    }

    /**
     * Converts transferred bytes into a percentage and maps the state to spinner and bar
     * visibility. The float cast keeps the division fractional: 512 of 2048 gives 0.25, then 25,
     * shown as "25%". A size of 0 leaves 0% instead of dividing, and results above 100 are capped
     * at 100.
     */
    private void updateProgress(JAttachment attachment, ViewHolder holder) {
        if ( attachment == null )
            return;

        // update progress bar & text
        int transferredPercent=0;
        if (attachment.getSize() != 0 ) {
            transferredPercent = (int) ((attachment.getTransferred() / (float)attachment.getSize()) * 100);
        }
        if (transferredPercent>100)
            transferredPercent=100;
        holder.progressBar.setProgress(transferredPercent);
        holder.progressText.setText(Integer.toString(transferredPercent) + "%");

        // In-progress and resuming states show both spinner and bar; paused and suspended show the
        // bar without the spinner. Completed, failed, not-started and any other state hide both.
        if(attachment.getState() == JAttachment.AttachmentState.attachmentStateInProgress){
            // spin() and stopSpinning() on ProgressWheel are paired with showing and hiding the spinner, so each
            // state that changes spinner visibility calls one of them.
            holder.spinner.spin();
            holder.spinner.setVisibility(View.VISIBLE);
            holder.progressLayout.setVisibility(View.VISIBLE);
        }else if(attachment.getState() == JAttachment.AttachmentState.attachmentStateCompleted 
                || attachment.getState() == JAttachment.AttachmentState.attachmentStateFailed
                || attachment.getState() == JAttachment.AttachmentState.attachmentStateNotStarted){
            holder.spinner.stopSpinning();
            holder.spinner.setVisibility(View.GONE);
            holder.progressLayout.setVisibility(View.GONE);
        } else if (attachment.getState() == JAttachment.AttachmentState.attachmentStatePaused 
                || attachment.getState() == JAttachment.AttachmentState.attachmentStateSuspended) {
            holder.progressLayout.setVisibility(View.VISIBLE);
            holder.spinner.setVisibility(View.GONE);
            holder.spinner.stopSpinning();
        } else if(attachment.getState() == JAttachment.AttachmentState.attachmentStateResuming) {
            holder.spinner.setVisibility(View.VISIBLE);
            holder.spinner.spin();
            holder.progressLayout.setVisibility(View.VISIBLE);
        } else {
            holder.spinner.stopSpinning();
            holder.spinner.setVisibility(View.GONE);
            holder.progressLayout.setVisibility(View.GONE);

        }
        
    }

    /**
     * Acts on a tap according to direction and transfer state. Completed files open; paused or
     * suspended transfers resume; running transfers are paused; not-started ones begin
     * downloading; failed ones do nothing. The list is then refreshed.
     */
    private void onAttachmentClick(JAttachment attachment, View v, boolean incoming) {
        if( attachment == null )
            return;

        // The tag of whichever view was tapped may not be a ViewHolder, so every spinner update
        // below checks for null.
        ViewHolder holder = (ViewHolder)v.getTag();
        if( incoming ) {
            JAttachment.AttachmentState state = attachment.getState();
            if( state == JAttachment.AttachmentState.attachmentStateCompleted) {
                openAttachment(attachment);
            } else if( state == JAttachment.AttachmentState.attachmentStatePaused || state == JAttachment.AttachmentState.attachmentStateSuspended) {
                // Resumes the download and shows the spinner immediately, before the next rebind.
                JFacade.getInstance().getConversationsManager().resumeDloadAttachmentToMessage2( attachment.getContribId(), attachment.getId(), "1" );

                // show the spinner at once
                if ( holder != null ){
                    holder.spinner.setVisibility(View.VISIBLE);
                    holder.spinner.spin();
                    holder.spinner.invalidate();
                }
            } else if(state == JAttachment.AttachmentState.attachmentStateFailed) {
                 //nothing
            } else if(state == JAttachment.AttachmentState.attachmentStateInProgress){
                // The pause result is a packed value read with ValueBits. A forced pause is issued
                // only when its low word equals 10; the enclosing test adds no other case.
                long res = JFacade.getInstance().getConversationsManager().
                        pauseTransferWithId(attachment.getId(), attachment.getContribId()); 
                if(ValueBits.getTypeBits(res) == 0 || ValueBits.getLowWord(res)==10){
                    if(ValueBits.getLowWord(res)==10){
                        JFacade.getInstance().getConversationsManager().forcedPauseTransferWithId(attachment.getId(),
                                attachment.getContribId());
                    }
                }


            } else if(state == JAttachment.AttachmentState.attachmentStateNotStarted) {
                // Downloads into the adapter's conversationId rather than the message's own id.
                JFacade.getInstance().getConversationsManager().
                        startDloadAttachmentToMessage2( conversationId, attachment.getContribId(), attachment.getId() );

                // show the spinner at once
                if ( holder != null ){
                    holder.spinner.setVisibility(View.VISIBLE);
                    holder.spinner.spin();
                }
            }
        } else { // outcoming
            JAttachment.AttachmentState state = attachment.getState();
            if( state == JAttachment.AttachmentState.attachmentStateCompleted) {
                openAttachment(attachment);
            } else if( state == JAttachment.AttachmentState.attachmentStatePaused || state == JAttachment.AttachmentState.attachmentStateSuspended ) {
                // For outgoing attachments, only downloads are resumed, but the spinner is shown
                // in both cases.
                if(! attachment.isUpload()) {
                    JFacade.getInstance().getConversationsManager().resumeDloadAttachmentToMessage2( attachment.getContribId(), attachment.getId(), "1" );
                }
                // show the spinner at once
                if ( holder != null ){
                    holder.spinner.setVisibility(View.VISIBLE);
                    holder.spinner.spin();
                    holder.spinner.invalidate();
                }
            } else if(state == JAttachment.AttachmentState.attachmentStateFailed) {
                 //nothing
            } else if(state == JAttachment.AttachmentState.attachmentStateInProgress || state == JAttachment.AttachmentState.attachmentStateResuming ){
                long res = JFacade.getInstance().getConversationsManager().
                pauseTransferWithId(attachment.getId(), attachment.getContribId());
                if(ValueBits.getTypeBits(res) == 0 || ValueBits.getLowWord(res)==10||  state == JAttachment.AttachmentState.attachmentStateResuming){
                    if(ValueBits.getLowWord(res)==10){
                        JFacade.getInstance().getConversationsManager().forcedPauseTransferWithId(attachment.getId(),
                                attachment.getContribId());
                    }
                }
            } else if(state == JAttachment.AttachmentState.attachmentStateNotStarted) {
                // A local upload in the NotStarted state is left alone; any other outgoing
                // attachment starts downloading.
                if( !(attachment.isUpload() && attachment.getType() == JAttachment.AttachmentType.attachmentTypeLocal)) {
                    JFacade.getInstance().getConversationsManager().
                            startDloadAttachmentToMessage2( conversationId, attachment.getContribId(), attachment.getId() );
                    // show spinner on this attachment
                    if ( holder != null ){
                        holder.spinner.setVisibility(View.VISIBLE);
                        holder.spinner.spin();
                    }

                }
            }
        }
        // Rebinding every row lets updateProgress show the state the calls above produced; reached
        // on every path except a null attachment.
        notifyDataSetChanged();
    }

    /**
     * Chooses a viewer in a fixed order: a voice memo name, then vCard type or vcf extension, then
     * a GPX URL suffix or type, then a generic preview. The first three cast the activity to
     * BaseActivity. A null preview stream does nothing, and an IOException is only logged.
     */
    private void openAttachment(JAttachment attachment) {
        if(attachment.getName().equals("voice_memo.m4a")){
            RecordAudioFragment recordAudioFragment = new RecordAudioFragment();
            recordAudioFragment.setAttachment(attachment);
            ((BaseActivity) activity).showMainFragment(recordAudioFragment);
        }else if(attachment.getContentType().contains("text/vcard") || attachment.getContentType().contains("text/x-vcard") || MediaFileUtils.getExtensionOrEmpty(attachment.getName()).equalsIgnoreCase("vcf")){
            NewContactFragment fragment = new NewContactFragment();
            fragment.setContact(readContact(attachment));
            fragment.setReplaceExisting(true);
            ((BaseActivity) activity).showMainFragment(fragment);
        }else if(attachment.getLocalUrl().endsWith("gpx") || attachment.getContentType().contains("application/gpx+xml") ){
            MapFragment mapFragment = new MapFragment();
            mapFragment.setAttachment(attachment);
            ((BaseActivity) activity).showMainFragment(mapFragment);
        }else{
            JFileStream stream =
                    JFacade.getInstance().getConversationsManager().createPreviewStreamForAttachment(attachment.getId());
            if (stream != null) {
                try {
                    BasePictureSelectFragment.openFileWithViewer(activity, stream);
                } catch (IOException e) {
                    JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
                }
            }
        }
    }

    /**
     * Parses the contact from a preview stream when one can be created, otherwise from the
     * attachment's local URL; the parser's result, possibly null, is returned.
     */
    private JContact readContact(JAttachment attachment) {
        JContact sharedContact = null;
        JFileStream stream = JFacade.getInstance().getConversationsManager().createPreviewStreamForAttachment(attachment.getId());
        if( stream != null ) {
            sharedContact = JFacade.getInstance().getConversationsManager().parseContact(stream);
        } else {
            sharedContact = JFacade.getInstance().getConversationsManager().parseContact(attachment.getLocalUrl());
        }
        return sharedContact;
    }

    /**
     * Takes the text after the last dot as the extension: "trip.photo.JPG" gives "JPG", and a name
     * without a dot such as "README" is passed whole.
     */
    private MessageAdapter.MediaType getMediaType(JAttachment attachment) {
        String mimeType = attachment.getContentType();
        String baseName = attachment.getName();
        String[] arr = baseName.split("\\.");
        baseName = arr[arr.length-1];
        return MediaFileUtils.getMediaType(baseName,mimeType);
    }

    /**
     * The GPX check comes first and matches a local URL ending in the letters gpx or a GPX content
     * type. Everything else is mapped from its media type, with the unknown icon as the default.
     */
    private int getIconResource(JAttachment attachment) {
        if(attachment.getLocalUrl().endsWith("gpx") || attachment.getContentType().contains("application/gpx+xml") ){
            return R.drawable.location_holder;
        }else{
            String mimeType = attachment.getContentType();
            String baseName = attachment.getName();
            String[] arr = baseName.split("\\.");
            baseName = arr[arr.length-1];
            MessageAdapter.MediaType type = MediaFileUtils.getMediaType(baseName,mimeType);
            if(type == MessageAdapter.MediaType.MediaTypeVideo){
                return R.drawable.video;
            }else if(type == MessageAdapter.MediaType.MediaTypeImage){
                return R.drawable.image;
            }else if(type == MessageAdapter.MediaType.MediaTypeDoc){
                return R.drawable.doc;
            }else if(type == MessageAdapter.MediaType.MediaTypePdf){
                return R.drawable.pdf;
            }else if(type == MessageAdapter.MediaType.MediaTypePpt){
                return R.drawable.ppt;
            }else if(type == MessageAdapter.MediaType.MediaTypeTxt){
                return R.drawable.txt;
            }else if(type == MessageAdapter.MediaType.MediaTypeXls){
                return R.drawable.xls;
            }else{
                return R.drawable.unknown;
            }
        }
    }

    /**
     * Returns the live map, not a copy; callers edit it and then call notifyDataSetChanged.
     */
    public HashMap<String, ArrayList<JMessage>> getMessagesByContact() {
        return messagesByContact;
    }

    /**
     * Returns the live list; each label added here needs a matching key in getMessagesByContact.
     */
    public ArrayList<Label> getGroups() {
        return groups;
    }
}
