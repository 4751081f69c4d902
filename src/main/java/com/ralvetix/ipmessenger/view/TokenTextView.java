/*
 * A plain AppCompatTextView that ContactsCompletionView inflates as a token; its setSelected
 * override only passes through to the superclass.
 */
package com.ralvetix.ipmessenger.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class TokenTextView extends AppCompatTextView {
 	 
    public TokenTextView(Context context) {
        super(context);
    }
 
    public TokenTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
	}
	
	
}
