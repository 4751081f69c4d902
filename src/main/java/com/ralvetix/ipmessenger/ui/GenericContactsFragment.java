/*
 * Shared base for contact-list screens. A search box filters a ContactsAdapter shown in an
 * expandable alphabetical list, where every group is expanded and group clicks are consumed. Tabs
 * are handled on the activity's TabLayout. Static helpers turn a first character into a section
 * key ("0", a lowercase letter or "#") and fetch that bucket from per-section maps. initViews
 * binds the views and calls setupAdapter only after listView is found, because setupAdapter uses
 * it. setupTabs must run before hideTabs, which otherwise does nothing; several methods are empty
 * hooks for subclasses.
 */
package com.ralvetix.ipmessenger.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.att.businessmessaging.R;
import com.ralvetix.core.JContact;
import com.ralvetix.core.JGroup;
import com.ralvetix.core.JRecipient;
import com.ralvetix.ipmessenger.model.MixedRecipientList;
import com.ralvetix.ipmessenger.ui.adapters.ContactsAdapter;
import com.ralvetix.ipmessenger.util.StringUtil;
import com.ralvetix.ipmessenger.view.AlphabeticalListView;
import com.ralvetix.ipmessenger.view.AlphabeticalView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Generic Contacts fragment class. All purpose contacts and anything related fragment:
 * search filtering, alphabetical list and tabs.
 */
public class GenericContactsFragment extends BaseFragment implements TabLayout.OnTabSelectedListener, TextWatcher, View.OnClickListener {

	/**
	 * Stored lowercase, so "b" is found but "B" is not, and sectionKey("B") gives "#". contains is
	 * a substring test, so a multi-letter item such as "ab" also matches.
	 */
	public static final String ALPHABET = "0ABCDEFGHIJKLMNOPQRSTUVWXYZ#".toLowerCase();

	/**
	 * Stays null until selectContactType matches a tab's text.
	 */
	protected GenericContactsFragment.ContactsSection currentSection;

	protected TextView countText, headerName;
	protected ImageView searchImage;
	protected AlphabeticalListView listView;
	protected ContactsAdapter contactsAdapter;
	protected AlphabeticalView alphaView;
	protected RelativeLayout groupInfoLayout, groupNameLayout;
	protected TabLayout tabLayout;

	/**
	 * Keeps the text of the previous search field so it can be carried over when initViews rebinds
	 * the views.
	 */
	protected String searchText;

	/**
	 * Orientation seen at onCreate, compared in onConfigurationChanged so the list is redrawn only
	 * on a real rotation.
	 */
	private int orientation;

	// "0" for digits, the item itself for letters in ALPHABET, "#" otherwise
	public static final String sectionKey(String item) {
		// Only the first character decides the digit case: "7abc" gives "0". An empty string
		// throws StringIndexOutOfBoundsException.
		if(Character.isDigit(item.charAt(0))) return "0";
		else if(Character.isLetter(item.charAt(0)) && ALPHABET.contains(item)) return item;
		else return "#";
	}

	/**
	 * A digit section returns the "0" bucket if present, and any other non-alphabet section
	 * returns "#" if present. Failing those, it looks up the section itself, e.g. "5" with no "0"
	 * key looks up "5". It returns the map's own list, so changes by the caller change the map.
	 */
	public static final ArrayList<JContact> getContactsForSection(String section, ConcurrentHashMap<String, ArrayList<JContact>> contacts) {

		if(contacts == null) return new ArrayList<JContact>();

		// assumption: section is lowercase

		if(Character.isDigit(section.charAt(0)) && contacts.containsKey("0")) {
			return contacts.get("0");
		}
		else if(Character.isLetter(section.charAt(0)) && ALPHABET.contains(section)) {
			// fall through
		}
		else {
			if(contacts.containsKey("#")) return contacts.get("#");
		}

		if(contacts.containsKey(section)) return contacts.get(section);
		else return new ArrayList<JContact>();
	}

