/*
 * RecyclerView adapter for a media gallery grid backed by a MediaStore files cursor. It shows a
 * fixed gallery-launcher tile at position 0, followed by one tile per cursor row. Row views are
 * created and bound through a wrapped CursorAdapter, so each adapter position is shifted down by
 * one before the cursor is touched. Selection is kept per cursor row. In multiple-choice mode,
 * checkbox changes toggle the selection and report every selected item, while a thumbnail tap
 * reports just that item. Results reach GalleryListener as GalleryItem URI and media-type pairs.
 */
package com.ralvetix.ipmessenger.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import com.att.businessmessaging.R;
import com.squareup.picasso.Picasso;
import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModuleJNI;

import java.util.ArrayList;
import java.util.List;

public class AttachmentPicker extends RecyclerView.Adapter<AttachmentPicker.GalleryViewHolder> {
    private final Context context;
    private SelectionMode mode;
    /**
     * Keys are cursor row indices, that is, adapter position minus one. Only selected rows are
     * stored, because deselecting deletes the key.
     */
    private SparseBooleanArray selectedPositions;

    /**
     * onGalleryChanged fires for the leading tile. onItemsSelected receives either the current
     * selection or a single tapped item.
     */
    interface GalleryListener {
        void onGalleryChanged();

        void onItemsSelected(List<GalleryItem> galleryItems);
    }

    enum SelectionMode {
        SINGLE_CHOICE, MULTIPLE_CHOICE
    }

    private GalleryListener listener;
    private CursorAdapter cursorAdapter;
    /**
     * Square tile edge in pixels. It is recomputed from the parent height whenever a view is
     * created and reapplied on every bind.
     */
    private int itemSize;

    static class GalleryViewHolder extends RecyclerView.ViewHolder {

        CheckBox checkBox;
        ImageView thumbnail;

