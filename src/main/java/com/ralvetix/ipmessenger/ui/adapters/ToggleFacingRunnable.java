/*
 * Switches the owner's camera view between front and back lenses from a background thread, when
 * one exists.
 */
package com.ralvetix.ipmessenger.ui.adapters;

class ToggleFacingRunnable extends AttachmentsPagerAdapter.BackgroundRunnable {
    final AttachmentsPagerAdapter owner;

    ToggleFacingRunnable(AttachmentsPagerAdapter owner) {
        owner.super();
        this.owner = owner;
    }

    @Override
    public void run() {
        if(owner.cameraView != null) {
            owner.cameraView.toggleFacing();
        }
    }
}
