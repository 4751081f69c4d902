/*
 * Lets subclass screens pick, capture, crop and send images, videos and other files as
 * conversation attachments, and show a contact avatar. Launchers start gallery, camera, recorder,
 * crop or file-chooser activities with request codes 200, 400, 500, 501, 600 and 300, often
 * storing filePath, cameraUri or videoCaptureUri first. onActivityResult reads that state back.
 * Depending on the attachWithMessage, sendImmediately and directUpload flags, it opens
 * AttachmentWithMessageFragment, calls onFileSelected, or uploads through uploadFile and
 * sendAttachmentBitmap; otherwise it draws a preview into thumbnailView. Subclasses react through
 * empty hooks such as onThumbnailSet, onPreviewUpdated and onResultHandled.
 */
package com.ralvetix.ipmessenger.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;
import android.widget.Toast;

import com.att.businessmessaging.R;
import com.ralvetix.core.JContact;
import com.ralvetix.core.JContactImage;
import com.ralvetix.core.JConversation;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JFileStream;
import com.ralvetix.core.JImage;
import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModule;
import com.ralvetix.core.JLoggerModuleJNI;
import com.ralvetix.core.JMessage;
import com.ralvetix.core.JThumbnail;
import com.ralvetix.ipmessenger.model.MenuEntry;
import com.ralvetix.ipmessenger.ui.adapters.MessageAdapter.MediaType;
import com.ralvetix.ipmessenger.ui.adapters.IconListAdapter;
import com.ralvetix.ipmessenger.util.AttachmentFiles;
import com.ralvetix.ipmessenger.util.FingerprintPermissionChecker;
import com.ralvetix.ipmessenger.util.MediaFileUtils;
import com.ralvetix.ipmessenger.util.DialogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Subclasses configure behavior through the protected flags and must assign thumbnailView before
 * any preview path runs, since most preview branches call it without a null check.
 */
public class BasePictureSelectFragment extends BaseFragment {
	/**
	 * URI of the image being processed: the capture target from startImageCapture, the picked
	 * image in the request 200 path, or the crop output. It is also sent as EXTRA_OUTPUT to the
	 * pickers on SDK 19 and later, and cancelling the crop-app chooser clears it.
	 */
	protected Uri cameraUri;
	/**
	 * Local path of the current attachment, written by the launchers before the result arrives
	 * (camera and video capture) or resolved from the returned URI. openAttachmentFragment,
	 * attachUri and uploadFile read it later; null means the result could not be resolved to a
	 * file.
	 */
	protected String filePath;
	/**
	 * URI of the last accepted attachment, set in each result path that accepts a file and by
	 * attachUri and restoreSharedPick.
	 */
	protected Uri selectedUri;
	/**
	 * When false, video results neither draw the preview image nor show the thumbnail error
	 * dialog.
	 */
	protected boolean showPreview;
	/**
	 * Set to true in onCreate; image results from request 200 (SDK 19 and later) and 500 try
	 * cropImage first only while this is true.
	 */
	protected boolean cropEnabled;
	/**
	 * Selects the result route: true hands the file on for sending, false builds a local preview
	 * in thumbnailView.
	 */
	protected boolean attachWithMessage;
	/**
	 * With attachWithMessage, true opens AttachmentWithMessageFragment for the file; false starts
	 * the upload at once through uploadFile, or through onFileSelected for images when
	 * directUpload is set.
	 */
	protected boolean sendImmediately;
	protected JConversation conversation;
	protected JContact contact;
	
	/**
	 * Bitmap last decoded for the preview or the avatar; uploadFile reuses it as the attachment
	 * preview whenever it is non-null, so whatever it holds at that moment becomes the preview.
	 */
	protected Bitmap thumbnail;
	protected ImageView thumbnailView;
	
	/**
	 * Fixed file temp.jpg in the temp dir that the crop app writes into; request 300 reads it
	 * back.
	 */
	protected File tempCropFile;
	/**
	 * File URI given to the video recorder; request 501 uses it when the recorder returns no data.
	 */
	protected Uri videoCaptureUri;
	protected JMessage message;
	
	// Attachment type code: 1 image, 2 video, 3 other file
	protected int mediaType;
	
