/*
 * Presents contacts in an expandable list split into an Individuals tab and, when the session
 * reports CAB enabled, a Corporate tab, and tracks which contacts the user selects. onCreateView
 * builds the tabs and adapters, then starts a background quick loader; grouping loaders for each
 * section run on their own threads, each held in a volatile field so a newer start or a cancel can
 * interrupt the older one. Loaded groupings reach the screen through updateContacts and
 * updateCabContacts, which post to the handler and refill the static group maps the adapters were
 * given. onContactChanged keeps a combined selection list and the count label current, while
 * updateMenuItems shows a toolbar selection mode whenever the visible section has selections and
 * finishActionMode tears it down.
 */
package com.ralvetix.ipmessenger.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.att.businessmessaging.R;
import com.ralvetix.core.JContact;
import com.ralvetix.core.JFacade;
import com.ralvetix.ipmessenger.model.ContactGroupList;
import com.ralvetix.ipmessenger.model.MixedRecipientList;
import com.ralvetix.ipmessenger.listener.ContactChangeListener;
import com.ralvetix.ipmessenger.listener.ViewStateListener;
import com.ralvetix.ipmessenger.ui.adapters.ContactsAdapter;
import com.ralvetix.ipmessenger.view.ToolbarActionMode;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class AddRemoveContactsFragment extends GenericContactsFragment implements View.OnClickListener,
    ViewStateListener, ContactChangeListener
{
    /**
     * Raises whichever thread runs it to display priority, so it only has an effect when executed
     * on the thread whose priority should change, for example when posted to that thread's
     * handler.
     */
    public class DisplayPriorityRunnable implements Runnable
    {
        @Override
        public void run()
        {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DISPLAY);
        }
    }

    /**
     * Like DisplayPriorityRunnable but uses the higher urgent-display priority for the thread that
     * runs it.
     */
    public class UrgentDisplayPriorityRunnable implements Runnable
    {
        @Override
        public void run()
        {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
        }
    }

    protected TabLayout.Tab individualsTab;
    protected TabLayout.Tab corporateTab;
    protected ContactsAdapter corporateAdapter;
    /**
     * Static, so every instance of this fragment shares the same grouping maps; initViews hands
     * these exact map objects to the adapters, and the update methods refill them in place rather
     * than replacing them.
     */
    static ConcurrentHashMap<String, ArrayList<JContact>> cabContactGroups;
    static ConcurrentHashMap<String, ArrayList<JContact>> contactGroups;
    /**
     * Volatile so a cancel issued from another thread sees the most recently started worker; a
     * null value means no load of that kind is being tracked.
     */
    private volatile Thread groupCorporateContactsThread;
    private volatile Thread groupContactsThread;
    private volatile Thread minLoadThread;
    /**
     * Running list of selected contacts across both sections, maintained by onContactChanged; its
     * size is the number shown in parentheses on the count label.
     */
    protected ContactGroupList selectedContacts;
    protected ToolbarActionMode selectionHelper;

    /**
     * Read from the session in onCreate; it decides whether the Corporate tab, the corporate
     * grouping map and the corporate adapter listeners are set up at all.
     */
    protected boolean cabEnabled = false;

    /**
     * Clears the field before interrupting so a later check sees no active worker; interruption
     * only stops the worker if its runnable checks for it.
     */
    public synchronized void cancelCorporateGroupingLoad()
    {
        if (groupCorporateContactsThread != null)
        {
            Thread tmpThread = groupCorporateContactsThread;
            groupCorporateContactsThread = null;
            tmpThread.interrupt();
        }
    }

    public synchronized void cancelGroupLoad()
    {
        if (groupContactsThread != null)
        {
            Thread tmpThread = groupContactsThread;
            groupContactsThread = null;
            tmpThread.interrupt();
        }
    }

    public synchronized void cancelMinLoad()
    {
        if (minLoadThread != null)
        {
            Thread tmpThread = minLoadThread;
            minLoadThread = null;
            tmpThread.interrupt();
        }
    }

    /**
     * Not synchronized itself, but each thread cancel is; the corporate adapter is created in
     * initViews, so this must not run before the view has been built.
     */
    public void cancelAllLoads()
    {
        cancelCorporateGroupingLoad();
        cancelGroupLoad();
        cancelMinLoad();
        contactsAdapter.cancelFiltering();
        corporateAdapter.cancelFiltering();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Starts with no tracked workers, so the first start or cancel call finds nothing to
        // interrupt.
        groupContactsThread = null;
        groupCorporateContactsThread = null;
        minLoadThread = null;

        cabEnabled = JFacade.getInstance().getSessionInfo().isCABEnabled();
        // The maps are allocated only once per process and then reused; the corporate map is
        // created only while CAB is enabled.
        if ((cabContactGroups == null) && cabEnabled)
            cabContactGroups = new ConcurrentHashMap<String, ArrayList<JContact>>();
        if (contactGroups == null)
            contactGroups = new ConcurrentHashMap<String, ArrayList<JContact>>();

        selectedContacts = new ContactGroupList();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Clearing rather than discarding keeps the shared map objects alive, and because they are
        // static this also empties them for any other instance still using them.
        if (cabContactGroups != null)
            cabContactGroups.clear();
        if (contactGroups != null)
            contactGroups.clear();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // Tabs are set up before inflating; initViews must run before rebuildTabs and
        // applyTabAdapter because it creates the corporate adapter they rely on.
        setupTabs(getMainActivity().tabletLayout);

        View rootView = inflater.inflate(R.layout.contacts_layout, container, false);
        initViews(rootView);

        rebuildTabs();

        // Start contacts fetching.
        getCurrentConversation();

        updateMenuItems();

        if (cabEnabled)
        {
            // Only the CAB case attaches an adapter here, choosing it from the section selected
            // while the tabs were rebuilt.
            applyTabAdapter(currentSection, true);
        }

        // Scrolls the list back to its first row for each newly created view.
        listView.setSelection(0);

        contactsAdapter.setSelectionListener(this);
        contactsAdapter.setDetailsInPlace(true);

        if (cabEnabled)
        {
            corporateAdapter.setSelectionListener(this);
            corporateAdapter.setDetailsInPlace(true);
        }
        countText.setVisibility(View.VISIBLE);
        updateCountLabel();

        return rootView;
    }

    protected void onLoadBegin()
    {
    }

    @Override
    public void onDestroyView()
    {
        // Stops every background load before the views the workers would update go away.
        cancelAllLoads();

        if (selectionHelper != null)
        {
            // finishActionMode only clears the selections when the helper's tag is null, so
            // tagging it here keeps the user's selection through a view rebuild.
            selectionHelper.setTag("keep");
            selectionHelper.hide();
        }

        hideTabs();
        super.onDestroyView();
    }

    /**
     * Returns early when the fragment has no main activity; when appliedByTab is false only the
     * menu and alphabet index are refreshed.
     */
    private void applyTabAdapter(ContactsSection newSection, boolean appliedByTab)
    {
        if (getMainActivity() == null)
            return;

        if (newSection == ContactsSection.INDIVIDUALS)
        {
            if (appliedByTab)
            {
                // The user has selected the Individuals section via its tab:
                listView.setAdapter(contactsAdapter);
                // Expands every group, from last to first, so the newly attached adapter shows all
                // contacts without collapsed headers.
                for (int i = contactsAdapter.getGroupCount() - 1; i >= 0; i--)
                {
                    listView.expandGroup(i, true);
                }
                contactsAdapter.notifyDataSetChanged();
                contactsAdapter.clearSelectedRow();
            }
        }
        else if (newSection == ContactsSection.CORPORATE)
        {
            if (appliedByTab)
            {
                // The user has selected the Corporate section via its tab:
                listView.setAdapter(corporateAdapter);
                for (int i = corporateAdapter.getGroupCount() - 1; i >= 0; i--)
                {
                    listView.expandGroup(i, true);
                }

                corporateAdapter.notifyDataSetChanged();
                corporateAdapter.clearSelectedRow();
            }
        }
        updateMenuItems();
        alphaView.invalidate();

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab)
    {
        // Switches the section first so that clearing the search text and attaching the adapter
        // act on the newly chosen tab.
        selectContactType(tab);
        clearSearchText();
        applyTabAdapter(currentSection, true);
        updateCountLabel();
    }

    protected void clearSearchText()
    {
        inputText.setText("");
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Transcript mode is off for zero or one typed characters and normal from two on, e.g. "a"
        // disables it while "ab" enables it.
        if (s.toString().length() <= 1)
        {
            listView.setTranscriptMode(ExpandableListView.TRANSCRIPT_MODE_DISABLED);
        } else
        {
            listView.setTranscriptMode(ExpandableListView.TRANSCRIPT_MODE_NORMAL);
        }

        // Individuals filtering is left to the superclass, while Corporate filtering goes straight
        // to the corporate adapter.
        if (currentSection == ContactsSection.INDIVIDUALS)
        {
            super.onTextChanged(s, start, before, count);
        } else if (currentSection == ContactsSection.CORPORATE)
        {
            if ((corporateAdapter != null) && (listView != null))
            {
                corporateAdapter.filterContacts(s.toString());
            }
        }
    }

    private void getCurrentConversation()
    {
        // Interrupts any earlier quick loader so at most one is tracked; the field is set before
        // start so a cancel right after start can still reach the new worker.
        cancelMinLoad();
        Thread minWorker = new Thread(new AddRemoveContactsQuickLoader(this));
        minWorker.setName("minLoadBackgroundThread");
        minLoadThread = minWorker;
        minWorker.start();
    }

    protected void startCorporateLoad()
    {
        // A full corporate load supersedes the quick load, any earlier corporate load and any
        // running corporate filter, so only the newest corporate worker stays tracked.
        cancelMinLoad();

        cancelCorporateGroupingLoad();
        corporateAdapter.cancelFiltering();
        Thread groupCorporateWorker = new Thread(new AddRemoveContactsCorporateLoader(this));
        groupCorporateWorker.setName("groupCorporateContactsBackgroundThread");
        groupCorporateContactsThread = groupCorporateWorker;
        groupCorporateWorker.start();
    }

    protected void startGroupLoad()
    {
        // Same sequence as startCorporateLoad, but for the individual contacts and their adapter.
        cancelMinLoad();

        cancelGroupLoad();
        contactsAdapter.cancelFiltering();
        Thread groupWorker = new Thread(new AddRemoveContactsIndividualLoader(this));
        groupWorker.setName("groupContactsBackgroundThread");
        groupContactsThread = groupWorker;
        groupWorker.start();
    }

    /**
     * Posts the work to the handler and drops it silently if the fragment is detached, the user is
     * logged out or contacts is null.
     */
    void updateCabContacts(final ConcurrentHashMap<String, ArrayList<JContact>> contacts)
    {
        if (handler != null)
        {
            handler.post(() ->
                {
                    if (getActivity() == null)
                    {
                        return;
                    }

                    BaseActivity ba = (BaseActivity) getActivity();
                    if (!ba.isLoggedIn())
                    {
                        return;
                    }

                    if (contacts != null)
                    {
                        // Locks on the adapter so the map refill, the filtering and the refresh
                        // happen as one step against other code that synchronizes on this adapter.
                        synchronized (corporateAdapter)
                        {
                            // When the caller passes the shared map itself, clearing it first
                            // would empty the source before the copy, so the refill is skipped.
                            if (cabContactGroups != contacts)
                            {
                                cabContactGroups.clear();
                                cabContactGroups.putAll(contacts);
                            }
                            if ((currentSection != null) && (currentSection == ContactsSection.CORPORATE))
                            {
                                // Re-applies a non-empty search after the data changes, using the
                                // trimmed text, so typing "  bob " filters by "bob".
                                if (!inputText.getText().toString().trim().equals(""))
                                {
                                    corporateAdapter.filterContacts(inputText.getText().toString().trim());
                                }
                            }
                            corporateAdapter.notifyDataSetChanged();
                        }

                        alphaView.invalidate();
                    }
                });
        }
    }

    void updateContacts(final ConcurrentHashMap<String, ArrayList<JContact>> contacts)
    {
        if (handler != null)
        {
            handler.post(() ->
                {
                    if (getActivity() == null)
                    {
                        return;
                    }

                    BaseActivity ba = (BaseActivity) getActivity();
                    if (!ba.isLoggedIn())
                    {
                        return;
                    }

                    if (contacts != null)
                    {
                        synchronized (contactsAdapter)
                        {
                            if (contactGroups != contacts)
                            {
                                contactGroups.clear();
                                contactGroups.putAll(contacts);
                            }
                            // Also filters when CAB is disabled and no section has been chosen
                            // yet, since the individuals list is then the only one shown.
                            if (((currentSection != null) && (currentSection == ContactsSection.INDIVIDUALS)) ||
                                    ((!cabEnabled) && (currentSection == null)))
                            {
                                if (!inputText.getText().toString().trim().equals(""))
                                {
                                    contactsAdapter.filterContacts(inputText.getText().toString().trim());
                                }
                            }
                            contactsAdapter.notifyDataSetChanged();
                        }
                        alphaView.invalidate();
                    }
                });
        }
    }

    private void rebuildTabs()
    {
        // Removes every tab and adds them back, Corporate first when CAB is enabled and
        // Individuals last.
        tabLayout.removeAllTabs();
        onDisconnect();
        onReconnect();
    }

    private void onDisconnect()
    {
        // If CAB is enabled, add the Corporate tab:
        if (cabEnabled)
        {
            CharSequence corporateContactsTitle = getString(R.string.corporate);
            if (brandedBuild)
            {
                corporateContactsTitle = applyFont(corporateContactsTitle);
            }
            corporateTab = tabLayout.newTab().setText(corporateContactsTitle).setContentDescription(getString(R.string.corporate_tab));
            // Selects Corporate unless Individuals is the current section, which includes the case
            // where no section is set yet.
            tabLayout.addTab(corporateTab, (currentSection != ContactsSection.INDIVIDUALS));
        }
    }

    private void onReconnect()
    {
        CharSequence individualsTitle = getString(R.string.individuals);
        if (brandedBuild)
        {
            individualsTitle = applyFont(individualsTitle);
        }
        individualsTab = tabLayout.newTab().setText(individualsTitle).setContentDescription(getString(R.string.individuals_tab));
        // With CAB enabled and no current section both tabs are added as selected, and this later
        // call leaves Individuals selected.
        if (cabEnabled)
            tabLayout.addTab(individualsTab, (currentSection != ContactsSection.CORPORATE));
        else
            tabLayout.addTab(individualsTab, true);
    }

    @Override
    protected void initViews(View fragmentLayout)
    {
        super.initViews(fragmentLayout);

        // Points the individuals adapter at the shared static map, so later refills of that map
        // are what it displays.
        contactsAdapter.setContactsByGroup(contactGroups);

        MixedRecipientList selectedRecipients = new MixedRecipientList();
        // On a rebuilt view the previous corporate adapter's selections are carried into the new
        // one; on the first build the list starts empty.
        if (corporateAdapter != null)
        {
            selectedRecipients = corporateAdapter.getSelectedContacts();
        }
        corporateAdapter = new ContactsAdapter(getActivity());
        corporateAdapter.setContactsByGroup(cabContactGroups);
        corporateAdapter.setSelectedContacts(selectedRecipients);
    }

    @Override
    protected void updateMenuItems()
    {
        // Selection mode is wanted only while the visible section's adapter has at least one
        // selected contact.
        if (((currentSection == ContactsSection.CORPORATE) && (corporateAdapter.getSelectedContacts().size() > 0)) ||
                ((currentSection == ContactsSection.INDIVIDUALS) && (contactsAdapter.getSelectedContacts().size() > 0)))
        {
            // A helper that already exists means selection mode is already showing, so a second
            // one is never created.
            if (selectionHelper != null)
                return;

            // We start the selection mode.
            Toolbar targetToolbar = (getMainActivity().tabletLayout) ? getMainActivity().secondaryToolbar : getMainActivity().toolbar;
            // Tablet layouts put the selection toolbar on the secondary toolbar, phones on the
            // main one.
            selectionHelper = new ToolbarActionMode(targetToolbar, createActionModeCallback(currentSection));
            selectionHelper.show();
        }
        else
        {
            if (selectionHelper != null)
            {
                // No contacts are selected any more, so the selection mode ends:
                selectionHelper.hide();
            }
        }

    }

    protected ActionMode.Callback createActionModeCallback(final ContactsSection newSection)
    {
        class SelectionCallback implements ActionMode.Callback
        {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu)
            {
                // Setup the menu.
                selectionHelper.getMenu().clear();

                selectionHelper.inflateMenu(R.menu.main_menu);
                onSelectionStarted();

                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu)
            {
                if (getMainActivity().tabletLayout)
                {
                    getMainActivity().getActionToolbar().setVisibility(View.GONE);
                }
                else
                {
                    getMainActivity().getSupportActionBar().hide();
                }

                // Returning false tells the action mode framework the menu itself was not changed;
                // only the primary bars are hidden here.
                return false; // Return false if nothing is done
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item)
            {
                // Ignores clicks arriving after finishActionMode has already released the helper.
                if (selectionHelper == null)
                {
                    return false;
                }

                // Menu actions are not handled here but forwarded to the main activity as item
                // ids.
                getMainActivity().onKeyPressed(item.getItemId());
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode)
            {
                finishActionMode(mode);
            }
        }
        return new SelectionCallback();
    }

    /**
     * Restores the bars that onPrepareActionMode hid and shows the tab layout again.
     */
    protected void finishActionMode(ActionMode mode)
    {
        if (getMainActivity().tabletLayout)
        {
            getMainActivity().getActionToolbar().setVisibility(View.VISIBLE);
        }
        else
        {
            getMainActivity().getSupportActionBar().show();
        }

        tabLayout.setVisibility(View.VISIBLE);

        // A null tag means the user ended selection mode, so the current section's selections are
        // dropped; a tag such as "keep" from onDestroyView preserves them.
        if (selectionHelper.getTag() == null)
        {
            switch (currentSection)
            {
                case CORPORATE:
                    corporateAdapter.getSelectedContacts().clear();
                    corporateAdapter.notifyDataSetChanged();
                    updateCountLabel();
                    break;
                case INDIVIDUALS:
                    contactsAdapter.getSelectedContacts().clear();
                    contactsAdapter.notifyDataSetChanged();
                    updateCountLabel();
                    break;

                default:
                    break;
            }
        }

        // Releasing the helper lets the next call to updateMenuItems start a fresh selection mode.
        selectionHelper = null;
    }

    protected void onSelectionStarted()
    {

    }

    @Override
    public boolean allowsBackNavigation()
    {
        // Handles back by popping the back stack itself, then returns false.
        getMainActivity().popBackstack(false);
        return false;
    }

    /**
     * Builds "<section count> <contact or contacts> (<total selected>)": one selected corporate
     * contact out of three overall gives "1 contact (3)", while zero selected uses the plural
     * form, "0 contacts (3)".
     */
    protected void updateCountLabel()
    {
        String countString = "";
        // A null section falls through to the individuals branch.
        if ((currentSection != null) && (currentSection == ContactsSection.CORPORATE))
        {
            if (corporateAdapter.getSelectedContacts().size() == 1)
            {
                countString = corporateAdapter.getSelectedContacts().size() + " " + getString(R.string.contact)
                        + " (" + selectedContacts.size() + ")";
            }
            else
            {
                countString = corporateAdapter.getSelectedContacts().size() + " " + getString(R.string.contacts)
                        + " (" + selectedContacts.size() + ")";
            }
        }
        else
        {
            if (contactsAdapter.getSelectedContacts().size() == 1)
            {
                countString = contactsAdapter.getSelectedContacts().size() + " " + getString(R.string.contact)
                        + " (" + selectedContacts.size() + ")";
            }
            else
            {
                countString = contactsAdapter.getSelectedContacts().size() + " " + getString(R.string.contacts)
                        + " (" + selectedContacts.size() + ")";
            }
        }

        countText.setText(countString);
    }

    @Override
    public void onHidden()
    {
    }

    @Override
    public void onContactChanged(JContact contact, boolean selected)
    {
        if (contact != null)
        {
            if (selected)
            {
                // With CAB enabled, duplicates are checked through containsMember instead of
                // contains; either way a contact is added at most once and removed only if
                // present.
                if (cabEnabled)
                {
                    if (!selectedContacts.containsMember(contact))
                    {
                        selectedContacts.add(contact);
                    }
                }
                else
                {
                    if (!selectedContacts.contains(contact))
                    {
                        selectedContacts.add(contact);
                    }
                }
            }
            else
            {
                if (cabEnabled)
                {
                    if (selectedContacts.containsMember(contact))
                    {
                        selectedContacts.remove(contact);
                    }
                }
                else
                {
                    if (selectedContacts.contains(contact))
                    {
                        selectedContacts.remove(contact);
                    }
                }
            }
        }

        // The label is refreshed even when contact is null and the list is left unchanged.
        updateCountLabel();
    }
}
