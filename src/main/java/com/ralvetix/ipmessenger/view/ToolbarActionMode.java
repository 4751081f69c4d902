/*
 * Runs an ActionMode.Callback against a Toolbar in place of a real ActionMode. show routes
 * navigation clicks to hide and menu clicks to the callback, then calls onCreateActionMode and
 * onPrepareActionMode before making the toolbar visible. hide calls onDestroyActionMode and hides
 * the toolbar. The callback always receives a null ActionMode, and onCreateActionMode also gets a
 * null menu, so menu items must be added through inflateMenu.
 */
package com.ralvetix.ipmessenger.view;

import android.support.v7.widget.Toolbar;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.att.businessmessaging.R;

public class ToolbarActionMode {
    
    private Toolbar toolbar;
    private ActionMode.Callback callback;
    private Object tag;
    
    
    public ToolbarActionMode(Toolbar toolbar, ActionMode.Callback callback){
        this.toolbar = toolbar;
        this.callback = callback;
    }
    
    public void show(){
    	// The navigation button acts as cancel and ends the mode.
    	toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Returns the callback's answer as whether the click was consumed.
				return callback.onActionItemClicked(null, item);
			}
		});
        toolbar.setNavigationContentDescription(toolbar.getContext().getString(R.string.cancel));
        callback.onCreateActionMode(null, null);
        prepareMenu();
        toolbar.setVisibility(View.VISIBLE);
    }
    
    public void hide(){
        callback.onDestroyActionMode(null);
        toolbar.setVisibility(View.GONE);
    }
    
    private void prepareMenu(){
        // Gets the toolbar's live menu, so the callback can show or hide items before the toolbar
        // appears.
        callback.onPrepareActionMode(null, toolbar.getMenu());
    }
    
    public void inflateMenu(int resId){
        toolbar.inflateMenu(resId);
    }
    
    public Menu getMenu(){
        return toolbar.getMenu();
    }
    
    public void setTag(Object tag) {
		this.tag = tag;
	}
    
    public Object getTag() {
		return tag;
	}
}