	/**
	 * Text sent with each upload; restoreSharedPick swaps it for the pending shared text only
	 * while onPreviewUpdated runs.
	 */
	protected String caption = "";
	/**
	 * When true, attachUri hands the image to onFileSelected instead of uploading it.
	 */
	protected boolean directUpload = false;
	FingerprintPermissionChecker progressHelper;
	/**
	 * Static, so every instance shares it: openFileWithViewer stores the stream being viewed here
	 * and onDestroy of any instance clears it.
	 */
	protected static JFileStream sharedFileStream;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Crop is on by default; subclasses can clear cropEnabled after this call.
		cropEnabled = true;
		progressHelper = new FingerprintPermissionChecker(getActivity());
	}
	
	@Override
	public void onDestroy() {
		// Removes the temp directory, which holds tempCropFile and any crop output kept for an
		// attachment.
		MediaFileUtils.deleteTempDir();
	    super.onDestroy();
	    sharedFileStream = null;
	}
	
	/**
	 * Tries the stored contact thumbnail first and falls back to the full contact image only when
	 * no thumbnail bitmap resulted and the contact is not corporate.
	 */
	protected void updateAvatar() {		
		loadContactThumbnail();
		
		if (thumbnail == null && contact != null &&
			!contact.isCorporate()) {
			loadContactImage();
		}		
	}
	
	/**
	 * Decodes the contact's cached thumbnail bytes into thumbnail and shows them. When the
	 * thumbnail record exists but has no image yet, it starts a download instead and leaves
	 * thumbnail unchanged, so a later call can pick up the result. Any exception is logged, not
	 * thrown.
	 */
	protected void loadContactThumbnail() {
		try
		{			
			if (contact != null && contact.hasContactImage())
			{
				JContactImage image = contact.getContactImage();
				if (image == null) {
					return;
				}
				JThumbnail thumb = image.getThumbnail();
				if (thumb != null)
				{
					JImage image2 = thumb.getImage();
					if (image2 != null) {
						byte[] image_buf = image2.getBytes();
						thumbnail = BitmapFactory.decodeByteArray(image_buf, 0, image_buf.length);
						if (thumbnail != null && thumbnailView != null) {
							thumbnailView.setImageBitmap(thumbnail);
							thumbnailView.setScaleType(ScaleType.FIT_CENTER);
						}
					}
					else {
						// No image bytes yet: ask the contacts manager to fetch them; this call
						// does not wait for the result.
						JFacade facade = JFacade.getInstance();
						facade.getContactsManager().startDloadContactPhotoThumbnail(contact);
					}
				}
			}
		}
		catch (Exception ex) {
			JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), ex.toString());
		}
	}
	
	/**
	 * Loads the full image bytes only when no thumbnail bitmap exists, then shows whatever bitmap
	 * is present. Unlike loadContactThumbnail it expects thumbnailView to be set; an exception
	 * there is caught and logged.
	 */
	protected void loadContactImage() {
		 try
		 {
			if (thumbnail == null) {
				JFacade facade = JFacade.getInstance();
				byte[] image_buf = facade.getContactsManager().loadImageForContact(contact);
				// No stored image: the view is left as it is.
				if (image_buf == null) {
					return;
				}
				thumbnail = BitmapFactory.decodeByteArray(image_buf, 0, image_buf.length);
			}
			
			if (thumbnail != null) {
				thumbnailView.setImageBitmap(thumbnail);
				thumbnailView.setScaleType(ScaleType.FIT_CENTER);
			}				
		}
		catch (Exception ex) {
			JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), ex.toString());
		}	
	}

	////////////////////////////////////////////////
	// Pick logic	////////////////////////////////
	////////////////////////////////////////////////
	protected void startImagePicker() {
		// Opens an image chooser with request code 200. Below SDK 19 it uses ACTION_GET_CONTENT;
		// from 19 on it uses ACTION_PICK and passes the current cameraUri as EXTRA_OUTPUT. The
		// BaseActivity flag is raised only when a main activity is attached, and launch failures
		// are only logged.
		try {
			Intent pickIntent = new Intent();
			
			if (Build.VERSION.SDK_INT < 19) {
				pickIntent = new Intent();
				pickIntent.setAction(Intent.ACTION_GET_CONTENT);
				pickIntent.setType("image/*");
				startActivityForResult(Intent.createChooser(pickIntent, "Complete action using"), 200);
			}
			else {
				pickIntent = new Intent(Intent.ACTION_PICK);
				pickIntent.setType("image/*");
				pickIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
				startActivityForResult(Intent.createChooser(pickIntent, "Complete action using"), 200);
			}

			if (getMainActivity() != null)
			{
				BaseActivity.isAttachmentPickerShowing = true;
			}
		}
		catch (Exception ex) {
			JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), ex.toString());
		}
	}

	protected void startVideoPicker() {
		try {
			Intent pickIntent = new Intent();
			if (Build.VERSION.SDK_INT < 19) {
				pickIntent = new Intent();
				pickIntent.setAction(Intent.ACTION_GET_CONTENT);
				pickIntent.setType("video/*");
				startActivityForResult(Intent.createChooser(pickIntent, "Complete action using"), 400);
			}
			else {
				pickIntent = new Intent(Intent.ACTION_PICK);
				pickIntent.setType("video/*");
				pickIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
				startActivityForResult(Intent.createChooser(pickIntent, "Complete action using"), 400);
			}

			if (getMainActivity() != null)
			{
				BaseActivity.isAttachmentPickerShowing = true;
			}
		}
		catch (Exception ex) {
			JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), ex.toString());
		}
	}

	/**
	 * Opens a chooser for any MIME type with request code 600 on every SDK level; request 600
	 * classifies the result later by file extension.
	 */
	protected void startAnyFilePicker() {
		try {
			Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
			pickIntent.setType("*/*");
			startActivityForResult(Intent.createChooser(pickIntent, "Complete action using"), 600);

			if (getMainActivity() != null)
			{
				BaseActivity.isAttachmentPickerShowing = true;
			}
		}
		catch (Exception ex) {
			JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), ex.toString());
		}
	}	
	
	/**
	 * Records video into a new VID_ file in the conversation's messenger dir under request 501.
	 * filePath and videoCaptureUri are set before launch because the recorder may return no data,
	 * and the no-data branch of request 501 relies on them. For type 2 createMediaFile always
	 * builds a file object; EXTRA_VIDEO_QUALITY 1 asks for high quality.
	 */
	protected void startVideoCapture() {
		Intent intentVideoCapture = new Intent (MediaStore.ACTION_VIDEO_CAPTURE);
		File fileVideo = createMediaFile(2, (conversation != null) ? conversation.getId() : null);
		videoCaptureUri = Uri.fromFile(fileVideo);
		filePath = fileVideo.getPath();
		intentVideoCapture.putExtra(MediaStore.EXTRA_OUTPUT, videoCaptureUri);
		intentVideoCapture.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(intentVideoCapture, 501);

		if (getMainActivity() != null)
		{
			BaseActivity.isAttachmentPickerShowing = true;
		}
	}
	
	/**
	 * Launches the camera with request 500 only if some app handles ACTION_IMAGE_CAPTURE and a
	 * target file could be named; otherwise it does nothing.
	 */
	protected void startImageCapture() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);		    
		if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
			// Create the File where the photo should go
			File photoFile = createImageFile();
			// Continue only if the File was successfully created
			if (photoFile != null) {
				// Replaces the file:-prefixed value createImageFile stored with the plain path,
				// which the decoding in request 500 reads.
				filePath = photoFile.getPath();
				cameraUri = MediaFileUtils.getFileUri(getContext(), filePath);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
				startActivityForResult(intent, 500);

				if (getMainActivity() != null)
				{
					BaseActivity.isAttachmentPickerShowing = true;
				}
			}
		}			
	}

	/**
	 * Hands the file to a new AttachmentWithMessageFragment, passing the filePath field rather
	 * than a parameter, so filePath must already match uri.
	 */
	protected void openAttachmentFragment(Uri uri, int attachType) {
		AttachmentWithMessageFragment attachFragment = new AttachmentWithMessageFragment();
		
		attachFragment.setFilePath(filePath);
		attachFragment.setFileUri(uri);
		attachFragment.setConversation(conversation);
		attachFragment.setAttachmentType(attachType);
		
		getBaseActivity().showMainFragment(attachFragment);
	}
	
	/**
	 * Starts an external crop activity for imageUri with result code 300. It returns true once a
	 * crop app is launched or a chooser is shown. It returns false for a null uri, when
	 * cropEnabled is false, or when no app answers the crop action, and the caller then continues
	 * with the uncropped image.
	 */
	protected boolean cropImage(Uri imageUri)
	{
		if (imageUri == null)
			return false;
		
		if (cropEnabled) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setType("image/*");
			List<ResolveInfo> list = getActivity().getPackageManager().queryIntentActivities(intent, 0);
			if (list == null)
				return false;
			
			int size = list.size();

			// No crop handler: tell the user and let the caller go on without cropping.
			if (size == 0) {
				Toast.makeText(getActivity(), "Can not find image crop app",
						Toast.LENGTH_SHORT).show();

				return false;
			} else {
				intent.setData(imageUri);

				intent.putExtra("crop", "true");
				// Square crop with a 1:1 aspect ratio.
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);

				// indicate output X and Y
				int size1 = (int) (120 * getActivity().getResources().getDisplayMetrics().density);
				// Output edge is 120 dp in pixels: at density 2.0 that is 240, so the crop comes
				// back as 240 by 240.
				intent.putExtra("outputX", size1);
				intent.putExtra("outputY", size1);

				intent.putExtra("noFaceDetection", true);
				
				// The crop app writes to the output file instead of returning bitmap data, which
				// is why request 300 reads tempCropFile.
				intent.putExtra("return-data", false);
				// The same file name is reused for every crop, so each crop overwrites the
				// previous output; a creation failure is only logged.
				tempCropFile = new File(MediaFileUtils.getTempDir() + "/temp.jpg");
				if (!tempCropFile.exists())
				{
					try {
						tempCropFile.createNewFile();
					} catch (IOException e) {
						JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
					}
				}
				
				intent.putExtra("output", Uri.fromFile(tempCropFile));

				// Exactly one handler: target it directly and skip the chooser.
				if (size == 1) {
					Intent i = new Intent(intent);
					ResolveInfo res = list.get(0);

					i.setComponent(new ComponentName(res.activityInfo.packageName,
							res.activityInfo.name));

					startActivityForResult(i, 300);
					if (getMainActivity() != null)
					{
						BaseActivity.suppressPinCheck = true;
					}
				} else {
					// Several handlers: build one menu entry per app, each holding its own copy of
					// the crop intent pinned to that app, and let the user pick.
					List<MenuEntry> entries = new ArrayList<MenuEntry>();

					for (ResolveInfo res : list) {
						MenuEntry entry = new MenuEntry();
						entry.title = getActivity().getPackageManager()
								.getApplicationLabel(res.activityInfo.applicationInfo);

						entry.icon = getActivity().getPackageManager()
								.getApplicationIcon(res.activityInfo.applicationInfo);

						entry.intent = new Intent(intent);
						entry.intent.setComponent(new ComponentName(
								res.activityInfo.packageName,
								res.activityInfo.name));

						entries.add(entry);
					}

					IconListAdapter adapter = new IconListAdapter(getActivity(),
							entries);

					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity(), R.style.MaterialThemeDialog);
					builder.setTitle(getString(R.string.choose_crop_app));
					builder.setAdapter(adapter,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int index) {
									// The fragment may have been detached while the dialog was
									// open; the choice is then dropped.
									if (getActivity() != null) {
										startActivityForResult(
												entries.get(index).intent, 300);
										if (getMainActivity() != null) {
											BaseActivity.suppressPinCheck = true;
										}
									}
								}
							});

					builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// Cancelling drops cameraUri; the result path that called cropImage
							// has already returned, so the image is neither cropped nor attached.
							if (cameraUri != null && getActivity() != null) {
								cameraUri = null;
							}
						}
					});

					AlertDialog dialog = builder.create();

					// Replaces the dialog title with a custom header styled in the action bar
					// colors.
					MyCustomDialogHeader header = new MyCustomDialogHeader(getBaseActivity());
					header.setText(getString(R.string.choose_crop_app), TextView.BufferType.NORMAL);
					header.setBackgroundColor(getResources().getColor(R.color.action_bar_background));
					header.setTextColor(getResources().getColor(R.color.text_title_action_bar));

					dialog.setCustomTitle(header);
					dialog.show();
				}			
				
				// True as soon as the chooser is shown, before the user has chosen.
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Decodes data with the given rotation and writes it as a JPEG at quality 90 to a new image
	 * file. It then records that file in filePath and cameraUri and shows a 200 by 200 preview.
	 * Failures anywhere are logged, and the stream is closed in finally either way.
	 */
	protected void saveImageBytes(byte[] data, int rotate) {
		FileOutputStream output = null;
		try {
			mediaType = 1;
			
			final Bitmap bitmap = MediaFileUtils.decodeRotatedByteArray(data, rotate, 0, data.length);
			File mediaFile = createImageFile();
			
			// createImageFile stored a file:-prefixed value; this replaces it with the plain path.
			filePath = mediaFile.getPath();
			cameraUri = MediaFileUtils.getFileUri(getContext(), filePath);
			
			output = new FileOutputStream(mediaFile);
			
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, output);
			output.flush();
			
			// Posted to the UI thread because applyPictureThumbnail updates thumbnailView.
			IconListAdapter.runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						applyPictureThumbnail(bitmap);
					} 
				});
		}
		catch(Exception ex) {
			JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), ex.toString());
		}
		finally {
			if (output != null)
				try {
					output.close();
				} catch (IOException e) {
					JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
				}
		}
	}
	
	/**
	 * Takes a video file given directly rather than through an activity result and routes it like
	 * request 400. With attachWithMessage set it opens the attachment screen or uploads; otherwise
	 * it builds a preview.
	 */
	protected void handleVideoFile(final File file) {
		
		File fileVideo = file; 
		
		try {
			// A canonical path failure shows the video thumbnail error and stops before
			// selectedUri changes.
			filePath = fileVideo.getCanonicalPath();
		} catch (IOException e) {
			filePath = null;
			JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), "Error: " + e.toString() + "\nstack:\n" +e.getStackTrace().toString());
		}
		
		if (filePath == null) {
			String errMsg = getString(R.string.error_creating_video_thumbnail);
			DialogUtils.showMessageDialog(getActivity(), errMsg);			
			return;
		}
		
		selectedUri = Uri.fromFile(fileVideo);
		
		if (attachWithMessage)
		{
			// The upload passes isTempFile false, so the source is deleted afterwards only if
			// sendAttachmentBitmap finds it is a camera video file.
			if (sendImmediately) {
				openAttachmentFragment(Uri.fromFile(fileVideo), 2);
			}
			else
				uploadFile(Uri.fromFile(fileVideo), filePath, 2, false);
		}
		else {
			mediaType = 2;
			
			// MINI_KIND gives a small frame from the video; the result may be null for an
			// unreadable file.
			final Bitmap bmpThumb = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
			thumbnail = bmpThumb;
			
			// filePath is non-null at this point, so only showPreview decides; a null thumbnail
			// clears the image.
			if (filePath != null && showPreview) {
				thumbnailView.setImageBitmap(thumbnail);
				
				onThumbnailSet();
			}
			
			if (thumbnail == null && showPreview)
				DialogUtils.showMessageDialog(getActivity(), getString(R.string.error_creating_video_thumbnail));
			
			onPreviewUpdated();
		}
	}
	
	/**
	 * Center-crops bitmap to 200 by 200 for the preview. On null it clears thumbnail, centers the
	 * placeholder and shows an error. onPreviewUpdated runs in both cases.
	 */
	private void applyPictureThumbnail(Bitmap bitmap) {
		if (bitmap != null)
		{
			thumbnail  = ThumbnailUtils.extractThumbnail(bitmap, 200, 200);					
			thumbnailView.setImageBitmap(thumbnail);
			thumbnailView.setScaleType(ScaleType.FIT_CENTER);
			
			onThumbnailSet();
		}
		else {
			thumbnail = null;
			thumbnailView.setScaleType(ScaleType.CENTER);
			
			DialogUtils.showMessageDialog(getActivity(), getString(R.string.error_creating_picture_thumbnail));
		}
		
		onPreviewUpdated();
	}
	
	/**
	 * Dispatches by request code: 200 picked image, 300 crop output, 400 picked video, 501
	 * recorded video, 500 camera photo, 600 any file. Each branch reads state that the launcher or
	 * an earlier step left in filePath, cameraUri, tempCropFile or videoCaptureUri.
	 * onResultHandled runs at the end for every code, but the early returns inside the branches
	 * skip it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {    	
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    // Detached fragment: the result is ignored and no hook runs.
	    if (getActivity() == null)
	    	return;
	    
	    if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
            	// Below SDK 19 the crop step is skipped and the image goes straight to attach or
            	// preview.
            	if (Build.VERSION.SDK_INT < 19) {
            		// handle lower versions logic
            		if (data == null)
            			return;
            		
            		// A URI that cannot be resolved to a local path stops here; URIs from the
            		// gallery3d provider get the content access message instead of the thumbnail
            		// one.
            		filePath = MediaFileUtils.getFilePath(getActivity(), data.getData());
            		if (filePath == null)
            		{
            			String errMsg = getString(R.string.error_creating_picture_thumbnail);
            			if (data.getData().toString().startsWith("content://com.google.android.gallery3d"))
            				errMsg = getString(R.string.error_content_access);
            			DialogUtils.showMessageDialog(getActivity(), errMsg);
            			return;
            		}
            		
            		if (attachWithMessage)
        			{
            			// isTempFile false: the picked gallery file is not deleted after upload.
            			attachUri(data.getData(), false);
        			}
            		else {
            			mediaType = 1;
            			
            			// Decodes from the path first and falls back to reading through the
            			// content resolver.
            			final Bitmap bmp = MediaFileUtils.decodeThumbnailFromPath(filePath);
            			thumbnail = (bmp == null) ? decodeBitmapFromUri(data.getData()) : bmp;
            			
						if (thumbnail != null) {
							thumbnailView.setImageBitmap(thumbnail);
							thumbnailView.setScaleType(ScaleType.FIT_CENTER);				

							onThumbnailSet();
						} else {
							thumbnailView.setScaleType(ScaleType.CENTER);

							DialogUtils.showMessageDialog(getActivity(), getString(R.string.error_creating_picture_thumbnail));
						}
            		}
            	}
            	else {
            		// handle latest versions logic
            		if (data == null)
            			return;
            		
					// cameraUri takes the picked URI so cropImage can use it; once a crop starts,
					// request 300 does the rest.
					filePath = MediaFileUtils.getFilePath(getActivity(), data.getData());
					cameraUri = data.getData();
					
					if (cropEnabled && cropImage(cameraUri))
						return;
					
					// Reached when cropping is off, no crop app exists or the URI is null; the
					// path check only comes after the crop attempt.
					if (filePath == null)
					{
						String errMsg = getString(R.string.error_creating_picture_thumbnail);
						if (data.getData().toString().startsWith("content://com.google.android.gallery3d"))
							errMsg = getString(R.string.error_content_access);
						DialogUtils.showMessageDialog(getActivity(), errMsg);
						return;
					}
					
					if (attachWithMessage)
					{
						attachUri(data.getData(), false);
					}				
					else {
						// The preview reads the image through a file descriptor from the content
						// resolver rather than from filePath.
						loadPictureFromIntent(data);
					}
            	}
            }
		}
		else if (requestCode == 300) {
			// The crop result is judged only by data being non-null, not by resultCode. The output
			// is always read from tempCropFile; a preview deletes the temp directory at once, an
			// attachment keeps it until this screen is destroyed.
			if (data != null) {
				cameraUri = Uri.fromFile(tempCropFile);
				
				if (cameraUri != null)
				{
					if (attachWithMessage)
					{
						// The crop output becomes the attachment and is passed with isTempFile
						// true, so a direct upload deletes it afterwards.
						filePath = tempCropFile.getPath();
						attachUri(cameraUri, true);
					}				
					else {
						Bitmap bmp = null;
						try {
							// Decodes from the crop file, then from the returned URI;
							// setPreviewBitmap leaves the view unchanged when both fail.
							bmp = MediaFileUtils.decodeThumbnailFromPath(tempCropFile.getCanonicalPath());
						} catch (IOException e) {
							JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), "Error: " + e.toString() + "\nstack:\n" + e.getStackTrace().toString());
						}
						
						if (bmp == null)
							bmp = decodeBitmapFromUri(data.getData());
						
						setPreviewBitmap(bmp);
						
						onPreviewUpdated();

						// Deleting the temp dir also removes tempCropFile.
						MediaFileUtils.deleteTempDir();
					}
				}					
			}
		}
		else if (requestCode == 400) {
            // data is checked before resultCode; a cancelled pick does nothing here and still
            // reaches onResultHandled.
            if (data != null) {
            	if (resultCode == Activity.RESULT_OK) {
            		Uri selectedVideoUri = data.getData();
            		filePath = MediaFileUtils.getFilePath(getActivity(), selectedVideoUri);
            		
            		if (filePath == null)
            		{
            			String errMsg = getString(R.string.error_creating_video_thumbnail);
            			if (data.getData().toString().startsWith("content://com.google.android.gallery3d"))
            				errMsg = getString(R.string.error_content_access);
            			DialogUtils.showMessageDialog(getActivity(), errMsg);
            			return;
            		}
            		
            		selectedUri = data.getData();					
					// isTempFile false: the picked video is kept after the upload unless
					// sendAttachmentBitmap finds it is a camera video file.
					if (attachWithMessage)
					{
						if (sendImmediately)
							openAttachmentFragment(data.getData(), 2);
						else
							uploadFile(data.getData(), filePath, 2, false);
					}				
					else {
						mediaType = 2;
						
						final Bitmap bmpThumb = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
						thumbnail = bmpThumb;
						
						if (filePath != null && showPreview) {
							thumbnailView.setImageBitmap(thumbnail);
							
							onThumbnailSet();
						}
						
						if (thumbnail == null && showPreview)
							DialogUtils.showMessageDialog(getActivity(), getString(R.string.error_creating_video_thumbnail));
						
						onPreviewUpdated();
					}
            	}
            }
		}
		else if (requestCode == 501) {
            if (resultCode == Activity.RESULT_OK) {
            	if (data != null) {
            		// The recorder returned a URI: the path comes from it, overriding the path
            		// chosen in startVideoCapture.
            		filePath = MediaFileUtils.getFilePath(getActivity(), data.getData());
            		
            		if (filePath == null) {
            			DialogUtils.showMessageDialog(getActivity(), getString(R.string.error_creating_video_thumbnail));
            			return;
            		}
            		
            		selectedUri = data.getData();
            		// isTempFile true: after a direct upload the recording is deleted.
            		if (attachWithMessage) {
            			if (sendImmediately)
            				openAttachmentFragment(data.getData(), 2);
            			else
            				uploadFile(data.getData(), filePath, 2, true);
            		} else {
            			mediaType = 2;
            			
            			thumbnail = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
            			if (showPreview) {
            				if (thumbnail != null) {
            					// With data, the preview image is drawn only in
            					// NewMessageFragment; other subclasses still get onPreviewUpdated
            					// below.
            					if (this instanceof NewMessageFragment) {
            						thumbnailView.setImageBitmap(thumbnail);
            						thumbnailView.setScaleType(ScaleType.FIT_CENTER);
            						
            						onThumbnailSet();
            					}
            				} else {
            					DialogUtils.showMessageDialog(getActivity(), getString(R.string.error_creating_video_thumbnail));
            				}
            			}
            			
            			onPreviewUpdated();
            		}
            	}
            	else {
            		// No data returned: the video was written to the capture file
            		if (filePath == null) {
            			DialogUtils.showMessageDialog(getActivity(), getString(R.string.error_creating_video_thumbnail));
            			return;
            		}
            		
            		// videoCaptureUri and filePath come from startVideoCapture. This path draws a
            		// CENTER_CROP preview only in NewMessageFragment or ChatFragment and does not
            		// call onPreviewUpdated.
            		selectedUri = videoCaptureUri;
            		if (attachWithMessage) {
            			if (sendImmediately)
            				openAttachmentFragment(videoCaptureUri, 2);
            			else
            				uploadFile(videoCaptureUri, filePath, 2, true);
            		} else if (this instanceof NewMessageFragment || this instanceof ChatFragment) {
            			mediaType = 2;
            			
            			thumbnail = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
            			if (thumbnail != null) {
            				thumbnailView.setImageBitmap(thumbnail);
            				thumbnailView.setScaleType(ScaleType.CENTER_CROP);
            				
            				onThumbnailSet();
            			} else {
            				DialogUtils.showMessageDialog(getActivity(), getString(R.string.error_creating_video_thumbnail));
            			}
            		}
            	}
            }
		}
		else if (requestCode == 500) {
            // Any result other than RESULT_OK clears filePath at the end of this branch.
            if (resultCode == Activity.RESULT_OK) {
				// For a camera photo cropImage uses cameraUri from startImageCapture; once a crop
				// starts, request 300 finishes the work.
				if (cropEnabled && cropImage(cameraUri))
					return;
				
				if (filePath == null) {
					DialogUtils.showMessageDialog(getActivity(), getString(R.string.error_creating_picture_thumbnail));
					return;
				}
            	
            	if (attachWithMessage)
				{
					// isTempFile true: the captured photo is deleted after a direct upload.
					attachUri(cameraUri, true);
				}
				else {
					// Only these four subclasses get a preview; in others a capture outside attach
					// mode changes only filePath and cameraUri.
					if (this instanceof NewMessageFragment || 
						this instanceof NewContactFragment ||
						this instanceof PreferencesFragment ||
						this instanceof ChatFragment)
					{
						mediaType = 1;
						
						Bitmap bitmap = MediaFileUtils.decodeThumbnailFromPath(filePath);
						// If the path decode fails this falls back to data.getData() when data is
						// present; it can be null for a capture written to EXTRA_OUTPUT.
						bitmap = (bitmap == null && data != null) ? decodeBitmapFromUri(data.getData()) : bitmap;
					
						applyPictureThumbnail(bitmap);
					}
				}
            }
            else
            	filePath = null;
		}
		// Handle any file picked with the generic content picker
		else if (requestCode == 600) {
            if (resultCode == Activity.RESULT_OK) {
            	if (data != null) {
            		// Drive URIs have no local path, so the content is first saved as a
            		// conversation attachment and its saved path is used.
            		if (MediaFileUtils.isGoogleDriveUri(data.getData())) {
            			filePath = AttachmentFiles.saveAttachment(conversation, data.getData(), getActivity());
        			}
            		else {
            			filePath = MediaFileUtils.getFilePath(getActivity(), data.getData());
            		}

					// Last resort for URIs that did not resolve: query the content's data path.
					if (filePath == null || filePath.isEmpty()) {
						filePath = MediaFileUtils.getContentDataPath(getActivity(), data.getData());
					}

            		if (filePath != null) {            			
            			// Classified by lowercase extension. Only codes 1 and 2 get their own
            			// handling; every other code (audio, vCard, GPX, other) is treated as
            			// mediaType 3.
            			int fileMediaType = getMediaTypeCode(filePath.toLowerCase());
            			if (fileMediaType == 1) {
            				mediaType = 1;
            				
            				selectedUri = data.getData();
            				
            				if (attachWithMessage)
							{
            					if (sendImmediately)
            						openAttachmentFragment(data.getData(), mediaType);
            					else
            						uploadFile(data.getData(), filePath, mediaType, false);							
							}
            				else {
            					final Bitmap bmp = MediaFileUtils.decodeThumbnailFromPath(filePath);
            					thumbnail = (bmp == null) ? decodeBitmapFromUri(data.getData()) : bmp;
            					
								if (thumbnail != null) {
									thumbnailView.setImageBitmap(thumbnail);
									thumbnailView.setScaleType(ScaleType.FIT_CENTER);				

									onThumbnailSet();
								} else {
									thumbnailView.setScaleType(ScaleType.CENTER);

									DialogUtils.showMessageDialog(getActivity(), getString(R.string.error_creating_picture_thumbnail));
								}
							}
            			}
            			else if (fileMediaType == 2) {
            				mediaType = 2;
            				
            				selectedUri = data.getData();
							if (attachWithMessage) {
								if (sendImmediately)
									openAttachmentFragment(data.getData(), mediaType);
								else
									uploadFile(data.getData(), filePath, mediaType, false);
							} else {
								final Bitmap bmpThumb = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
								thumbnail = bmpThumb;
								
								if (filePath != null && showPreview) {
									thumbnailView.setImageBitmap(thumbnail);

									onThumbnailSet();
								}

								if (thumbnail == null && showPreview)
									DialogUtils.showMessageDialog(getActivity(), getString(R.string.error_creating_video_thumbnail));
							}
            			}
						else {
            				mediaType = 3;
            				
            				// filePath was checked for null above; this also rejects an empty path
            				// with the selecting file error.
            				if (filePath != null && !filePath.isEmpty()) {
            					selectedUri = data.getData();
            					
								if (attachWithMessage) {
									if (sendImmediately)
										openAttachmentFragment(data.getData(), mediaType);
									else
										uploadFile(data.getData(), filePath, mediaType, false);
								} else {									
									thumbnail  = null;									
									// Non-media files show an icon chosen by extension instead of
									// a thumbnail; thumbnail is cleared so uploadFile does not
									// reuse an older bitmap.
									thumbnailView.setImageResource(getMediaIconResId(MediaFileUtils.getFileExtension(filePath)));
									thumbnailView.setScaleType(ScaleType.CENTER);

									onThumbnailSet();
								}
							}
							else
								DialogUtils.showMessageDialog(getActivity(), getString(R.string.error_selecting_file));
            			}
            		}
            		else {
						String errMsg = getString(R.string.error_selecting_file);
						// Unlike the other branches, this checks data.getData() for null before
						// inspecting its scheme.
						if (data.getData() != null && data.getData().toString().startsWith("content://com.google.android.gallery3d"))
							errMsg = getString(R.string.error_content_access);
						DialogUtils.showMessageDialog(getActivity(), errMsg);            			
            		}
            	}
            }
            else
            	filePath = null;
            
            // Runs for every request 600 outcome, including cancellation and errors, because it
            // follows the nested branches.
            onPreviewUpdated();
		}
		 
        onResultHandled();
	}
	
	/**
	 * Stores bitmap as the thumbnail and shows it when non-null; a null bitmap clears thumbnail
	 * but leaves the view as it was. Returns the stored bitmap.
	 */
	protected Bitmap setPreviewBitmap(Bitmap bitmap) {
		thumbnail = bitmap;
		
		if (thumbnail != null) {
			thumbnailView.setImageBitmap(thumbnail);
			thumbnailView.setScaleType(ScaleType.FIT_CENTER);
			
			onThumbnailSet();
		}
		
		return thumbnail;
	}
	
	/**
	 * Hook for directUpload: attachUri calls it instead of uploading; empty here.
	 */
	protected void onFileSelected(Uri fileUri, String filePath) {};
	/**
	 * Hook called after a preview attempt, successful or not.
	 */
	public void onPreviewUpdated() {}
	
	/**
	 * Hook called at the end of onActivityResult unless a branch returned early.
	 */
	public void onResultHandled() {}
	
	/**
	 * Sets mediaType to 1, then decodes the picked image from a read-only descriptor opened
	 * through the content resolver and shows it. Exceptions are logged, and onPreviewUpdated runs
	 * afterwards in every case.
	 */
	private void loadPictureFromIntent(Intent data)
	{	
		mediaType = 1;
		
		// handle latest versions logic
		try {
			ParcelFileDescriptor parcelFD = getActivity().getContentResolver().openFileDescriptor(data.getData(), "r");
			FileDescriptor imageSource = parcelFD.getFileDescriptor();
			
			thumbnail = MediaFileUtils.decodeThumbnail(imageSource);

			parcelFD.close();
			
			if (thumbnail != null) {
				thumbnailView.setImageBitmap(thumbnail);
				thumbnailView.setScaleType(ScaleType.FIT_CENTER);

				onThumbnailSet();
			} else {
				thumbnailView.setScaleType(ScaleType.CENTER);

				DialogUtils.showMessageDialog(getActivity(), getString(R.string.error_creating_picture_thumbnail));
			}			
		} 
		catch (FileNotFoundException ex) {
			JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), ex.toString());					
		} 
		catch (IOException ex) {
			JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), ex.toString());	
		}
		catch (Exception ex) {
			JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), ex.toString());	
		}
		
		onPreviewUpdated();
	}
	
	/**
	 * Hook called each time a preview image or icon is placed in thumbnailView.
	 */
	protected void onThumbnailSet() {}
	
	/**
	 * Routes an image (type 1) only when attachWithMessage is set: it opens the attachment screen,
	 * hands the image to onFileSelected under directUpload, or uploads it. Outside attach mode it
	 * only records selectedUri. isTempFile is passed to uploadFile and decides whether the file is
	 * deleted once the upload starts.
	 */
	protected void attachUri(Uri uri, boolean isTempFile)
	{
		selectedUri = uri;
		if (attachWithMessage)
		{
			if (sendImmediately) {
				openAttachmentFragment(uri, 1);
			}
			else {
				if (directUpload)
					onFileSelected(uri, filePath);
				else
					uploadFile(uri, filePath, 1, isTempFile);
			}
		}
	}
		
	/**
	 * Picks a preview bitmap and starts sending filePath as a new message with a random UUID id.
	 * The preview is the current thumbnail if any, else a video frame for type 2, else a scaled
	 * image for type 1 with a content resolver fallback. For type 1 the bounds are 70 dp, so 210
	 * by 210 at density 3.0; other types send no preview. filePath must be non-null, since the
	 * stream name is taken from it.
	 */
	protected void uploadFile(final Uri uri, final String filePath, int attachType, boolean isTempFile) {
		String messageID = UUID.randomUUID().toString();
		
		JLogger.Log(JLoggerModuleJNI.IML_DBG_get(), ((uri != null) ? "uploadFile with uri: " + uri.toString() : "") +
				((filePath != null) ? ", filePath: " + filePath : "") + ", type: " + attachType);
		
		Bitmap preview = null;
		if (thumbnail != null) {
			preview = thumbnail;
		}
		else if (attachType == 2) {
			preview = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
		}
		else if (attachType == 1) {
			try {
				preview = MediaFileUtils.decodeScaledFileWithOrientation(filePath, (int)(70 * getResources().getDisplayMetrics().density), (int)(70 * getResources().getDisplayMetrics().density));
				preview = (preview == null) ? decodeBitmapFromUri(uri) : preview;
			}
			catch(Exception ex) {
				JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), "Error: " + ex.toString() + "\nstack:\n" + ex.getStackTrace().toString());
			}		
		}
		
		// The stream's display name is the text after the last slash: /a/b/pic.jpg gives pic.jpg,
		// and a path with no slash keeps its full text.
		JFileStream fileStream = JFileStream.newFileStream(filePath, "r", 0, filePath.substring(filePath.lastIndexOf("/") + 1));
		// Content part id "1" makes the attachment id messageID followed by "1".
		sendAttachmentBitmap(conversation, messageID, "1", preview, fileStream, attachType, isTempFile, caption);
	}
	
	/**
	 * Returns null when the fragment is detached, uri is null, or opening or decoding fails;
	 * failures are logged.
	 */
	protected Bitmap decodeBitmapFromUri(Uri uri)
	{
		Bitmap bmp = null;
		try {
			ContentResolver resolver = (getActivity() != null) ? getActivity().getContentResolver() : null;
			 
			ParcelFileDescriptor parcelFD = ((uri != null) && (resolver != null)) ? resolver.openFileDescriptor(uri, "r") : null;
			
			if (parcelFD != null) {
				FileDescriptor imageSource = parcelFD.getFileDescriptor();

				bmp = MediaFileUtils.decodeThumbnail(imageSource);

				parcelFD.close();
			}
		} 
		catch (FileNotFoundException ex) {
			JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), ex.toString());					
		} 
		catch (IOException ex) {
			JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), ex.toString());	
		}
		catch (Exception ex) {
			JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), ex.toString());	
		}
		
		return bmp;
	}
	
	/**
	 * JPEG quality 50; used for type 7 previews.
	 */
	protected JImage toJImageDefault(Bitmap bmp)
	{
		return compressToJImage(bmp, 50);
	}
	
	/**
	 * Quality 33 when highCompression is true (video previews) and 20 otherwise (image and type 6
	 * previews).
	 */
	protected JImage toJImage(Bitmap bmp, boolean highCompression)
	{
		return compressToJImage(bmp, highCompression ? 33 : 20);
	}
	
	/**
	 * Encodes bmp as JPEG at quality (0 to 100) and wraps the bytes as an image/jpeg JImage. It
	 * returns null with an error log for a null bitmap, a failed compression or a failed JImage
	 * creation. Callers of types 1 and 2 treat null as a thumbnail error.
	 */
	private JImage compressToJImage(Bitmap bmp, int quality) {
		JImage result = null;
		if (bmp != null)
		{
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			
			JLogger.Log(JLoggerModuleJNI.IML_DBG_get(), "bmp info - width: " + bmp.getWidth() + " height: " + bmp.getHeight() + 
					" density: " + bmp.getDensity() + " count: " + bmp.getByteCount());
			
			if (bmp.compress(Bitmap.CompressFormat.JPEG, quality, stream))
			{
				
				byte[] output = stream.toByteArray();
				
				if (output != null)
				{
					result = JImage.newImage(output, "image/jpeg");
					if (result == null)
					{
						JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), "Failed to create JImage");
					}				
				}
				else
					JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), "Failed to get byte array from output stream");
			}
			else
				JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), "Failed to compress bitmap");
		}
		else
			JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), "Invalid argument null bitmap passed");
		
		return result;
	}
	
	/**
	 * Refuses files above AttachmentFiles.maxAttachmentBytes and explains why in a dialog; returns
	 * true at or below the limit. An overshoot under 0.1 MB (104857.6 bytes) gets the short
	 * message naming only the limit; larger ones get the detailed message with both sizes. With a
	 * 10 MB limit, a file 50 KB over gets the short text and a 12 MB file the detailed one.
	 */
	protected boolean checkFileSize(JFileStream fileStream) {
		long size = fileStream.size();
		if (size > AttachmentFiles.maxAttachmentBytes) {
			// The size is logged in whole KB by integer division.
			JLogger.Log(JLoggerModule.getIML_WRN(), "File too large: " + size / 1024 + " KB");
			
			String formattedMessage = null;
			
			if ((double)size < (double)AttachmentFiles.maxAttachmentBytes + 1024 * 1024 * 0.1)
				formattedMessage = String.format(getString(R.string.cannot_be_sent_larger_),
						AttachmentFiles.formatFileSize(AttachmentFiles.maxAttachmentBytes));
			else
				formattedMessage = String.format(getString(R.string.cannot_be_sent_larger_details),
						AttachmentFiles.formatFileSize(size),
						AttachmentFiles.formatFileSize(AttachmentFiles.maxAttachmentBytes));
			
			DialogUtils.showMessageDialog(getActivity(), formattedMessage, getString(R.string.file_too_large));
			return false;
		}

		return true;
	}
	
	/**
	 * Takes a ready JImage preview. Only types 6 and 7 start an upload; any other type does
	 * nothing after the size check. For those two types the source file is deleted once the upload
	 * starts, if isTempFile is set.
	 */
	public void sendAttachmentImage(JConversation conversation, String messageID, String contentPartID, 
			JImage previewImage, JFileStream fileStream, int attachType, boolean isTempFile, String caption) {
		// Getting file path from JFileStream object
		String filePath = fileStream.url();
		String attachID = messageID + contentPartID;

		if (checkFileSize(fileStream)) {
			if (attachType == 6) {
				JFacade.getInstance().getConversationsManager().startUploadAttachmentToMessage2(
						messageID, contentPartID, attachID, previewImage, fileStream, caption, conversation);

				if (isTempFile) {
					File fileToDelete = new File(filePath);
					if (fileToDelete.exists())
						fileToDelete.delete();
				}			
			} else if (attachType == 7) {
				JFacade.getInstance().getConversationsManager().startUploadAttachmentToMessage2(
						messageID, contentPartID, attachID, previewImage, fileStream, caption, conversation); 

				if (isTempFile) {
					File fileToDelete = new File(filePath);
					if (fileToDelete.exists())
						fileToDelete.delete();
				}
			}
		}
	}
	
	/**
	 * Checks the size, converts bmp to a preview suited to the type and starts the upload. Types 2
	 * and 1 need a non-null preview and otherwise show an error without uploading. Types 6 and 7
	 * upload even with a null preview; type 4 and any other type send none. After the start the
	 * local file is deleted when isTempFile is set, and for type 2 also when it is a camera video
	 * file.
	 */
	public void sendAttachmentBitmap(JConversation conversation, String messageID, 
			String contentPartID, Bitmap bmp, JFileStream fileStream, int attachType, boolean isTempFile, String caption) {
		
		// The path comes from the stream's url, which must name a local file for the deletes below
		// to take effect.
		String filePath = fileStream.url();
		
		String attachID = messageID + contentPartID;

		if (!checkFileSize(fileStream))
			return;
		
		if (attachType == 2) {
			JImage image = toJImage(bmp, true);
			
			if (image != null)
			{
				JFacade.getInstance().getConversationsManager().startUploadAttachmentToMessage2(
					messageID, contentPartID, attachID, image, fileStream, caption, conversation);
				
				// The delete happens right after the upload is started, without waiting for it to
				// finish.
				if (isTempFile || MediaFileUtils.isCameraVideoFile(getActivity(), filePath)) {
					File fileToDelete = new File(filePath);
					if (fileToDelete.exists())
						fileToDelete.delete();
				}
			}
			else
				DialogUtils.showMessageDialog(getActivity(), getString(R.string.error_creating_video_thumbnail));
		}
		else if (attachType == 1) {
			JImage image = toJImage(bmp, false);
			
			if (image != null)
			{
				JFacade.getInstance().getConversationsManager().startUploadAttachmentToMessage2(
						messageID, contentPartID, attachID, image, fileStream, caption, conversation);
				
				if (isTempFile) {
					File fileToDelete = new File(filePath);
					if (fileToDelete.exists())
						fileToDelete.delete();
				}			
				
				// Only the image type fires onMediaSaved.
				onMediaSaved();
			}
			else
				DialogUtils.showMessageDialog(getActivity(), getString(R.string.error_creating_picture_thumbnail));
		}
		else if (attachType == 4) {
			JFacade.getInstance().getConversationsManager().startUploadAttachmentToMessage2(
					messageID, contentPartID, attachID, null, fileStream, caption, conversation);
			
			if (isTempFile) {
				File fileToDelete = new File(filePath);
				if (fileToDelete.exists())
					fileToDelete.delete();
			}			
		}
		else if (attachType == 6) {
			JImage image = toJImage(bmp, false);
			JFacade.getInstance().getConversationsManager().startUploadAttachmentToMessage2(
					messageID, contentPartID, attachID, image, fileStream, caption, conversation);

			if (isTempFile) {
				File fileToDelete = new File(filePath);
				if (fileToDelete.exists())
					fileToDelete.delete();
			}			
		}		
		else if (attachType == 7) {
			JImage image = toJImageDefault(bmp);
			JFacade.getInstance().getConversationsManager().startUploadAttachmentToMessage2(
					messageID, contentPartID, attachID, image, fileStream, caption, conversation);

			if (isTempFile) {
				File fileToDelete = new File(filePath);
				if (fileToDelete.exists())
					fileToDelete.delete();
			}			
		}		
		else {
			JFacade.getInstance().getConversationsManager().startUploadAttachmentToMessage2(
					messageID, contentPartID, attachID, null, fileStream, caption, conversation);
			
			if (isTempFile) {
				File fileToDelete = new File(filePath);
				if (fileToDelete.exists())
					fileToDelete.delete();
			}			
		}
	}
	
	/**
	 * Has no views of its own; subclasses set up thumbnailView.
	 */
	@Override
	protected void initViews(View view) {
		
	}
	
	/**
	 * Hook called after an image upload has been started; empty here.
	 */
	public void onMediaSaved() {
		
	}
	
	/**
	 * Lets a caller preset the path used by later attach or upload calls.
	 */
	public void setFilePath(String path)
	{
		filePath = path;
	}
	
	/**
	 * Maps a file extension to a drawable; its one call here passes the output of getFileExtension
	 * despite the parameter name. Types without a branch, such as vCard, get the unknown icon.
	 */
	protected int getMediaIconResId(String filePath)
	{
		int result = R.drawable.unknown;
		
		MediaType type = MediaFileUtils.getMediaTypeFromExtension(filePath);
		if (type == MediaType.MediaTypeVideo)
		{
			result = R.drawable.video;
		}
		else if (type == MediaType.MediaTypeImage)
		{
			result = R.drawable.image;
		}
		else if (type == MediaType.MediaTypeAudio)
		{
			result = R.drawable.music;
		}
		else if (type == MediaType.MediaTypeDoc)
		{
			result = R.drawable.doc;
		}
		else if (type == MediaType.MediaTypePdf)
		{
			result = R.drawable.pdf;
		}
		else if (type == MediaType.MediaTypePpt)
		{
			result = R.drawable.ppt;
		}
		else if (type == MediaType.MediaTypeTxt)
		{
			result = R.drawable.txt;
		}
		else if (type == MediaType.MediaTypeXls)
		{
			result = R.drawable.xls;
		}
		
		return result;
	}
	
	/**
	 * Builds a file object, without creating it on disk, in the conversation's messenger dir,
	 * named by a timestamp to the second. Type 2 gives VID_ with .mp4, type 5 gives REC_ with
	 * .aac, and any other type returns null. Two calls of the same type within one second yield
	 * the same name.
	 */
	protected static java.io.File createMediaFile(int type, String conversationId) {
        java.io.File mediaFile = null;
        String secondFolder = MediaFileUtils.getMessengerDir(conversationId);
        java.io.File mediaDir = new File(secondFolder);

        Date now = new Date();
        // SimpleDateFormat uses the default locale and time zone.
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").
                format(now.getTime());

        // 2 is a video recording, 5 an audio recording
        switch (type) {
            case 2:
                String filepathSecond = mediaDir.getPath() + java.io.File.separator +
                        "VID_" + timestamp +  ".mp4";
                mediaFile = new java.io.File(filepathSecond);
                break;

            case 5:
                String filepathFirst = mediaDir.getPath() + File.separator +	
                        "REC_" + timestamp +  ".aac";
                mediaFile = new File(filepathFirst);
                break;
        }

        return mediaFile;
    }
	    
    /**
     * Names a JPEG_ file with a timestamp and .jpg in the messenger dir of the current
     * conversation, or in the default dir when there is none, without creating it. It also stores
     * filePath with a file: prefix; callers that need a plain path overwrite it. Returns null if
     * the dir lookup returns null.
     */
    protected java.io.File createImageFile()  {
    	java.io.File file = null;

    	String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    	String fileName = "JPEG_" + timeStamp + ".jpg";

    	String picturePath = null;

    	if (conversation != null)
    		picturePath = MediaFileUtils.getMessengerDir(conversation.getId());
    	else
    		picturePath = MediaFileUtils.getMessengerDir((String)null);

    	if (picturePath != null)
    	{
    		String S = picturePath + "/" + fileName;
    		file = new File(S);
    	}

    	if (file != null)
    		filePath = "file:" + file.getAbsolutePath(); 

    	return file;  
    } 
    
	public static void openFileWithViewer(Context context, JFileStream fileStream) throws IOException {
		if (fileStream == null)
			return;

		sharedFileStream = fileStream;
		File file = new File(sharedFileStream.url());

		Uri path = MediaFileUtils.getFileUri(context, sharedFileStream.url());

		Intent intent = new Intent(Intent.ACTION_VIEW);
		// FLAG_ACTIVITY_NEW_TASK is needed because context need not be an Activity; the read grant
		// lets the viewer open the file URI.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		
		String p = file.toString().toLowerCase();
		
		// .docx contains .doc, so the first test covers both; .mp3 falls into the audio/x-wav
		// branch.
		if (p.contains(".doc") || p.contains(".docx")) {
            // Word document
            intent.setDataAndType(path, "application/msword");
        } else if(p.contains(".pdf")) {
            // PDF file
            intent.setDataAndType(path, "application/pdf");
        } else if(p.contains(".ppt") || p.contains(".pptx")) {
            // Powerpoint file
            intent.setDataAndType(path, "application/vnd.ms-powerpoint");
        } else if(p.contains(".xls") || p.contains(".xlsx")) {
            // Excel file
            intent.setDataAndType(path, "application/vnd.ms-excel");
        } else if(p.contains(".zip") || p.contains(".rar")) {
            // ZIP or RAR archive
            intent.setDataAndType(path, "application/zip");
        } else if(p.contains(".rtf")) {
            // RTF file
            intent.setDataAndType(path, "application/rtf");
        } else if(p.contains(".wav") || p.contains(".mp3")) {
            // WAV audio file
            intent.setDataAndType(path, "audio/x-wav");
        } else if(p.contains(".gif")) {
            // GIF file
            intent.setDataAndType(path, "image/gif");
        } else if(p.contains(".jpg") || p.contains(".jpeg") || p.contains(".png")) {
            // JPG file
            intent.setDataAndType(path, "image/jpeg"); 
        } else if(p.contains(".txt")) {
            // Text file
            intent.setDataAndType(path, "text/plain");
        } else if(p.contains(".3gp") || p.contains(".mpg") ||
                p.contains(".mpeg") || p.contains(".mpe") || p.contains(".mp4") || p.contains(".avi") ||
                p.contains(".mov") || p.contains(".qt")) {
            // Video files
            intent.setDataAndType(path, "video/*");
        } else {
            // Any other file type
            intent.setDataAndType(path, "*/*");
        }
        
        try {
			// Set before the viewer starts, even if the launch then fails.
			BaseActivity.isAttachmentPickerShowing = true;
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			JLogger.Log(JLoggerModuleJNI.IML_WRN_get(),
					"Not found viewer/player for this kind of content type:\r\n Exception:\r\n" + e.toString());
		}
    }
	
	// Maps a file path to the attachment type code: 1 image, 2 video, 3 other, 4 vCard, 5 audio, 7 GPX
	public int getMediaTypeCode(String filePath)
	{
		// Takes the text after the last dot as the extension and asks MediaFileUtils; a path
		// without dots is passed whole. Example: a/b.c/song.aac splits into a/b, c/song and aac,
		// so aac is passed. Only when the type is unknown does it scan for known extensions
		// anywhere in the path, so /x.mp4dir/file would then count as video.
		int result = 3;
		List<String> extensionsList = Arrays.asList(filePath.split("\\."));
		
		MediaType type = MediaFileUtils.getMediaType(extensionsList.get(extensionsList.size() - 1), "");
		
		if (type == MediaType.MediaTypeUnknown) {
			// Image patterns are tested first, so a path holding both .jpg and .mp4 counts as an
			// image.
			if (filePath.contains(".jpg") || filePath.contains(".png") || filePath.contains(".gif") ||
				filePath.contains(".tiff") || filePath.contains(".tif") || filePath.contains(".ico") ||
				filePath.contains(".jpeg") || filePath.contains(".bmp") || filePath.contains(".giff")) {
					result = 1;
			}
			else if (filePath.contains(".mov") || filePath.contains(".qt") || filePath.contains(".m4v") ||
					filePath.contains(".m4p") || filePath.contains(".mp4") || filePath.contains(".mpg") ||
					filePath.contains(".mpeg") || filePath.contains(".mkv") || filePath.contains(".avi") ||
					filePath.contains(".wmv") || filePath.contains(".asf") || filePath.contains(".3gp") ||
					filePath.contains(".3g2") || filePath.contains(".mpe")) {
					result = 2;
			}
			else if (filePath.contains(".aac") || filePath.contains(".mp3")) {
				result = 5;
			}
			else if (filePath.contains(".gpx")) {
				result = 7;
			}
			else {
				result = 3;
			}			
		}
		else if (type == MediaType.MediaTypeVideo) {
			result = 2;
		}
		else if (type == MediaType.MediaTypeImage) {
			result = 1;
		}
		else if (type == MediaType.MediaTypeAudio) {
			result = 5;
		}
		else if (type == MediaType.MediaTypeVCard) {
			result = 4;
		}
		else if (type == MediaType.MediaTypeVCard) {
			result = 4;
		}
		else {
			result = 3;
		}

		return result;
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		// Request codes 2 and 4 reopen the image picker once the first requested permission is
		// granted; other results are ignored.
		if ((requestCode == 4 ||
				requestCode == 2) && 
				grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startImagePicker();
		}
	}
	
	/**
	 * Consumes an attachment URI left pending on the main activity. It sets selectedUri and
	 * filePath and runs onPreviewUpdated with caption set to the pending shared text. It then
	 * clears both pending values and restores the old caption, so the shared text is visible only
	 * during that hook. Requires getMainActivity to be non-null.
	 */
	protected void restoreSharedPick() {
		Uri pendingUri = getMainActivity().getPendingAttachmentUri();
		if (pendingUri != null) {
			String oldCaption = caption;

			caption = getMainActivity().getPendingSharedText();
			selectedUri = pendingUri;
			filePath = MediaFileUtils.getFilePath(getMainActivity(), pendingUri);
			onPreviewUpdated();

			getMainActivity().setPendingAttachmentUri(null);
			getMainActivity().setPendingSharedText("");
			caption = oldCaption;
		}
	}
}
