/*
 * Extends the picture-selection base with contact-event handling that redraws the avatar once a
 * photo transfer, upload, download or delete finishes. The action is read on the calling thread
 * and handled on the handler, and failures only close the wait dialog.
 */
package com.ralvetix.ipmessenger.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvetix.core.JContactEvent;
import com.ralvetix.core.JFacade;

public class BaseProfilePhotoFragment extends BasePictureSelectFragment {

    protected PhotoState photoState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Fresh state for each created view.
        photoState = new PhotoState();
        return rootView;
    }

    public void onContactEvent(JContactEvent event) {
        if (handler == null){
            return;
        }

        // Read before posting, so the runnable captures only the action, not the event.
        final JContactEvent.Action action = event.getAction();

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Start and progress do nothing, and actions not listed here are ignored.
                if (action == JContactEvent.Action.ActionPhotoImageStart
                        || action == JContactEvent.Action.ActionPhotoImageProgress) {
                    // Transfer still running; nothing to update yet

                } else if (action == JContactEvent.Action.ActionPhotoThumbnailTransferCompleted) {
                    // A corporate contact is looked up again by mobile number before redrawing; a
                    // null or non-corporate contact is used as is.
                    if (contact != null && contact.isCorporate()) {
                        contact = JFacade.getInstance().getContactsManager().findCABContactWithMobile(contact.getMobile());
                    }
                    updateAvatar();
                } else if (action == JContactEvent.Action.ActionAccountImageUploadCompleted) {
                    // Upload and delete end a wait shown earlier, so the dialog is closed;
                    // downloads only redraw.
                    hideWaitDialog();
                    updateAvatar();
                } else if (action == JContactEvent.Action.ActionAccountImageDownloadCompleted) {
                    updateAvatar();
                } else if (action == JContactEvent.Action.ActionAccountImageDeleteCompleted) {
                    hideWaitDialog();
                    onPhotoDeleted();
                } else if (action == JContactEvent.Action.ActionAccountThumbnailDownloadCompleted) {

                    // Same re-lookup as in the photo-thumbnail case.
                    if (contact != null && contact.isCorporate()) {
                        contact = JFacade.getInstance().getContactsManager().findCABContactWithMobile(contact.getMobile());
                    }

                    updateAvatar();
                }

            }
        });

    }

    public void onContactEventFailed(JContactEvent event) {
        hideWaitDialog();

    }

    static class PhotoState {
    }

    // Hook for subclasses, run on the handler after the account image was deleted
    public void onPhotoDeleted() {
    }

}
