/*
 * Lets the user pick a notification tone from a list built when the dialog is constructed, plays a
 * preview of each tapped row, and reports the choice to a host listener when OK is pressed. The
 * host's getKey supplies the stored tone URI, and that URI decides which row starts checked.
 * selectedPosition holds an entry id rather than a list index; each tap updates it, Cancel resets
 * it and OK passes it to the host. Previews go through either AudioPlayer or a system Ringtone,
 * depending on the URI and the API level, and onDestroy stops the player.
 */
package com.ralvetix.ipmessenger.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.att.businessmessaging.R;
import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModule;
import com.ralvetix.core.JLoggerModuleJNI;
import com.ralvetix.ipmessenger.model.RingtoneEntry;
import com.ralvetix.ipmessenger.model.RingtoneList;
import com.ralvetix.ipmessenger.listener.ItemSelectionListener;
import com.ralvetix.ipmessenger.util.AudioPlayer;

import java.lang.reflect.Field;
import java.util.Collections;

@SuppressLint("ValidFragment")
public class AlertTonesDialog extends DialogFragment {

    private final Context context;
    private final RingtoneList tones;
    private final RingtoneManager ringtoneManager;
    private final AudioPlayer player;
    private final ItemSelectionListener toneHost;
    protected int selectedPosition = -1;

    /**
     * Private: instances come from newInstance. The tone list is loaded here, before the dialog is
     * shown, so a caller can check getTones() for an empty or null list before calling show.
     */
    @SuppressLint("ValidFragment")
    private AlertTonesDialog(Context context, ItemSelectionListener host) {
        super();
        this.context = context;
        this.toneHost = host;
        ringtoneManager = new RingtoneManager(context);
        tones = loadTones(context, ringtoneManager);
        player = new AudioPlayer(context);
    }

    public static AlertTonesDialog newInstance(Context context, ItemSelectionListener host) {
        AlertTonesDialog ret = new AlertTonesDialog(context, host);
        ret.setArguments(new Bundle());
        return ret;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MaterialThemeDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        MyCustomDialogHeader title = new MyCustomDialogHeader(context);
        title.setText(context.getString(R.string.select_ringtone), TextView.BufferType.NORMAL);
        title.setBackgroundColor(context.getResources().getColor(R.color.action_bar_background));
        title.setTextColor(context.getResources().getColor(R.color.text_title_action_bar));

        // onCreateDialog has already built the dialog by this point. The builder's plain title is
        // replaced with a header view styled with the action bar colours.
        AlertDialog dialog = (AlertDialog) getDialog();
        dialog.setCustomTitle(title);

        return (view);
    }

