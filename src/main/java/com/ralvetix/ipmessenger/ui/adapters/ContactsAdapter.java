/*
 * Backs an expandable contacts list with one group per group key, and each lowercased key maps to
 * a list of contacts in contactsByGroup. filterContacts starts a ContactFilterTask thread, and its
 * FilterResultPoster later sets query and fills filteredContactsByGroup on the main thread. The
 * row, count and header methods read the filtered map only while query is non-empty and that map
 * has entries, and otherwise read the full map. Checking a row edits selectedContacts, while
 * lockedContacts and nonSelectableContacts decide whether a row's checkbox can change. On tablet
 * layouts, tapping a name highlights one row, tracked by selectedContactId and selectedRow.
 */
package com.ralvetix.ipmessenger.ui.adapters;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.att.businessmessaging.R;
import com.ralvetix.core.JContact;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JGroup;
import com.ralvetix.ipmessenger.model.MixedRecipientList;
import com.ralvetix.ipmessenger.listener.ContactChangeListener;
import com.ralvetix.ipmessenger.ui.BaseActivity;
import com.ralvetix.ipmessenger.ui.ContactDetailsFragment;
import com.ralvetix.ipmessenger.util.ColorResolver;
import com.ralvetix.ipmessenger.util.StringUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;

/** Adapter class for the alphabetically sorted contacts list. Rows can be checked to select contacts, and tapping a
 * contact name shows the contact details. **/

public class ContactsAdapter extends AlphabetAdapterBase
{

    /**
     * The last query applied by FilterResultPoster, already lowercased; it changes when results
     * are posted or on reset, not when filterContacts is called.
     */
    protected String query = "";

    /**
     * Group order for the list; each key is lowercased before lookups in both maps, and positions
     * in every group method index into this list.
     */
    protected ArrayList<String> groupKeys = new ArrayList<>();

    /**
     * Contacts shown with a checked checkbox that cannot be clicked, whatever the selection holds.
     */
    protected MixedRecipientList lockedContacts = new MixedRecipientList();
    /**
     * Contacts whose checkbox and name are disabled; a locked contact never reaches that check,
     * because the lock branch is taken first.
     */
    protected MixedRecipientList nonSelectableContacts = new MixedRecipientList();

    /**
     * The full contact lists, keyed by lowercased group key and read both by the filter thread and
     * by the UI thread.
     */
    protected ConcurrentHashMap<String, ArrayList<JContact>> contactsByGroup = new ConcurrentHashMap<>();

    /**
     * The filter output; while it is empty, readers fall back to contactsByGroup even when a query
     * is set.
     */
    protected ConcurrentHashMap<String, ArrayList<JContact>> filteredContactsByGroup = new ConcurrentHashMap<>();

    protected MixedRecipientList selectedContacts = new MixedRecipientList();

    /**
     * When true, checking a row first clears every other selection.
     */
    protected boolean singleSelect = false;

    private JGroup group;

    /**
     * On tablets, chooses whether details open as the main fragment (true) or through
     * showFragment.
     */
    private boolean detailsInPlace = true;

    /**
     * When true, unlocked rows get a disabled checkbox and name.
     */
    protected boolean readOnly;

    /**
     * When false, every group header is drawn as a one-pixel empty view.
     */
    protected boolean showSections = true;

    private boolean groupMode;

    private boolean initialLoadDone;

    /**
     * Starts with one single-character group key per character of the base class's alphabet.
     */
    public ContactsAdapter(Activity activity)
    {
        // fill the alphabet list
        for (int i = 0; i < alphabet.length(); i++)
        {
            groupKeys.add("" + alphabet.charAt(i));
        }
        this.activity = activity;
    }

    /**
     * Static, so it is shared by all adapters: filterContacts raises it before each thread starts,
     * and ContactFilterTask lowers it when its run ends, cancelled or not.
     */
    static long activeFilterCount = 0;

