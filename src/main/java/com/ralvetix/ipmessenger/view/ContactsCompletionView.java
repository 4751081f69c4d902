/*
 * A token-entry text field that turns chosen contacts and groups into inflated token views and
 * exposes each token to accessibility services as a virtual child, using an ExploreByTouchHelper.
 * selectedObjects holds the chosen items in the order they were added. updateTokenLayout matches
 * the token spans in the text against that list and rebuilds tokensByPosition, keyed by list
 * index. The helper's callbacks read that map to describe each token and to rebuild its on-screen
 * rectangle by replaying line wrapping. secureValues maps a contact or group key to the wrapper of
 * the newest token inflated for it. A selected earlier entry gives the new token a security icon.
 */
package com.ralvetix.ipmessenger.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.support.v4.widget.ExploreByTouchHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import com.att.businessmessaging.R;
import com.ralvetix.core.JContact;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JGroup;
import com.ralvetix.ipmessenger.model.SelectableView;
import com.tokenautocomplete.TokenCompleteTextView;
import com.tokenautocomplete.ViewSpanAccess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ContactsCompletionView extends TokenCompleteTextView<Object> {

	/**
	 * Read only by setSecureUi and applyIcon. When false, neither adds an icon, but
	 * getViewForObject still fills secureValues.
	 */
	private boolean securityIconsShown = true;
	
    /**
     * Chosen tokens without duplicates, because addSelectedObject checks contains first. An
     * object's index in this list is its accessibility virtual view id.
     */
    protected List<Object> selectedObjects;
    private ExploreByTouchHelper accessibilityHelper;
    /**
     * Maps a virtual view id to its token span. After updateTokenLayout the keys iterate in
     * ascending order. The map stays empty when the span count differs from the selection size.
     */
    protected Map<Integer, TokenImageSpan> tokensByPosition = new HashMap<Integer, TokenImageSpan>();
    /**
     * Gap between tokens in dp. The layout math multiplies it by the display density, so at
     * density 2 each later token on a row sits 6 px further right.
     */
    private static int tokenSpacing = 3;
    /**
     * Keyed by contact id, mobile number, email or group list id. getViewForObject overwrites the
     * entry each time it inflates a token for that key.
     */
    private Hashtable<String, SelectableView> secureValues = new Hashtable<String, SelectableView>();
    
    public ContactsCompletionView(Context context) {
		super(context);
		initialize();
	}
	
	public ContactsCompletionView(Context context, AttributeSet attrs){
		super(context, attrs);
		initialize();
	}
	
	public ContactsCompletionView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		initialize();
	}
	
	/**
	 * Copies the map into a LinkedHashMap filled in ascending key order, so keys {2, 0, 1} iterate
	 * as 0, 1, 2. Lookups by key give the same spans as the input map.
	 */
	public static Map<Integer, TokenImageSpan> sortByKey(Map<Integer, TokenImageSpan> map) {
		List<Integer> list = new LinkedList<Integer>(map.keySet());

		Collections.sort(list);

		// LinkedHashMap will keep the keys in the order they are inserted
		// which is currently sorted on natural ordering
		Map<Integer, TokenImageSpan> sortedMap = new LinkedHashMap<Integer, TokenImageSpan>();
		for (Integer item : list) {
			sortedMap.put(item, map.get(item));
		}

		return sortedMap;
	}
	
	/**
	 * Rebuilds tokensByPosition from the spans currently in the text, then makes the accessibility
	 * helper re-query its virtual views. Nothing happens while accessibilityHelper is still null.
	 */
	public void updateTokenLayout(){
		Editable text = getText();
		if(accessibilityHelper != null){
			int start = 0;
			int length = text.length();
			TokenCompleteTextView.TokenImageSpan[] spans = text.getSpans(start, length, TokenCompleteTextView.TokenImageSpan.class);
			tokensByPosition.clear();
			// The map is rebuilt only when the span count equals the selection size. Otherwise it
			// stays empty after the clear above, and no virtual views are reported until the two
			// agree.
			if(spans.length == selectedObjects.size()){
				Map<Integer, TokenImageSpan> tokenMap = new HashMap<Integer, TokenImageSpan>();
				for(int i = 0;i < spans.length;i++){
					// indexOf returns -1 for a token that is not in selectedObjects. All such
					// spans share key -1, which the helper never looks up because it probes ids
					// from 0.
					tokenMap.put(selectedObjects.indexOf(spans[i].getToken()), spans[i]);
				}
				tokensByPosition = sortByKey(tokenMap);
			}		
			// invalidateRoot makes the framework ask the helper again for visible virtual views
			// and node info, so bounds follow the rebuilt map.
			accessibilityHelper.invalidateRoot();
		}
		
	}
	
	/**
	 * Adding an object that is already selected does nothing and triggers no layout refresh.
	 */
	public void addSelectedObject(Object object){
		if(!selectedObjects.contains(object)){
			selectedObjects.add(object);
			updateTokenLayout();
		}
	}
	
	/**
	 * Removing an object that is not selected does nothing. Otherwise the indices of later objects
	 * shift down by one, and so do their virtual ids after the refresh.
	 */
	public void removeSelectedObject(Object object){
		if(selectedObjects.contains(object)){
			selectedObjects.remove(object);
			updateTokenLayout();
		}
	}
	
	/**
	 * Shared setup for all three constructors. It creates the selection list and refreshes the
	 * token map on every layout change, so bounds stay current. It then builds the helper and
	 * registers it as the view's accessibility delegate.
	 */
	private void initialize(){
		selectedObjects = new ArrayList<Object>();

		this.addOnLayoutChangeListener(new OnLayoutChangeListener() {
			
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom,
					int oldLeft, int oldTop, int oldRight, int oldBottom) {
				updateTokenLayout();		
			}
		});

		accessibilityHelper = new ExploreByTouchHelper(this) {

			@Override
			protected void getVisibleVirtualViews(List<Integer> virtualViewIds) {
				virtualViewIds.clear();
				TokenImageSpan child;
				// Probes ids 0 to size-1 and skips ids that have no span. A key outside that
				// range, such as -1, is never listed.
				for (int i = 0; i < tokensByPosition.size(); i++){
					child = tokensByPosition.get(i);
					if(child != null){
						virtualViewIds.add(i);
					}
				}
			}

			@Override
			protected void onPopulateEventForVirtualView(int virtualViewId,
					AccessibilityEvent event) {
				// An out-of-range id leaves the event unpopulated.
				if (virtualViewId < 0 || virtualViewId >= tokensByPosition.size()){
					return;
				}
				// A contact is described by its display name, or by its email when the name is
				// empty, plus the corporate suffix for corporate contacts. A group is described by
				// its name, and any other token type by an empty string.
				String desc = "";
				if(tokensByPosition.get(virtualViewId).getToken() instanceof JContact){
					JContact contact = (JContact) tokensByPosition.get(virtualViewId).getToken();
					desc = contact.getDisplayName();
					if(desc.equals("")){
						desc = contact.getEmail();
					}
					if(contact.isCorporate()){
						desc += " " + getResources().getString(R.string.corporate_directory_suffix);
					}
				}else if(tokensByPosition.get(virtualViewId).getToken() instanceof JGroup){
					JGroup group = (JGroup) tokensByPosition.get(virtualViewId).getToken();
					desc = group.getName();
				}
				event.setContentDescription( desc);
				event.getText().add(desc);
			}


			@Override
			protected void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
				// Uses the same description as the event above. The bounds are then found by
				// replaying the token flow up to the requested token.
				String desc = ""; 
				if(virtualViewId >= 0 && virtualViewId < tokensByPosition.size()){
					if(tokensByPosition.get(virtualViewId).getToken() instanceof JContact){
						JContact contact = (JContact) tokensByPosition.get(virtualViewId).getToken();
						desc = contact.getDisplayName();
						if(desc.equals("")){
							desc = contact.getEmail();
						}
						if(contact.isCorporate()){
							desc += " " + getResources().getString(R.string.corporate_directory_suffix);
						}
					}else if(tokensByPosition.get(virtualViewId).getToken() instanceof JGroup){
						JGroup group = (JGroup) tokensByPosition.get(virtualViewId).getToken();
						desc = group.getName();
					}

					node.setText(desc);
					node.setContentDescription(desc);

					// Locate the child
					int x = 0;
					int y = 0;
					int previousWidth = 0;
					int lineCount = 0;
					int textHeight = 0;
					int offsetSum = 0;
					int xOffset = 0;
					for (int i = 0; i < tokensByPosition.size(); i++) {
						View child = ViewSpanAccess.viewOf(tokensByPosition.get(i));
						int w = child.getWidth();
						int h = child.getHeight();
						int layoutW = ContactsCompletionView.this.getWidth();

						// The row the token's right edge falls on when widths and gaps are laid
						// end to end.
						lineCount = (x + w + xOffset) / layoutW;

						if (lineCount > previousWidth) {
							x = previousWidth * layoutW;
							lineCount = (x + w) / layoutW;
							// Integer division, so this adds one extra token height for each full
							// view width the token itself spans. It is 0 for a token narrower than
							// the view.
							textHeight = (w / layoutW) * h;
							y += h + textHeight;
							offsetSum = 0;
							xOffset = 0;
							previousWidth = lineCount;
						}
						// Left edge inside the current row, plus the gaps added since that row
						// began.
						int x_current = x % layoutW + offsetSum;
						x += w;
						// The int cast truncates, so 3 dp at density 1.5 adds 4 px.
						offsetSum = offsetSum + (int) (tokenSpacing * getResources().getDisplayMetrics().density);
						xOffset += (int) (tokenSpacing * getResources().getDisplayMetrics().density);

						// Stops at the requested token, so tokens after it never affect its
						// bounds.
						if (i == virtualViewId) {
							node.setBoundsInParent(new Rect(x_current, y, x_current + w, y + h));
							break;
						}
					}
				}
				else{
					// An out-of-range id gets empty text and a zero-size rectangle.
					node.setText("");
					node.setContentDescription("");
					node.setBoundsInParent(new Rect(0, 0, 0, 0));
				}

				// These actions are added for every id, including out-of-range ones.
				node.addAction(AccessibilityNodeInfo.ACTION_CLICK);
				node.addAction(AccessibilityNodeInfo.ACTION_SELECT);
				node.addAction(AccessibilityNodeInfo.ACTION_FOCUS);
			}

			@Override
			protected int getVirtualViewAt(float x, float y) {
				int x_done = 0;
				int y_done = 0;
				int x_current = 0;
				int y_current = 0;
				int previousWidth = 0;
				int lineCount = 0;
				int textHeight = 0;
				int offsetSum = 0;
				int xOffset = 0;
				for (int i = 0; i < tokensByPosition.size(); i++) {

					View child = ViewSpanAccess.viewOf(tokensByPosition.get(i));
					int w = child.getWidth();
					int h = child.getHeight();
					int layoutW = ContactsCompletionView.this.getWidth();

					lineCount = (x_current + w + xOffset) / layoutW;

					if (lineCount > previousWidth) {
						x_current = previousWidth * layoutW;
						lineCount = (x_current + w) / layoutW;
						textHeight = (w / layoutW) * h;
						y_current += h + textHeight;
						offsetSum = 0;
						xOffset = 0;
						previousWidth = lineCount;
					}
					x_done = x_current % layoutW + offsetSum;
					x_current += w;
					offsetSum = offsetSum + (int) (tokenSpacing * getResources().getDisplayMetrics().density);
					xOffset += (int) (tokenSpacing * getResources().getDisplayMetrics().density);

					y_done = y_current;
					Rect bounds = new Rect(x_done, y_done, x_done + w, y_done + h);
					// Adding getScrollY maps a touch in a vertically scrolled field to content
					// coordinates. x is used without any scroll adjustment.
					if(bounds.contains((int)x,(int)(getScrollY()+y)))
						return i;
				}
				return Integer.MIN_VALUE;
			}

			@Override
			protected boolean onPerformActionForVirtualView(int virtualViewId, int action,
					Bundle arguments) {
		
				  // Each of the three advertised actions only refreshes the virtual node and sends
				  // the matching accessibility event. The tokens themselves are not changed. Any
				  // other action returns false.
				  if (action == AccessibilityNodeInfo.ACTION_CLICK) {
	                    accessibilityHelper.invalidateVirtualView(virtualViewId);
	                    accessibilityHelper.sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_CLICKED);
	                    return true;
	                } else if (action == AccessibilityNodeInfo.ACTION_SELECT) {
	                    accessibilityHelper.invalidateVirtualView(virtualViewId);
	                    accessibilityHelper.sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_SELECTED);
	                    return true;
	                } else if (action == AccessibilityNodeInfo.ACTION_FOCUS) {
	                    accessibilityHelper.invalidateVirtualView(virtualViewId);
	                    accessibilityHelper.sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_FOCUSED);
	                    return true;
	                }
				  return false;
			}

		};
		
		// Runs once the helper exists, so the map and the helper start out in agreement.
		updateTokenLayout();
		
		// With the helper as delegate, the framework gets token nodes from it instead of treating
		// the field as a single node.
		ViewCompat.setAccessibilityDelegate(this, accessibilityHelper);


	}
	
	/**
	 * Only affects tokens inflated afterwards. Icons already on tokens are left as they are.
	 */
	public void setShowSecurityIcons(boolean showSecurityIcons) {
		this.securityIconsShown = showSecurityIcons;
	}

	@Override
	protected View getViewForObject(Object object) {
		LayoutInflater l = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The parent is passed so layout params are resolved, but the view is not attached to it.
		TokenTextView token = (TokenTextView)l.inflate(R.layout.contact_token, (ViewGroup)getParent(), false);
		SelectableView secureValue = new SelectableView(token);
		
		
		if (object instanceof JContact) {
			JContact contact = (JContact)object;
			
			// Every contact token gets this same color, whether corporate or not.
			token.setTextColor(getResources().getColor(R.color.text_token_individuals_corporate));

        	if (contact.getContactId() != null && !contact.getContactId().equals("")) {
        		String name = contact.getDisplayName();
        		if (name.equals("")) { 
        			name = contact.getEmail();
        		}
        		if (contact.isCorporate()) {
        			token.setText((name+" "+getResources().getString(R.string.corporate_directory_suffix)));	
        		}
        		else {
        			token.setText(name);
        		}
				// checks if we already have a token having key value for this selected conversation.
        		if(secureValues.get(contact.getContactId()) != null && secureValues.get(contact.getContactId()).isSelected())
        		{
					setSecureUi(token);
				}
				secureValues.put(contact.getContactId(), secureValue);
        	}else if(contact.getMobile() != null && !contact.getMobile().equals("")){
				if(secureValues.get(contact.getMobile()) != null && secureValues.get(contact.getMobile()).isSelected())
				{
					setSecureUi(token);
				}
				secureValues.put(contact.getMobile(), secureValue);

        		token.setText(contact.getMobile());
			}else{
        		if(secureValues.get(contact.getEmail()) != null && secureValues.get(contact.getEmail()).isSelected())
				{
					setSecureUi(token);
				}
				secureValues.put(contact.getEmail(), secureValue);

        		token.setText(contact.getEmail());
			}
		}else if(object instanceof JGroup) {
			JGroup group = (JGroup)object;
			token.setTextColor(groupTokenColor(group));
			token.setText(group.getName());
			// Groups get an icon chosen by privacy through applyIcon, while contacts always get
			// secured_blue through setSecureUi.
			if(secureValues.get(group.getListId()) != null && secureValues.get(group.getListId()).isSelected())
			{
				applyIcon(token, groupSecurityIcon(group));
			}
			secureValues.put(group.getListId(), secureValue);
			
			
		}
		return token;
	}

	/**
	 * The initial value matches the PrivacySharedPublic case, so any other privacy value falls
	 * back to the shared-group color.
	 */
	private int groupTokenColor(JGroup group){

		int color = getResources().getColor(R.color.text_token_shared_group);
		if (group.getPrivacy() == JGroup.Privacy.PrivacySharedPublic) {
			color = getResources().getColor(R.color.text_token_shared_group);
		}
		else if (group.getPrivacy() ==JGroup.Privacy.PrivacyPrivate) {
			color = getResources().getColor(R.color.text_token_private_group);

		}else if (group.getPrivacy() ==JGroup.Privacy.PrivacyPublic) {
			color = getResources().getColor(R.color.text_token_public_group);
		}
		return color;
	}
	
	private int groupSecurityIcon(JGroup group){

		// Any privacy value outside the three cases keeps secured_blue.
		int icon = R.drawable.secured_blue;
		if (group.getPrivacy() == JGroup.Privacy.PrivacySharedPublic) {
				icon = R.drawable.secured_blue;
		}
		else if (group.getPrivacy() ==JGroup.Privacy.PrivacyPrivate) {
			icon = R.drawable.secure_active;
		}else if (group.getPrivacy() ==JGroup.Privacy.PrivacyPublic) {
			icon = R.drawable.secured_green;
		}
		return icon;
	}
	
	private void setSecureUi(TextView tv) {
	    if (tv != null && securityIconsShown) {
			// 5 dp of padding between icon and text, for example 10 px at density 2.
			tv.setCompoundDrawablePadding((int) (5 * this.getResources().getDisplayMetrics().density));
			tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.secured_blue, 0, 0, 0);
        }
    }
	
	private void applyIcon(TextView tv, int icon) {
	    if (tv != null && securityIconsShown) {
			tv.setCompoundDrawablePadding((int) (5 * this.getResources().getDisplayMetrics().density));
			tv.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        }
    }


	@Override
	protected Object defaultObject(String completionText) {
    	if (TextUtils.isDigitsOnly(completionText)) {
    		return JFacade.getInstance().getContactsManager().makeContactForNumber(completionText);
    	}
    	else if (Patterns.EMAIL_ADDRESS.matcher(completionText).matches()) {
    		JContact contact = JFacade.getInstance().getContactsManager().findContactWithEmail(completionText);
    		if (contact != null) {
    			return contact;
    		}
    		else {
        		return JFacade.getInstance().getContactsManager().makeContactForNumber(completionText);
    		}
    	}
    	else {
        	if (!getAdapter().isEmpty()) {
            	return getAdapter().getItem(0);
        	}
        	return null;
    	}		
	}

	/**
	 * @return the secureValues
	 */
	public Hashtable<String, SelectableView> getSecureValues() {
		// Returns the live table, so callers' changes affect which later tokens get icons.
		return secureValues;
	}

	/**
	 * @param secureValues the secureValues to set
	 */
	public void setSecureValues(Hashtable<String, SelectableView> secureValues) {
		// Later tokens read and write the given table instead of the previous one.
		this.secureValues = secureValues;
	}
    
	@Override
	public boolean dispatchHoverEvent(MotionEvent event){
		// Hover goes to the helper first, so touch exploration can land on virtual tokens. The
		// view's own handling runs only when the helper does not consume the event.
		return accessibilityHelper.dispatchHoverEvent(event) || super.dispatchHoverEvent(event);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Keys go to the helper first, so it can move keyboard focus between virtual tokens.
		return accessibilityHelper.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
	}
	
	@Override
	public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect){
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// The helper is told after super, so it can clear or restore its keyboard-focused virtual
		// view.
		accessibilityHelper.onFocusChanged(focused, direction, previouslyFocusedRect);
		
	}
}
