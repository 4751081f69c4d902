/*
 * Draws a column of section letters along the right edge and scrolls an attached
 * AlphabeticalListView to the group under a touch. setListView must be called before drawing or
 * touch handling, because both read the list view and the sections copied there; the list view's
 * adapter must already be set. updateMetrics recomputes the column width, left edge and row height
 * from view size, density and orientation on every size change and draw. An ExploreByTouchHelper
 * exposes each non-null section as a virtual accessibility node whose id is the section index.
 */
package com.ralvetix.ipmessenger.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.support.v4.widget.ExploreByTouchHelper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.att.businessmessaging.R;

import java.util.List;

/**
 *   AlphabeticalView is the side bar of app where all the characters are.
 */
public class AlphabeticalView extends View {

	/**
	 * Sizes are in dp and are scaled by density in updateMetrics. letterSize is static, so any
	 * constructor that changes it affects every instance.
	 */
	private static int letterSize = 20;
	private static int letterSpacing = 10;
	
    private AlphabeticalListView listView;
    private float letterHeight;
    /**
     * Records the row height from the first time the view is not squeezed, and reuses it later
     * when the view is squeezed.
     */
    private float fixedLetterHeight;
    private Paint paint;
    /**
     * Section last touched. It is set on touch down even when its group is empty.
     */
    public String selectedLetter;
    private float letterWidth;
    private float letterLeft;

    //Accessibility
    private ExploreByTouchHelper accessHelper;
    private String[] sections;
    private boolean enabled = true;
    private int paddingBottom = 0;
    private int paddingTop = 0;
    private Context context;