    /**
     * Base for the filter task; its run raises the calling thread to urgent-display priority.
     */
    public class LowPriorityRunnable implements Runnable
    {
        @Override
        public void run()
        {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
        }
    }

    /**
     * Clears filterThread before interrupting, so a second call finds nothing to cancel; the
     * interrupted task stops at its next check and posts no result.
     */
    synchronized public void cancelFiltering()
    {
        if (filterThread != null)
        {
            Thread t = filterThread;
            filterThread = null;
            t.interrupt();
        }
    }

    protected boolean hideCheckboxes;

    /**
     * Thread of the latest filter, or null before any filter and after cancellation.
     */
    private volatile Thread filterThread = null;

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {

        RowHolder holder;
        // Rows are inflated once and keep their views in a RowHolder tag; recycled rows reuse it,
        // so every state set below must be set again on each bind.
        if (convertView == null)
        {
            convertView = activity.getLayoutInflater().inflate(R.layout.contacts_child_row, null);
            holder = new RowHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.contactsChildRowCheckbox);
            holder.label = (TextView) convertView.findViewById(R.id.contactsChildRowText);
            convertView.setTag(holder);
        }
        else
        {
            holder = (RowHolder) convertView.getTag();
        }

        final JContact contact;
        try
        {
            JContact cc = null;
            // The filtered lookup is tried only while a query is applied and the filtered map has
            // entries; otherwise, or when it yields null, the row comes from the full list.
            if (!query.isEmpty())
            {
                if (filteredContactsByGroup.size() > 0)
                    cc = filteredContactsByGroup.get(groupKeys.get(groupPosition).toLowerCase()).get(childPosition);
            }

            if (cc == null)
                cc = contactsByGroup.get(groupKeys.get(groupPosition).toLowerCase()).get(childPosition);

            contact = cc;
        }
        catch (NullPointerException npe)
        {
            // A group key missing from the map makes the lookup throw, and the row is then
            // returned without being bound.
            return convertView;
        }

        final boolean checked = selectedContacts.contains(contact);

        convertView.setSelected(checked);
        // Branded builds color the name and background by checked state here; other builds set the
        // name color below, by lock state.
        if (isBrandedBuild)
        {
            if (checked)
            {
                holder.label.setTextColor(ColorResolver.getResourceColor(activity, R.color.text_ligth_blue_label, 0xFF0000FF));
                convertView.setBackgroundResource(R.drawable.selected_row_background);
            }
            else
            {
                holder.label.setTextColor(ColorResolver.getResourceColor(activity, R.color.contacts_list_row_names, 0xFF444444));
                convertView.setBackgroundResource(R.drawable.transparent_row_background);
            }
        }

        // The old listener is removed before setChecked, so restoring a recycled checkbox does not
        // fire the previous row's listener and change the selection.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(checked);

        String disName = contact.getDisplayName();
        holder.label.setText(disName);

