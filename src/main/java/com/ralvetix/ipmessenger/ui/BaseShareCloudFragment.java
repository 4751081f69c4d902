/*
 * Drives choosing a cloud storage account and opening its file browser. When an upload fails, the
 * event's clouds are offered in a chooser; the picked cloud becomes selectedCloud, its id becomes
 * registrationId, and its registrations are requested. onDownloadStarted then narrows the event's
 * clouds to that registration, asks the user to pick when more than one matches, sets accountId
 * and opens a CloudFilesFragment. Dialogs and navigation are posted on the handler, and the other
 * listener callbacks do nothing here.
 */
package com.ralvetix.ipmessenger.ui;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.att.businessmessaging.R;
import com.ralvetix.core.JAttachment;
import com.ralvetix.core.JCloud;
import com.ralvetix.core.JCloudItem;
import com.ralvetix.core.JCloudStorageEvent;
import com.ralvetix.core.JContact;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JListCloudItemsResult;
import com.ralvetix.core.VecCloudPtrT;
import com.ralvetix.ipmessenger.model.MediaItem;
import com.ralvetix.ipmessenger.listener.CloudStorageListener;
import com.ralvetix.ipmessenger.listener.ContactPickerListener;

import java.util.ArrayList;

public class BaseShareCloudFragment extends BasePictureSelectFragment implements CloudStorageListener,
        ContactPickerListener {

    protected JAttachment attachment;
    protected JCloud selectedCloud = null;
    protected JListCloudItemsResult cloudItems = null;
    protected JCloudItem selectedItem = null;
    /**
     * Account id passed to each CloudFilesFragment; onDownloadStarted sets it before
     * openCloudFiles runs, and it is empty when the event has no clouds.
     */
    protected String accountId = "";
    protected String lastCloudId = "";
    /**
     * Id of the cloud picked in onUploadFailed; it filters registrations and is the fallback cloud
     * id.
     */
    protected String registrationId = "";
    /**
     * Forwarded unchanged to every CloudFilesFragment opened here.
     */
    protected ContactPickerListener resultListener;

    public void setResultListener(ContactPickerListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Reads accountId from the field, so callers set it first. The wait flag makes the new
     * fragment show its own please-wait state, which is used when no clouds were listed. This
     * fragment is passed as the share listener.
     */
    protected void openCloudFiles(final String cloudId, final JCloud cloudItem, final JAttachment attachment,
                                  boolean wait) {

        CloudFilesFragment cloudFilesFragment = new CloudFilesFragment();
        cloudFilesFragment.setResultListener(resultListener);
        cloudFilesFragment.setShareListener(this);
        cloudFilesFragment.setCloudId(cloudId);
        cloudFilesFragment.setSelectedCloud(cloudItem);
        cloudFilesFragment.setCloudAccountId(accountId);
        cloudFilesFragment.setAttachment(attachment);
        cloudFilesFragment.showPleaseWait(wait);
        getBaseActivity().showMainFragment(cloudFilesFragment);
    }

    @Override
    public void onCloudItemSelected(JCloudItem response, String downloadLocation) {
    }

    @Override
    public void onUploadStarted(JCloudStorageEvent event) {
    }

    @Override
    public void onUploadProgress(JCloudStorageEvent event) {
    }

    @Override
    public void onUploadFailed(JCloudStorageEvent event) {

        // The wait dialog is closed before any chooser appears.
        if (handler != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    hideWaitDialog();
                }
            });
        }

        // Index i in cloudList and cloudNames refers to the same cloud, and the click handler
        // relies on that.
        VecCloudPtrT clouds = event.getClouds();

        final ArrayList<JCloud> cloudList = new ArrayList<JCloud>();
        final ArrayList<String> cloudNames = new ArrayList<String>();

        for (int i = 0; i < clouds.size(); i++) {
            cloudList.add(clouds.get(i));
            cloudNames.add(clouds.get(i).getDescription());
        }

        // With no clouds, no chooser is shown.
        if (cloudList.size() > 0) {
            if (getActivity() != null) {

                if (handler != null) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.MaterialThemeDialog);
                            builder.setTitle(getString(R.string.choose_cloud_name));

                            // Cancel is appended last, inside the runnable: with two clouds the
                            // items are [A, B, Cancel], and index 2 equals size 3 minus 1, which
                            // cancels.
                            cloudNames.add(getString(R.string.cancel));

                            builder.setItems(cloudNames.toArray(new String[cloudNames.size()]),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            if (which == cloudNames.size() - 1) {
                                                dialog.cancel();
                                                return;
                                            }

                                            // Any other index maps straight into cloudList because
                                            // Cancel sits after all the clouds.
                                            selectedCloud = cloudList.get(which);
                                            registrationId = selectedCloud.getId();
                                            showPleaseWaitCancelable();

                                            // The cancelable wait dialog stays up until it is
                                            // hidden, for example by onDownloadStarted, which
                                            // hides it first.
                                            JFacade.getInstance().getCloudStorageManager().listRegistrations(registrationId);
                                        }
                                    });

                            AlertDialog alert = builder.create();

                            // The custom header replaces the builder's title and uses the
                            // action-bar colours.
                            MyCustomDialogHeader header = new MyCustomDialogHeader(getBaseActivity());
                            header.setText(getString(R.string.choose_cloud_name), TextView.BufferType.NORMAL);
                            header.setBackgroundColor(getResources().getColor(R.color.action_bar_background));
                            header.setTextColor(getResources().getColor(R.color.text_title_action_bar));
                            alert.setCustomTitle(header);

                            alert.show();
                        }
                    });
                }

            }
        }
    }

    @Override
    public void onUploadCompleted(JCloudStorageEvent event) {

    }

    @Override
    public void onDownloadStarted(JCloudStorageEvent event) {

        hideWaitDialog();
        VecCloudPtrT clouds = event.getClouds();

        final ArrayList<JCloud> cloudList = new ArrayList<JCloud>();
        final ArrayList<String> cloudNames = new ArrayList<String>();

        for (int i = 0; i < clouds.size(); i++) {

            JCloud item = clouds.get(i);

            // Keeps only the clouds whose account id equals the registration chosen in
            // onUploadFailed.
            if (item.getCloudAccountId().equals(registrationId)) {
                cloudList.add(clouds.get(i));
                cloudNames.add(clouds.get(i).getDescription());
            }
        }

        // Preferred over registrationId as the cloud to open when it is non-empty.
        final String cloudId = event.getCloudId();

        if (clouds.size() > 0) {
            // More than one matching registration makes the user choose. Zero or one match takes
            // the else branch, which uses the first cloud of the whole event, not of the filtered
            // list.
            if (cloudList.size() > 1 && getActivity() != null) {

                if (handler != null) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.MaterialThemeDialog);
                            builder.setTitle(getString(R.string.choose_cloud_registration));
                            // Same trailing-Cancel rule as in the cloud chooser.
                            cloudNames.add(getString(R.string.cancel));

                            builder.setItems(cloudNames.toArray(new String[cloudNames.size()]),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            if (which == cloudNames.size() - 1) {
                                                dialog.cancel();
                                                return;
                                            }

                                            // accountId is set before openCloudFiles reads it.
                                            accountId = cloudList.get(which).getCloudAccountId();
                                            openCloudFiles(cloudList.get(which).getId(), selectedCloud, attachment, false);
                                        }
                                    });

                            AlertDialog alert = builder.create();
                            MyCustomDialogHeader header = new MyCustomDialogHeader(getBaseActivity());
                            header.setText(getString(R.string.choose_cloud_registration), TextView.BufferType.NORMAL);
                            header.setBackgroundColor(getResources().getColor(R.color.action_bar_background));
                            header.setTextColor(getResources().getColor(R.color.text_title_action_bar));
                            alert.setCustomTitle(header);
                            alert.show();
                        }
                    });
                }

            } else {
                if (clouds.size() > 0) {
                    accountId = clouds.get(0).getCloudAccountId();
                } else {
                    accountId = "";
                }

                if (handler != null) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (cloudId != null && !"".equals(cloudId)) {
                                openCloudFiles(cloudId, selectedCloud, attachment, false);
                            } else {
                                openCloudFiles(registrationId, selectedCloud, attachment, false);
                            }

                        }
                    });
                }
            }
        } else {

            // With no clouds at all, the account is empty and the file browser opens with its
            // please-wait shown (wait is true).
            accountId = "";

            if (handler != null) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {

                        if (cloudId != null && !"".equals(cloudId)) {
                            openCloudFiles(cloudId, selectedCloud, attachment, true);
                        } else {
                            openCloudFiles(registrationId, selectedCloud, attachment, true);
                        }

                    }
                });
            }
        }
    }

    @Override
    public void onDownloadProgress(JCloudStorageEvent event) {
    }

    @Override
    public void onDownloadCompleted(JCloudStorageEvent event) {

    }

    @Override
    public void onDownloadFailed(JCloudStorageEvent event) {

    }

    @Override
    public void onDeleteStarted(JCloudStorageEvent event) {

    }

    @Override
    public void onDeleteCompleted(JCloudStorageEvent event) {
    }

    @Override
    public void onDeleteFailed(JCloudStorageEvent event) {

    }

    @Override
    public void onSearch(String text) {

    }

    @Override
    public void onItemPicked(MediaItem item) {
    }

    @Override
    public void onVoiceMemoRecorded(String text) {
    }

    @Override
    public void onContactPicked(JContact contact) {
    }

    /**
     * Lets the caller preset the cloud that is passed on to CloudFilesFragment.
     */
    public void setSelectedCloud(JCloud selectedCloud) {
        this.selectedCloud = selectedCloud;
    }


}
