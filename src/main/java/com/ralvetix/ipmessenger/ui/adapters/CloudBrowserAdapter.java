/*
 * Shows a cloud storage listing as rows, one per item of a JListCloudItemsResult, and reports user
 * actions through CloudBrowserListener. Tapping a folder clears the selection and asks the
 * listener to open it. Tapping a file toggles it as the single selected item, tracked by id, and
 * rebinds every row. Only the selected file then shows its send button, plus its share button when
 * no attachment is set. Thumbnails come from bytes on the item, or else trigger a download and
 * show a file-type icon meanwhile.
 */
package com.ralvetix.ipmessenger.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.att.businessmessaging.R;
import com.ralvetix.core.JAttachment;
import com.ralvetix.core.JCloudItem;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JImage;
import com.ralvetix.core.JListCloudItemsResult;
import com.ralvetix.ipmessenger.util.MediaFileUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CloudBrowserAdapter extends RecyclerView.Adapter {
    /**
     * onItemSelected receives null when the selected file is tapped again; onEmptyStateChanged
     * fires from every getItemCount call.
     */
    public interface CloudBrowserListener {
        void onSendClicked(JCloudItem item);
        void onShareClicked(JCloudItem item);
        void onFolderOpened(JCloudItem item);
        void onEmptyStateChanged(boolean isEmpty);
        void onItemSelected(JCloudItem item);
    }

    private CloudBrowserListener listener;
    /**
     * Id of the one selected file, or null. It survives setItems, so a matching id in a new
     * listing stays selected.
     */
    private String selectedItemId;
    /**
     * When true, files are greyed out and taps on them are ignored, while folders still open.
     */
    private boolean selectionLocked;
    /**
     * When non-null, the share button is withheld from the selected row.
     */
    private JAttachment attachment;

    /**
     * SimpleDateFormat is not thread-safe, so formatting happens inside synchronized(this).
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy, h:mm:ss a");

    protected JListCloudItemsResult items = null;

    static class CloudRowHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView metaValueView;
        public TextView metaView;
        public ImageView thumbnailView;
        public ImageView arrowView;
        public ImageView shareButton;
        public Button sendButton;
        public View rowView;

        public CloudRowHolder(View v) {
            super(v);
            nameView = (TextView) v.findViewById(R.id.cloudRowName);
            metaValueView = (TextView) v.findViewById(R.id.cloudRowMetaValue);
            metaView = (TextView) v.findViewById(R.id.cloudRowMeta);
            thumbnailView = (ImageView) v.findViewById(R.id.cloudRowImage);
            arrowView = (ImageView) v.findViewById(R.id.cloudRowArrow);
            shareButton = (ImageView) v.findViewById(R.id.cloudRowShareButton);
            sendButton = (Button) v.findViewById(R.id.cloudRowSendButton);
            rowView = v;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemView((CloudRowHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public CloudRowHolder createItemViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.cloud_element_row, parent, false);
        return new CloudRowHolder(view);
    }

    public void bindItemView(final CloudRowHolder holder, int position) {

        // Get the data model based on position
        final JCloudItem item = items.getItemAtRow(position);

        // Set item views based on your views and data model
        TextView textView = holder.nameView;
        textView.setText(item.getDisplayName());
        // The colour is set in both branches because a recycled holder keeps the previous row's
        // colour.
        if(selectionLocked && item.getType() != JCloudItem.Type.TypeFolder) {
            textView.setTextColor(textView.getResources().getColor(R.color.text_ligth_gray));
        } else {
            textView.setTextColor(textView.getResources().getColor(R.color.text_black_message));
        }

        View rowView = holder.rowView;
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (item.getType() == JCloudItem.Type.TypeFolder) {
                        // Opening a folder drops any file selection.
                        selectedItemId = null;
                        listener.onFolderOpened(item);
                    } else {
                        if(!selectionLocked) {
                            if (selectedItemId != null && selectedItemId.equals(item.getItemId())) {
                                selectedItemId = null;
                                listener.onItemSelected(null);
                            } else {
                                selectedItemId = item.getItemId();
                                listener.onItemSelected(item);
                            }
                            // A full rebind is needed so the previously selected row hides its
                            // buttons too.
                            CloudBrowserAdapter.this.notifyDataSetChanged();
                        }
                    }
                }
            }
        });

        if (selectedItemId != null && item.getItemId().equals(selectedItemId)) {
            rowView.setSelected(true);
        } else {
            // Unselected rows hide send and share explicitly, since a recycled holder may have
            // shown them.
            rowView.setSelected(false);
            holder.sendButton.setVisibility(View.GONE);
            holder.shareButton.setVisibility(View.GONE);
        }

        // A last-access value of 0.0 is treated as unknown, and folders never show it.
        if (item.getLastAccess() == 0.0 || item.getType() == JCloudItem.Type.TypeFolder) {
            holder.metaView.setVisibility(View.GONE);
            holder.metaValueView.setText("");
        } else {
            synchronized (this) {
                holder.metaView.setVisibility(View.VISIBLE);
                // Last access is in seconds, possibly fractional; for example, 1500000000.5
                // becomes 1500000000500 ms.
                holder.metaValueView.setText(dateFormat.format(new Date((long)(item.getLastAccess() * 1000))));

            }
        }

        if (item.getType() == JCloudItem.Type.TypeFolder) {
            holder.shareButton.setVisibility(View.GONE);
            holder.sendButton.setVisibility(View.GONE);

            holder.arrowView.setVisibility(View.VISIBLE);
            holder.thumbnailView.setImageResource(R.drawable.folder_rounded);
        } else {
            holder.arrowView.setVisibility(View.GONE);

            // Click listeners are attached only for the selected row; other rows keep their
            // buttons hidden.
            if(rowView.isSelected()) {
                if(attachment == null) {
                    holder.shareButton.setVisibility(View.VISIBLE);
                }
                holder.sendButton.setVisibility(View.VISIBLE);

                holder.sendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onSendClicked(item);
                        }
                    }
                });

                holder.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onShareClicked(item);
                        }
                    }
                });
            }

            JImage jImage = item.getThumbnailImage();
            if (jImage != null) {
                byte[] fileBytes = jImage.getBytes();
                if (fileBytes != null) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(fileBytes, 0, fileBytes.length);
                    holder.thumbnailView.setImageBitmap(bitmap);
                }
            } else {
                // A download is requested only when a non-empty link exists and the item is not
                // marked as having no thumbnail.
                if (!item.isThumbnailNotAvailable() && item.getThumbnailLink() != null && !"".equals(item.getThumbnailLink())) {
                    JFacade.getInstance().getCloudStorageManager().downloadItemThumbnail(item);
                }

                int fileIcon = MediaFileUtils.getFileIconResource(item);
                // -1 means there is no icon for this type, so the current image is left as it is.
                if(fileIcon != -1) {
                    holder.thumbnailView.setImageResource(fileIcon);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Each call also reports emptiness to the listener, treating a missing listing as empty.
        if (items == null) {
            if (listener != null) {
                listener.onEmptyStateChanged(true);
            }
            return 0;
        }

        if (listener != null) {
            listener.onEmptyStateChanged(items.itemsCount() == 0);
        }

        return items.itemsCount();
    }

    /**
     * Rebinds only the first row whose id matches the given item; nothing happens if there is no
     * listing or no match.
     */
    public void refreshItem(JCloudItem item) {
        if(items != null) {
            for (int i = 0; i < items.itemsCount(); i++) {
                JCloudItem row = items.getItemAtRow(i);
                if(row != null && row.getItemId().equals(item.getItemId())) {
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    public void setListener(CloudBrowserListener listener) {
        this.listener = listener;
    }

    /**
     * No notify is issued here, so the change shows only as rows rebind; setAttachment behaves the
     * same way.
     */
    public void setSelectionLocked(boolean selectionLocked) {
        this.selectionLocked = selectionLocked;
    }

    /**
     * Replaces the listing and rebinds all rows; the selected id is kept.
     */
    public void setItems(JListCloudItemsResult items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void setAttachment(JAttachment attachment) {
        this.attachment = attachment;
    }
}
