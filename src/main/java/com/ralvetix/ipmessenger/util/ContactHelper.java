/*
 * Derives what the UI shows for a contact (initials, full name, avatar bitmap, presence icon and
 * presence label) from JContact objects and the session's user preferences, reached through the
 * JFacade singleton. isSelf matches a contact to the signed-in user by mobile number, and that
 * match decides whether account data (preference names, account image, own preference status) is
 * used instead of the contact's own data. Avatars flow from loadContactBitmap into
 * createAvatarDrawable or applyAvatar, which put a circular image or an initials/placeholder
 * background on a TextView. Presence lookups go by mobile number and are then mapped to drawables
 * or strings. The class keeps no state of its own.
 */
package com.ralvetix.ipmessenger.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.TextView;

import com.att.businessmessaging.R;
import com.ralvetix.core.ContactPresence;
import com.ralvetix.core.JContact;
import com.ralvetix.core.JContactImage;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JImage;
import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModuleJNI;
import com.ralvetix.core.JSessionInfo;
import com.ralvetix.core.JThumbnail;
import com.ralvetix.core.JUserPreference;
import com.ralvetix.core.PresenceStatus;
import com.ralvetix.ipmessenger.IpMessengerApp;

/**
 * Utilty class for contacts
 */
public class ContactHelper {

    /**
     * For the signed-in user, initials come from account preferences. For anyone else they are the
     * first character of the first name and then of the last name, and a null or empty part is
     * skipped: "Ana"/"Lopez" gives "AL", "Ana"/"" gives "A", and a null contact gives "".
     */
    public static String getInitials(JContact contact) {
        if (isSelf(contact)) {
            return getAccountInitials(contact);
        }

        String initials = "";
        if (contact != null) {
            if (contact.getFirstName() != null && contact.getFirstName().length() > 0) {
                initials += contact.getFirstName().substring(0, 1);
            }
            if (contact.getLastName() != null && contact.getLastName().length() > 0) {
                initials += contact.getLastName().substring(0, 1);
            }
        }
        return initials;
    }

    /**
     * Reads only the session's user preference names. With no session info, or no preferences
     * (both names then stay ""), the result is "".
     */
    public static String getAccountInitials(JContact contact) {
        JSessionInfo sessionInfo = JFacade.getInstance().getSessionInfo();
        String initials = "";
        if (sessionInfo != null) {
            String firstname = "";
            String lastname = "";

            JUserPreference userPreference = sessionInfo.getUserPreferences();
            if (userPreference != null) {
                firstname = userPreference.firstName();
                lastname = userPreference.lastName();
            }

            if (!firstname.isEmpty()) {
                initials += firstname.substring(0, 1);
            }

            if (!lastname.isEmpty()) {
                initials += lastname.substring(0, 1);
            }
        }
        return initials;
    }

    /**
     * Returns "first last" only when both preference names are non-empty, so "Ana" with an empty
     * last name yields "" rather than "Ana". It also yields "" when there is no session.
     */
    public static String getAccountName() {
        JSessionInfo sessionInfo = JFacade.getInstance().getSessionInfo();
        String firstname = "";
        String lastname = "";
        String fullname = "";

        if (sessionInfo != null) {
            JUserPreference userPreference = sessionInfo.getUserPreferences();
            if (userPreference != null) {
                firstname = userPreference.firstName();
                lastname = userPreference.lastName();
            }

            if (!firstname.isEmpty() && !lastname.isEmpty()) {
                fullname = firstname + " " + lastname;
            }
        }

        return fullname;
    }

