/*
 * Shows a three-section contact picker (corporate, individuals, groups) on one expandable list,
 * swapping the adapter as tabs change. Background loader threads produce maps that
 * applyCabContacts, applyContacts and applyGroups copy, on the handler's thread, into static
 * caches the adapters read by reference. A selection in the current section raises a toolbar
 * action mode whose menu clicks go to the main activity's onKeyPressed; onShown, onHidden,
 * sendMessageToSelected and addSelectedToGroup then act on the selections. Contact, group and
 * message events from the core trigger reloads, detail-pane back navigation, chained group
 * deletion or opening a chat. cancelAllLoads must run on destroy and on session loss to stop the
 * threads.
 */
package com.ralvetix.ipmessenger.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.att.businessmessaging.R;
import com.ralvetix.core.JContact;
import com.ralvetix.core.JContactEvent;
import com.ralvetix.core.JContactsManager;
import com.ralvetix.core.JConversation;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JGroup;
import com.ralvetix.core.JMessage;
import com.ralvetix.core.JMessageEvent;
import com.ralvetix.core.VecContactPtrT;
import com.ralvetix.ipmessenger.ChatMenuListener;
import com.ralvetix.ipmessenger.MessageListener;
import com.ralvetix.ipmessenger.ViewCallback;
import com.ralvetix.ipmessenger.listener.ContactEventListener;
import com.ralvetix.ipmessenger.listener.RosterListener;
import com.ralvetix.ipmessenger.listener.ViewStateListener;
import com.ralvetix.ipmessenger.model.GroupList;
import com.ralvetix.ipmessenger.model.MixedRecipientList;
import com.ralvetix.ipmessenger.ui.adapters.ContactsAdapter;
import com.ralvetix.ipmessenger.ui.adapters.GroupsAdapter;
import com.ralvetix.ipmessenger.util.DialogUtils;
import com.ralvetix.ipmessenger.view.ToolbarActionMode;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class ContactAndGroupsFragment extends GenericContactsFragment
		implements
			TextWatcher,
			View.OnClickListener,
			ViewCallback,
			ViewStateListener,
			ContactEventListener,
			RosterListener,
			MessageListener,
			ChatMenuListener
{

	/**
	 * Static so they outlive each fragment instance, and a returning screen shows the last loaded
	 * data at once. initViews hands these exact map objects to the adapters, so updates must
	 * mutate them in place (clear then putAll) rather than replace them. The corporate cache is
	 * only created when CAB is enabled at onCreate.
	 */
	static ConcurrentHashMap<String, ArrayList<JContact>> cabContactsCache;
	static ConcurrentHashMap<String, ArrayList<JContact>> contactsCache;
	static ConcurrentHashMap<String, ArrayList<JGroup>> groupsCache;

	/**
	 * Both are rebuilt on every initViews call; the previous adapter's selection object is passed
	 * on so selections survive view recreation.
	 */
	private GroupsAdapter groupsAdapter;
	private ContactsAdapter corporateAdapter;

	/**
	 * Non-null only while an action mode is shown; onDestroyActionMode resets it to null.
	 */
	private ToolbarActionMode actionMode;
	/**
	 * When false, allowsBackNavigation pops this fragment itself instead of deferring to the base
	 * class.
	 */
	private boolean actionModeLocked;

	/**
	 * Read from the session on each onCreate; it gates the corporate tab, the corporate cache and
	 * the corporate load in onResume.
	 */
	boolean cabEnabled = false;

	/**
	 * The running loader of each kind, or null. The cancel methods null the field before
	 * interrupting, so a later start never sees the stale thread.
	 */
	private volatile Thread corporateThread;
	private volatile Thread contactsThread;
	private volatile Thread groupsThread;
	private volatile Thread minLoadThread;

	/**
	 * Must be set through setDualPane before onCreateView, which reads it to choose the toolbar
	 * anchor, the details mode and the empty-text variants.
	 */
	private boolean dualPane;

	private TextView emptyText;
	private TextView loadingText;

	protected TabLayout.Tab corporateTab;
	protected TabLayout.Tab individualsTab;
	protected TabLayout.Tab groupsTab;

	/**
	 * Supplied by a caller that uses this screen as a picker. In initViews its entries become
	 * locked or disabled rows. In onShown the current selections are appended to this same list
	 * before the fragment pops.
	 */
	private ArrayList<Object> preselectedItems;

	/**
	 * Applied to the search box once, in the next onResume, and then cleared.
	 */
	private String pendingSearchText;

	/**
	 * Pushed to all three adapters in initViews, so it only takes effect when set before the view
	 * is created.
	 */
	private boolean singleSelect;

	/**
	 * Synchronized on the fragment so a cancel and a start cannot interleave on the field.
	 * interrupt() only signals the thread; the loader stops only if it checks the interrupt.
	 */
	public synchronized void cancelCorporateLoad()
	{
		if (corporateThread != null)
		{
			Thread tmp = corporateThread;
			corporateThread = null;
			tmp.interrupt();
		}
	}

	public synchronized void cancelContactsLoad()
	{
		if (contactsThread != null)
		{
			Thread tmp = contactsThread;
			contactsThread = null;
			tmp.interrupt();
		}
	}

	public synchronized void cancelGroupsLoad()
	{
		if (groupsThread != null)
		{
			Thread tmp = groupsThread;
			groupsThread = null;
			tmp.interrupt();
		}
	}

	public synchronized void cancelMinLoad()
	{
		if (minLoadThread != null)
		{
			Thread tmp = minLoadThread;
			minLoadThread = null;
			tmp.interrupt();
		}
	}

	/**
	 * Stops all four threads and any adapter filtering or search still running. Adapters that are
	 * still null (no view created yet) are skipped.
	 */
	public void cancelAllLoads()
	{
		cancelCorporateLoad();
		cancelContactsLoad();
		cancelGroupsLoad();
		cancelMinLoad();
		if (contactsAdapter != null)
			contactsAdapter.cancelFiltering();
		if (groupsAdapter != null)
			groupsAdapter.cancelSearch();
		if (corporateAdapter != null)
			corporateAdapter.cancelFiltering();
	}

	/**
	 * The caches are created lazily and only once per process, before super.onCreate. With CAB
	 * disabled, cabContactsCache stays null unless an earlier instance created it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		groupsThread = null;
		contactsThread = null;
		corporateThread = null;
		minLoadThread = null;

		cabEnabled = JFacade.getInstance().getSessionInfo().isCABEnabled();
		if (cabContactsCache == null && cabEnabled)
			cabContactsCache = new ConcurrentHashMap<String, ArrayList<JContact>>();
		if (contactsCache == null)
			contactsCache = new ConcurrentHashMap<String, ArrayList<JContact>>();
		if (groupsCache == null)
			groupsCache = new ConcurrentHashMap<String, ArrayList<JGroup>>();

		super.onCreate(savedInstanceState);

	}

	/**
	 * Order matters: super builds the shared widgets and contactsAdapter, initViews builds the
	 * other adapters, and only then are the tabs and the quick loader started. The view that super
	 * returns is discarded in favour of the inflated contacts_layout.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		setupTabs(dualPane && getMainActivity().tabletLayout);

		View view = inflater.inflate(R.layout.contacts_layout, container, false);

		initViews(view);
		setupTabs();

		startMinLoadThread();

		updateMenuItems();

		refreshPending = true;

		if (cabEnabled)
			switchSection(currentSection, true);

		configureAddButton(true);

		// On tablets in dual pane, corporate details open in place. On a single-pane tablet,
		// contact details are shown elsewhere. On phones, the keyboard is hidden instead.
		if (getBaseActivity().tabletLayout)
		{
			if (dualPane)
				corporateAdapter.setDetailsInPlace(true);
			else
				contactsAdapter.setDetailsInPlace(false);
		}
		else
			getMainActivity().hideKeyboard(getView());

		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);

		applyConnectivityState();

		return view;
	}

	/**
	 * When there is no connectivity, the add button is disabled and updateActionMode hides any
	 * action mode while keeping the selection.
	 */
	@Override
	protected void applyConnectivityState()
	{
		boolean enabled = (getBaseActivity() != null && getBaseActivity().getConnectivityMode() != BaseActivity.ConnectivityMode.MODE_NO_CONNECTIVITY);

		getMainActivity().getAddFab().setEnabled(enabled);

		updateActionMode(enabled);
	}

	/**
	 * Leaves the floating button alone in dual pane. The corporate section, or visible=false as in
	 * onDestroyView, clears its action. Groups get the "new group" tooltip and individuals "add
	 * contact". Both forward the same add_contact key to the main activity.
	 */
	private void configureAddButton(boolean visible)
	{
		if (isDualPane())
			return;

		String tooltip = "";

		if (visible && currentSection != ContactsSection.CORPORATE)
		{
			if (currentSection == ContactsSection.GROUPS)
				tooltip = getString(R.string.new_group);
			else
				tooltip = getString(R.string.add_contact);

			View.OnClickListener handler = new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (getMainActivity() != null)
						getMainActivity().onKeyPressed(R.id.add_contact);
				}
			};

			getMainActivity().setAddFabAction(true, tooltip, handler);
		}
		else
		{
			getMainActivity().setAddFabAction(false, null, null);
		}
	}

	@Override
	protected void updateMenuItems()
	{
		boolean enabled = (getBaseActivity() != null && getBaseActivity().getConnectivityMode() != BaseActivity.ConnectivityMode.MODE_NO_CONNECTIVITY);

		updateActionMode(enabled);
	}

	/**
	 * Only the current section's selection counts. For example, contacts selected on the
	 * individuals tab followed by a switch to an empty groups tab hides the action mode. An
	 * existing action mode is reused rather than recreated. On tablets in dual pane it anchors to
	 * the secondary toolbar.
	 */
	protected void updateActionMode(boolean enabled)
	{
		if (!getBaseActivity().tabletLayout || !isDualPane())
			getMainActivity().updatePinLockCheckTime();

		if (((currentSection == ContactsSection.CORPORATE && corporateAdapter.getSelectedContacts().size() > 0)
				|| (currentSection == ContactsSection.INDIVIDUALS && contactsAdapter.getSelectedContacts().size() > 0) || (currentSection == ContactsSection.GROUPS && groupsAdapter
				.getSelectedGroupsList().size() > 0)))
		{
			// Any non-null tag makes onDestroyActionMode skip clearing the selection, so going
			// offline hides the bar but keeps what the user picked.
			if (!enabled)
			{
				if (actionMode != null)
				{
					actionMode.setTag("keepSelection");
					actionMode.hide();
				}
				return;
			}

			if (actionMode != null)
				return;

			Toolbar anchor = getMainActivity().toolbar;

			if (dualPane && getMainActivity().tabletLayout)
				anchor = getMainActivity().secondaryToolbar;

			actionMode = new ToolbarActionMode(anchor, createActionModeCallback(currentSection));
			actionMode.show();
		}
		else if (actionMode != null)
			actionMode.hide();
	}

	/**
	 * The menu layout is fixed by the section captured here. onDestroyActionMode instead clears
	 * the selection of whatever section is current when it runs.
	 */
	private ActionMode.Callback createActionModeCallback(final ContactsSection tab)
	{
		return new ActionMode.Callback()
		{
			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu)
			{
				actionMode.getMenu().clear();
				actionMode.inflateMenu(R.menu.main_menu);

				// Dual pane shows only the add item. Otherwise new message is always shown,
				// add-to-group for contact sections, add-to-BNC for corporate, and delete for the
				// others.
				if (isDualPane())
					actionMode.getMenu().findItem(R.id.add).setVisible(true);
				else
				{
					actionMode.getMenu().findItem(R.id.new_message).setVisible(true)
							.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

					if (tab == ContactsSection.CORPORATE || tab == ContactsSection.INDIVIDUALS)
						actionMode.getMenu().findItem(R.id.add_to_group).setVisible(true)
								.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

					if (tab == ContactsSection.CORPORATE)
						actionMode.getMenu().findItem(R.id.add_to_bnc).setVisible(true)
								.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					else
					{
						// The inflated delete item is removed and re-added with order 10 and an
						// icon, so it is forced into the bar.
						actionMode.getMenu().removeItem(R.id.delete);
						actionMode.getMenu().add(0, R.id.delete, 10, R.string.delete_menu)
								.setIcon(R.drawable.top_nav_delete_selector).setVisible(true)
								.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					}
				}

				return true;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu)
			{
				// The action mode replaces the normal bar, and onDestroyActionMode restores the
				// same one. Returning false means the menu was not changed.
				if (isDualPane() && getBaseActivity().tabletLayout)
					getMainActivity().getActionToolbar().setVisibility(View.GONE);
				else
					getMainActivity().getSupportActionBar().hide();
				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item)
			{
				// Guards against clicks that arrive after the action mode has already been torn
				// down.
				if (actionMode == null)
					return false;

				getMainActivity().onKeyPressed(item.getItemId());

				return true;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode)
			{
				if (isDualPane() && getBaseActivity().tabletLayout)
					getMainActivity().getActionToolbar().setVisibility(View.VISIBLE);
				else
					getMainActivity().getSupportActionBar().show();

				// A null tag means an ordinary dismissal, so the current section's selection is
				// dropped. Tags set by updateActionMode or onDestroyView keep it.
				if (actionMode.getTag() == null)
				{
					switch (currentSection)
					{
						case CORPORATE :
							corporateAdapter.getSelectedContacts().clear();
							corporateAdapter.notifyDataSetChanged();
							break;
						case INDIVIDUALS :
							contactsAdapter.getSelectedContacts().clear();
							contactsAdapter.notifyDataSetChanged();
							break;
						case GROUPS :
							groupsAdapter.getSelectedGroupsList().clear();
							groupsAdapter.notifyDataSetChanged();
							break;
						default :
							break;
					}
				}

				actionMode = null;
			}
		};
	}

	/**
	 * The quick loader runs once per view creation. Each start*Load method cancels it first, so a
	 * full load supersedes it.
	 */
	private void startMinLoadThread()
	{
		cancelMinLoad();

		Thread thread = new Thread(new ContactAndGroupsQuickLoader(this));

		thread.setName("minLoadBackgroundThread");

		minLoadThread = thread;
		thread.start();
	}

	@Override
	public void onDestroyView()
	{
		// The tag keeps the selection alive across view recreation, because initViews carries it
		// into the new adapters.
		if (actionMode != null)
		{
			actionMode.setTag("keep");
			actionMode.hide();
		}
		getMainActivity().hideKeyboard(getView());
		hideTabs();

		super.onDestroyView();

		configureAddButton(false);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (getMainActivity() != null && getMainActivity().getWindow() != null)
		{
			if (getMainActivity().getWindow().getDecorView() != null)
			{
				getMainActivity().getWindow().getDecorView().setAccessibilityDelegate(null);
			}
		}
		getBaseActivity().hideKeyboard(inputText);
		cancelAllLoads();
	}

	/**
	 * Rebuilds all tabs. Each addTab call with true selects that tab, so the last selected one
	 * wins. Example: with a null section and CAB enabled, corporate and individuals are both added
	 * selected, which leaves individuals selected.
	 */
	private void setupTabs()
	{
		// true when neither the individuals nor the corporate section is the current one
		boolean end = currentSection != null && (currentSection != ContactsSection.INDIVIDUALS) && (currentSection != ContactsSection.CORPORATE);
		tabLayout.removeAllTabs();

		setupCorporateTab(end);
		setupIndividualsTab(end);
		setupGroupsTab(end);
	}

	private void setupCorporateTab(boolean end)
	{
		if (cabEnabled)
		{
			CharSequence cs = getString(R.string.corporate);
			if (brandedBuild)
				cs = applyFont(cs);
			corporateTab = tabLayout.newTab().setText(cs).setContentDescription(getString(R.string.corporate_tab));
			tabLayout.addTab(corporateTab, !end && currentSection != ContactsSection.INDIVIDUALS);
		}
	}

	private void setupIndividualsTab(boolean end)
	{
		CharSequence cs = getString(R.string.individuals);
		if (brandedBuild)
			cs = applyFont(cs);
		individualsTab = tabLayout.newTab().setText(cs).setContentDescription(getString(R.string.individuals_tab));

		if (cabEnabled)
			tabLayout.addTab(individualsTab, !(end || currentSection == ContactsSection.CORPORATE));
		else
			tabLayout.addTab(individualsTab, !end);
	}

	private void setupGroupsTab(boolean end)
	{
		CharSequence cs = getString(R.string.groups);
		if (brandedBuild)
			cs = applyFont(cs);
		groupsTab = tabLayout.newTab().setText(cs).setContentDescription(getString(R.string.groups_tab));
		tabLayout.addTab(groupsTab, end);
	}

	/**
	 * After super sets up contactsAdapter, it is pointed at the shared contacts cache and the
	 * other two adapters are recreated over their caches.
	 */
	@Override
	protected void initViews(View view)
	{
		super.initViews(view);

		emptyText = (TextView) view.findViewById(R.id.contactsEmptyText);

		contactsAdapter.setContactsByGroup(contactsCache);

		MixedRecipientList selectedItems = new MixedRecipientList();
		if (corporateAdapter != null)
			selectedItems = corporateAdapter.getSelectedContacts();
		corporateAdapter = new ContactsAdapter(getActivity());
		corporateAdapter.setContactsByGroup(cabContactsCache);
		corporateAdapter.setSelectedContacts(selectedItems);

		GroupList selectedGroups = new GroupList();
		if (groupsAdapter != null)
			selectedGroups = groupsAdapter.getSelectedGroups();
		groupsAdapter = new GroupsAdapter(getActivity());
		groupsAdapter.setGroupsByLetter(groupsCache);
		groupsAdapter.setSelectedGroups(selectedGroups);

		contactsAdapter.setSingleSelect(singleSelect);
		corporateAdapter.setSingleSelect(singleSelect);
		groupsAdapter.setSingleSelect(singleSelect);

		// Preselected contacts not already selected go to the locked list of the corporate or
		// individuals adapter, chosen by isCorporate. Preselected groups not already selected go
		// to the groups adapter's disabled list.
		if (preselectedItems != null)
		{
			for (Object c : preselectedItems)
				if (c instanceof JContact)
				{
					JContact contact = (JContact) c;
					if (contact.isCorporate() && !corporateAdapter.getSelectedContacts().contains(c))
						corporateAdapter.getLockedContacts().add(contact);
					else if (!contact.isCorporate() && !contactsAdapter.getSelectedContacts().contains(c))
						contactsAdapter.getLockedContacts().add(contact);
				}
				else if (c instanceof JGroup)
				{
					if (!groupsAdapter.getSelectedGroupsList().contains(c))
						groupsAdapter.getDisabledGroups().add((JGroup) c);
				}
		}

		updateLoadingText(view);
	}

	/**
	 * && binds tighter than ||, so the banner hides when no load is running or when
	 * MainActivity.loadingStatus is empty. Example: contacts syncing with an empty status still
	 * leaves it hidden. The text itself is only replaced when the status is non-empty.
	 */
	protected void updateLoadingText(View view)
	{
		loadingText = (TextView) view.findViewById(R.id.contactsLoadingText);
		boolean contactSync = (getMainActivity() != null && getMainActivity().isContactsSyncing());
		boolean corporateSync = (getMainActivity() != null && getMainActivity().isCorporateSyncing());
		boolean groupsSync = (getMainActivity() != null && getMainActivity().isGroupsSyncing());
		boolean groupMembersSync = (getMainActivity() != null && getMainActivity().isGroupMembersSyncing());
		boolean conversations = (getMainActivity() != null && getMainActivity().isConversationsLoading());
		boolean conversationMembers = (getMainActivity() != null && getMainActivity().isConversationMembersLoading());
		boolean messages = (getMainActivity() != null && getMainActivity().isMessagesLoading());

		if (!MainActivity.loadingStatus.equals(""))
		{
			loadingText.setText(MainActivity.loadingStatus);
		}

		if ((contactSync == false) && (corporateSync == false) && (groupsSync == false) && (groupMembersSync == false)
				&& (conversations == false) && (conversationMembers == false) && (messages == false)
				|| MainActivity.loadingStatus.equals(""))
		{
			loadingText.setVisibility(View.GONE);
		}
		else
		{
			loadingText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each full load cancels the quick loader, any previous thread of its kind and the adapter's
	 * pending filter before starting a fresh named thread. This keeps at most one tracked thread
	 * per kind.
	 */
	protected void startCorporateLoad()
	{
		cancelMinLoad();
		cancelCorporateLoad();
		corporateAdapter.cancelFiltering();

		Thread thread = new Thread(new ContactAndGroupsCorporateLoader(this));

		thread.setName("corporateBackgroundThread");

		corporateThread = thread;
		thread.start();
	}

	protected void startContactsLoad()
	{
		cancelMinLoad();
		cancelContactsLoad();
		contactsAdapter.cancelFiltering();

		Thread thread = new Thread(new ContactAndGroupsIndividualLoader(this));

		thread.setName("contactsBackgroundThread");

		contactsThread = thread;
		thread.start();
	}

	public void startGroupsLoad()
	{
		cancelMinLoad();
		cancelGroupsLoad();
		groupsAdapter.cancelSearch();

		Thread thread = new Thread(new ContactAndGroupsGroupLoader(this));

		thread.setName("groupsBackgroundThread");

		groupsThread = thread;
		thread.start();
	}

	/**
	 * Meant to be called from a loader thread; the work is posted to the handler. It does nothing
	 * if there is no main activity, no login or no handler, and a null map is ignored.
	 */
	void applyCabContacts(final ConcurrentHashMap<String, ArrayList<JContact>> contacts)
	{
		if (getMainActivity() == null)
			return;

		if (!((BaseActivity) getActivity()).isLoggedIn())
			return;

		if (handler == null)
			return;

		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (contacts != null)
				{
					// The map is changed under the adapter's monitor, so any other code locking on
					// the adapter never sees a half-copied cache.
					synchronized (corporateAdapter)
					{
						// A loader may hand back the cache itself. clear() followed by putAll from
						// the same map would then copy from an empty map and lose everything, so
						// the copy is skipped.
						if (cabContactsCache != contacts)
						{
							cabContactsCache.clear();
							cabContactsCache.putAll(contacts);
						}

						// Only the visible section refreshes its list and empty text. A non-empty
						// search box is re-applied, so new data does not show unfiltered.
						if (currentSection != null && currentSection == ContactsSection.CORPORATE)
						{
							corporateAdapter.notifyDataSetChanged();

							updateEmptyText();

							if (!inputText.getText().toString().trim().equals(""))
							{
								corporateAdapter.filterContacts(inputText.getText().toString().trim());
							}
						}
					}

					alphaView.invalidate();
				}
			}
		});
	}

	/**
	 * Same flow as applyCabContacts, for the individuals cache and adapter.
	 */
	void applyContacts(final ConcurrentHashMap<String, ArrayList<JContact>> contacts)
	{
		if (getMainActivity() == null)
			return;
		if (!((BaseActivity) getActivity()).isLoggedIn())
			return;
		if (handler == null)
			return;

		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (contacts != null)
				{
					synchronized (contactsAdapter)
					{
						if (contactsCache != contacts)
						{
							contactsCache.clear();
							contactsCache.putAll(contacts);
						}

						if (currentSection != null && currentSection == ContactsSection.INDIVIDUALS)
						{
							contactsAdapter.notifyDataSetChanged();

							updateEmptyText();

							if (!inputText.getText().toString().trim().equals(""))
							{
								contactsAdapter.filterContacts(inputText.getText().toString().trim());
							}
						}
					}

					alphaView.invalidate();
				}
			}
		});
	}

	/**
	 * Same flow for groups, but the search box is not re-applied after the refresh.
	 */
	void applyGroups(final ConcurrentHashMap<String, ArrayList<JGroup>> groups)
	{
		if (getMainActivity() == null)
			return;
		if (!((BaseActivity) getActivity()).isLoggedIn())
			return;
		if (handler == null)
			return;

		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (groups != null)
				{
					synchronized (groupsAdapter)
					{
						if (groupsCache != groups)
						{
							groupsCache.clear();
							groupsCache.putAll(groups);
						}

						if (currentSection != null && currentSection == ContactsSection.GROUPS)
						{
							groupsAdapter.notifyDataSetChanged();
							updateEmptyText();
						}
					}

					alphaView.invalidate();
				}
			}
		});
	}

	/**
	 * Returning false tells the caller that this fragment already handled back by popping itself.
	 * When locked, the base class decides.
	 */
	@Override
	public boolean allowsBackNavigation()
	{
		if (!actionModeLocked && getBaseActivity() != null)
		{
			getBaseActivity().popBackstack(false);
			return false;
		}

		return super.allowsBackNavigation();
	}

	/**
	 * The search box is cleared before switchSection, so the newly chosen section starts without
	 * the previous tab's query.
	 */
	@Override
	public void onTabSelected(TabLayout.Tab tab)
	{
		selectContactType(tab);

		inputText.setText("");

		switchSection(currentSection, true);

		configureAddButton(true);
	}

	/**
	 * Every resume reloads all sections, corporate only when CAB is enabled. The loads are delayed
	 * 500 ms through the handler rather than started inline.
	 */
	@Override
	public void onResume()
	{
		super.onResume();

		if (pendingSearchText != null)
		{
			inputText.setText(pendingSearchText);
			pendingSearchText = null;
		}

		if (handler != null)
		{
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					startContactsLoad();
					startGroupsLoad();
					if (cabEnabled)
						startCorporateLoad();
				}
			}, 500L);
		}
	}

	/**
	 * Emptiness is judged by the number of keys in the adapter's unfiltered map, not by what the
	 * current filter shows. Dual pane uses the compose wording.
	 */
	private void updateEmptyText()
	{
		if (getActivity() == null)
			return;

		if (currentSection == ContactsSection.CORPORATE)
		{
			if (corporateAdapter.getContactsByGroup().size() == 0)
			{
				emptyText.setText(getString(R.string.no_cab_contacts_yet));
				emptyText.setVisibility(View.VISIBLE);
			}
			else
			{
				emptyText.setVisibility(View.GONE);
			}
		}
		else if (currentSection == ContactsSection.INDIVIDUALS)
		{
			if (contactsAdapter.getContactsByGroup().size() == 0)
			{
				if (isDualPane())
					emptyText.setText(getString(R.string.no_contacts_yet_compose));
				else
					emptyText.setText(getString(R.string.no_contacts_yet));
				emptyText.setVisibility(View.VISIBLE);
			}
			else
			{
				emptyText.setVisibility(View.GONE);
			}
		}
		else
		{
			if (groupsAdapter.getGroupsByLetter().size() == 0)
			{
				if (isDualPane())
					emptyText.setText(getString(R.string.no_groups_yet_compose));
				else
					emptyText.setText(getString(R.string.no_groups_yet));
				emptyText.setVisibility(View.VISIBLE);
			}
			else
			{
				emptyText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * On a single-pane tablet with showSelector, detail fragments are removed and a "nothing
	 * selected" placeholder is shown. With showSelector the list adapter is swapped and every
	 * group is expanded, last index first.
	 */
	private void switchSection(ContactsSection section, boolean showSelector)
	{
		if (getBaseActivity().tabletLayout && showSelector && (!dualPane))
			getMainActivity().removeAllFragments();

		if (section == ContactsSection.GROUPS)
		{
			ArrayList<Object> disabledGroups = preselectedItems;

			if (getBaseActivity().tabletLayout && (!dualPane))
				getMainActivity().showEmptyFragmentText(getString(R.string.no_group_selected));

			if (showSelector)
			{
				listView.setAdapter(groupsAdapter);

				for (int i = (groupsAdapter.getGroupCount() - 1); i >= 0; --i)
				{
					listView.expandGroup(i, true);
				}

				groupsAdapter.clearHighlight();
			}
		}
		else if (section == ContactsSection.INDIVIDUALS)
		{
			if (getBaseActivity().tabletLayout && (!dualPane))
				getMainActivity().showEmptyFragmentText(getString(R.string.no_contact_selected));

			if (showSelector)
			{
				listView.setAdapter(contactsAdapter);
				for (int i = (contactsAdapter.getGroupCount() - 1); i >= 0; --i)
				{
					listView.expandGroup(i, true);
				}
				contactsAdapter.notifyDataSetChanged();
				contactsAdapter.clearSelectedRow();
			}
		}
		else if (section == ContactsSection.CORPORATE)
		{
			if (getBaseActivity().tabletLayout && (!dualPane))
				getMainActivity().showEmptyFragmentText(getString(R.string.no_contact_selected));

			if (showSelector)
			{
				listView.setAdapter(corporateAdapter);
				for (int i = (corporateAdapter.getGroupCount() - 1); i >= 0; --i)
				{
					listView.expandGroup(i, true);
				}
				corporateAdapter.notifyDataSetChanged();
				corporateAdapter.clearSelectedRow();
			}
		}

		// Runs for every section even when showSelector is false, so the action mode and the empty
		// text follow the current section.
		updateMenuItems();
		updateEmptyText();

		alphaView.invalidate();
	}

	/**
	 * Doubles as the add action. In picker mode (preselectedItems set) the selections of all three
	 * adapters are merged into the caller's list, skipping entries already present, and the
	 * fragment pops. Otherwise the current section decides what is added.
	 */
	@Override
	public void onShown()
	{
		if (getActivity() == null)
			return;

		if (preselectedItems != null)
		{
			for (Object c : contactsAdapter.getSelectedContacts())
				if (!preselectedItems.contains(c))
					preselectedItems.add(c);
			for (Object c : corporateAdapter.getSelectedContacts())
				if (!preselectedItems.contains(c))
					preselectedItems.add(c);
			for (JGroup g : groupsAdapter.getSelectedGroupsList())
				if (!preselectedItems.contains(g))
					preselectedItems.add(g);

			getBaseActivity().popBackstack(false);
		}
		else if ((currentSection == ContactsSection.INDIVIDUALS)) // we are adding an
																	// individual contact
		{
			NewContactFragment fragment = new NewContactFragment();

			if (getBaseActivity().tabletLayout)
			{
				getMainActivity().removeAllFragments();
				getMainActivity().showFragment(fragment);
			}
			else
				getMainActivity().showMainFragment(fragment);
		}
		else if (currentSection == ContactsSection.GROUPS) // adding a group
		{
			// Sets the activity-wide restartPending flag before the new-group form is shown.
			MainActivity.restartPending = true;
			NewGroupFragment fragment = new NewGroupFragment();
			fragment.setActivity(getBaseActivity());
			if (getBaseActivity().tabletLayout)
				getMainActivity().showFragment(fragment);
			else
				getMainActivity().showMainFragment(fragment);
		}
		else if (currentSection == ContactsSection.CORPORATE) // add the selected corporate contacts to BNC
		{
			// An empty corporate selection sends nothing. Otherwise the wait dialog stays up until
			// onContactEvent receives ActionAddContactsToBNC.
			if (corporateAdapter.getSelectedContacts().size() == 0)
				return;

			VecContactPtrT contacts = new VecContactPtrT();
			// The raw double cast assumes every selected element is a JContact; any other element
			// would throw ClassCastException here.
			for (JContact contact : (Iterable<JContact>) (Iterable) corporateAdapter.getSelectedContacts())
			{
				contacts.add(contact);
			}
			showPleaseWaitCancelable();
			JFacade.getInstance().getContactsManager().sendReqAddContactsToBNC(contacts);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// A successful result for request code 1 triggers a groups reload.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK)
		{
			startGroupsLoad();
		}
	}

	/**
	 * Scans the manager's groups by index and opens only the first exact name match, after
	 * stopping all loads. A name that matches nothing does nothing.
	 */
	public void openGroupByName(String groupName)
	{
		JContactsManager contactsManager = JFacade.getInstance().getContactsManager();

		for (long i = 0; i < contactsManager.getGroupsCount(); i++)
		{
			JGroup group = contactsManager.getGroupAtIndex(i);
			if (group.getName().equals(groupName))
			{
				cancelAllLoads();

				GroupContactsFragment fragment = new GroupContactsFragment();
				fragment.setGroup(group);
				getBaseActivity().showMainFragment(fragment);

				break;
			}
		}
	}

	/**
	 * An error with no individuals selected shows a dialog and stops. With a selection present,
	 * the event is processed further.
	 */
	@Override
	public void onContactEvent(String internalError, JContactEvent contactEvent)
	{
		if (internalError != null && !internalError.equals("") && contactsAdapter.getSelectedContacts().size() == 0)
		{
			hideWaitDialog();
			DialogUtils.showMessageDialog(getActivity(), internalError);
			return;
		}

		if ((contactEvent.getAction() == JContactEvent.Action.ActionDeleteContact)
				|| (contactEvent.getAction() == JContactEvent.Action.ActionDeleteMultipleContacts)
				|| (contactEvent.getAction() == JContactEvent.Action.ActionAddContact)
				|| (contactEvent.getAction() == JContactEvent.Action.ActionUpdateContact))
		{
			// Individuals are reloaded after an add, or when nothing is selected. Contact updates
			// also reload groups, because group lists show contacts.
			final boolean reloadContactsCopy = (contactsAdapter.getSelectedContacts().size() == 0)
					|| (contactEvent.getAction() == JContactEvent.Action.ActionAddContact);
			final boolean reloadGroups = (contactEvent.getAction() == JContactEvent.Action.ActionUpdateContact);

			if (handler == null)
				return;

			// Only on tablets can a deleted contact still be open in the detail pane.
			final boolean removed = getBaseActivity().tabletLayout
					&& ((contactEvent.getAction() == JContactEvent.Action.ActionDeleteContact) || (contactEvent.getAction() == JContactEvent.Action.ActionDeleteMultipleContacts));

			final VecContactPtrT contacts = contactEvent.getContacts();

			hideWaitDialog();
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					if (removed)
					{
						if (getMainActivity() == null)
							return;

						JContact contact = null;
						if (getMainActivity().currentFragment instanceof ContactDetailsFragment)
							contact = ((ContactDetailsFragment) getMainActivity().currentFragment).getContact();
						else if (getMainActivity().currentFragment instanceof NewContactFragment)
							contact = ((NewContactFragment) getMainActivity().currentFragment).getContact();

						if (contact != null)
						{
							if (contacts != null)
							{
								// A contact is matched by its mobile number. After a pop, the
								// newly exposed fragment is checked once more and popped too if it
								// shows the same number, so at most two pops happen per deleted
								// contact. A null contact ends the loop.
								for (int i = 0; i < contacts.size() && contact != null; i++)
								{
									JContact delContact = contacts.get(i);
									if (delContact instanceof JContact)
									{
										JContact groupContact = delContact;
										if (groupContact.getMobile().equals(contact.getMobile()))
										{
											getMainActivity().popBackstack(false);

											if (getMainActivity().currentFragment instanceof ContactDetailsFragment)
												contact = ((ContactDetailsFragment) getMainActivity().currentFragment).getContact();
											else if (getMainActivity().currentFragment instanceof NewContactFragment)
												contact = ((NewContactFragment) getMainActivity().currentFragment).getContact();
											else
												contact = null;

											if ((contact != null) && (delContact instanceof JContact))
											{
												if (groupContact.getMobile().equals(contact.getMobile()))
												{
													getMainActivity().popBackstack(false);
												}
											}
										}
									}
								}
							}
						}
					}

					if (reloadContactsCopy)
						startContactsLoad();
					if (reloadGroups)
						startGroupsLoad();

					updateEmptyText();
				}
			});
		}
		else if (contactEvent.getAction() == JContactEvent.Action.ActionDeleteGroup)
		{
			hideWaitDialog();

			if (handler == null)
				return;

			final JGroup deletedGroup = contactEvent.getGroup();
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					// On tablets, a group view showing the deleted list id is popped once; an edit
					// form for it is popped twice.
					if (getBaseActivity().tabletLayout)
					{
						if (deletedGroup != null)
						{
							if (getMainActivity().currentFragment instanceof GroupContactsFragment)
							{
								if (((GroupContactsFragment) getMainActivity().currentFragment).getGroup().getListId()
										.equals(deletedGroup.getListId()))
									getMainActivity().popBackstack(false);
							}
							else if (getMainActivity().currentFragment instanceof EditGroupFragment)
							{
								if (((EditGroupFragment) getMainActivity().currentFragment).getListId().equals(
										deletedGroup.getListId()))
								{
									getMainActivity().popBackstack(false);
									getMainActivity().popBackstack(false);
								}
							}
						}
					}

					// Groups are deleted one request at a time. Each delete event drops selection
					// index 0 and sends the next. Example: three selected groups give three
					// sequential requests, and after the third the selection is empty, so the
					// action mode closes, groups reload and any search is re-applied. This assumes
					// each event matches the first selected group.
					if (groupsAdapter.getSelectedGroupsList().size() > 0)
						groupsAdapter.getSelectedGroupsList().remove(0);
					groupsAdapter.notifyDataSetChanged();

					if (groupsAdapter.getSelectedGroupsList().size() > 0)
					{
						/*
						 * we still need to delete some groups, since there are
						 * still some selected ones
						 */
						JGroup g = groupsAdapter.getSelectedGroupsList().get(0);
						JFacade.getInstance().getContactsManager().sendReqDeleteGroup(g);
					}
					else
					{
						if (actionMode != null)
							actionMode.hide();

						if (groupsAdapter.getSelectedGroupsList().size() == 0)
							startGroupsLoad();

						updateEmptyText();

						if (!inputText.getText().toString().trim().equals(""))
						{
							groupsAdapter.search(inputText.getText().toString().trim());
						}
					}
				}
			});
		}
		else if (contactEvent.getAction() == JContactEvent.Action.ActionDeleteContactFromGroup)
		{
			if (handler == null)
				return;

			// Membership changes only affect groups, so only the groups load restarts, on the
			// handler's thread.
			handler.post(() -> startGroupsLoad());
		}
		else if ((contactEvent.getAction() == JContactEvent.Action.ActionCreateGroup)
				|| (contactEvent.getAction() == JContactEvent.Action.ActionAddContactToGroup)
				|| (contactEvent.getAction() == JContactEvent.Action.ActionAddContactToGroupMultiple))
		{
			if (handler == null)
				return;

			handler.post(() -> startGroupsLoad());
		}
		else if (contactEvent.getAction() == JContactEvent.Action.ActionAddContactsToBNC)
		{
			hideWaitDialog();

			// BNC errors are shown regardless of the selection. The action mode is then closed on
			// the handler's thread.
			if (internalError != null && !internalError.equals(""))
			{
				DialogUtils.showMessageDialog(getActivity(), internalError);
			}

			if (handler == null)
				return;

			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					if (actionMode != null)
						actionMode.hide();

					updateEmptyText();
				}
			});
		}
	}

	/**
	 * Acts as the delete action after a yes/no confirmation. Only the individuals section deletes
	 * contacts; every other section, including corporate, acts on the selected groups.
	 */
	@Override
	public void onHidden()
	{
		if (currentSection == ContactsSection.INDIVIDUALS)
		{
			if (contactsAdapter.getSelectedContacts().size() > 0)
			{
				String confirm;
				if (contactsAdapter.getSelectedContacts().size() > 1)
					confirm = getString(R.string.are_you_sure_delete_contacts);
				else
					confirm = getString(R.string.are_you_sure_delete_contact);

				DialogInterface.OnClickListener yesClickListener = new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						showPleaseWaitCancelable();

						// All selected individuals go out in one multiple-delete request. The
						// resulting event then triggers the reload in onContactEvent.
						VecContactPtrT contacts = new VecContactPtrT();
						for (JContact contact : (Iterable<JContact>) (Iterable) contactsAdapter.getSelectedContacts())
						{
							contacts.add(contact);
						}

						if (actionMode != null)
							actionMode.hide();

						JFacade.getInstance().getContactsManager().sendReqDeleteMultipleContacts(contacts);
					}
				};

				DialogInterface.OnClickListener noClickListener = new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
					}
				};

				DialogUtils.showConfirmDialog(getActivity(), confirm, yesClickListener, noClickListener,
						getString(R.string.yes), getString(R.string.no));
			}
		}
		else if (groupsAdapter.getSelectedGroupsList().size() > 0)
		{
			String confirm;
			if (groupsAdapter.getSelectedGroupsList().size() > 1)
				confirm = getString(R.string.are_you_sure_delete_groups);
			else
				confirm = getString(R.string.are_you_sure_delete_group);

			DialogInterface.OnClickListener yesClickListener = new DialogInterface.OnClickListener()
			{

				public void onClick(DialogInterface dialog, int which)
				{
					JGroup g;

					showPleaseWaitCancelable();

					// Only the first selected group is sent; onContactEvent chains the rest as
					// each delete event arrives.
					g = groupsAdapter.getSelectedGroupsList().get(0);
					JFacade.getInstance().getContactsManager().sendReqDeleteGroup(g);
				}
			};

			DialogInterface.OnClickListener noClickListener = new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
				}
			};

			DialogUtils.showConfirmDialog(getActivity(), confirm, yesClickListener, noClickListener,
					getString(R.string.yes), getString(R.string.no));
		}
	}

	/**
	 * Recipients come from all three sections regardless of the current tab: groups first, then
	 * individuals, then corporate. The toast wording for an empty selection depends on the current
	 * section.
	 */
	@Override
	public void sendMessageToSelected()
	{
		if ((groupsAdapter.getSelectedGroupsList().size() <= 0) && (contactsAdapter.getSelectedContacts().size() <= 0)
				&& (corporateAdapter.getSelectedContacts().size() <= 0))
		{
			if (getActivity() != null)
			{
				// no contacts selected
				if (currentSection != ContactsSection.INDIVIDUALS && currentSection != ContactsSection.CORPORATE)
					Toast.makeText(getActivity(), getString(R.string.please_select_group), Toast.LENGTH_LONG).show();
				else
					Toast.makeText(getActivity(), getString(R.string.please_select_contact), Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			NewMessageFragment fragment = new NewMessageFragment();

			for (JGroup group : groupsAdapter.getSelectedGroupsList())
			{
				fragment.getAllRecipients().add(group);
			}

			for (Object key : contactsAdapter.getSelectedContacts())
				fragment.getAllRecipients().add(key);

			for (Object selected : corporateAdapter.getSelectedContacts())
				fragment.getAllRecipients().add(selected);

			if (actionMode != null)
				actionMode.hide();

			// This fragment is popped before the message fragment is shown.
			getMainActivity().popBackstack(false);
			getMainActivity().showMainFragment(fragment);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// Search text of zero or one character disables transcript scrolling; longer text enables
		// normal transcript mode.
		if (s.toString().length() <= 1)
			listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
		else
			listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);

		// Individuals use the base class filtering. Corporate filters its adapter, and groups
		// search theirs.
		if (currentSection == ContactsSection.INDIVIDUALS)
			super.onTextChanged(s, start, before, count);
		else if (currentSection == ContactsSection.CORPORATE)
		{
			if (corporateAdapter != null && listView != null)
				corporateAdapter.filterContacts(s.toString());
		}
		else
			groupsAdapter.search(s.toString());
	}

	public void setPreselectedItems(ArrayList<Object> preselectedItems)
	{
		this.preselectedItems = preselectedItems;
	}

	public void setSingleSelect(boolean singleSelect)
	{
		this.singleSelect = singleSelect;
	}

	/**
	 * The add action for the current section (see onShown); on the corporate section it adds the
	 * selected contacts to the BNC.
	 */
	public void addToBnc()
	{
		onShown();
	}

	public void openNewMessage()
	{
		sendMessageToSelected();
	}

	/**
	 * True when nothing is selected in any section, so the new-message button composes an empty
	 * message instead of messaging the selection.
	 */
	public boolean shouldComposeNewMessage()
	{
		return (groupsAdapter.getSelectedGroupsList().size() == 0) && (contactsAdapter.getSelectedContacts().size() == 0)
				&& (corporateAdapter.getSelectedContacts().size() == 0);
	}

	/**
	 * The corporate section uses the corporate selection; any other section, groups included, uses
	 * the individuals selection. Each element is cast to JContact.
	 */
	public void addSelectedToGroup()
	{
		ContactsAdapter adapter = contactsAdapter;

		if (currentSection == ContactsSection.CORPORATE)
			adapter = corporateAdapter;

		AddToGroupFragment fragment = new AddToGroupFragment();

		for (Object c : adapter.getSelectedContacts())
		{
			fragment.getSelectedContacts().add((JContact) c);
		}

		if (actionMode != null)
			actionMode.hide();

		getBaseActivity().showMainFragment(fragment);
	}

	public void openNewContactForm(String mobile, String firstName, String lastName, String email)
	{
		NewContactFragment fragment = new NewContactFragment();

		fragment.setPrefillMobile(mobile);
		fragment.setPrefillFirstName(firstName);
		fragment.setPrefillLastName(lastName);
		fragment.setPrefillEmail(email);

		getMainActivity().showMainFragment(fragment);
	}

	/**
	 * Both add callbacks close the wait dialog and reload their section on the handler's thread.
	 */
	@Override
	public void onGroupAdded(JGroup group)
	{
		hideWaitDialog();

		if (handler == null)
			return;

		handler.post(new Runnable()
		{

			@Override
			public void run()
			{
				startGroupsLoad();
			}
		});
	}

	@Override
	public void onContactAdded(JContact contact)
	{
		hideWaitDialog();

		if (handler == null)
			return;

		handler.post(new Runnable()
		{

			@Override
			public void run()
			{
				startContactsLoad();
			}
		});
	}

	public boolean isIndividualsSelected()
	{
		return currentSection != null && currentSection == ContactsSection.INDIVIDUALS;
	}

	/**
	 * All loading callbacks follow one pattern on the loading banner: begin calls bindBanner,
	 * update calls bindBannerIfVisible, and end calls setBannerText.
	 */
	@Override
	public void updateScheduledConversationsLoad()
	{
		bindBannerIfVisible(loadingText);
	}

	@Override
	public void endConversationsLoad()
	{
		setBannerText(loadingText);
	}

	@Override
	public void startConversationsLoad()
	{
		bindBanner(loadingText);
	}

	@Override
	public void onContactsSyncUpdate()
	{
		bindBannerIfVisible(loadingText);
	}

	@Override
	public void endMessagesLoad()
	{
		setBannerText(loadingText);
	}

	@Override
	public void startMessagesLoad()
	{
		bindBanner(loadingText);
	}

	@Override
	public void updateMessagesLoad()
	{
		bindBannerIfVisible(loadingText);
	}

	@Override
	public void endMembersLoad()
	{
		setBannerText(loadingText);
	}

	@Override
	public void startMembersLoad()
	{
		bindBanner(loadingText);
	}

	@Override
	public void updateMembersLoad()
	{
		bindBannerIfVisible(loadingText);
	}

	@Override
	public void onContactsSyncEnd()
	{
		setBannerText(loadingText);
	}

	@Override
	public void onContactsSyncBegin()
	{
		bindBanner(loadingText);
	}

	public void setActionModeLocked(boolean locked)
	{
		actionModeLocked = locked;
	}

	/**
	 * Opens a chat when the user moderates a newly created group chat or a new non-group
	 * conversation, or when a non-group conversation is resumed. On tablets, fragments are cleared
	 * on both sides of selectTab(1) before the chat is shown.
	 */
	@Override
	public void onEventRead(JMessageEvent messageEvent)
	{
		final JConversation conv = messageEvent.getConversation();
		if (conv == null)
			return;
		if ((messageEvent.getAction() == JMessageEvent.Action.ActionCreateGroupChat && conv.isModerator() && conv.getKind() == JConversation.Kind.KindGroupChat)
				|| (messageEvent.getAction() == JMessageEvent.Action.ActionNewConversation && conv.isModerator() && conv.getKind() != JConversation.Kind.KindGroupChat)
				|| (messageEvent.getAction() == JMessageEvent.Action.ActionResumeConversation && conv.getKind() != JConversation.Kind.KindGroupChat))
		{
			if (handler == null)
				return;

			handler.post(new Runnable()
			{

				@Override
				public void run()
				{
					if (activity != null)
					{
						ChatFragment fragment = new ChatFragment();
						fragment.setConversation(conv);

						if (getBaseActivity().tabletLayout)
						{
							activity.removeAllFragments();
							activity.selectTab(1);
							activity.removeAllFragments();
							activity.showFragment(fragment);
						}
						else
							activity.showMainFragment(fragment);
					}
				}
			});
		}
	}

	/**
	 * Clears the selections of all three adapters and closes any action mode, skipping adapters
	 * not yet created.
	 */
	public void clearSelection()
	{
		if (contactsAdapter != null)
		{
			contactsAdapter.getSelectedContacts().clear();
			contactsAdapter.notifyDataSetChanged();
		}

		if (corporateAdapter != null)
		{
			corporateAdapter.getSelectedContacts().clear();
			corporateAdapter.notifyDataSetChanged();
		}

		if (groupsAdapter != null)
		{
			groupsAdapter.getSelectedGroupsList().clear();
			groupsAdapter.notifyDataSetChanged();
		}

		if (actionMode != null)
			actionMode.hide();
	}

	public void setDualPane(boolean isDualPane)
	{
		dualPane = isDualPane;
	}

	public boolean isDualPane()
	{
		return dualPane;
	}

	@Override
	public void onCorporateSyncUpdate()
	{
		bindBannerIfVisible(loadingText);
	}

	@Override
	public void onCorporateSyncEnd()
	{
		setBannerText(loadingText);
	}

	@Override
	public void onCorporateSyncBegin()
	{
		bindBanner(loadingText);
	}

	@Override
	public void onGroupsSyncUpdate()
	{
		bindBannerIfVisible(loadingText);
	}

	@Override
	public void onGroupsSyncEnd()
	{
		setBannerText(loadingText);
	}

	@Override
	public void onGroupsSyncBegin()
	{
		bindBanner(loadingText);
	}

	@Override
	public void onGroupMembersSyncUpdate()
	{
		bindBannerIfVisible(loadingText);
	}

	@Override
	public void onGroupMembersSyncEnd()
	{
		setBannerText(loadingText);
	}

	@Override
	public void onGroupMembersSyncBegin()
	{
		bindBanner(loadingText);
	}

	/**
	 * Highlights the contact and shows its details in the adapter that matches isCorporate; a
	 * missing adapter is skipped.
	 */
	public void refreshContact(JContact contact)
	{
		if (contact.isCorporate())
		{
			if (corporateAdapter != null)
			{
				corporateAdapter.setSelectedContactId(contact.getContactId());
				corporateAdapter.showContactDetails(contact);
			}
		}
		else
		{
			if (contactsAdapter != null)
			{
				contactsAdapter.setSelectedContactId(contact.getContactId());
				contactsAdapter.showContactDetails(contact);
			}
		}
	}

	@Override
	public void onDetailPaneCleared()
	{
		super.onDetailPaneCleared();

		if (contactsAdapter != null)
			contactsAdapter.clearSelectedRow();
		if (corporateAdapter != null)
			corporateAdapter.clearSelectedRow();
		if (groupsAdapter != null)
			groupsAdapter.clearHighlight();
	}

	/**
	 * Loads are stopped before the base class handles the inactive session.
	 */
	@Override
	public void onSessionInactive()
	{
		cancelAllLoads();
		super.onSessionInactive();
	}

	/**
	 * Of the message callbacks, this fragment only acts on onEventRead; the rest are intentionally
	 * empty.
	 */
	@Override
	public void updateScheduledMessagesLoad()
	{
	}

	@Override
	public void endScheduledMessagesLoad()
	{
	}

	@Override
	public void onConversationAdded(JConversation conversation)
	{
	}

	@Override
	public void onMessageAdded(JMessage message)
	{
	}

	@Override
	public void onEventReceived(JMessageEvent messageEvent)
	{
	}

	@Override
	public void onEventWithText(JMessageEvent messageEvent, String messageText)
	{
	}

	@Override
	public void onContactRemoved(JContact contact)
	{
	}

	@Override
	public void onConversationRemoved(JConversation conversation)
	{
	}

	@Override
	public void onMessageRemoved(JMessage message)
	{
	}

	@Override
	public void onMessage(JMessageEvent messageEvent)
	{
	}

	@Override
	public void onEventDeliveredWithText(JMessageEvent messageEvent, String messageText)
	{
	}

	@Override
	public void onConversationUpdated(JConversation conversation)
	{
	}

	@Override
	public void onMessageUpdated(JMessage message)
	{
	}

	@Override
	public void onConversationSelected(JConversation conversation)
	{
	}

	@Override
	public void onMessageSent(JMessage message)
	{
	}

	@Override
	public void onEventDelivered(JMessageEvent messageEvent)
	{
	}

	@Override
	public void onConversationLoaded(JConversation conversation)
	{
	}

	@Override
	public void onEventFailed(JMessageEvent messageEvent)
	{
	}

	@Override
	public void onConversationClosed(JConversation conversation)
	{
	}

	@Override
	public void onEventTyping(JMessageEvent messageEvent)
	{
	}

	@Override
	public void onConversationRead(JConversation conversation)
	{
	}

	@Override
	public void onEventSeen(JMessageEvent messageEvent)
	{
	}

	@Override
	public void onConversationMuted(JConversation conversation)
	{
	}

	@Override
	public void onEventDeleted(JMessageEvent messageEvent)
	{
	}

	@Override
	public void onEventExpired(JMessageEvent messageEvent)
	{
	}

	@Override
	public void onEventPending(JMessageEvent messageEvent)
	{
	}

	@Override
	public void onEventCancelled(JMessageEvent messageEvent)
	{
	}

	@Override
	public void onEventQueued(JMessageEvent messageEvent)
	{
	}

	@Override
	public JConversation getCurrentConversation()
	{
		return null;
	}

	@Override
	public void onMessageSummaryReceived()
	{
	}

	@Override
	public void onDisconnect()
	{
	}

	@Override
	public void onReconnect()
	{
	}

	@Override
	public void startScheduledMessagesLoad()
	{
	}

	/**
	 * setThreadPriority without a thread id changes the priority of whichever thread runs this
	 * Runnable.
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
	 * Same as DisplayPriorityRunnable, but sets the urgent display priority on the running thread.
	 */
	public class UrgentPriorityRunnable implements Runnable
	{
		@Override
		public void run()
		{
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
		}
	}
}