	/**
	 * Same lookup rules as getContactsForSection, over a Hashtable of recipients.
	 */
	public static final ArrayList<JRecipient> getRecipientsForSection(String section, Hashtable<String, ArrayList<JRecipient>> recipients) {

		if(recipients == null) return new ArrayList<JRecipient>();

		// assumption: section is lowercase

		if(Character.isDigit(section.charAt(0)) && recipients.containsKey("0")) {
			return recipients.get("0");
		}
		else if(Character.isLetter(section.charAt(0)) && ALPHABET.contains(section)) {
			// fall through
		}
		else {
			if(recipients.containsKey("#")) return recipients.get("#");
		}

		if(recipients.containsKey(section)) return recipients.get(section);
		else return new ArrayList<JRecipient>();
	}

	/**
	 * Same lookup rules as getContactsForSection, over groups.
	 */
	public static final ArrayList<JGroup> getGroupsForSection(String section, ConcurrentHashMap<String, ArrayList<JGroup>> groups) {

		if(groups == null) return new ArrayList<JGroup>();

		// assumption: section is lowercase

		if(Character.isDigit(section.charAt(0)) && groups.containsKey("0")) {
			return groups.get("0");
		}
		else if(Character.isLetter(section.charAt(0)) && ALPHABET.contains(section)) {
			// fall through
		}
		else {
			if(groups.containsKey("#")) return groups.get("#");
		}

		if(groups.containsKey(section)) return groups.get(section);
		else return new ArrayList<JGroup>();
	}

	/**
	 * The three list kinds a tab can select, matched by name in selectContactType.
	 */
	protected static enum ContactsSection {
		CORPORATE, INDIVIDUALS, GROUPS
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orientation = getResources().getConfiguration().orientation;
	}

