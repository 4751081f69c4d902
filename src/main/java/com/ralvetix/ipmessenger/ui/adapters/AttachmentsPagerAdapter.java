/*
 * Backs a three-page attachment picker. Page 0 hosts a camera preview with photo, video and
 * facing-switch buttons, page 1 a two-row horizontal grid of device images and videos, and page 2
 * a set of buttons that forward to the attachment listener. Each page view is tagged "position"
 * plus its index, so click handlers and camera callbacks find the live page through the ViewPager.
 * Camera start and stop requests go through startPreview and stopPreview. These keep flags so that
 * a request made while the camera is still opening or closing is queued, then replayed on the main
 * thread by the listener's opened or closed callback.
 */
package com.ralvetix.ipmessenger.ui.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageButton;

import com.att.businessmessaging.R;
import com.flurgle.camerakit.CameraListener;
import com.flurgle.camerakit.CameraView;
import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModuleJNI;
import com.ralvetix.ipmessenger.ui.AttachmentsFragment;
import com.ralvetix.ipmessenger.util.MediaFileUtils;
import com.ralvetix.ipmessenger.util.StringUtil;

import java.io.File;
import java.util.Calendar;
import java.util.List;

public class AttachmentsPagerAdapter extends PagerAdapter implements View.OnClickListener, AttachmentPicker.GalleryListener {

	/**
	 * Set each time page 0 is instantiated; the background capture and facing runnables read it
	 * directly.
	 */
	CameraView cameraView;
	/**
	 * Wall-clock millis of the last photo button press, used only to compute the capture timing
	 * log in onPictureTaken.
	 */
	long pictureStartTime = 0;
	private boolean recording;
	/**
	 * Set true when the camera reports opened, and false when it closes or a stop-recording
	 * failure is handled.
	 */
	private boolean callbackActive;
	/**
	 * cameraOpen, previewStarting and stopInProgress track where the camera is between start() and
	 * stop(); startQueued and stopQueued hold a request that arrived mid-transition and is
	 * replayed by the opposite camera callback.
	 */
	private boolean cameraOpen;
	private boolean stopInProgress, previewStarting;
	private boolean startQueued, stopQueued;
	/**
	 * Owned by this adapter: opened when page 1 is instantiated and closed in destroyItem or
	 * release.
	 */
	private Cursor galleryCursor;
	private boolean showClipboard;

	public class BackgroundRunnable implements Runnable {
		@Override
		public void run() {
			android.os.Process.setThreadPriority(-2);
		}
	}

	private final Context context;
	private final AttachmentsFragment.AttachmentListener listener;
	private final ViewPager viewPager;

	/**
	 * Reset to 0 each time the camera reports opened.
	 */
	public static int sPictureCount = 0;

	private boolean useBrandFont = "ACME".toLowerCase().startsWith("acme");

	public AttachmentsPagerAdapter(final ViewPager viewPager, final AttachmentsFragment.AttachmentListener listener, boolean showClipboard) {
		context = viewPager.getContext();
		this.listener = listener;
		this.viewPager = viewPager;
		this.showClipboard = showClipboard;

		resetState();
	}

