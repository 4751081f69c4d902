/*
 * Reads a token span's view from inside the library package, where its protected field is visible.
 */
package com.tokenautocomplete;

import android.view.View;

/**
 * Gives ContactsCompletionView the view a token span draws: ViewSpan keeps it in a protected
 * field with no getter, so the read lives in the library's package.
 */
public class ViewSpanAccess {
    public static View viewOf(ViewSpan span) {
        return span.view;
    }
}
