/*
 * Manages the app's folders on external storage and maps Uris to file paths and provider Uris. It
 * also classifies files by extension or MIME type to pick icons, and decodes bitmaps scaled down
 * and turned upright. Every folder method goes through getBusinessMsgrDir, so if the app folder
 * cannot be made, each getter returns null and each delete does nothing. Getters create folders on
 * demand through makeDir, and deletes go through deleteRecursively. The bitmap decoders share a
 * two-pass decode: sampleSize picks a power-of-two reduction from the image bounds, and rotate
 * applies the turn.
 */
package com.ralvetix.ipmessenger.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;

import com.att.businessmessaging.R;
import com.ralvetix.core.JCloudItem;
import com.ralvetix.core.JConversation;
import com.ralvetix.ipmessenger.ui.adapters.MessageAdapter.MediaType;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Locale;

/**
 * Where the app keeps its files on external storage, and small helpers for file names, content
 * Uris and bitmaps. Layout under the external storage root:
 * "Business Messenger" (engine logs and media), its "temp/<conversation id>" (attachments being
 * prepared, "temp/none" without a conversation), "media/<conversation id>" (received media) and
 * "tmp" (crop files).
 */
public class MediaFileUtils {

    private static final String BUSINESS_MSGR_FOLDER = "Business Messenger";
    private static final String TEMP_FOLDER = "temp";
    private static final String NO_CONVERSATION_FOLDER = "none";
    private static final String MEDIA_FOLDER = "media";
    private static final String CROP_FOLDER = "tmp";
    /**
     * This name lives in the app's external files folder, not under the storage-root layout, so
     * every camera recording uses the same path.
     */
    private static final String CAMERA_VIDEO_FILE = "video.mp4";
    /**
     * Minimum sides for sampleSize, so a decoded thumbnail can be up to about twice this size. For
     * example, a 4000x3000 photo decodes with sample 16 to roughly 250x187.
     */
    private static final int THUMBNAIL_SIZE = 160;
    /**
     * With this target, a 4000x3000 photo decodes with sample 2, giving 2000x1500; a further
     * halving would drop the width to 1000, below 1024.
     */
    private static final int LARGE_BITMAP_SIZE = 1024;

