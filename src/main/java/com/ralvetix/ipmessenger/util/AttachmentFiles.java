/*
 * Copies content behind Android content URIs into app storage and formats attachment details for
 * display. saveAttachment gets a per-conversation target path from buildAttachmentPath, then
 * streams the URI's bytes into that file. saveMediaFromUri does the same copy into the media
 * directory, naming the file from the provider's display name when that name is usable.
 * createLocationFilePath only computes a timestamped path and writes nothing. The remaining
 * helpers format byte counts, wipe the default shared preferences and map an attachment to a media
 * type, and no method keeps state between calls.
 */
package com.ralvetix.ipmessenger.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.ralvetix.core.JAttachment;
import com.ralvetix.core.JConversation;
import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModuleJNI;
import com.ralvetix.ipmessenger.ui.adapters.MessageAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AttachmentFiles {

    /**
     * Five binary megabytes, 5 × 1048576 = 5,242,880 bytes. The field is public and not final, so
     * any caller can change the limit for every other caller.
     */
    public static int maxAttachmentBytes = 1048576 * 5;
    /**
     * Projection column for the provider query in saveMediaFromUri, holding the name the user sees
     * for the picked item.
     */
    private static String displayNameColumn = MediaStore.MediaColumns.DISPLAY_NAME;

    /**
     * Returns the target path inside the conversation's messenger directory, or inside the shared
     * messenger directory when conversation is null. The name comes from DocumentFile and is
     * URL-encoded as UTF-8 so it stays one path segment: "my photo/1.jpg" becomes
     * "my+photo%2F1.jpg". Returns null when the provider gives no name.
     */
    private static String buildAttachmentPath(JConversation conversation, Uri attachmentUri, Context context)
    {
        String result = conversation != null ? MediaFileUtils.getMessengerDir(conversation.getId()) + "/" : MediaFileUtils.getMessengerDir(null) + "/";
        try {
            String name = android.support.v4.provider.DocumentFile.fromSingleUri(context, attachmentUri).getName();
            if (name == null) {
                return null;
            }
            result += URLEncoder.encode(name, "UTF-8");
        }
        catch (UnsupportedEncodingException exc) {
            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), exc.toString());
            result = null;
        }
        return result;
    }

    /**
     * Copies the content at attachmentUri to the path from buildAttachmentPath and returns that
     * path. It returns null when no name is available or when any step throws; errors are logged,
     * not rethrown.
     */
    public static String saveAttachment(JConversation conversation, Uri attachmentUri, Context context)
    {
        String result = null;
        String path = buildAttachmentPath(conversation, attachmentUri, context);
        if (path == null) {
            return null;
        }
        File file = new File(path);

        FileOutputStream fos = null;
        InputStream is = null;

        if (!path.isEmpty()) {
            try {
                // createNewFile leaves an existing file alone, but the FileOutputStream opened
                // next truncates it, so a second attachment with the same name overwrites the
                // first.
                file.createNewFile();
                fos = new FileOutputStream(file);
                is = context.getContentResolver().openInputStream(attachmentUri);

                byte[] data = new byte[1024];
                int count;

                // read returns -1 only at end of stream. Each chunk of up to 1024 bytes is written
                // with its actual count, so a short final read copies no stale buffer bytes.
                while ((count = is.read(data)) != -1) {
                    fos.write(data, 0, count);
                }

                fos.flush();
                // result is set only after the whole copy and flush succeed, so an exception
                // anywhere before this point leaves null.
                result = file.getPath();
            } catch (Exception ex) {
                JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), ex.toString());
            } finally {
                // Each stream is closed in its own try, so a failure closing the output does not
                // skip closing the input.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ex) {
                        JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), ex.toString());
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ex) {
                        JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), ex.toString());
                    }
                }
            }
        }
        return result;
    }

    /**
     * Builds, but does not create, a PNG path named by the current local time to the second. Two
     * calls within the same second return the same path.
     */
    public static String createLocationFilePath(JConversation conversation)
    {
        // create an image file name
        String fileName = null;
        File fileDir = null;
        if (conversation != null) {
            fileDir =  new File(MediaFileUtils.getMessengerDir(conversation.getId()));
        } else {
            fileDir =  new File(MediaFileUtils.getMessengerDir(null));
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String attPictName = "/" + "LOCATION_" + timeStamp + "_.png";
        fileName = fileDir + attPictName;

        return fileName;
    }

    /**
     * Copies the content at attachmentUri into the media directory and returns the new file's
     * path. It returns null when no input stream is obtained or when copying throws. The name
     * defaults to a millisecond timestamp and is replaced by the provider's display name when that
     * name passes the check below.
     */
    public static String saveMediaFromUri(Uri attachmentUri, ContentResolver resolver) {
        String result = null;
        String filename = "/OwnMedia/Business Messenger/att_name_" + System.currentTimeMillis();

        if (attachmentUri != null) {
            final String[] displayNameColumns = new String[]{displayNameColumn};

            final Cursor cursor = resolver.query(attachmentUri, displayNameColumns, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // Only one column was requested, so the first column name is the
                        // display-name column. A negative index leaves the timestamp name in
                        // place.
                        final String columnName = cursor.getColumnNames()[0];
                        int columnIndex = cursor.getColumnIndex(columnName);
                        if (columnIndex >= 0) {
                            String displayName = cursor.getString(columnIndex);
                            if (displayName != null && displayName.length() > 0) {
                                // use the display name only if it contains no characters that are invalid in file names
                                Pattern msisdnPtn = Pattern.compile("^[^<>:;\\\\,?\"*|/]+$");
                                Matcher msisdnMatcher = msisdnPtn.matcher(displayName);
                                // matches() requires the whole name to fit the pattern, so
                                // "report.pdf" is accepted while "a/b.pdf" or "what?.pdf" keep the
                                // timestamp name.
                                if (msisdnMatcher.matches()) {
                                    filename = "/OwnMedia/Business Messenger/" + displayName;
                                }
                            }
                        }
                    }
                } finally {
                    // The cursor is closed in finally even when reading the name throws.
                    cursor.close();
                }
            }
        }
        File file = new File(MediaFileUtils.getMediaDir() + filename);

        FileOutputStream fos = null;
        InputStream is = null;

        try {
            // An existing file with the chosen name is reused and its contents replaced, because
            // the output stream truncates it.
            if (!file.exists()) {
                file.createNewFile();
            }
            is = resolver.openInputStream(attachmentUri);
            if (is != null) {
                fos = new FileOutputStream(file.getPath());
                byte[] buffer = new byte[1024];
                int count;
                // The loop ends on any non-positive read, which includes the -1 end-of-stream
                // value.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                result = file.getPath();
            }
        } catch (Exception ex) {
            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), ex.toString());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ex) {
                    JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), ex.toString());
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), ex.toString());
                }
            }
        }

        return result;
    }

    /**
     * Formats a byte count with binary units, and anything under 1024 bytes, including 0, shows as
     * "1 KB". Otherwise the value is scaled to the largest unit it reaches and shown with one
     * decimal unless it is whole to one decimal place. For example, 2400 bytes is 2.34 KB; ceil
     * gives 3 against 2.4, so the result is "2.3 KB". 3072 bytes is 3.0 KB; both sides give 3, so
     * the result is "3 KB". String.format uses the default locale, so the separator may be a
     * comma.
     */
    public static String formatFileSize(long sizeBytes)
    {
        double B = 1.0F;
        double KB = 1024.0F * B;
        double MB = 1024.0F * KB;
        double GB = 1024.0F * MB;
        double TB = 1024.0F * GB;
        double size = sizeBytes;
        String result;
        if (size < KB) {
            result = "1 KB";
        }
        else if (size < MB) {
            size /= KB;
            if (Math.ceil(size) != Math.ceil(size * 10.0) / 10.0) {
                result = String.format("%.1f KB", size);
            }
            else {
                result = String.format("%.0f KB", size);
            }
        }
        else if (size < GB) {
            size /= MB;
            if (Math.ceil(size) != Math.ceil(size * 10.0) / 10.0) {
                result = String.format("%.1f MB", size);
            }
            else {
                result = String.format("%.0f MB", size);
            }
        }
        else if (size < TB) {
            size /= GB;
            if (Math.ceil(size) != Math.ceil(size * 10.0) / 10.0) {
                result = String.format("%.1f GB", size);
            }
            else {
                result = String.format("%.0f GB", size);
            }
        }
        else {
            size /= TB;
            if (Math.ceil(size) != Math.ceil(size * 10.0) / 10.0) {
                result = String.format("%.1f TB", size);
            }
            else {
                result = String.format("%.0f TB", size);
            }
        }
        return result;
    }

    public static void doNothing()
    {
    }

    /**
     * Removes every key from the app's default shared preferences and writes with commit, so the
     * removal is on disk when this returns.
     */
    public static void clearPreferences(Context context)
    {
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
    }

    /**
     * Maps an attachment to a message-list media type from the extension of its name together with
     * its declared content type.
     */
    public static MessageAdapter.MediaType toUiAttachment(JAttachment att)
    {
        return MediaFileUtils.getMediaType(MediaFileUtils.getFileExtension(att.getName()), att.getContentType());
    }

}