	@Override
	protected void initViews(View v) {
		listView = (AlphabeticalListView)v.findViewById(R.id.contactsListView);
		searchText = "";
		// Runs before inputText is reassigned, so it still holds the old view's field and its text
		// survives view recreation.
		if(inputText != null) searchText = inputText.getText().toString();
		inputText = (EditText)v.findViewById(R.id.contactsSearchEdit);
		searchImage = (ImageView)v.findViewById(R.id.contactsSearchImage);
		searchImage.setOnClickListener(this);
		inputText.addTextChangedListener(this);
		inputText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Redraws the list half a second after a touch, letting layout changes such as the
				// keyboard appearing settle first. Returning false lets the EditText still handle
				// the touch itself.
				if (handler != null) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							listView.invalidate();
						}
					}, 500L);
				}
				return false;
			}
		});
		headerName = (TextView)v.findViewById(R.id.contactsListViewHeaderName);
		groupInfoLayout = (RelativeLayout)v.findViewById(R.id.contactsListGroupContactsInfoLayout);
		groupNameLayout = (RelativeLayout)v.findViewById(R.id.groupNameLayout);

		// Must follow the listView lookup above, since setupAdapter attaches the adapter to it.
		setupAdapter();

		countText = (TextView)v.findViewById(R.id.contactsCountText);
		alphaView = (AlphabeticalView)v.findViewById(R.id.contactsAlphaView);
		alphaView.setListView(listView);
	}

	/**
	 * Carries the current selection into the new adapter; on first use it starts from an empty
	 * MixedRecipientList.
	 */
	protected void setupAdapter() {
		// preserve selection when re-creating adapter
		MixedRecipientList selection = new MixedRecipientList();
		if(contactsAdapter != null) {
			selection = contactsAdapter.getSelectedContacts();
		}

		contactsAdapter = new ContactsAdapter(getActivity());
		contactsAdapter.setSelectedContacts(selection);

		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// consume the click; default behavior is to expand/collapse group at click
				return true;
			}
		});
		// Passing null to setGroupIndicator hides the expand arrow, which suits groups that stay
		// expanded.
		listView.setAdapter(contactsAdapter);
		listView.setGroupIndicator(null);

		// expand all groups
		if(contactsAdapter.getGroupCount() > 0) {
			// Expands every group present when the adapter is set. Groups added later are not
			// expanded here.
			for(int i = contactsAdapter.getGroupCount() - 1; i >= 0; i--)
				listView.expandGroup(i, true);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// detect orientation change - force list refresh
		if(orientation != newConfig.orientation) {
			orientation = newConfig.orientation;
			listView.invalidate();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Filters on each keystroke; this is skipped while the adapter or list is not yet set.
		if(contactsAdapter != null && listView != null) {
			contactsAdapter.filterContacts(s.toString());
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onClick(View v) {
		if(v == searchImage) {
			// request focus
			inputText.requestFocus();
			// Focuses the search field, then redraws the list.
			removeKeyboardListener(inputText);
			listView.invalidate();
		}
	}

	protected void setupTabs(boolean overPager) {
		// overPager picks the secondary tab bar; otherwise the main one is used.
		if(overPager) tabLayout = (TabLayout)getMainActivity().findViewById(R.id.tabsSecondary);
		else tabLayout = (TabLayout)getMainActivity().findViewById(R.id.tabs);
		tabLayout.addOnTabSelectedListener(this);

		// dual pane: these fragments are shown under the pager
		if(getMainActivity().tabletLayout) {
			// On tablets, these dual-pane cases sit under the pager and pass false as the second
			// shadow argument; all other cases pass true.
			if((this instanceof ContactAndGroupsFragment && ((ContactAndGroupsFragment)this).isDualPane()) || this instanceof NewGroupContactsFragment || this instanceof ChatContactsFragment || this instanceof ShareContactsFragment)
				getBaseActivity().updateToolbarShadow(false, false);
			else
				getBaseActivity().updateToolbarShadow(false, true);
		}
		else getBaseActivity().updateToolbarShadow(false, true);

		tabLayout.setVisibility(View.VISIBLE);
	}

	protected void hideTabs() {
		if(tabLayout != null) {
			tabLayout.removeOnTabSelectedListener(this);
			tabLayout.removeAllTabs();
			tabLayout.setVisibility(View.GONE);
			// The second shadow argument is true only when the main tabs, not the secondary ones,
			// were hidden.
			getBaseActivity().updateToolbarShadow(true, tabLayout.getId() == R.id.tabs);
		}
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {

	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {

	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {

	}

	@Override
	public void onViewCreated(View v, Bundle s) {
		super.onViewCreated(v, s);
		// Reads the selected tab's text aloud for accessibility, only when setupTabs has already
		// set tabLayout.
		if(tabLayout != null)
			tabLayout.announceForAccessibility(tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getText());
	}

	/**
	 * The base class leaves this and the next three hooks empty.
	 */
	public void onContactsReset() {
		// override
	}

	public void onSearchReset() {
		// override
	}

	public void onShown() {
		// override
	}

	public void sendMessageToSelected() {
		// override
	}

	/**
	 * For example, a tab titled "Groups" sets GROUPS.
	 */
	protected void selectContactType(TabLayout.Tab tab) {
		// Tab text is matched to the enum name ignoring case. Unmatched text leaves currentSection
		// unchanged.
		if(GenericContactsFragment.ContactsSection.CORPORATE.name().equalsIgnoreCase(tab.getText().toString())) {
			currentSection = GenericContactsFragment.ContactsSection.CORPORATE;
		}
		else if(GenericContactsFragment.ContactsSection.INDIVIDUALS.name().equalsIgnoreCase(tab.getText().toString())) {
			currentSection = GenericContactsFragment.ContactsSection.INDIVIDUALS;
		}
		else if(GenericContactsFragment.ContactsSection.GROUPS.name().equalsIgnoreCase(tab.getText().toString())) {
			currentSection = GenericContactsFragment.ContactsSection.GROUPS;
		}
	}

	protected CharSequence applyFont(CharSequence item) {
		// Styles the text with the regular-weight font loaded from the app's assets.
		return StringUtil.applyTypeface(getActivity().getAssets(), getContext(), item, "fonts/ATTAleckSans/ATTAleckSans_Rg.ttf");
	}
}