	/**
	 * Returns every camera flag to the closed, idle state. It runs for a fresh adapter and again
	 * whenever a new camera view is inflated.
	 */
	private void resetState() {
		recording = false;
		callbackActive = false;
		cameraOpen = false;
		previewStarting = false;
		stopInProgress = false;
		startQueued = false;
		stopQueued = false;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater inflater = LayoutInflater.from(context);

		switch (position) {
			case 0:
				final View cameraView = inflater.inflate(R.layout.fragment_attachments_camera, container, false);
				// The tag lets onClick, the recording methods and the camera callbacks locate this
				// page via findViewWithTag.
				cameraView.setTag("position" + position);
				cameraView.findViewById(R.id.camera_take_picture).setOnClickListener(this);
				cameraView.findViewById(R.id.camera_take_video).setOnClickListener(this);
				cameraView.findViewById(R.id.camera_take_facing).setOnClickListener(this);
				this.cameraView = (CameraView) cameraView.findViewById(R.id.camera);
				this.cameraView.setCameraListener(cameraListener);
				// The new CameraView has not been started, so stale flags left from a destroyed
				// page (for example cameraOpen still true) would make startPreview do nothing.
				resetState();

				container.addView(cameraView);
				return cameraView;

			case 1:
				final RecyclerView galleryView = (RecyclerView) inflater.inflate(R.layout.fragment_attachments_gallery, container, false);
				galleryView.setTag("position" + position);
				galleryView.addItemDecoration(new SpacingDecoration(8));
				// Two rows scrolling horizontally, padded on each side by SpacingDecoration.
				galleryView.setLayoutManager(new GridLayoutManager(context, 2, LinearLayoutManager.HORIZONTAL, false));
				// The cursor is handed to the picker adapter and stays open until destroyItem or
				// release closes it.
				galleryCursor = queryGalleryCursor();
				galleryView.setAdapter(new AttachmentPicker(context, galleryCursor, this, AttachmentPicker.SelectionMode.SINGLE_CHOICE));

				container.addView(galleryView);
				return galleryView;

			case 2:
				final View v = inflater.inflate(getOtherLayoutId(), container, false);
				v.setTag("position" + position);
				v.findViewById(R.id.attachment_contact).setOnClickListener(this);
				v.findViewById(R.id.attachment_local).setOnClickListener(this);
				v.findViewById(R.id.attachment_location).setOnClickListener(this);
				v.findViewById(R.id.attachment_remote).setOnClickListener(this);
				v.findViewById(R.id.attachment_voice).setOnClickListener(this);
				View clipboardLayout = v.findViewById(R.id.attachment_clipboard);
				clipboardLayout.setOnClickListener(this);
				// showClipboard is read at inflation time, so a later setShowClipboard call shows
				// only once this page is rebuilt.
				clipboardLayout.setVisibility(showClipboard ? View.VISIBLE : View.GONE);

				// The divider is not present in every layout
				View divider = v.findViewById(R.id.attachment_clipboard_divider);
				if (divider != null) {
					divider.setVisibility(showClipboard ? View.VISIBLE : View.GONE);
				}

				container.addView(v);
				return v;

			default:
				return null;
		}
	}

	/**
	 * Tablets use one layout in any orientation. Phones get the extended layout only when the
	 * clipboard is shown in portrait, and the plain layout otherwise.
	 */
	private int getOtherLayoutId() {
		if (isTablet(context)) {
			return R.layout.fragment_attachments_other_tablet;
		} else {
			boolean portrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
			if (showClipboard && portrait) {
				return R.layout.fragment_attachments_extended;
			}
			return R.layout.fragment_attachments_other;
		}
	}