    /**
     * The Paint is created before updateMetrics so the text size can be set. Sections are still
     * null here, so the metrics stay unset until setListView and then a layout or draw.
     */
    private void initAccessibility() {

        paint = new Paint();

        accessHelper = new ExploreByTouchHelper(this) {
            @Override
            protected int getVirtualViewAt(float x, float y) {
                // Rows here ignore padding: with a row height of 40, y 85 is row 2.
                if (x > letterLeft) {
                    int row = (int) Math.floor(y / letterHeight);
                    if (row >= 0 && row < sections.length) {
                        return row;
                    }
                }

                return ExploreByTouchHelper.INVALID_ID;
            }

            @Override
            protected void getVisibleVirtualViews(List<Integer> ids) {
                // Ids are section indexes that skip null sections, matching the letters onDraw
                // paints.
                for (int i = 0; i < sections.length; i++) {
                    if (sections[i] != null) {
                        ids.add(Integer.valueOf(i));
                    }
                }
            }

            @Override
            protected void onPopulateEventForVirtualView(int virtualViewId, AccessibilityEvent event) {
                if (virtualViewId < 0 || virtualViewId >= sections.length) {
                    return;
                }

                String description = sections[virtualViewId];
                event.setContentDescription(description);
                event.getText().add(description);
            }

            @Override
            protected void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
                if (virtualViewId >= 0 && virtualViewId < sections.length) {
                    String description = sections[virtualViewId];

                    // The int cast applies to letterHeight before the multiply, so a height of
                    // 40.6 puts node 3's top at 120.
                    node.setBoundsInParent(new Rect((int) letterLeft,(int) letterHeight * virtualViewId, (int) (letterLeft + letterWidth),  (int) (letterHeight * (virtualViewId +1))));

                    node.setText(description);
                    node.setContentDescription(description);
                }
                // These actions are added even when the id is out of range.
                node.addAction(AccessibilityNodeInfo.ACTION_CLICK);
                node.addAction(AccessibilityNodeInfo.ACTION_SELECT);
                node.addAction(AccessibilityNodeInfo.ACTION_FOCUS);
            }

            @Override
            protected boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
                // Each supported action only invalidates the node and sends the matching event,
                // returning true; any other action returns false.
                if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                    accessHelper.invalidateVirtualView(virtualViewId);
                    accessHelper.sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_CLICKED);
                    return true;
                } else if (action == AccessibilityNodeInfo.ACTION_SELECT) {
                    accessHelper.invalidateVirtualView(virtualViewId);
                    accessHelper.sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_SELECTED);
                    return true;
                } else if (action == AccessibilityNodeInfo.ACTION_FOCUS) {
                    accessHelper.invalidateVirtualView(virtualViewId);
                    accessHelper.sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    return true;
                }
                return false;
            }

        };

        updateMetrics();
        ViewCompat.setAccessibilityDelegate(this, accessHelper);

    }

    public AlphabeticalView(Context context) {
        super(context);
        this.context = context;

        if ("XYZ".toLowerCase().startsWith("xyz"))
            letterSize = 14;
        initAccessibility();
    }

    public AlphabeticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        if ("XYZ".toLowerCase().startsWith("xyz"))
            letterSize = 14;
        initAccessibility();
    }

    public AlphabeticalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        if ("XYZ".toLowerCase().startsWith("xyz"))
            letterSize = 14;
        initAccessibility();
    }

    public AlphabeticalView(Context context, String test) {
        super(context);
        this.context = context;

        if ("XYZ".toLowerCase().startsWith("xyz"))
            letterSize = 14;
        initAccessibility();

    }

    /** Computes the letter metrics; returns whether the fixed letter height is used. */
    private boolean updateMetrics() {
        boolean moreItemsThanFitOnScreen = false;
        if (sections != null) {
            int height = this.getHeight();
            // Squeezed means the screen is more than 300 dp taller than the view: a 1920 px
            // screen, a 1000 px view and density 2 give 920 > 600.
            moreItemsThanFitOnScreen = (this.context.getResources().getDisplayMetrics().heightPixels - height) > AlphabeticalView.getDensity(this.context) * 300.0f;

            if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Landscape halves the letter size with integer division: at density 2, the column
                // is (14 + 10) * 2 = 48 px in portrait and (7 + 10) * 2 = 34 px in landscape.
                this.letterWidth = (letterSize/2 + letterSpacing) * AlphabeticalView.getDensity(this.context);
            } else {
                this.letterWidth = (letterSize + letterSpacing) * AlphabeticalView.getDensity(this.context);
            }

            this.letterLeft = this.getWidth() - this.letterWidth;
            paddingTop = getPaddingTop();
            paddingBottom = this.getPaddingBottom();
            // Splits the padded height evenly among the sections: 1000 px with no padding and 25
            // sections gives 40 px per row.
            letterHeight = (height - paddingTop - paddingBottom) / (float) sections.length;
            this.fixedLetterHeight = (this.fixedLetterHeight == 0.0f && !moreItemsThanFitOnScreen)? letterHeight : fixedLetterHeight;
            if (moreItemsThanFitOnScreen && this.fixedLetterHeight != 0.0f){
                letterHeight = this.fixedLetterHeight;
            }

            // Text size is half the column width, so a 48 px column gets 24 px text.
            if (paint != null)
                paint.setTextSize(letterWidth / 2);
        }
        return moreItemsThanFitOnScreen;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMetrics();
    }

    /** Called to draw the control. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean backedOff = updateMetrics();
        if ( sections != null ) {
            for (int i = 0; i < sections.length; i++) {
            	if (sections[i] != null) {
            		// When squeezed, letters whose baseline falls below the view's bottom are
            		// skipped.
            		if ((paddingTop  +  (int) letterHeight * (i + 1) > this.getHeight()) && backedOff)
                        continue;
                    // The adapter decides for each section whether its letter gets the empty color
                    // or the normal color.
                    if ((listView.getGenericAdapter()).isEmptyGroupInNotFilteredList(i)) {
                        paint.setColor(this.getContext().getResources().getColor(R.color.text_alphabetic_list_group_letter_empty));
                    } else {
                        paint.setColor(this.getContext().getResources().getColor(R.color.text_alphabetic_list_group_letter_ligth));
                    }
                    // The baseline is the bottom of row i; x is offset by half the text size from
                    // the column's left edge.
                    canvas.drawText(sections[i].toUpperCase(),
                    		letterLeft + paint.getTextSize() / 2, paddingTop + (int) letterHeight * (i + 1), paint);
            	}
            }
        }
    }

    private static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
    
    @Override
	public boolean onTouchEvent(MotionEvent event) {
		float X;
		X = event.getX();

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			if (X > letterLeft)
			{
				// Touch down inside the column picks a row after subtracting both paddings: y 130
				// with paddings of 10 and 10 and row height 40 gives row 2. The list jumps only to
				// non-empty groups, and the event still reaches View.onTouchEvent.
				int row = (int) Math.floor((event.getY() - paddingTop - paddingBottom) / letterHeight);
				if (row >= 0 && row < sections.length)
				{
					selectedLetter = sections[row];
					if (!listView.getGenericAdapter().isEmptyGroupInNotFilteredList(row)) {
                        int pos = listView.getGenericAdapter().getPositionForSection(row);
						listView.setSelectedGroup(pos);
                    }
					invalidate();
				}
			}
			return super.onTouchEvent(event);

		case MotionEvent.ACTION_MOVE:
			// Drags left of the column get the default handling. Inside it, the row comes from raw
			// y without padding, and the list follows only non-empty groups.
			if (X < letterLeft)
			{
				return super.onTouchEvent(event);
			}
			int row = (int) Math.floor(event.getY() / letterHeight);
			if (row >= 0  &&  !listView.getGenericAdapter().isEmptyGroupInNotFilteredList(row) && row < sections.length)
			{
				selectedLetter = sections[row];
				int pos = listView.getGenericAdapter().getPositionForSection(row);
				listView.setSelectedGroup(pos);
			}
            break;
		}
		// Moves inside the column and any other actions are consumed.
		return true;
	}

	public AlphabeticalListView getListView() {
        return listView;
    }

    public void setListView(AlphabeticalListView _listView) {
        listView = _listView;
        // Copies the list view's current sections reference; a later setSections on the list view
        // is not seen here.
        sections = listView.getSections();
    }

    @Override
    public boolean dispatchHoverEvent(MotionEvent event) {
        // Always use the ExploreByTouchHelper to determine the target of the
        // event. This will allow us to override dispatchHoverEvent if needed
        // while still maintaining basic hover event dispatch to children.
        return accessHelper.dispatchHoverEvent(event) || super.dispatchHoverEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Always use the ExploreByTouchHelper to determine the target of the
        // event. This will allow us to override dispatchKeyEvent if needed
        // while still maintaining key event dispatch to children.
        return accessHelper.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Forwards focus changes so the helper can update its virtual accessibility focus.
        accessHelper.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

}
