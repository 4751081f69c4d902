/*
 * Previews a single attachment, either a cloud item or a local file, above a caption field, then
 * sends it. Callers set the conversation, media type, file URI and cloud item or URL through the
 * setters before the view is created, because initViews reads them to choose a preview. The local
 * preview depends on the inherited mediaType code: video is played, 4 shows nothing, and other
 * codes load a scaled bitmap after a size check; code 3 works out the kind again from the path.
 * sendAttachment either sends a cloud file stream or uploads the local file together with the
 * caption, then leaves the screen.
 */
package com.ralvetix.ipmessenger.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.att.businessmessaging.R;
import com.ralvetix.core.JCloudItem;
import com.ralvetix.core.JConversation;
import com.ralvetix.core.JFileStream;
import com.ralvetix.core.JImage;
import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModule;
import com.ralvetix.ipmessenger.util.AttachmentFiles;
import com.ralvetix.ipmessenger.util.DialogUtils;
import com.ralvetix.ipmessenger.util.HandlerPoster;
import com.ralvetix.ipmessenger.util.MediaFileUtils;
import com.ralvetix.ipmessenger.view.TouchImageView;

import java.util.UUID;

public class AttachmentWithMessageFragment extends BasePictureSelectFragment {

    private VideoView videoView;
    private TouchImageView imageView;
    private EditText messageEdit;
    private TextView fileNameText;
    private JCloudItem cloudItem;
    private String cloudUrl;
    private Uri fileUri;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.attachment_text_layout, container, false);
        initViews(view);
        setupTitle();
        return view;
    }

    /**
     * Hides the keyboard first. On a phone layout it posts the back-stack pop to the front of the
     * queue and returns false. On a tablet layout it returns true without popping.
     */
    @Override
    public boolean allowsBackNavigation() {
        getMainActivity().hideKeyboard(getView());
        if ((getBaseActivity() != null) && (!getBaseActivity().tabletLayout)) {
            // The handler is created here if needed, on the activity's main looper.
            if (handler == null)
                handler = new HandlerPoster(getActivity().getMainLooper());
            handler.postAtFrontOfQueue(new Runnable() {
                public void run() {
                    getBaseActivity().popBackstack(false);
                }
            });
        } else {
            if ((getBaseActivity() != null) && (getBaseActivity().tabletLayout))
                return (true);
        }
        return (false);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        videoView = (VideoView) view.findViewById(R.id.attachmentTextVideoView);
        imageView = (TouchImageView) view.findViewById(R.id.attachmentTextImageView);
        messageEdit = view.findViewById(R.id.attachmentTextMessageEdit);
        fileNameText = view.findViewById(R.id.attachmentFileNameText);
        // cloudItem must already be set at this point. Otherwise the local file path is previewed.
        if (cloudItem != null)
            showCloudThumbnail();
        else
            showLocalAttachment();
    }

    private void setupTitle() {
        // Tablet layouts show a title. Phone layouts refresh the pin-lock check time and show the
        // toolbar send item instead.
        if (getBaseActivity().tabletLayout) {
            getMainActivity().setTopTitle(getString(R.string.attach_file));
        } else {
            getMainActivity().updatePinLockCheckTime();
            getMainActivity().getSendMenuItem().setVisible(true);
        }
    }

    private void showCloudThumbnail() {
        // Cloud items always use media type 6, the same code sendAttachment passes when sending
        // them.
        mediaType = 6;
        thumbnail = null;
        JImage jImage = cloudItem.getThumbnailImage();
        if (jImage != null) {
            byte[] bytes = jImage.getBytes();
            if (bytes != null)
                thumbnail = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }

        if (thumbnail != null) {
            imageView.setImageBitmap(thumbnail);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            // With no decodable thumbnail, an icon is chosen from the extension of the item's
            // display name.
            imageView.setImageResource(getMediaIconResId(MediaFileUtils.getFileExtension(cloudItem.getDisplayName())));
        }
    }

    // show file from local path
    private void showLocalAttachment() {
        if (filePath != null) {
            // For type 3 the kind is taken from the lower-cased path: 3 shows the file name with a
            // type icon, 1 an image thumbnail, and 2 a video frame.
            if (mediaType == 3) {
                int igType = getMediaTypeCode(filePath.toLowerCase());
                if (igType == 3) {
                    // lastIndexOf returns -1 when there is no slash, so +1 yields 0 and the whole
                    // path is shown. For "/sd/a.pdf" the name shown is "a.pdf".
                    String f = filePath.substring(filePath.lastIndexOf("/") + 1);
                    fileNameText.setText(f);
                    fileNameText.setVisibility(View.VISIBLE);
                    imageView.setClickable(false);
                    imageView.setImageResource(getMediaIconResId(MediaFileUtils.getFileExtension(filePath)));
                } else if (igType == 1) {
                    loadLocalThumbnail();
                } else if (igType == 2) {
                    Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(filePath, 2);
                    imageView.setImageBitmap(thumbnail);
                }
            } else {
                if (mediaType == 2) {
                    playVideo();
                } else if (mediaType == 4) {
                  // skip
                } else {
                    loadLocalThumbnail();
                }
            }
        }
    }

    private void loadLocalThumbnail() {
        Bitmap tn = null;
        String message = null;
        String messageTitle = null;

        if (filePath != null) {
            // The size check comes before decoding, so an oversized file is rejected before any
            // bitmap is decoded. For example, 5,242,880 bytes logs "5120 KB".
            long size = JFileStream.newFileStream(filePath, "r", 0).size();
            long maxSize = AttachmentFiles.maxAttachmentBytes;
            if (size > maxSize) {
                JLogger.Log(JLoggerModule.getIML_WRN(), "File too large: " + size/1024 + " KB");
                message = String.format(getString(R.string.cannot_be_sent_larger_details),
                        AttachmentFiles.formatFileSize(size), AttachmentFiles.formatFileSize(maxSize));
                messageTitle = getString(R.string.file_too_large);
            }
        }

        if (message == null) {
            // Both decode bounds use the screen width. If decoding from the path gives nothing,
            // decoding from the content URI is tried next.
            tn = MediaFileUtils.decodeScaledFileWithOrientation(filePath,
                    getResources().getDisplayMetrics().widthPixels,
                    getResources().getDisplayMetrics().widthPixels);
            if (tn == null)
                tn = decodeBitmapFromUri(fileUri);
            if (tn == null)
                message = getString(R.string.error_creating_picture_thumbnail);
        }

        // Any failure, whether the file is too large or cannot be decoded, shows the message and
        // leaves the screen instead of showing an empty preview.
        if (message != null) {
            getString(R.string.error_creating_picture_thumbnail);
            DialogUtils.showMessageDialog(getActivity(), message, messageTitle);
            getBaseActivity().popBackstack(false);
        } else {
            // The inherited thumbnail is set only on success.
            thumbnail = tn;
            imageView.setImageBitmap(tn);
        }
    }

    private void playVideo() {
        // The image view is hidden so that the video view takes its place. The controller is
        // anchored to the video.
        imageView.setVisibility(View.GONE);
        videoView.setVideoPath(filePath);
        final MediaController mediaController = new MediaController(getActivity());
        videoView.setMediaController(mediaController);

        mediaController.setAnchorView(videoView);
        videoView.setVisibility(View.VISIBLE);
        videoView.requestFocus();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(final MediaPlayer mp) {
                // Only when the handler exists: playback starts and is paused 500 ms later,
                // leaving a frame on screen. Accessibility focus then moves to the caption field.
                if (handler != null) {
                    mp.start();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mp.pause();
                            messageEdit.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                        }
                    }, 500L);
                    mediaController.show();
                    messageEdit.requestFocus();
                }
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // On a playback error, a still frame from the file is shown in the image view
                // instead.
                imageView.setVisibility(View.VISIBLE);
                Bitmap bm2 = ThumbnailUtils.createVideoThumbnail(filePath, 2);
                imageView.setImageBitmap(bm2);
                messageEdit.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                // Returning false lets VideoView go on with its own error handling, which includes
                // its error dialog.
                return false;
            }
        });
    }

    public void sendAttachment() {
        // The caption is set only when text was typed, so an empty field leaves any earlier
        // caption unchanged.
        if (!messageEdit.getText().toString().equals("")) {
            caption = messageEdit.getText().toString();
        }
        if (cloudItem != null) {
            // Each cloud send gets a fresh random id. The stream is described by URL, item id,
            // size and display name rather than read locally.
            String id = UUID.randomUUID().toString();
            JFileStream fs = JFileStream.newCloudFileStream(cloudUrl, cloudItem.getItemId(),
                    cloudItem.getSize(), cloudItem.getDisplayName());
            sendAttachmentImage(conversation, id, "1", cloudItem.getThumbnailImage(), fs,
                    6, false, caption);
        } else {
            uploadFile(fileUri, filePath, mediaType, false);
        }
        // The screen is popped on both paths, right after the send or upload is started.
        getBaseActivity().popBackstack(false);
    }

    public void setAttachmentType(int type){
        mediaType = type;
    }

    public void setFileUri(Uri uri) {
        this.fileUri = uri;
    }

    public void setConversation(JConversation conversation) {
        this.conversation = conversation;
    }

    public void setCloudItem(JCloudItem cloudItem) {
        this.cloudItem = cloudItem;
    }

    public void setCloudUrl(String cloudUrl) {
        this.cloudUrl = cloudUrl;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // On tablet layouts the send action lives in the activity toolbar, so it is made visible
        // there.
        if (getMainActivity().tabletLayout)
            getMainActivity().getActionToolbar().getMenu().findItem(R.id.send).setVisible(true);
    }
}