        if (isLocked(contact))
        {
            if (!isBrandedBuild)
                holder.label.setTextColor(activity.getResources().getColor(R.color.text_ligth_gray));
            holder.checkBox.setChecked(true);
            holder.checkBox.setClickable(false);
        }
        else
        {
            if (!isBrandedBuild)
                holder.label.setTextColor(activity.getResources().getColor(R.color.roboto_black_text));

            holder.checkBox.setClickable(true);
            if (singleSelect)
            {
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    }
                });

                if (checked)
                {
                    holder.checkBox.setChecked(true);
                }
                else
                {
                    holder.checkBox.setChecked(false);
                }
            }

            // selectedRow is non-null once a tablet row has been tapped; the selected contact
            // keeps the selected background, and other unchecked rows are reset to transparent.
            if (selectedRow != null)
            {
                if (this.selectedContactId != null && this.selectedContactId.equals(contact.getContactId()))
                    convertView.setBackgroundResource(R.drawable.selected_row_background);
                else if (!checked)
                    convertView.setBackgroundResource(R.drawable.transparent_row_background);

            }

            // Only writable, selectable rows get a checkbox listener and a clickable name.
            if (!readOnly && !nonSelectableContacts.contains(contact))
            {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setEnabled(true);
                final JContact rowContact = contact;
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                    {
                        // In single-select mode the selection is cleared before each change, so at
                        // most the toggled contact remains.
                        if (singleSelect)
                            selectedContacts.clear();
                        if (isChecked)
                        {
                            if (!selectedContacts.contains(rowContact))
                            {
                                if (rowContact != null)
                                    selectedContacts.add(rowContact);
                            }
                        }
                        else
                        {

                            // Unchecking matches by mobile number rather than by identity, so
                            // every selected JContact with this row's number is removed; walking
                            // from the end keeps unvisited positions in place as entries go.
                            for (int i = selectedContacts.size() - 1; i >= 0; i--)
                            {
                                Object obj = selectedContacts.get(i);
                                if (obj instanceof JContact)
                                {
                                    if (((JContact) obj).getMobile().equals(rowContact.getMobile()))
                                    {
                                        selectedContacts.remove(obj);
                                    }
                                }
                            }
                        }

                        // After any change the list redraws, tablets refresh their fragments,
                        // phones rebuild the options menu, and then the listener, if set, hears
                        // about the toggled contact.
                        notifyDataSetChanged();
                        if (((BaseActivity) activity).isTabletLayout())
                            ((BaseActivity) activity).refreshFragments();
                        else
                            activity.invalidateOptionsMenu();

                        if (selectionListener != null)
                        {
                            selectionListener.onContactChanged(rowContact, isChecked);
                        }
                    }
                });

                final String contactId = contact.getContactId();
                holder.label.setEnabled(true);
                final View row = convertView;

                holder.label.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        // On tablets, a tap on a different contact clears the old highlighted row,
                        // highlights this one and redraws; details open on every tap.
                        if (((BaseActivity) activity).isTabletLayout())
                        {
                            if (selectedRow != null)
                                selectedRow.setBackgroundResource(R.drawable.transparent_row_background);

                            if (selectedContactId == null || !selectedContactId.equals(contactId))
                            {
                                selectedContactId = contactId;
                                row.setBackgroundResource(R.drawable.selected_row_background);
                                selectedRow = row;
                                notifyDataSetChanged();
                            }

                        }

                        if (rowContact != null)
                            showContactDetails(rowContact);
                    }
                });
            }
            else
            {
                holder.checkBox.setEnabled(false);
                holder.label.setEnabled(false);
            }
        }

        // Applied last, so it overrides the visibility set above for selectable rows.
        if (hideCheckboxes)
        {
            holder.checkBox.setVisibility(View.GONE);
        }


        // Because views are recycled, selectedRow is pointed again at whichever view now shows the
        // selected contact.
        if (((BaseActivity) activity).isTabletLayout())
        {
            if (selectedContactId != null && selectedContactId.equals(contact.getContactId()))
            {
                selectedRow = convertView;
                convertView.setBackgroundResource(R.drawable.blue_row_bckg);
            }
            else if (!checked)
            {
                convertView.setBackgroundResource(R.drawable.transparent_row_bckg);
            }
        }

        // Highlighting runs only while a filter result is in effect, so a one-character query
        // highlights nothing.
        if (!query.isEmpty() && filteredContactsByGroup.size() > 0)
            StringUtil.highlightMatchesAgain(holder.label, query, ContextCompat.getColor(activity, R.color.search_highlight_bckgr_color));

        return convertView;
    }


    /**
     * Phones always show details as the main fragment; on tablets detailsInPlace picks between
     * showFragment and the main fragment, which is first marked user-visible.
     */
    public void showContactDetails(final JContact contact)
    {
        final ContactDetailsFragment cdf = new ContactDetailsFragment();
        // corporate contacts are looked up in the CAB by their mobile number

        cdf.setContact(contact.isCorporate() ? JFacade.getInstance().getContactsManager().findCABContactWithMobile(contact.getMobile()) : contact);
        if (((BaseActivity) activity).isTabletLayout())
        {
            if (!detailsInPlace)
                ((BaseActivity) activity).showFragment(cdf);
            else if (detailsInPlace)
            {
                cdf.setUserVisible(true);
                ((BaseActivity) activity).showMainFragment(cdf);
            }
        }
        else
        {
            ((BaseActivity) activity).showMainFragment(cdf);
        }
    }

    protected boolean isLocked(JContact contact)
    {
        return lockedContacts.contains(contact);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        if (groupPosition >= groupKeys.size())
            return 0;
        // An active query with no filter result (such as a one-character query) falls back to the
        // full group's size; a group absent from a filter result has no children.
        if (!query.isEmpty() && filteredContactsByGroup.size() > 0)
            return filteredContactsByGroup.containsKey(groupKeys.get(groupPosition).toLowerCase()) ? filteredContactsByGroup.get(groupKeys.get(groupPosition).toLowerCase()).size() : 0;
        return contactsByGroup.containsKey(groupKeys.get(groupPosition).toLowerCase()) ? contactsByGroup.get(groupKeys.get(groupPosition).toLowerCase()).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        // Positions past the key list return Boolean true instead of a key.
        return groupPosition >= groupKeys.size() ? true : groupKeys.get(groupPosition);
    }

    @Override
    public int getGroupCount()
    {
        return groupKeys.size();
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return 0;
    }

    /**
     * Headers are not recycled: each shown header is inflated fresh, and hidden ones are new empty
     * views.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        ArrayList<JContact> list = null;
        if (groupPosition < groupKeys.size())
        {
            if (query.isEmpty())
            {
                list = contactsByGroup.get(groupKeys.get(groupPosition).toLowerCase());
            }
            else if (filteredContactsByGroup.size() > 0)
            {
                list = filteredContactsByGroup.get(groupKeys.get(groupPosition).toLowerCase());
            }
        }

        // Example: with query "a", FilterResultPoster leaves the filtered map empty, so list stays
        // null and every header is hidden while getChildrenCount still reports full group sizes.
        if (!showSections || list == null || list.size() == 0 || (!query.isEmpty() && query.length() > 1))
        {
            // hiding the group row if either there are no contacts in group to show or a filter of more than one character is active
            convertView = new View(activity);
            // The list still needs a view for the group, so a zero-width, one-pixel-high view
            // stands in for the header.
            convertView.setLayoutParams(new AbsListView.LayoutParams(0, 1));
            return convertView;
        }

        convertView = activity.getLayoutInflater().inflate(R.layout.contacts_group_row, null);
        TextView text = (TextView) convertView.findViewById(R.id.contactsGroupRowText);
        // The header shows the lowercased key; non-branded builds display it in capitals through
        // setAllCaps.
        text.setText(groupKeys.get(groupPosition).toLowerCase());
        if (!isBrandedBuild)
        {
            text.setBackgroundResource(R.drawable.transparent_selector);
            text.setAllCaps(true);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // The list treats child rows as selectable only in branded builds.
        return isBrandedBuild;
    }

    public void setGroupKeys(ArrayList<String> groupKeys)
    {
        this.groupKeys = groupKeys;
    }

    public ConcurrentHashMap<String, ArrayList<JContact>> getContactsByGroup()
    {
        return contactsByGroup;
    }

    /**
     * Sums the sizes of the full group lists, ignoring any filter, while holding the map object's
     * lock.
     */
    public int getContactCount()
    {
        synchronized (contactsByGroup)
        {
            int cnt = 0;
            for (Enumeration<ArrayList<JContact>> e = contactsByGroup.elements(); e.hasMoreElements(); )
            {
                cnt += e.nextElement().size();
            }


            return cnt;
        }
    }

    public void setContactsByGroup(ConcurrentHashMap<String, ArrayList<JContact>> contactsByGroup)
    {
        this.contactsByGroup = contactsByGroup;
    }


    /**
     * One single-character section per alphabet character; these match the default group keys but
     * not keys set through setGroupKeys.
     */
    @Override
    public Object[] getSections()
    {
        String[] sections = new String[alphabet.length()];
        for (int i = 0; i < alphabet.length(); i++)
        {
            sections[i] = "" + alphabet.charAt(i);
        }
        return sections;
    }

    public MixedRecipientList getSelectedContacts()
    {
        return selectedContacts;
    }

    public void setSelectedContacts(MixedRecipientList selectedContacts)
    {
        this.selectedContacts = selectedContacts;
    }

    static class RowHolder
    {
        CheckBox checkBox;
        TextView label;
    }


    @Override
    public boolean isEmptyGroupInNotFilteredList(int groupPosition)
    {
        if (groupPosition >= groupKeys.size())
            return true;
        ArrayList<JContact> list = null;

        // While a query is applied with no filter result, list stays null, so every group counts
        // as empty.
        if (!query.isEmpty())
        {
            if (filteredContactsByGroup.size() > 0)
                list = filteredContactsByGroup.get(groupKeys.get(groupPosition).toLowerCase());
        }
        else
            list = contactsByGroup.get(groupKeys.get(groupPosition).toLowerCase());

        if (list == null || list.size() == 0)
            return true;

        return false;
    }

    public void reapplyFilter()
    {
        filterContacts(query);
    }

    /**
     * The lowercased query is passed to the new task; the query field stays unchanged until that
     * task's result is posted.
     */
    public void filterContacts(String query)
    {
        query = query.toLowerCase();

        activeFilterCount++;

        cancelFiltering();

        Thread t = new Thread(new ContactFilterTask(this, query));
        t.setName("contactsAdapterThread");
        // Assigned after cancelFiltering, so the new thread is not the one interrupted.
        filterThread = t;
        t.start();
    }

    public boolean isQueryEmpty()
    {
        return query.isEmpty();
    }

    public void setGroup(JGroup group)
    {
        this.group = group;
    }

    public void setSingleSelect(boolean singleSelect)
    {
        this.singleSelect = singleSelect;
    }

    public MixedRecipientList getLockedContacts()
    {
        return lockedContacts;
    }

    protected ContactChangeListener selectionListener;


    public void setSelectionListener(ContactChangeListener selectionListener)
    {
        this.selectionListener = selectionListener;
    }

    public void setDetailsInPlace(boolean detailsInPlace)
    {
        this.detailsInPlace = detailsInPlace;
    }

    /**
     * Drops the tablet highlight; the redraw lets rows reset their backgrounds.
     */
    public void clearSelectedRow()
    {
        selectedContactId = null;
        selectedRow = null;
        notifyDataSetChanged();
    }

    /**
     * Contact id of the highlighted tablet row; selectedRow is the view last bound to it, which
     * recycling can later reuse for another contact.
     */
    private String selectedContactId;
    private View selectedRow;

    public void setSelectedContactId(String selectedContactId)
    {
        this.selectedContactId = selectedContactId;
    }

    public void setReadOnly(boolean readOnly)
    {
        this.readOnly = readOnly;
    }

    public MixedRecipientList getNonSelectableContacts()
    {
        return nonSelectableContacts;
    }

    public void setHideCheckboxes(boolean hideCheckboxes)
    {
        this.hideCheckboxes = hideCheckboxes;
    }

    public void onContactChanged(JContact jc)
    {
    }

    /**
     * Drops any running filter and its results, so the rows come from contactsByGroup again.
     */
    public void reset()
    {
        cancelFiltering();
        query = "";
        filteredContactsByGroup.clear();
    }

    public void setShowSections(boolean showSections)
    {
        this.showSections = showSections;
    }

    public void setGroupMode(boolean groupMode)
    {
        this.groupMode = groupMode;
    }

    public boolean isInitialLoadDone()
    {
        return initialLoadDone;
    }

    public void setInitialLoadDone()
    {
        initialLoadDone = true;
    }
}
