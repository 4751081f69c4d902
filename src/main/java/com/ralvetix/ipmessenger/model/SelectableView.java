/*
 * Pairs a TextView with a selected flag; the view is fixed at construction and only the flag
 * changes.
 */
package com.ralvetix.ipmessenger.model;

import android.widget.TextView;

public class SelectableView {
    
    public SelectableView(TextView view) {
        super();
        this.view = view;
    }
    
    private TextView view;
    /**
     * Starts false, so a new wrapper is unselected until setSelected(true) is called.
     */
    private boolean selected;
    
    public TextView getView() {
        return view;
    }
    public boolean isSelected() {
        return selected;
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
