/*
 * A ListView that logs instead of crashing. An IndexOutOfBoundsException while drawing, or any
 * Exception while laying out children, is caught and written to the error log, and the layout
 * message includes convId. Accessibility events also get an item count that excludes footer views.
 */
package com.ralvetix.ipmessenger.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ListView;

import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModuleJNI;

public class CustomListView extends ListView {
	private String convId;
    
    public CustomListView(Context context){
        super(context);
    }
     
    public CustomListView(Context context, AttributeSet attrs){
        super(context, attrs);
    }
     
    public CustomListView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }
     
    @Override
    protected void dispatchDraw(Canvas canvas){
        try{
            // When this throws, the remainder of that draw pass is abandoned and only the
            // exception text is logged.
            super.dispatchDraw(canvas);
        }   
        catch (IndexOutOfBoundsException e){
            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
        }   
    }

	@Override
	protected void layoutChildren() {
		try{
			// Catches every Exception, which is broader than the draw guard above.
			super.layoutChildren();
		}catch(Exception e){
			JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), "Layout children crashed "+ this.getClass().getName() + " id " + convId);
			JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
		}
	}

	public String getConvId() {
		return convId;
	}

	public void setConvId(String convId) {
		this.convId = convId;
	}
	
	@Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Adjusts only when the event reaches the last item. For example, 12 items with 2 footers
        // and toIndex 11 become count 10 and toIndex 9.
        if (event.getItemCount() - this.getFooterViewsCount() >= 0 && event.getToIndex() == event.getItemCount() - 1) {
        	event.setItemCount(event.getItemCount() - this.getFooterViewsCount());
        	event.setToIndex(event.getItemCount() - 1);
        }   
    }
}
