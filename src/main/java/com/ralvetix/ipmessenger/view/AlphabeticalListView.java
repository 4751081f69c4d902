/*
 * Extends ExpandableListView to keep its AlphabetAdapterBase and, when that adapter is a
 * SectionIndexer, its section names, which AlphabeticalView reads through getSections. It also
 * logs and swallows index errors during drawing. The item count it reports to accessibility is
 * reduced by the number of sections.
 */
package com.ralvetix.ipmessenger.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ExpandableListView;
import android.widget.SectionIndexer;

import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModuleJNI;
import com.ralvetix.ipmessenger.ui.adapters.AlphabetAdapterBase;

/**
 * Alphabetical listview
 */
public class AlphabeticalListView extends ExpandableListView {

	private String[] sections;
    private AlphabetAdapterBase adapter;
    private Context context;

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (IndexOutOfBoundsException e) {
            //don't crash, just log.
            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
        }
    }

	public AlphabeticalListView(Context context, String test) {
		super(context);
		this.context = context;
	}

	public AlphabeticalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public AlphabeticalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

    /**
     * The sections must really be a String array, since the cast throws otherwise. Call this
     * before AlphabeticalView.setListView, which copies the sections reference once.
     */
    public void setAdapter(AlphabetAdapterBase adapter) {
        super.setAdapter(adapter);
        this.adapter = adapter;
        if (adapter instanceof SectionIndexer) {
        	sections = (String[]) ((SectionIndexer) adapter).getSections();
        }
    }
    
    public AlphabetAdapterBase getGenericAdapter() {
    	return adapter;
    }

    public String[] getSections() {
        return sections;
    }

    /**
     * Redraws this list only. An already attached AlphabeticalView keeps the array it copied
     * earlier.
     */
    public void setSections(String[] sections) {
        this.sections = sections;
        invalidate();
    }

    /**
     * Needs an adapter to be set first. Example: 30 items and 5 sections report 25, and a to-index
     * of 29 is clamped to 24.
     */
    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
    	super.onInitializeAccessibilityEvent(event);
    	if (event.getItemCount() >= adapter.getSections().length) {
    		int removellements = adapter.getSections().length;
    		event.setItemCount(event.getItemCount()-removellements);
    		if (event.getToIndex() > event.getItemCount() -1) {
    			event.setToIndex(event.getItemCount() -1);
    		}
    	}
    }
}
