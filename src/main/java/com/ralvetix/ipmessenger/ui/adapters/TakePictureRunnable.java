/*
 * Captures a still image on the owner's camera view from a background thread, when a camera view
 * exists.
 */
package com.ralvetix.ipmessenger.ui.adapters;

class TakePictureRunnable extends AttachmentsPagerAdapter.BackgroundRunnable {

    final AttachmentsPagerAdapter owner;

    TakePictureRunnable(AttachmentsPagerAdapter owner) {
        owner.super();
        this.owner = owner;
    }

    @Override
    public void run() {
        if(owner.cameraView != null) {
            owner.cameraView.captureImage();
        }
    }
}