    /**
     * Decodes the cached thumbnail bytes into a Bitmap. If a thumbnail exists but its image is not
     * loaded yet, it starts a thumbnail download and returns null for now. Any exception is logged
     * and null is returned.
     */
    public static Bitmap getContactThumbnail(JContact contact) {
        Bitmap userImg = null;
        try {
            if (contact != null && contact.hasContactImage()) {
                JContactImage contactImg = contact.getContactImage();
                if (contactImg == null) {
                    return null;
                }

                JThumbnail thumbnail = contactImg.getThumbnail();
                if (thumbnail != null) {
                    JImage image = thumbnail.getImage();
                    if (image != null) {
                        byte[] imgResult = image.getBytes();
                        // BitmapFactory.decodeByteArray returns null when the bytes are not a
                        // decodable image, so the result can be null even here.
                        userImg = BitmapFactory.decodeByteArray(imgResult, 0, imgResult.length);
                    } else {
                        JFacade.getInstance().getContactsManager().startDloadContactPhotoThumbnail(contact);
                    }
                }
            }
        } catch (Exception ex) {
            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), ex.toString());
        }
        return userImg;
    }

    /**
     * Asks the contacts manager for the image stored for the contact. Null bytes, undecodable
     * bytes or an exception (logged) all give null.
     */
    public static Bitmap loadContactImage(JContact contact) {
        Bitmap userImg = null;
        try {
            byte[] imgResult = JFacade.getInstance().getContactsManager().loadImageForContact(contact);
            if (imgResult == null) {
                return null;
            }

            userImg = BitmapFactory.decodeByteArray(imgResult, 0, imgResult.length);

        } catch (Exception ex) {
            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), ex.toString());
        }
        return userImg;
    }

    /**
     * Defaults to Available when there is no session, no preferences or an empty status string.
     * Otherwise the stored status string is converted by JContact.StringToPresenceStatus.
     */
    private static PresenceStatus getOwnPresenceStatus() {
        PresenceStatus myPresence = PresenceStatus.PresenceStatusAvailable;
        JSessionInfo sessionInfo = JFacade.getInstance().getSessionInfo();
        if (sessionInfo != null) {
            JUserPreference userPreference = sessionInfo.getUserPreferences();
            if (userPreference != null && !userPreference.status().isEmpty()) {
                myPresence = JContact.StringToPresenceStatus(userPreference.status());
            }
        }

        return myPresence;
    }

    /**
     * Loads the signed-in user's own image bytes. Null bytes, a decode failure or a logged
     * exception leave the result null.
     */
    public static Bitmap getAccountImage() {
        Bitmap userImg = null;
        try {
            byte[] imgResult = JFacade.getInstance().getContactsManager().loadAccountImage();
            if (imgResult != null) {
                userImg = BitmapFactory.decodeByteArray(imgResult, 0, imgResult.length);
            }
        } catch (Exception ex) {
            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), ex.toString());
        }
        return userImg;
    }

    /**
     * With a loadable bitmap, it returns a circular drawable and also sets it as the TextView
     * background with the text cleared. Without one, it returns null and gives the TextView either
     * the initials on the initial background, or no text and a fixed placeholder when both names
     * are "". A null context returns null and touches nothing.
     */
    public static RoundedBitmapDrawable createAvatarDrawable(Context context, JContact contact, TextView textViewInitials) {
        if (context == null) {
            return null;
        }
        RoundedBitmapDrawable roundedAvatar = null;

        if (contact != null) {
            Bitmap bitmap = loadContactBitmap(contact);
            String initials = ContactHelper.getInitials(contact);

            if (bitmap != null) {
                Resources resources = IpMessengerApp.getApplication().getResources();
                roundedAvatar = RoundedBitmapDrawableFactory.create(resources, bitmap);
                roundedAvatar.setCircular(true);

                if (textViewInitials != null) {
                    textViewInitials.setText("");
                    textViewInitials.setBackground(roundedAvatar);
                }
            }

            // roundedAvatar is only created when bitmap is non-null, so this branch amounts to "no
            // bitmap was found".
            if (bitmap == null && roundedAvatar == null) {
                if (textViewInitials != null) {
                    // This placeholder decision looks at the raw name strings, not at the computed
                    // initials.
                    if (contact.getFirstName().equals("") && contact.getLastName().equals("")) {
                        textViewInitials.setText("");
                        textViewInitials.setBackgroundResource(R.drawable.att_chat);
                    } else {
                        textViewInitials.setText(initials);
                        textViewInitials.setBackgroundResource(R.drawable.contact_initial_background);
                    }
                }
            }
        }

        return roundedAvatar;
    }

    /**
     * Combines loadContactBitmap and applyAvatar and returns the loaded bitmap, which may be null.
     */
    public static Bitmap loadContactAvatar(Context context, JContact contact, TextView textViewInitials) {
        Bitmap bitmap = loadContactBitmap(contact);
        applyAvatar(context, contact, textViewInitials, bitmap);
        return bitmap;
    }

    /**
     * Applies an already-loaded bitmap, so callers holding a bitmap avoid reloading it. A null
     * context or null contact does nothing.
     */
    public static void applyAvatar(Context context, JContact contact, TextView textViewInitials, Bitmap bitmap) {
        if (context == null) {
            return;
        }
        if (contact != null) {
            String initials = ContactHelper.getInitials(contact);
            RoundedBitmapDrawable roundedAvatar = null;
            if (bitmap != null) {
                Resources resources = IpMessengerApp.getApplication().getResources();

                roundedAvatar = RoundedBitmapDrawableFactory.create(resources, bitmap);
                roundedAvatar.setCircular(true);

                if (textViewInitials != null) {
                    textViewInitials.setText("");
                    textViewInitials.setBackground(roundedAvatar);
                }
            }

            // Without a bitmap, the signed-in user always gets the no_image background with no
            // text, even when initials exist. Other contacts get their initials on the initial
            // background, or a fixed placeholder with no text when the initials are empty.
            if (bitmap == null && roundedAvatar == null && textViewInitials != null) {
                if (initials.isEmpty()) {
                    textViewInitials.setText("");

                    if (isSelf(contact)) {
                        textViewInitials.setBackgroundResource(R.drawable.no_image);
                    } else {
                        textViewInitials.setBackgroundResource(R.drawable.att_chat);
                    }

                } else {
                    if (isSelf(contact)) {
                        textViewInitials.setText("");
                        textViewInitials.setBackgroundResource(R.drawable.no_image);
                    } else {
                        textViewInitials.setText(initials);
                        textViewInitials.setBackgroundResource(R.drawable.contact_initial_background);
                    }
                }
            }
        }
    }

    /**
     * Identity is decided by mobile-number equality with the contacts manager's own contact. A
     * null contact, or no own contact, gives false.
     */
    public static boolean isSelf(JContact contact) {
        if (contact == null) {
            return false;
        }

        JContact me = JFacade.getInstance().getContactsManager().getMe();
        return me != null && me.getMobile().equals(contact.getMobile());
    }

    /**
     * The signed-in user uses the account image. Others use the thumbnail, and only when
     * hasContactImage is true. A null result from either path then falls back to the stored image,
     * so up to two loads happen per call.
     */
    public static Bitmap loadContactBitmap(JContact contact) {
        Bitmap bitmap = null;
        if (contact != null) {
            if (isSelf(contact)) {
                bitmap = getAccountImage();
            } else {
                if (contact.hasContactImage()) {
                    bitmap = getContactThumbnail(contact);
                }
            }

            // Fall back to the image stored for the contact
            if (bitmap == null) {
                bitmap = ContactHelper.loadContactImage(contact);
            }
        }

        return bitmap;
    }

    /**
     * The toolbar flag picks the navigation variant over the drawable variant. The signed-in
     * user's status comes from their own preferences rather than the presence record. Any other
     * contact without a presence record gets the unknown icon.
     */
    public static int getPresenceIcon(JContact contact, boolean toolbar) {
        ContactPresence presenceObj = JFacade.getInstance().getContactsManager().getContactPresenceByMobile(contact.getMobile());

        PresenceStatus mPresenceStatus = null;

        JContact owner = JFacade.getInstance().getContactsManager().getMe();
        // This is the same mobile-number match that isSelf performs.
        if (owner != null && owner.getMobile().equals(contact.getMobile())) {
            mPresenceStatus = getOwnPresenceStatus();
        } else {
            if (presenceObj == null) {
                return toolbar ? R.drawable.status_unk_navigation : R.drawable.status_unk_drawable;
            }

            mPresenceStatus = presenceObj.get_presence();
        }

        return getStatusNavigationIcon(mPresenceStatus, toolbar);
    }

    /**
     * Maps the five known statuses to a checked or unchecked icon pair. Any other value, including
     * null, falls through to the unknown pair.
     */
    public static int getStatusIcon(PresenceStatus presenceStatus, boolean ischeck) {
        if (presenceStatus == PresenceStatus.PresenceStatusAvailable) {
            return ischeck ? R.drawable.status_avail_checked : R.drawable.status_avail;
        }
        if (presenceStatus == PresenceStatus.PresenceStatusAway) {
            return ischeck ? R.drawable.status_away_checked : R.drawable.status_away;
        }
        if (presenceStatus == PresenceStatus.PresenceStatusBRB) {
            return ischeck ? R.drawable.status_brb_checked : R.drawable.status_brb;
        }
        if (presenceStatus == PresenceStatus.PresenceStatusBusy) {
            return ischeck ? R.drawable.status_busy_checked : R.drawable.status_busy;
        }
        if (presenceStatus == PresenceStatus.PresenceStatusDND) {
            return ischeck ? R.drawable.status_dnd_checked : R.drawable.status_dnd;
        }

        return ischeck ? R.drawable.status_unk_checked : R.drawable.status_unk;
    }

    /**
     * The same five-way mapping as getStatusIcon, but choosing between navigation and drawable
     * variants. Unmatched or null statuses give the unknown variant.
     */
    public static int getStatusNavigationIcon(PresenceStatus presenceStatus, boolean toolbar) {
        if (presenceStatus == PresenceStatus.PresenceStatusAvailable) {
            return toolbar ? R.drawable.status_available_navigation : R.drawable.status_available_drawable;
        }
        if (presenceStatus == PresenceStatus.PresenceStatusAway) {
            return toolbar ? R.drawable.status_away_navigation : R.drawable.status_away_drawable;
        }
        if (presenceStatus == PresenceStatus.PresenceStatusBRB) {
            return toolbar ? R.drawable.status_brb_navigation : R.drawable.status_brb_drawable;
        }
        if (presenceStatus == PresenceStatus.PresenceStatusBusy) {
            return toolbar ? R.drawable.status_busy_navigation : R.drawable.status_busy_drawable;
        }
        if (presenceStatus == PresenceStatus.PresenceStatusDND) {
            return toolbar ? R.drawable.status_dnd_navigation : R.drawable.status_dnd_drawable;
        }

        return toolbar ? R.drawable.status_unk_navigation : R.drawable.status_unk_drawable;
    }

    /**
     * A contact with no presence record reads as offline. Unlike getPresenceIcon, the signed-in
     * user is not special-cased here.
     */
    public static String getPresenceText(JContact contact, Context context) {
        ContactPresence presenceObj = JFacade.getInstance().getContactsManager().getContactPresenceByMobile(contact.getMobile());
        if (presenceObj == null) {
            String offlinePresence = context.getString(R.string.offline);
            return offlinePresence.trim().toLowerCase();
        }

        return getStatusLabel(presenceObj.get_presence(), context);
    }

    /**
     * Each label is the localized string, trimmed and lowercased with the default locale; "
     * Available " becomes "available". An unmatched or null status gives the offline label.
     */
    public static String getStatusLabel(PresenceStatus presence, Context context) {
        if (presence == PresenceStatus.PresenceStatusAvailable) {
            String availablePresence = context.getString(R.string.available);
            return availablePresence.trim().toLowerCase();
        }
        if (presence == PresenceStatus.PresenceStatusAway) {
            String awayPresence = context.getString(R.string.away);
            return awayPresence.trim().toLowerCase();
        }
        if (presence == PresenceStatus.PresenceStatusBRB) {
            String backSoonPresence = context.getString(R.string.be_right_back);
            return backSoonPresence.trim().toLowerCase();
        }
        if (presence == PresenceStatus.PresenceStatusBusy) {
            String busyPresence = context.getString(R.string.busy);
            return busyPresence.trim().toLowerCase();
        }
        if (presence == PresenceStatus.PresenceStatusDND) {
            String dndPresence = context.getString(R.string.do_not_disturb);
            return dndPresence.trim().toLowerCase();
        }

        String offlinePresence = context.getString(R.string.offline);
        return offlinePresence.trim().toLowerCase();
    }

    /**
     * The same mapping as getStatusLabel, but leading and trailing whitespace from the string
     * resources is kept.
     */
    public static String getStatusLabelUntrimmed(PresenceStatus presence, Context context) {

        if (presence == PresenceStatus.PresenceStatusAvailable) {
            String availablePresence = context.getString(R.string.available);
            return availablePresence.toLowerCase();
        }
        if (presence == PresenceStatus.PresenceStatusAway) {
            String awayPresence = context.getString(R.string.away);
            return awayPresence.toLowerCase();
        }
        if (presence == PresenceStatus.PresenceStatusBRB) {
            String backSoonPresence = context.getString(R.string.be_right_back);
            return backSoonPresence.toLowerCase();
        }
        if (presence == PresenceStatus.PresenceStatusBusy) {
            String busyPresence = context.getString(R.string.busy);
            return busyPresence.toLowerCase();
        }
        if (presence == PresenceStatus.PresenceStatusDND) {
            String dndPresence = context.getString(R.string.do_not_disturb);
            return dndPresence.toLowerCase();
        }

        String offlinePresence = context.getString(R.string.offline);
        return offlinePresence.toLowerCase();
    }
}