	/**
	 * Queries the external MediaStore files table for rows whose media type is image or video,
	 * newest first by date added, returning id, path, date added, media type, MIME type and title.
	 */
	private Cursor queryGalleryCursor() {
		final String[] projection = new String[]{
				MediaStore.Files.FileColumns._ID,
				MediaStore.Files.FileColumns.DATA,
				MediaStore.Files.FileColumns.DATE_ADDED,
				MediaStore.Files.FileColumns.MEDIA_TYPE,
				MediaStore.Files.FileColumns.MIME_TYPE,
				MediaStore.Files.FileColumns.TITLE
		};
		final Uri queryUri = MediaStore.Files.getContentUri("external");
		return context.getContentResolver().query(queryUri, projection,
				MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
						+ " OR " +
						MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO,
				null,
				MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		switch (position) {
			case 0:
				shutdown();
				break;
			case 1:
				if (galleryCursor != null && !galleryCursor.isClosed()) {
					galleryCursor.close();
				}
				break;
		}
		container.removeView((View) object);
	}

	/**
	 * Only page 0 triggers anything here; selecting another page does not stop the camera from
	 * this method.
	 */
	public void onPageSelected(final int position) {
		if (position == 0) {
			startPreview();
		}
	}

	public int getCurrentPage() {
		return viewPager.getCurrentItem();
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		switch (position) {
			case 0:
				// Each title is wrapped with the bundled typeface when useBrandFont is set.
				return useBrandFont ? applyFont(context.getString(R.string.camera)) : context.getString(R.string.camera);
			case 1:
				return useBrandFont ? applyFont(context.getString(R.string.gallery)) : context.getString(R.string.gallery);
			case 2:
				return useBrandFont ? applyFont(context.getString(R.string.other)) : context.getString(R.string.other);
			default:
				return super.getPageTitle(position);
		}
	}

	@Override
	public void onClick(View v) {
		// Camera buttons act on the page found by the current item's tag; the remaining ids just
		// forward to the listener.
		final int currentItem = viewPager.getCurrentItem();
		final View currentView = viewPager.findViewWithTag("position" + currentItem);

		final int id = v.getId();
		if (id == R.id.camera_take_picture) {
			// While recording, the photo button acts as a stop button, since startRecording swaps
			// its icon and description.
			if(recording) {
				stopRecording();
			} else {
				// All three camera buttons stay disabled until onPictureTaken or onCameraOpened
				// re-enables them, so captures cannot overlap.
				pictureStartTime = Calendar.getInstance().getTimeInMillis();
				(currentView.findViewById(R.id.camera_take_picture)).setEnabled(false);
				(currentView.findViewById(R.id.camera_take_facing)).setEnabled(false);
				(currentView.findViewById(R.id.camera_take_video)).setEnabled(false);

				// The capture runs off the UI thread; the result arrives in
				// cameraListener.onPictureTaken.
				new Thread(new TakePictureRunnable(this)).start();
			}
		} else if (id == R.id.camera_take_video) {
			startRecording();
		} else if (id == R.id.camera_take_facing) {
			(currentView.findViewById(R.id.camera_take_picture)).setEnabled(false);
			(currentView.findViewById(R.id.camera_take_facing)).setEnabled(false);
			(currentView.findViewById(R.id.camera_take_video)).setEnabled(false);

			// Runs on a separate thread; nothing in this method re-enables the three buttons it
			// just disabled.
			new Thread(new ToggleFacingRunnable(this)).start();
		} else if (id == R.id.attachment_contact) {
			listener.onCameraOpen();
		} else if (id == R.id.attachment_local) {
			listener.onRecordStop();
		} else if (id == R.id.attachment_location) {
			listener.onVideoOpen();
		} else if (id == R.id.attachment_remote) {
			listener.onRecordStart();
		} else if (id == R.id.attachment_voice) {
			listener.onAudioOpen();
		} else if (id == R.id.attachment_clipboard) {
			listener.onClipboardChosen();
		}
	}

	@Override
	public void onItemsSelected(List<AttachmentPicker.GalleryItem> items) {
		if (listener != null) listener.onFilesChosen(items);
	}

	@Override
	public void onGalleryChanged() {
		if (listener != null) listener.onGalleryOpen();
	}

	public void startRecording() {
		// Acts only when a camera exists, no recording is under way and page 0 is the current
		// item.
		if (!recording && cameraView != null) {
			final int currentItem = viewPager.getCurrentItem();
			final View currentView = viewPager.findViewWithTag("position" + currentItem);
			if(currentItem != 0) return;

			try {
				// Set before the UI updates so the ternaries below resolve to GONE, hiding the
				// facing and video buttons.
				recording = true;
				MediaFileUtils.clearCameraTakenVideoFile(context);

				currentView.findViewById(R.id.camera_take_facing).setVisibility(recording ? View.GONE : View.VISIBLE);
				currentView.findViewById(R.id.camera_take_video).setVisibility(recording ? View.GONE : View.VISIBLE);
				// The video button stays disabled until onVideoTaken or the failure path in
				// stopRecording re-enables it.
				currentView.findViewById(R.id.camera_take_video).setEnabled(false);
				final ImageButton takePicture = (ImageButton) currentView.findViewById(R.id.camera_take_picture);
				takePicture.setImageResource(R.drawable.camera_stop_recording);
				takePicture.setContentDescription(context.getString(R.string.stop_record));

				final Chronometer timer = (Chronometer) currentView.findViewById(R.id.camera_timer);
				timer.setVisibility(View.VISIBLE);

				// If starting throws, the catch calls stopRecording. That call sees recording
				// still true and restores the photo-button UI.
				cameraView.startRecordingVideo();
				timer.setBase(SystemClock.elapsedRealtime());
				timer.start();
			} catch (Exception e) {
				JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
				stopRecording();
			}
		}
	}

	public void stopRecording() {
		if (recording  && cameraView != null) {
			// Cleared first so the ternaries below resolve to VISIBLE and a repeated call returns
			// at the guard.
			recording = false;
			final int currentItem = viewPager.getCurrentItem();
			final View currentView = viewPager.findViewWithTag("position" + currentItem);
			try {
				// The UI is restored only while the camera page is showing; the video is stopped
				// either way.
				if(currentItem == 0) {
					currentView.findViewById(R.id.camera_take_facing).setVisibility(recording ? View.GONE : View.VISIBLE);
					currentView.findViewById(R.id.camera_take_video).setVisibility(recording ? View.GONE : View.VISIBLE);
					final ImageButton takePicture = (ImageButton) currentView.findViewById(R.id.camera_take_picture);
					takePicture.setImageResource(R.drawable.camera_takephoto);
					takePicture.setContentDescription(context.getString(R.string.take_photo));

					final Chronometer timer = (Chronometer) currentView.findViewById(R.id.camera_timer);
					timer.setVisibility(View.GONE);
					timer.stop();
				}
				cameraView.stopRecordingVideo();
			} catch (Exception e) {
				JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
				// On failure the camera is cycled through stopPreview and startPreview, and the
				// video button is re-enabled directly.
				stopPreview();
				startPreview();

				View takeVideo = currentView != null ? currentView.findViewById(R.id.camera_take_video) : null;
				if (takeVideo != null) {
					takeVideo.setEnabled(true);
				}
				callbackActive = false;
			}
		}
	}

	private final CameraListener cameraListener = new CameraListener() {

		@Override
		public void onPictureTaken(byte[] jpeg) {
			String log = "Take picture start time : " + pictureStartTime + "\n";

			log += "Taken picture callback call time: " + Calendar.getInstance().getTimeInMillis() + "\n";

			// The listener's byte handling is moved to an AsyncTask, with the rotation read now,
			// at callback time.
			SavePictureTask task = new SavePictureTask(jpeg, cameraView.getCameraRotation());

			task.execute(jpeg);

			final String finalLog = log + "Taken picture Listener finish time: " + Calendar.getInstance().getTimeInMillis() + "\n";

			final View view = viewPager.findViewWithTag("position0");
			// Button re-enabling must run on the main thread; the timing log is written after it,
			// ending with the total time since the button press.
			new Handler(context.getMainLooper()).post(new Runnable() {
				public void run() {
					View takePicture = view != null ? view.findViewById(R.id.camera_take_picture) : null;
					if (takePicture != null) {
						takePicture.setEnabled(true);
					}
					View takeFacing = view != null ? view.findViewById(R.id.camera_take_facing) : null;
					if (takeFacing != null) {
						takeFacing.setEnabled(true);
					}
					View takeVideo = view != null ? view.findViewById(R.id.camera_take_video) : null;
					if (takeVideo != null) {
						takeVideo.setEnabled(true);
					}

					long end = Calendar.getInstance().getTimeInMillis();
					String log2 = finalLog + "Taken picture callback finished time: " + end + "\n\n";
					log2 += "Total picture take time: " + (end - pictureStartTime) + "\n";

					JLogger.Log(JLoggerModuleJNI.IML_DBG_get(), log2);
				}
			});

		}

		@Override
		public void onVideoTaken(File video) {
			// The recorded file goes straight to the listener; only the video button needs
			// re-enabling, posted ahead of other queued main-thread work.
			listener.onFileChosen(video);
			final int currentItem = viewPager.getCurrentItem();
			final View currentView = viewPager.findViewWithTag("position" + currentItem);
			new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new Runnable() {
				@Override
				public void run() {
					View takeVideo = currentView.findViewById(R.id.camera_take_video);
					if (takeVideo != null) {
						takeVideo.setEnabled(true);
					}
				}
			});
		}

		// Camera closed
		@Override
		public void onCameraClosed() {
			// callbackActive clears at once, while the other flag updates run on the main thread.
			super.onCameraClosed();
			callbackActive = false;

			new Handler(context.getMainLooper()).post(new Runnable() {
				public void run() {
					cameraOpen = false;
					stopInProgress = false;
					stopQueued = false;

					// Replays a start that startPreview queued during a stop. For example, calling
					// stopPreview and then startPreview before the close arrives leaves
					// startQueued true, so this starts the camera and marks previewStarting.
					if(cameraView != null && startQueued) {
						previewStarting = true;
						cameraView.start();
					}

					startQueued = false;
				}
			});
		}

		// Camera opened
		@Override
		public void onCameraOpened() {
			super.onCameraOpened();

			// The picture count restarts with each camera open.
			sPictureCount = 0;
			callbackActive = true;

			final View view = viewPager.findViewWithTag("position0");
			new Handler(context.getMainLooper()).post(new Runnable() {
				public void run() {
					if(view != null) {
						View takePicture = view.findViewById(R.id.camera_take_picture);
						if (takePicture != null) {
							takePicture.setEnabled(true);
						}
						View takeFacing = view.findViewById(R.id.camera_take_facing);
						if (takeFacing != null) {
							takeFacing.setEnabled(true);
						}
						View takeVideo = view.findViewById(R.id.camera_take_video);
						if (takeVideo != null) {
							takeVideo.setEnabled(true);
						}
					}

					cameraOpen = true;
					previewStarting = false;
					startQueued = false;

					// Replays a stop that stopPreview queued while the camera was still starting.
					// It moves straight to stopInProgress, so a later startPreview is queued until
					// the close callback.
					if (cameraView != null && stopQueued) {
						stopInProgress = true;
						cameraOpen = false;
						cameraView.stop();
					}
					stopQueued = false;
				}
			});
		}
	};

