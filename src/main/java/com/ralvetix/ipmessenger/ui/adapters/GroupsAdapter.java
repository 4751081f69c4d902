/*
 * Backs an expandable, letter-sectioned list of groups with checkbox selection. Each section
 * position is an index into sectionLetters, and child rows are read from groupsByLetter, or from
 * filteredGroupsByLetter once a search longer than one character has been applied. search starts a
 * SearchRunnable thread that posts an ApplyResultsRunnable to the main thread, which sets
 * searchText and the filtered map before redrawing; cancelSearch interrupts the previous thread so
 * it stops and skips posting if it has not posted yet. Checkbox changes edit selectedGroups and
 * name clicks open a GroupContactsFragment, both casting the activity to BaseActivity.
 */
package com.ralvetix.ipmessenger.ui.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.os.Process;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.att.businessmessaging.R;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JGroup;
import com.ralvetix.ipmessenger.model.GroupList;
import com.ralvetix.ipmessenger.ui.BaseActivity;
import com.ralvetix.ipmessenger.ui.BaseFragment;
import com.ralvetix.ipmessenger.ui.ContactAndGroupsFragment;
import com.ralvetix.ipmessenger.ui.GroupContactsFragment;
import com.ralvetix.ipmessenger.util.ColorResolver;
import com.ralvetix.ipmessenger.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

public class GroupsAdapter extends AlphabetAdapterBase {

    /**
     * One single-character string per alphabet character, in alphabet order; filled once in the
     * constructor and used as the section list, so section position i always means the i-th
     * letter.
     */
    private ArrayList<String> sectionLetters = new ArrayList<String>();

    /**
     * Groups shown checked but not changeable; callers fill it through getDisabledGroups, which
     * hands out this live list.
     */
    private GroupList disabledGroups = new GroupList();

    // Set of all the Groups, grouped by first letter of name
    private ConcurrentHashMap<String, ArrayList<JGroup>> groupsByLetter = new ConcurrentHashMap<String, ArrayList<JGroup>>();

    // Results from searching for groups, grouped by first letter of name
    ConcurrentHashMap<String, ArrayList<JGroup>> filteredGroupsByLetter = new ConcurrentHashMap<String, ArrayList<JGroup>>();

    /**
     * Live selection list: the checkbox listeners read this field when they fire, so a list set
     * later through setSelectedGroups is the one they edit.
     */
    private GroupList selectedGroups = new GroupList();

    /**
     * Bound rows and click handlers cast this to BaseActivity, so it must be one even though the
     * constructor accepts any Activity.
     */
    Activity activity;

    /**
     * If true, shared public groups cannot be chosen
     */
    private boolean disablePublic;
    private boolean singleSelect;

    /**
     * Tablet-only highlight: the list id of the group whose contacts are open and the row view
     * last painted for it.
     */
    private String selectedListId;
    private View selectedRowView;

    /**
     * Volatile so the latest search thread is visible to whichever thread calls cancelSearch.
     */
    private volatile Thread searchThread;
    /**
     * Set only by ApplyResultsRunnable on the main thread, so it changes when results arrive, not
     * when search is called.
     */
    String searchText;

    /**
     * Clears the field before interrupting so a second call does nothing; the interrupted
     * SearchRunnable checks its interrupt flag to stop its loop and skip posting.
     */
    public synchronized void cancelSearch() {
        if (searchThread != null) {
            Thread temp = searchThread;
            searchThread = null;
            temp.interrupt();
        }
    }

    public GroupsAdapter(Activity activity) {
        for (int i = 0; i < alphabet.length(); i++) {
            sectionLetters.add("" + alphabet.charAt(i));
        }

        this.activity = activity;
        this.searchThread = null;
        // An empty search text puts every lookup in full-list mode until a search result is
        // applied.
        this.searchText = "";
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * Binds one group row, reusing a recycled row through its tagged view holder; because rows are
     * recycled, every view property that varies is reset here before it is set.
     */
    @Override
    public View getChildView(final int position, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        GroupChildViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.groups_child_row, null);

            holder = new GroupChildViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.groupsChildRowCheckbox);
            holder.countText = (TextView) convertView.findViewById(R.id.groupsRowCountText);
            holder.nameText = (TextView) convertView.findViewById(R.id.groupsChildRowText);
            holder.privacyIcon = (ImageView) convertView.findViewById(R.id.groupRowPublicImage);

