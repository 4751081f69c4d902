// Stand-in for CameraKit 0.9 (com.flurgle.camerakit.CameraListener), part of the CameraKit
// replacement (the real one drives a device camera): the callbacks CameraView calls.
package com.flurgle.camerakit;

import java.io.File;

public abstract class CameraListener {

    public void onCameraOpened() {
    }

    public void onCameraClosed() {
    }

    public void onPictureTaken(byte[] jpeg) {
    }

    public void onVideoTaken(File video) {
    }
}