    @Override
    public void onDestroy() {
        // Stops any preview that is still playing, so a tone does not keep sounding after the
        // dialog is gone.
        player.stop();
        super.onDestroy();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        int initialSelect = 0;
        if (tones != null && tones.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.MaterialThemeDialog);
            builder.setTitle(getString(R.string.select_ringtone));

            // An empty string means there is no host or no stored tone, which skips URI matching
            // below.
            String tone = getSelectedUri();

            if (!tone.equals("")) {
                int i;
                for (i = 0; i < tones.size(); i++) {
                    // Picks the first row whose URI equals the stored one.
                    if (tones.get(i).getUri().equals(tone)) {
                        initialSelect = i;
                        break;
                    }
                }
                // The loop ran to the end without a match, so it falls back to the id of the entry
                // found for id 0, the "None" row that loadTones adds first.
                if (i >= tones.size()) {
                    initialSelect = tones.findById(0).getId();
                }
            } else if (selectedPosition == -1) {
                initialSelect = tones.findById(0).getId();
            } else {
                // Reopened with no stored URI but with an earlier pick: the stored id is mapped
                // back to its current list index.
                initialSelect = tones.indexOf(tones.findById(selectedPosition));
            }

            // Converts the checked row's index back into an entry id, which is the unit
            // onPositiveClick hands to the host.
            selectedPosition = tones.get(initialSelect).getId();

            String[] toneNames = new String[tones.size()];
            for (int i = 0; i < tones.size(); i++)
                toneNames[i] = tones.get(i).getName();

            final int current = initialSelect;
            builder.setSingleChoiceItems(toneNames, current, (dialog1, which) -> playTone(dialog1, which));
            builder.setPositiveButton(getString(R.string.ok), (dialog1, which) -> onPositiveClick(dialog1, which));
            // Cancel sets selectedPosition back to current, so a row tapped only to preview it is
            // not kept.
            builder.setNegativeButton(getString(R.string.cancel), (dialog1, which) -> setSelection(current, dialog1, which));

            return (builder.create());
        } else {
            // With no tones, the plain DialogFragment dialog is returned instead of a chooser.
            return (super.onCreateDialog(savedInstanceState));
        }
    }

    private void playTone(DialogInterface dialog, int which) {

        // Both playback paths are stopped first, so only one preview sounds at a time.
        ringtoneManager.stopPreviousRingtone();
        player.stop();
        try {
            // Row 0 plays nothing but still records its id at the end.
            if (which > 0) {
                // Bundled tones, and on API 28 and above every tone, are played through
                // AudioPlayer from their URI.
                if ((which <= tones.size()) && tones.get(which).getUri().startsWith("android.resource://")) {
                    String uri = tones.get(which).getUri();
                    player.setDataSource(uri);
                    player.play(null, 0);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    String uri = tones.get(which).getUri();
                    player.setDataSource(uri);
                    player.play(null, 0);
                } else {
                    // Older APIs play system tones by cursor position. loadTones gave them ids
                    // 1..n in cursor order, so id 1 maps to position 0.
                    Ringtone tone = ringtoneManager.getRingtone(tones.get(which).getId() - 1);
                    tone.play();
                }
            }
            // Reached only when playback did not throw. If it throws, the warning is logged and
            // the previous selection stays.
            selectedPosition = tones.get(which).getId();
        } catch (Exception e) {
            JLogger.Log(JLoggerModule.getIML_WRN(), e.toString());
        }
    }

    private void onPositiveClick(DialogInterface dialog, int which) {
        saveTones(selectedPosition, tones);
    }

    private void setSelection(int current, DialogInterface dialog, int which) {
        selectedPosition = current;
    }

    public RingtoneList getTones() {
        return tones;
    }

    protected String getSelectedUri() {
        if (toneHost != null) {
            return toneHost.getKey();
        } else {
            return "";
        }
    }

    /**
     * Does nothing without a host, so the pick is dropped.
     */
    protected void saveTones(int selectedPosition, RingtoneList list) {
        if (toneHost != null) {
            toneHost.onItemSelected(selectedPosition, list);
        }
    }

    private static int compareByName(RingtoneEntry o1, RingtoneEntry o2) {
        return o1.getName().compareToIgnoreCase(o2.getName());
    }

    /**
     * Builds the list as: "None" (id 0, empty URI), then system notification tones, then bundled
     * raw tones whose field names RingtoneEntry recognises. It is then sorted by name, and the leading
     * space keeps "None" first. It returns null when neither source yields anything.
     */
    private RingtoneList loadTones(Context context, RingtoneManager ringtoneManager) {
        RingtoneList list = null;

        // The type must be set before getCursor so that the cursor lists only notification tones.
        ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
        Cursor c = ringtoneManager.getCursor();

        if (c.getCount() != 0) {
            list = new RingtoneList();
            list.add(new RingtoneEntry(0, " " + context.getString(R.string.none), ""));

            // moveToNext advances from before the first row, so every row is visited once.
            // getPosition gives the index that getRingtoneUri expects.
            while (!c.isAfterLast() && c.moveToNext()) {
                int id = c.getPosition();
                String name = c.getString(RingtoneManager.TITLE_COLUMN_INDEX);
                String uri = ringtoneManager.getRingtoneUri(id).toString();
                // The id is list.size() at insertion, so system tones get consecutive ids starting
                // at 1, right after "None".
                list.add(new RingtoneEntry(list.size(), name, uri));
            }
        }

        try {
            // Reflection over R.raw lists every bundled raw resource, and only int fields
            // (resource ids) are considered below.
            Class afields = R.raw.class;
            Field[] fields = afields.getFields();
            if (fields.length > 0) {
                if (list == null) {
                    list = new RingtoneList();
                    list.add(new RingtoneEntry(0, " " + context.getString(R.string.none), ""));
                }
                final String prefix = "android.resource://" + context.getPackageName() + "/";
                for (Field f : fields) {
                    Class ft = f.getType();
                    if (ft.getName().equalsIgnoreCase("int")) {
                        String s = f.getName();
                        if (RingtoneEntry.isKnown(s)) {
                            String uri = prefix + "raw/" + s;
                            RingtoneEntry r = new RingtoneEntry(list.size(), RingtoneEntry.displayName(s), uri);
                            // Skips an entry the list already contains, as judged by RingtoneEntry
                            // equality.
                            if (!list.contains(r))
                                list.add(r);
                        }
                    }
                }
                // Sorting reorders rows but keeps their ids, which is why the code converts
                // between ids and indices elsewhere.
                Collections.sort(list, (o1, o2) -> compareByName(o1, o2));
            }
        } catch (Exception e) {
            // Any failure is only logged. The list built so far, or null, is still returned.
            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
        }

        return (list);
    }
}
