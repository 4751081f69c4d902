// Stand-in for CameraKit 0.9 (com.flurgle.camerakit.CameraView): the real view shows and captures a
// device camera, which is not to be had here. This replacement is a plain dark view: start/stop open
// and close a camera that only exists as state (the listener hears it, as from the real one),
// captureImage hands the listener a JPEG of a plain frame of the view's size on the main thread, and
// video recording hands over the file CameraKit records to, with no frames in it. Only the members
// the app uses.
package com.flurgle.camerakit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraView extends FrameLayout {
    private static final int FRAME_COLOR = 0xFF303030;
    private static final int FACING_BACK = 0;
    private static final int FACING_FRONT = 1;

    private CameraListener cameraListener = new CameraListener() {
    };
    private boolean started;
    private int facing = FACING_BACK;
    private File videoFile;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(FRAME_COLOR);
    }

    public void setCameraListener(CameraListener cameraListener) {
        this.cameraListener = cameraListener;
    }

    // The plain frame is captured upright.
    public int getCameraRotation() {
        return 0;
    }

    public void start() {
        started = true;
        cameraListener.onCameraOpened();
    }

    public void stop() {
        started = false;
        cameraListener.onCameraClosed();
    }

    // As CameraKit: an open camera is closed and opened again facing the other way.
    public int toggleFacing() {
        facing = facing == FACING_BACK ? FACING_FRONT : FACING_BACK;
        if (started) {
            stop();
            start();
        }
        return facing;
    }

    public void captureImage() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Bitmap frame = Bitmap.createBitmap(getWidth() > 0 ? getWidth() : metrics.widthPixels,
                getHeight() > 0 ? getHeight() : metrics.heightPixels, Bitmap.Config.ARGB_8888);
        frame.eraseColor(FRAME_COLOR);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        frame.recycle();
        final byte[] bytes = jpeg.toByteArray();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cameraListener.onPictureTaken(bytes);
            }
        });
    }

    public void startRecordingVideo() {
        videoFile = new File(getContext().getExternalFilesDir(null), "video.mp4");
        try {
            new FileOutputStream(videoFile).close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void stopRecordingVideo() {
        if (videoFile != null) {
            cameraListener.onVideoTaken(videoFile);
        }
        videoFile = null;
    }
}