	/**
	 * If closed with no close pending, opens once; repeated calls while opening are ignored. If a
	 * close is pending, the start is queued for the close callback. If open with no close pending,
	 * nothing happens.
	 */
	public void startPreview() {
		// Synchronized on the adapter together with stopPreview and stopAll; the camera callbacks
		// change the same flags on the main thread without this lock.
		synchronized (this) {
			if (cameraView != null) {

				if (!cameraOpen && !stopInProgress) {
					startQueued = false;
					stopQueued = false;
					// previewStarting blocks a second start() while the first is pending;
					// onCameraOpened clears it.
					if (!previewStarting) {
						previewStarting = true;
						cameraView.start();
					}
				} else if (stopInProgress) {
					startQueued = true;
				}
			}
		}
	}

	/**
	 * Mirror of startPreview: if open, stops at once and marks stopInProgress until
	 * onCameraClosed. If still opening, it queues the stop for onCameraOpened. If already closed
	 * or closing, it does nothing.
	 */
	public void stopPreview() {
		synchronized (this) {
			if (cameraView != null) {

				if (cameraOpen) {
					stopInProgress = true;
					stopQueued = false;
					startQueued = false;
					cameraView.stop();
					cameraOpen = false;
				} else if (previewStarting) {
					stopQueued = true;
				}

			}
		}
	}

