/*
 * Binds contacts into the rows of an expandable list whose group headers are one pixel high, so
 * the list reads as flat. Each row shows a checkbox tied to the inherited selectedContacts list,
 * plus the name, an avatar and a presence icon. The checkbox listener edits the selection and
 * redraws the list, then refreshes fragments on tablets or the options menu on phones. Locked,
 * read-only and non-selectable contacts are drawn without a working toggle. Avatar drawables are
 * stored per mobile number in avatarCache, which every row shares.
 */
package com.ralvetix.ipmessenger.ui.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.att.businessmessaging.R;
import com.ralvetix.core.JContact;
import com.ralvetix.core.JContactsManager;
import com.ralvetix.core.JFacade;
import com.ralvetix.ipmessenger.IpMessengerApp;
import com.ralvetix.ipmessenger.ui.BaseActivity;
import com.ralvetix.ipmessenger.util.ContactHelper;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

public class ParticipantsAdapter extends ContactsAdapter {

    /**
     * Taken from the facade once, when the adapter is built.
     */
    private JContactsManager contactsManager = JFacade.getInstance().getContactsManager();
    /**
     * Keys are mobile numbers, so contacts sharing a number share one cached avatar.
     */
    private Hashtable<String, WeakReference<android.support.v4.graphics.drawable.RoundedBitmapDrawable>> avatarCache = new Hashtable<String, WeakReference<android.support.v4.graphics.drawable.RoundedBitmapDrawable>>();