    /**
     * Root of the external storage, without a trailing slash.
     */
    public static String getMediaDir() {
        // Every other folder here hangs off this path, so changing it moves all of the app's
        // files.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The app's folder on external storage, created when missing; null when it cannot be made.
     */
    public static String getBusinessMsgrDir() {
        // mkdirs also creates any missing parents, so the first call on a fresh install makes the
        // folder.
        return makeDir(new File(getMediaDir(), BUSINESS_MSGR_FOLDER));
    }

    /**
     * Folder for the attachments being prepared for a conversation (null id: no conversation yet),
     * created when missing; null when it cannot be made.
     */
    public static String getMessengerDir(String conversationId) {
        String root = getBusinessMsgrDir();
        if (root == null) {
            return null;
        }
        // With no id, attachments prepared before a conversation exists share the "none" folder;
        // id "42" gives ".../temp/42".
        return makeDir(new File(new File(root, TEMP_FOLDER),
                conversationId != null ? conversationId : NO_CONVERSATION_FOLDER));
    }

    /**
     * The path rule must stay the same as in getMessengerDir, or this deletes a different folder
     * from the one attachments went into.
     */
    public static void deleteMessengerDir(String conversationId) {
        String root = getBusinessMsgrDir();
        if (root != null) {
            // Removes the folder itself as well as its contents. The app folder is still created
            // through getBusinessMsgrDir.
            deleteRecursively(new File(new File(root, TEMP_FOLDER),
                    conversationId != null ? conversationId : NO_CONVERSATION_FOLDER));
        }
    }

    /**
     * Folder for crop results, created when missing; null when it cannot be made.
     */
    public static String getTempDir() {
        String root = getBusinessMsgrDir();
        if (root == null) {
            return null;
        }
        // "tmp" sits beside, not inside, the "temp" attachments folder; the two names are easy to
        // mix up.
        return makeDir(new File(root, CROP_FOLDER));
    }

    public static void deleteTempDir() {
        String root = getBusinessMsgrDir();
        if (root != null) {
            deleteRecursively(new File(root, CROP_FOLDER));
        }
    }

    /**
     * Removes the received media of a conversation. True when nothing of it is left.
     */
    public static boolean deleteMediaSubdir(String conversationId) {
        String root = getBusinessMsgrDir();
        // The null check matters: new File(parent, null) throws NullPointerException, so without
        // it a null id would crash here.
        if (root == null || conversationId == null) {
            return false;
        }
        File dir = new File(new File(root, MEDIA_FOLDER), conversationId);
        deleteRecursively(dir);
        // A folder that was already missing also gives true. A partly failed delete leaves the
        // folder and gives false.
        return !dir.exists();
    }

    /**
     * Removes one received file of a conversation; the attachment id names no file here.
     */
    public static void deleteMediaFile(String conversationId, String fileName, String attachmentId) {
        String root = getBusinessMsgrDir();
        if (root == null || conversationId == null || fileName == null) {
            return;
        }
        // Deletes one plain file, not recursively; a failed delete goes unreported.
        File file = new File(new File(new File(root, MEDIA_FOLDER), conversationId), fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    public static void deletePath(String path) {
        // Null and empty paths do nothing.
        if (path != null && !path.isEmpty()) {
            deleteRecursively(new File(path));
        }
    }

    /**
     * Local file path of a file or media-store Uri; null when the content has no file behind it.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // For the two authorities isGoogleDriveUri matches, and for any other scheme, the method
        // returns null without querying.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) && !isGoogleDriveUri(uri)) {
            return getContentDataPath(context, uri);
        }
        return null;
    }

    /**
     * The "_data" column the content provider gives for the Uri, or null.
     */
    public static String getContentDataPath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        String path = null;
        Cursor cursor = null;
        try {
            // Only the _data column is requested; the resolver may return a null cursor, which the
            // next line treats as no path.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // getColumnIndex gives -1 when the provider has no such column, which leaves the
                // path null.
                if (column >= 0) {
                    path = cursor.getString(column);
                }
            }
        } catch (Exception e) {
            // Any exception from the provider yields null, so callers see a failure the same way
            // as a missing path.
            path = null;
        } finally {
            // Closing in finally releases the cursor on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    public static boolean isGoogleDriveUri(Uri uri) {
        // The first authority is matched by prefix, which covers its suffixed variants; the second
        // must match exactly.
        return uri != null && uri.getAuthority() != null
                && (uri.getAuthority().startsWith("com.google.android.apps.docs.storage")
                || "com.google.android.apps.photos.contentprovider".equals(uri.getAuthority()));
    }

    /**
     * content:// Uri for a local file, served by the app's FileProvider, so other apps (camera,
     * viewers, share targets) may use it.
     */
    public static Uri getFileUri(Context context, String path) {
        // The authority must equal the FileProvider declared for this package. getUriForFile
        // throws IllegalArgumentException for a file outside the provider's configured paths.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
    }

    /**
     * The camera view records its video into the app's external files folder.
     */
    private static File getCameraVideoFile(Context context) {
        return new File(context.getExternalFilesDir(null), CAMERA_VIDEO_FILE);
    }

    public static boolean isCameraVideoFile(Context context, String path) {
        // Both sides are made absolute before comparing, so a relative path is resolved against
        // the working directory; ".." and links are not normalised.
        return context != null && path != null
                && getCameraVideoFile(context).getAbsolutePath().equals(new File(path).getAbsolutePath());
    }

    public static void clearCameraTakenVideoFile(Context context) {
        File file = getCameraVideoFile(context);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Text after the last dot of the name, or null when it has none.
     */
    public static String getFileExtension(String name) {
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        // A dot before the last slash belongs to a folder, so "/my.files/readme" gives null.
        if (dot < 0 || dot < name.lastIndexOf('/')) {
            return null;
        }
        // Case is kept and only the last part is returned. "photo.JPG" gives "JPG", "a.tar.gz"
        // gives "gz", and "name." gives an empty string.
        return name.substring(dot + 1);
    }

    /**
     * Text after the last dot of the name, or "" when it has none.
     */
    public static String getExtensionOrEmpty(String name) {
        String extension = getFileExtension(name);
        return extension != null ? extension : "";
    }

    /**
     * Media type from the extension, else from the MIME type; MediaTypeUnknown when neither tells.
     */
    public static MediaType getMediaType(String extension, String mimeType) {
        // Locale.US makes lower-casing independent of the device language, so "JPG" matches "jpg"
        // everywhere.
        String ext = extension != null ? extension.toLowerCase(Locale.US) : "";
        // The extension is checked first and wins over the MIME type. "clip.mp4" with "audio/mp4"
        // is a video.
        switch (ext) {
            case "jpg": case "jpeg": case "png": case "gif": case "bmp": case "webp": case "heic":
                return MediaType.MediaTypeImage;
            case "mp4": case "3gp": case "3gpp": case "mov": case "avi": case "mkv": case "webm": case "m4v":
                return MediaType.MediaTypeVideo;
            case "mp3": case "m4a": case "aac": case "amr": case "wav": case "ogg": case "flac":
                return MediaType.MediaTypeAudio;
            case "doc": case "docx": case "rtf": case "odt":
                return MediaType.MediaTypeDoc;
            case "pdf":
                return MediaType.MediaTypePdf;
            case "ppt": case "pptx": case "pps": case "odp":
                return MediaType.MediaTypePpt;
            case "txt": case "csv": case "log":
                return MediaType.MediaTypeTxt;
            case "xls": case "xlsx": case "ods":
                return MediaType.MediaTypeXls;
            case "vcf": case "vcard":
                return MediaType.MediaTypeVCard;
            default:
                // An unknown or empty extension falls through to the MIME checks below.
                break;
        }
        // A null MIME type acts like an empty one and ends in MediaTypeUnknown.
        String mime = mimeType != null ? mimeType.toLowerCase(Locale.US) : "";
        if (mime.startsWith("image/")) {
            return MediaType.MediaTypeImage;
        } else if (mime.startsWith("video/")) {
            return MediaType.MediaTypeVideo;
        } else if (mime.startsWith("audio/")) {
            return MediaType.MediaTypeAudio;
        } else if (mime.contains("vcard")) {
            return MediaType.MediaTypeVCard;
        } else if (mime.equals("application/pdf")) {
            return MediaType.MediaTypePdf;
        } else if (mime.contains("msword") || mime.contains("wordprocessingml")) {
            return MediaType.MediaTypeDoc;
        } else if (mime.contains("powerpoint") || mime.contains("presentationml")) {
            return MediaType.MediaTypePpt;
        } else if (mime.contains("excel") || mime.contains("spreadsheetml")) {
            return MediaType.MediaTypeXls;
        } else if (mime.startsWith("text/")) {
            return MediaType.MediaTypeTxt;
        }
        return MediaType.MediaTypeUnknown;
    }

    /**
     * Media type of a file path, a name or a bare extension.
     */
    public static MediaType getMediaTypeFromExtension(String path) {
        String extension = getFileExtension(path);
        // Without a dot the whole string is taken as the extension. "report.PDF" gives "PDF" and
        // "pdf" stays "pdf", so both become MediaTypePdf. The MIME type is always empty here.
        return getMediaType(extension != null ? extension : path, "");
    }

    /**
     * Icon for a cloud file by its type; -1 when no icon matches.
     */
    public static int getFileIconResource(JCloudItem item) {
        // VCard has no case here, so vCard files get -1 just as unknown types do. Callers must
        // check for -1 before using the result as a resource.
        switch (getMediaTypeFromExtension(item.getDisplayName())) {
            case MediaTypeImage:
                return R.drawable.image;
            case MediaTypeVideo:
                return R.drawable.video;
            case MediaTypeAudio:
                return R.drawable.music;
            case MediaTypeDoc:
                return R.drawable.doc;
            case MediaTypePdf:
                return R.drawable.pdf;
            case MediaTypePpt:
                return R.drawable.ppt;
            case MediaTypeTxt:
                return R.drawable.txt;
            case MediaTypeXls:
                return R.drawable.xls;
            default:
                return -1;
        }
    }

    /**
     * Toolbar icon for the kind of conversation; -1 (no icon) for a one-to-one chat.
     */
    public static int getConversationIconResource(JConversation conversation) {
        if (conversation == null) {
            return -1;
        }
        // A conversation of any other kind reaches the -1 below.
        if (conversation.getKind() == JConversation.Kind.KindBroadcast) {
            return R.drawable.broadcast;
        } else if (conversation.getKind() == JConversation.Kind.KindGroupChat) {
            return R.drawable.group;
        }
        return -1;
    }

    /**
     * Lock icon for a secure conversation; -1 (no icon) otherwise.
     */
    public static int getSecureLockIconResource(JConversation conversation) {
        if (conversation != null && conversation.isSecure()) {
            return R.drawable.secure;
        }
        return -1;
    }

    public static Bitmap decodeThumbnailFromPath(String path) {
        return decodeScaledFileWithOrientation(path, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
    }

    public static Bitmap decodeLargeBitmapFromPath(String path) {
        return decodeScaledFileWithOrientation(path, LARGE_BITMAP_SIZE, LARGE_BITMAP_SIZE);
    }

    /**
     * This is the same two-pass decode as decodeScaledFileWithOrientation, but from a file
     * descriptor and with no EXIF rotation.
     */
    public static Bitmap decodeThumbnail(FileDescriptor fileDescriptor) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        options.inSampleSize = sampleSize(options, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
    }

    /**
     * Decodes the file at about the given size, turned upright by its EXIF orientation; null when
     * it is no image.
     */
    public static Bitmap decodeScaledFileWithOrientation(String path, int width, int height) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, the decoder returns null and only fills outWidth and
        // outHeight, so no pixels are allocated.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        // This is null when the file is missing or not a decodable image.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int rotation = 0;
        try {
            // A file without the tag reads as ORIENTATION_NORMAL and stays unrotated; mirrored or
            // transposed orientations also leave rotation at 0.
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotation = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotation = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotation = 270;
            }
        } catch (IOException e) {
            // Unreadable EXIF data keeps the bitmap as decoded rather than failing the whole
            // decode.
            rotation = 0;
        }
        return rotate(bitmap, rotation);
    }

    public static Bitmap decodeRotatedByteArray(byte[] data, int rotation, int offset, int length) {
        // offset and length select a slice of the array; null comes back when the slice is not an
        // image.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, offset, length);
        if (bitmap == null) {
            return null;
        }
        return rotate(bitmap, rotation);
    }

    /**
     * Scales a bitmap made at medium density to the screen's density.
     */
    public static Bitmap scaleBitmapToDensity(Bitmap bitmap, Context context) {
        if (bitmap == null || context == null) {
            return bitmap;
        }
        // DENSITY_MEDIUM is 160, so a 480 dpi screen gives scale 3 and a 50x20 bitmap becomes
        // 150x60.
        float scale = context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_MEDIUM;
        // Each side stays at least 1, since createScaledBitmap rejects a zero size.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        // Always returns a new scaled copy with filtering; the source bitmap is left as it is.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    private static int sampleSize(BitmapFactory.Options options, int width, int height) {
        int sample = 1;
        if (width > 0 && height > 0) {
            // Doubles while both halved sides still reach the target. For 4000x3000 and 160:
            // 2000x1500, 1000x750, 500x375 and 250x187 all pass, then 125 fails, so the sample is
            // 16. After a failed bounds pass, outWidth is -1 and the sample stays 1.
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        return sample;
    }

    private static Bitmap rotate(Bitmap bitmap, int rotation) {
        // Covers 0, 360 and -360. The same bitmap object is returned with no copy.
        if (rotation % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        // createBitmap fits the rotated bounds, so a 90 degree turn of 400x300 gives 300x400. The
        // source bitmap is not recycled.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static String makeDir(File dir) {
        // An existing path is returned even when it is a plain file. A failed mkdirs still
        // succeeds if the folder exists by then, for example made by another caller in the
        // meantime.
        if (!dir.exists() && !dir.mkdirs() && !dir.isDirectory()) {
            return null;
        }
        return dir.getAbsolutePath();
    }

    private static void deleteRecursively(File file) {
        // listFiles gives null for a plain file, a missing path or an unreadable folder; then only
        // the entry itself is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first because File.delete fails on a non-empty folder.
                deleteRecursively(child);
            }
        }
        if (file.exists()) {
            // Failures are ignored, so a partly deleted tree gives no signal.
            file.delete();
        }
    }
}