            convertView.setTag(holder);
        } else {
            holder = (GroupChildViewHolder) convertView.getTag();
        }

        final JGroup groupItem;

        try {
            // The filtered map is used only when a search longer than one character has been
            // applied and found hits; a letter with no list makes get return null, and the
            // resulting NullPointerException returns the row unbound.
            if (searchText.length() > 1 && filteredGroupsByLetter.size() > 0) {
                groupItem = filteredGroupsByLetter.get(sectionLetters.get(position).toLowerCase()).get(childPosition);
            } else {
                groupItem = groupsByLetter.get(sectionLetters.get(position).toLowerCase()).get(childPosition);
            }
        } catch (NullPointerException npe) {
            return convertView;
        }
        String name = groupItem.getName();

        final boolean isSelected = selectedGroups.contains(groupItem);

        // Background and label color
        convertView.setSelected(isSelected);

        if (isBrandedBuild) {
            if (isSelected) {
                holder.nameText.setTextColor(ColorResolver.getResourceColor(activity, R.color.text_ligth_blue_label, Color.BLUE));
                convertView.setBackgroundResource(R.drawable.selected_row_background);
            } else {
                holder.nameText.setTextColor(ColorResolver.getResourceColor(activity, R.color.contacts_list_row_names, Color.DKGRAY));
                convertView.setBackgroundResource(R.drawable.transparent_row_background);
            }
        }

        // Detach the recycled row's previous listeners first, so setting the checked state below
        // cannot fire an old listener and change selectedGroups for a different group.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setEnabled(true);
        holder.nameText.setOnClickListener(null);
        holder.countText.setText("" + JFacade.getInstance().getContactsManager().getGroupContactsCount(groupItem));

        // Icon choice depends on isSelected, so the selected variant tracks the row's background.
        updatePrivacyIcon(groupItem, holder.privacyIcon, isSelected);

        if (groupItem.getPrivacy() == JGroup.Privacy.PrivacySharedPublic) {
            // INVISIBLE rather than GONE keeps the count's layout space, so shared public rows
            // stay aligned with the others.
            holder.countText.setVisibility(View.INVISIBLE);
        } else {
            holder.countText.setVisibility(View.VISIBLE);
        }

        holder.nameText.setText(name);

        // Three cases: shared public groups are unchecked and disabled when disablePublic is set,
        // disabled groups show checked and gray and get no listeners, and all other groups get the
        // selection and click listeners.
        if (disablePublic && (groupItem.getPrivacy() == JGroup.Privacy.PrivacySharedPublic)) {
            holder.checkBox.setChecked(false);
            holder.checkBox.setEnabled(false);
        } else if (isGroupDisabled(groupItem)) {
            holder.checkBox.setChecked(true);
            holder.checkBox.setClickable(false);
            holder.nameText.setTextColor(activity.getResources().getColor(R.color.text_ligth_gray));
        } else {

            if ("Contoso".equalsIgnoreCase("Fabrikam")) {
                if (!isSelected) {
                    holder.nameText.setTextColor(activity.getResources().getColor(R.color.text_black_message));
                }
            }

            // Resets clickability that a recycled row may carry from the disabled-group case.
            holder.checkBox.setClickable(true);

            if (singleSelect) {
                // A no-op listener is in place while the checked state is set, so binding never
                // records a selection; it is replaced right after.
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    }
                });

                if (selectedGroups.contains(groupItem)) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            } else {
                holder.checkBox.setChecked(selectedGroups.contains(groupItem));
            }

            final JGroup clickedGroup = groupItem;
            // Attached only after the checked state is set, so it reacts to user taps alone.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Single-select clears the whole list first, so checking leaves exactly this
                    // group selected.
                    if (singleSelect) {
                        selectedGroups.clear();
                    }

                    if (isChecked) {
                        selectedGroups.add(clickedGroup);
                    } else {
                        // Removes every entry with the same list id, walking backwards so a
                        // removal does not shift entries not yet visited.
                        for (int i = selectedGroups.size() - 1; i >= 0; i--) {
                            Object obj = selectedGroups.get(i);
                            if (obj instanceof JGroup) {
                                JGroup toRemove = (JGroup) obj;
                                if (toRemove.getListId().equals(clickedGroup.getListId())) {
                                    selectedGroups.remove(obj);
                                }
                            }
                        }
                    }

                    if (((BaseActivity) activity).isTabletLayout()) {
                        ((BaseActivity) activity).refreshFragments();
                    } else {
                        activity.invalidateOptionsMenu();
                    }
                    // Rebinding every row is what redraws the check, icon and background of rows
                    // affected by a single-select clear.
                    notifyDataSetChanged();
                }
            });

            final View rowView = convertView;
            final String listId = groupItem.getListId();
            holder.nameText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // On tablets, the old highlighted row loses its highlight, and a newly clicked
                    // group becomes the highlight; clicking the already highlighted group only
                    // keeps it.
                    if (((BaseActivity) activity).isTabletLayout()) {
                        if (selectedRowView != null) {
                            selectedRowView.setBackgroundResource(R.drawable.transparent_row_bckg);
                        }
                        if (selectedListId == null || !selectedListId.equals(listId)) {
                            selectedListId = listId;
                            selectedRowView = rowView;
                            notifyDataSetChanged();
                        }
                    }

                    boolean isVisible = false;
                    BaseFragment frag = ((BaseActivity) activity).getCurrentFragment();
                    // Pending loads of the contacts-and-groups screen are cancelled before it is
                    // replaced, and the new fragment is told it is visible only in that case.
                    if (frag instanceof ContactAndGroupsFragment) {
                        ((ContactAndGroupsFragment) frag).cancelAllLoads();
                        isVisible = true;
                    }
                    GroupContactsFragment f = new GroupContactsFragment();
                    f.setGroup(clickedGroup);
                    f.setUserVisible(isVisible);

                    // On tablets the contacts fragment replaces the main pane when coming from the
                    // contacts-and-groups screen, otherwise all fragments are removed first;
                    // phones always use the main pane.
                    if (((BaseActivity) activity).isTabletLayout()) {
                        if (isVisible) {
                            ((BaseActivity) activity).showMainFragment(f);
                        } else {
                            ((BaseActivity) activity).removeAllFragments();
                            ((BaseActivity) activity).showFragment(f);
                        }
                    } else {
                        ((BaseActivity) activity).showMainFragment(f);
                    }

                    activity.invalidateOptionsMenu();
                }
            });
        }

        // The open group's blue highlight wins over selection; other rows are reset to transparent
        // only when unselected, so a selected row keeps the background set above.
        if (((BaseActivity) activity).isTabletLayout()) {
            if (selectedListId != null && selectedListId.equals(groupItem.getListId())) {
                convertView.setBackgroundResource(R.drawable.blue_row_bckg);
            } else {
                if (!isSelected) {
                    convertView.setBackgroundResource(R.drawable.transparent_row_bckg);
                }
            }
        }

        // Special functionality for highlighting search text hits
        if (!searchText.isEmpty() && filteredGroupsByLetter.size() > 0) {

            // Only reached in search mode, since the filtered map is filled only for queries
            // longer than one character.
            StringUtil.highlightMatchesAgain(holder.nameText, searchText, ContextCompat.getColor(activity, R.color.search_highlight_bckgr_color));
        }

        return (convertView);
    }

    /**
     * Picks the selected or plain drawable per privacy level; the default case hides the icon so a
     * recycled row cannot keep a previous group's icon.
     */
    private void updatePrivacyIcon(JGroup groupItem, ImageView privacyIcon, boolean isSelected) {

        // Private indicator
        switch (groupItem.getPrivacy()) {
            case PrivacyPrivate: {
                int resourceId = isSelected ? R.drawable.privacy_private_selected : R.drawable.privacy_private;
                privacyIcon.setImageResource(resourceId);
                privacyIcon.setVisibility(View.VISIBLE);
                privacyIcon.setContentDescription(activity.getString(R.string.private_group));
                break;
            }
            case PrivacyPublic: {
                int resourceId = isSelected ? R.drawable.privacy_shared_selected : R.drawable.privacy_shared;
                privacyIcon.setImageResource(resourceId);
                privacyIcon.setVisibility(View.VISIBLE);
                privacyIcon.setContentDescription(activity.getString(R.string.public_group));
                break;
            }
            case PrivacySharedPublic: {
                int resourceId = isSelected ? R.drawable.privacy_public_selected : R.drawable.privacy_public;
                privacyIcon.setImageResource(resourceId);
                privacyIcon.setVisibility(View.VISIBLE);
                privacyIcon.setContentDescription(activity.getString(R.string.existing_public_group));
                break;
            }
            default: {
                privacyIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Membership check through GroupList.contains, the same lookup used for the selection state.
     */
    public boolean isGroupDisabled(JGroup group) {
        return disabledGroups.contains(group);
    }

    /**
     * Returns 0 past the last section, for a letter with no list, and in search mode when the
     * filtered map is empty, matching the map getChildView reads so a counted row can always be
     * looked up.
     */
    @Override
    public int getChildrenCount(int groupPosition) {

        if (groupPosition >= sectionLetters.size()) {
            return 0;
        }

        if (searchText.length() > 1) {
            if (filteredGroupsByLetter.size() > 0 && filteredGroupsByLetter.containsKey(sectionLetters.get(groupPosition).toLowerCase())) {
                return filteredGroupsByLetter.get(sectionLetters.get(groupPosition).toLowerCase()).size();
            }
        } else {
            if (groupsByLetter.containsKey(sectionLetters.get(groupPosition).toLowerCase())) {
                return groupsByLetter.get(sectionLetters.get(groupPosition).toLowerCase()).size();
            }
        }
        return 0;
    }

    /**
     * Returns the section letter string, which getPositionForSection compares against the
     * alphabet.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return sectionLetters.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return sectionLetters.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    /**
     * Builds the letter header, inflating a new one on each call without reusing convertView.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ArrayList<JGroup> contactsForLetter = null;

        if (groupPosition < sectionLetters.size()) {
            if (searchText.length() > 1) {
                if (filteredGroupsByLetter.size() > 0) {
                    contactsForLetter = filteredGroupsByLetter.get(sectionLetters.get(groupPosition).toLowerCase());
                }
            } else {
                contactsForLetter = groupsByLetter.get(sectionLetters.get(groupPosition).toLowerCase());
            }
        }

        // Skip empty headers
        if (contactsForLetter == null || contactsForLetter.size() == 0) {
            // A zero-width, one-pixel-high view keeps the section in the list while taking no
            // visible space.
            View empty = new View(activity);
            empty.setLayoutParams(new AbsListView.LayoutParams(0, 1));
            return (empty);
        }

        LayoutInflater inflater = activity.getLayoutInflater();
        View selHdr = inflater.inflate(R.layout.contacts_group_row, null);
        TextView hdrTextView = (TextView) selHdr.findViewById(R.id.contactsGroupRowText);
        hdrTextView.setText((sectionLetters.get(groupPosition)).toLowerCase());
        hdrTextView.setBackgroundResource(R.drawable.transparent_selector);
        hdrTextView.setAllCaps(true);

        return (selHdr);
    }

    @Override
    public boolean hasStableIds() {
        return (false);
    }

    /**
     * Rows are not selectable through the list itself; all interaction goes through the checkbox
     * and name listeners.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Returns the live map, so changes through it show on the next redraw.
     */
    public ConcurrentHashMap<String, ArrayList<JGroup>> getGroupsByLetter() {
        return groupsByLetter;
    }

    public void setGroupsByLetter(ConcurrentHashMap<String, ArrayList<JGroup>> groupsByLetter) {
        this.groupsByLetter = groupsByLetter;
    }

    /**
     * Sections and group positions both follow alphabet order, so a found letter returns its own
     * index; out-of-range or unmatched sections return 0.
     */
    @Override
    public int getPositionForSection(int section) {

        if (section >= alphabet.length()) {
            return 0;
        }

        // Returns the first group whose letter matches the section letter
        for (int i = 0; i < this.getGroupCount(); i++) {
            String item = (String) this.getGroup(i);
            if (item != null) {
                if (item.equalsIgnoreCase((alphabet.substring(section, section + 1)))) {
                    return i;
                }
            }
        }

        return 0;
    }

    /**
     * Records where each section's children start by summing child counts, then binary searches
     * for position. For counts 2, 0, 3 the starts are 0, 2, 2; position 3 is not found,
     * binarySearch returns -4, and -(-4) - 2 gives section 2, the last section starting at or
     * before 3. When empty sections share a start, which of them an exact match returns is not
     * fixed.
     */
    @Override
    public int getSectionForPosition(int position) {

        // Builds the start position of each group and finds the group
        // that contains the given position
        int[] sectionIndices = new int[getGroupCount()];
        int sectionIndex = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            sectionIndices[i] = sectionIndex;
            sectionIndex += getChildrenCount(i);
        }
        int index = Arrays.binarySearch(sectionIndices, position);
        return index < 0 ? -index - 2 : index;
    }

    @Override
    public Object[] getSections() {
        // A new array is built on each call from the same alphabet as sectionLetters.
        String[] sections = new String[alphabet.length()];
        for (int i = 0; i < alphabet.length(); i++) {
            sections[i] = "" + alphabet.charAt(i);
        }
        return sections;
    }

    public ArrayList<JGroup> getSelectedGroupsList() {
        return selectedGroups;
    }

    /**
     * Same live list as getSelectedGroupsList, typed as GroupList.
     */
    public GroupList getSelectedGroups() {
        return selectedGroups;
    }

    public void setSelectedGroups(GroupList selectedGroups) {
        this.selectedGroups = selectedGroups;
    }

    /**
     * Despite the name, it reads the filtered map whenever the search text is longer than one
     * character; an out-of-range section returns false, while a missing or empty letter list
     * returns true.
     */
    @Override
    public boolean isEmptyGroupInNotFilteredList(int section) {
        if (section < 0 || section >= sectionLetters.size()) {
            return false;
        }
        ArrayList<JGroup> contactsForLetter = null;
        if (searchText.length() > 1) {
            if (filteredGroupsByLetter.size() > 0) {
                contactsForLetter = filteredGroupsByLetter.get(sectionLetters.get(section).toLowerCase());
            }
        } else {
            contactsForLetter = groupsByLetter.get(sectionLetters.get(section).toLowerCase());
        }

        if (contactsForLetter == null || contactsForLetter.size() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each call cancels the running search before starting the next, so only the newest query's
     * thread may post results.
     */
    public void search(String query) {
        cancelSearch();
        Thread t = new Thread(new SearchRunnable(this, query));
        t.setName("groupsAdapterThread");
        searchThread = t;
        t.start();
    }

    static class GroupChildViewHolder {
        CheckBox checkBox;
        ImageView privacyIcon;
        TextView countText;
        TextView nameText;
    }

    /**
     * An inner class, so each instance needs an enclosing GroupsAdapter.
     */
    public class ThreadPriorityRunnable implements Runnable {

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
        }

    }

    public GroupList getDisabledGroups() {
        return disabledGroups;
    }

    public void setDisablePublic(boolean disablePublic) {
        this.disablePublic = disablePublic;
    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    /**
     * Drops the tablet highlight and rebinds so the blue background is cleared.
     */
    public void clearHighlight() {
        this.selectedListId = null;
        this.selectedRowView = null;

        this.notifyDataSetChanged();
    }

}