    public ParticipantsAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ContactChildViewHolder holder = null;
        // New rows are inflated and their holder is stored in the tag; the avatar, person text and
        // status views are made visible once, at inflation.
        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.participants_child_row, null);

            holder = new ContactChildViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.contactsChildRowCheckbox);
            holder.nameText = (TextView) convertView.findViewById(R.id.contactsChildRowText);
            holder.avatarView = convertView.findViewById(R.id.toolbarAvatar);
            holder.avatarView.setVisibility(View.VISIBLE);
            holder.personText = (TextView) convertView.findViewById(R.id.chatMessagePersonText);
            holder.personText.setVisibility(View.VISIBLE);
            holder.statusView = convertView.findViewById(R.id.chatMessagePersonStatus);
            holder.statusView.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else {
            // Recycled rows reuse the holder, whose views were found when the row was inflated.
            holder = (ContactChildViewHolder) convertView.getTag();
        }
        JContact contactItem = null;
        try {
            // Filtered contacts are used only when there is a query and a non-empty filter;
            // otherwise, or when the filtered lookup gives null, the full list is used.
            if (this.query.isEmpty() || filteredContactsByGroup.size() <= 0) {
                contactItem = null;
            } else {
                // Both maps are keyed by the lowercased group key. Example: a key "A" in groupKeys
                // looks up the list stored under "a".
                contactItem = filteredContactsByGroup.get(groupKeys.get(groupPosition).toLowerCase()).get(childPosition);
            }
            if (contactItem == null) {
                // The full list is read with the same lowercased key and the same child index as
                // the filtered one.
                contactItem = contactsByGroup.get(groupKeys.get(groupPosition).toLowerCase()).get(childPosition);
            }
        } catch (NullPointerException npe) {
            // A group key with no list returns the recycled row unchanged.
            return (convertView);
        }
        final JContact contactItemFinal = contactItem;
        // Membership is decided by selectedContacts.contains, so it depends on how JContact
        // defines equality.
        boolean isSelected = selectedContacts.contains(contactItem);
        // Background and label color
        convertView.setSelected(isSelected);
        if (isBrandedBuild) {
            // Branded builds mark the selection with a row background; other builds skip it and
            // set text colors below instead.
            convertView.setBackgroundResource(isSelected ? R.drawable.selected_row_background : R.drawable.transparent_row_background);
        }
        // Detach the old listener before setting the checked state so rebinding a recycled row
        // does not change the selection.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(isSelected);
        holder.nameText.setText(contactItem.getDisplayName());

        // Locked contacts are shown checked and cannot be toggled; grey text is applied only when
        // rows are not styled.
        if (isLocked(contactItem)) {
            if (!isBrandedBuild) {
                holder.nameText.setTextColor(activity.getResources().getColor(R.color.text_ligth_gray));
            }
            // Forced checked whatever the selection holds, with the listener already detached, so
            // nothing is added to selectedContacts.
            holder.checkBox.setChecked(true);
            holder.checkBox.setClickable(false);
        } else {
            if (!isBrandedBuild) {
                holder.nameText.setTextColor(activity.getResources().getColor(R.color.roboto_black_text));
            }
            holder.checkBox.setClickable(true);

            // A temporary no-op listener is installed while the state is set; the real listener
            // below replaces it when the contact is selectable.
            if (singleSelect) {
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    }
                });

                if (isSelected) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            }

            // A row is selectable only when the adapter is not read-only and the contact is not in
            // nonSelectableContacts; otherwise both the checkbox and the name are disabled.
            if (!readOnly && !nonSelectableContacts.contains(contactItem)) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setEnabled(true);
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        // When singleSelect is true the selection is cleared before each change, so
                        // only one contact remains selected.
                        if (singleSelect) {
                            // Example: with A selected, checking B clears A and then adds B, while
                            // unchecking B leaves the selection empty.
                            selectedContacts.clear();
                        }
                        if (isChecked) {
                            // Guards against adding duplicates and null contacts.
                            if (!selectedContacts.contains(contactItemFinal) && contactItemFinal != null) {
                                selectedContacts.add(contactItemFinal);
                            }
                        } else {
                            // Unchecking removes every entry with the same mobile number, walking
                            // backwards so removals do not shift unvisited indexes.
                            for (int i = selectedContacts.size() - 1; i >= 0; i--) {
                                Object toRemove = selectedContacts.get(i);
                                if (toRemove instanceof JContact) {
                                    JContact jContact = (JContact) toRemove;
                                    // Matching is by mobile number, not identity, so every
                                    // selected contact with the same number is dropped; each
                                    // selected contact's mobile must be non-null.
                                    if (jContact.getMobile().equals(contactItemFinal.getMobile())) {
                                        selectedContacts.remove(toRemove);
                                    }
                                }
                            }
                        }

                        // Redraws every row, so that in single-select mode the row that lost its
                        // selection is unchecked too.
                        notifyDataSetChanged();

                        // The cast requires the hosting activity to be a BaseActivity.
                        if (((BaseActivity) activity).isTabletLayout()) {
                            ((BaseActivity) activity).refreshFragments();
                        } else {
                            activity.invalidateOptionsMenu();
                        }
                    }
                });

                // Captured as final so the name click listener can flip this row's checkbox.
                final CheckBox checkBox = holder.checkBox;
                holder.nameText.setEnabled(true);

                holder.nameText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Tapping the name toggles the checkbox, which in turn runs the listener
                        // above.
                        if (contactItemFinal == null || hideCheckboxes) {
                            return;
                        }
                        // setChecked fires the checked-change listener, so the selection is
                        // updated in one place.
                        checkBox.setChecked(!checkBox.isChecked());
                    }
                });
            } else {
                holder.checkBox.setEnabled(false);
                holder.nameText.setEnabled(false);
            }
        }
        // Applied last, so hideCheckboxes overrides the visibility set above; the name click also
        // ignores taps while it is set.
        if (hideCheckboxes) {
            holder.checkBox.setVisibility(View.GONE);
        }

        if (contactItemFinal != null) {
            // Avatars are cached by mobile number through weak references, so a drawable may be
            // collected and is then rebuilt.
            WeakReference<android.support.v4.graphics.drawable.RoundedBitmapDrawable> avatar = avatarCache.get(contactItemFinal.getMobile());
            if (avatar != null && avatar.get() != null) {
                if (holder.personText != null) {
                    // The text is cleared so that only the avatar drawable shows in the person
                    // text view.
                    holder.personText.setText("");
                    holder.personText.setBackground(avatar.get());
                }
            } else {
                // A newly created drawable is not applied here; only a cached one is set as the
                // background.
                android.support.v4.graphics.drawable.RoundedBitmapDrawable avatarDrawable = ContactHelper.createAvatarDrawable(IpMessengerApp.getApplication(), contactItemFinal, holder.personText);
                if (avatarDrawable != null) {
                    // Only a non-null drawable is cached, so a failed build is tried again on the
                    // next bind.
                    avatarCache.put(contactItemFinal.getMobile(), new WeakReference<android.support.v4.graphics.drawable.RoundedBitmapDrawable>(avatarDrawable));
                }
            }

            // The presence icon is set on every bind, whether or not an avatar was cached.
            holder.statusView.setBackgroundResource(ContactHelper.getPresenceIcon(contactItem, false));
        }

        return (convertView);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Headers are collapsed to one pixel so contacts show as a flat list.
        View empty = new View(activity);
        empty.setLayoutParams(new AbsListView.LayoutParams(0, 1));
        return (empty);
    }

    /**
     * Redraws rows after the base class handles the contact change.
     */
    @Override
    public void onContactChanged(JContact contact) {
        super.onContactChanged(contact);
        notifyDataSetChanged();
    }

    /**
     * Holds a row's views so recycled rows skip findViewById; avatarView and statusView are only
     * shown or styled, never given text.
     */
    static class ContactChildViewHolder {
        CheckBox checkBox;
        TextView nameText;
        View avatarView;
        TextView personText;
        View statusView;
    }
}