	/**
	 * Stops the preview and any recording under the adapter lock; shutdown, and through it
	 * destroyItem for page 0 and release, route here.
	 */
	public void stopAll() {
		synchronized (this) {
			stopPreview();
			stopRecording();
		}
	}

	/**
	 * Full teardown: the camera via shutdown, then the gallery cursor if destroyItem has not
	 * already closed it.
	 */
	public void release() {
		shutdown();
		if (galleryCursor != null && !galleryCursor.isClosed()) {
			galleryCursor.close();
		}
	}

	public void shutdown() {
		stopAll();
	}

	/**
	 * Pads gallery cells by spacingPx on top and bottom, and on left and right except for a lone
	 * item.
	 */
	private static class SpacingDecoration extends RecyclerView.ItemDecoration {
		private final int spacingPx;

		SpacingDecoration(final int spacingPx) {
			this.spacingPx = spacingPx;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

			// With 5 items, position 0 is not the last, so it gets spacingPx left and right. With
			// 1 item, 0 equals itemCount - 1, so horizontal padding is skipped.
			if (!(parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1 &&
					parent.getChildAdapterPosition(view) == 0)) {
				outRect.left = spacingPx;
				outRect.right = spacingPx;
			}

			outRect.bottom = spacingPx;
			outRect.top = spacingPx;
		}
	}

	/**
	 * True only for screen sizes above SCREENLAYOUT_SIZE_LARGE, that is the xlarge bucket.
	 */
	private static boolean isTablet(final Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				> Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Takes effect when page 2 is next inflated; views that already exist are not updated.
	 */
	public void setShowClipboard(boolean showClipboard) {
		this.showClipboard = showClipboard;
	}

	/**
	 * Delivers a captured JPEG and its rotation to the listener on a background thread.
	 */
	public class SavePictureTask extends AsyncTask<byte[], String, String> {
		byte[] jpegData = null;
		int rotation;

		public SavePictureTask(byte[] jpeg, int rot) {
			this.jpegData = jpeg;
			this.rotation = rot;
		}

		/**
		 * Uses the execute argument, which onPictureTaken passes as the same array stored in
		 * jpegData.
		 */
		protected String doInBackground(byte[]... jpeg) {
			savePicture(jpeg);
			return null;
		}

		protected String savePicture(byte[]... jpeg) {
			// Listener exceptions are logged, not rethrown, so the task always finishes with null.
			try {
				listener.onBytesChosen(jpeg[0], rotation);
			} catch (Exception e) {
				JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
			}
			return null;
		}
	}

	/**
	 * Wraps text with a typeface loaded from the bundled font asset through StringUtil.
	 */
	private CharSequence applyFont(CharSequence text) {
		return StringUtil.applyTypeface(context.getAssets(), context, text, "fonts/ATTAleckSans/ATTAleckSans_Rg.ttf");
	}
}