        public GalleryViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.gallery_thumbnail_check);
            thumbnail = (ImageView) itemView.findViewById(R.id.gallery_thumbnail);
        }
    }

    AttachmentPicker(Context context, Cursor data, GalleryListener listener, SelectionMode mode) {
        this.mode = mode;
        this.listener = listener;
        this.context = context;

        // The count is only a capacity hint; the array starts empty.
        selectedPositions = new SparseBooleanArray(data.getCount());

        cursorAdapter = new CursorAdapter(this.context, data, 0) {

            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                View view = LayoutInflater.from(context).inflate(R.layout.gallery_item, parent, false);
                // Fits two rows into the parent's height. For example, height 500 with bottom
                // padding 20 gives 480 / 2 - 16 = 224 pixels per side.
                itemSize = (parent.getHeight() - parent.getPaddingBottom())/2-16;
                applySize(view);
                return view;
            }

            private void applySize(View view) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = itemSize;
                layoutParams.width = itemSize;
                view.setLayoutParams(layoutParams);
                view.invalidate();
                view.requestLayout();
            }

            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                applySize(view);
                // The tag holds the cursor row set by onBindViewHolder, so the cursor is moved
                // from the tag instead of relying on its current position.
                cursor.moveToPosition((Integer) view.getTag());
                ImageView thumbnail = (ImageView) view.findViewById(R.id.gallery_thumbnail);

                int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
                int mediaType = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE));
                thumbnail.setContentDescription(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE)));
                // Image rows load from the images content URI and all other rows from the video
                // one, with the row id appended as a path segment.
                String uri = ((mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
                        ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                                    + "/" +
                                    id;

                Picasso.with(context)
                        .load(uri)
                        .fit()
                        .centerCrop()
                        .into(thumbnail);
                View videoIndicator = view.findViewById(R.id.video_indicator);
                // The video badge shows for every row whose media type is not image.
                videoIndicator.setVisibility((mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) ? View.GONE : View.VISIBLE);
            }
        };
    }

    /**
     * Flips one row's selection. Deselecting deletes the key rather than storing false, so size()
     * counts only selected rows.
     */
    public void toggleSelection(int adapterPosition) {
        if (selectedPositions.get(adapterPosition, false)) {
            selectedPositions.delete(adapterPosition);
        } else {
            selectedPositions.put(adapterPosition, true);
        }

        notifyItemChanged(adapterPosition);
    }

    /**
     * Walks the selected keys in ascending order, moving the shared cursor to each row and
     * building a URI under the external files collection. The cursor is left on the last selected
     * row.
     */
    public List<GalleryItem> getSelectedItems() {
        List<GalleryItem> items = new ArrayList<>(selectedPositions.size());
        for (int index = 0; index < selectedPositions.size(); ++index) {
            Cursor data = cursorAdapter.getCursor();
            data.moveToPosition(selectedPositions.keyAt(index));
            int id = data.getInt(data.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
            int mediaType = data.getInt(data.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE));
            items.add(new GalleryItem(Uri.withAppendedPath(MediaStore.Files.getContentUri("external"), "" + id), mediaType));
        }
        return items;
    }

    /**
     * Takes a cursor row, not an adapter position, and moves the shared cursor there before
     * building the item.
     */
    public GalleryItem getItem(int adapterPosition) {
        Cursor data = cursorAdapter.getCursor();
        data.moveToPosition(adapterPosition);
        int id = data.getInt(data.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
        int mediaType = data.getInt(data.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE));
        return new GalleryItem(Uri.withAppendedPath(MediaStore.Files.getContentUri("external"), "" + id), mediaType);
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the gallery tile at position 0.
        return cursorAdapter.getCount() + 1;
    }

    @Override
    public void onBindViewHolder(final GalleryViewHolder holder, int adapterPosition) {
        // Position 0 is the gallery tile: a centred static icon whose tap calls onGalleryChanged,
        // with the checkbox and video badge hidden.
        if (holder.getAdapterPosition() == 0) {
            holder.thumbnail.setImageResource(R.drawable.ic_collections_black_36dp);
            holder.thumbnail.setContentDescription(context.getString(R.string.gallery));
            holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    JLogger.Log(JLoggerModuleJNI.IML_DBG_get(), "GalleryAdapter::onClick() called with: v = [" + v + "]");
                    if (listener != null) {
                        listener.onGalleryChanged();
                    }
                }
            });
            holder.checkBox.setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.video_indicator).setVisibility(View.GONE);
        }
        else {
            // Stores the cursor row in the tag so the CursorAdapter's bindView can move the cursor
            // to it.
            holder.itemView.setTag(adapterPosition-1);
            cursorAdapter.getCursor().moveToPosition(holder.getAdapterPosition()-1);
            cursorAdapter.bindView(holder.itemView, context, cursorAdapter.getCursor());

            if (SelectionMode.SINGLE_CHOICE.equals(mode)) {
                holder.checkBox.setVisibility(View.GONE);
            } else {
                holder.checkBox.setVisibility(View.VISIBLE);
                // The checked state is restored from the selection map before this bind's listener
                // is attached.
                holder.checkBox.setChecked(selectedPositions.get(adapterPosition - 1));
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The toggle and report are posted to run after the current check-change
                        // dispatch. They read the holder's position at run time, minus one, to get
                        // the cursor row.
                        holder.checkBox.post(new Runnable() {
                            @Override
                            public void run() {
                                toggleSelection(holder.getAdapterPosition() - 1);
                                listener.onItemsSelected(getSelectedItems());
                            }
                        });
                    }
                });
            }

            // A thumbnail tap reports only the tapped item in both modes, independent of the
            // checkbox selection.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    List<GalleryItem> items = new ArrayList<>();
                    items.add(getItem(holder.getAdapterPosition() - 1));
                    listener.onItemsSelected(items);
                }
            });
        }
    }

    @Override
    public void onViewRecycled(GalleryViewHolder holder) {
        super.onViewRecycled(holder);
        // The listener is cleared first so that the following setChecked(false) cannot fire a
        // toggle for the recycled row; the thumbnail bitmap and click handler are dropped too.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(false);
        holder.thumbnail.setOnClickListener(null);
        holder.thumbnail.setImageBitmap(null);
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Views come from the CursorAdapter's newView, which also sizes them. The gallery tile
        // uses this same layout.
        View inflatedView = cursorAdapter.newView(context, cursorAdapter.getCursor(), parent);
        return new GalleryViewHolder(inflatedView);
    }

    /**
     * Immutable result pair: a content URI under the external files collection and the MediaStore
     * media type of that row.
     */
    public static class GalleryItem {
        private final Uri uri;
        private final int mediaType;

        GalleryItem(Uri uri, int mediaType) {
            this.uri = uri;
            this.mediaType = mediaType;
        }

        public Uri getUri() {
            return uri;
        }

        public int getMediaType() {
            return mediaType;
        }
    }
}
