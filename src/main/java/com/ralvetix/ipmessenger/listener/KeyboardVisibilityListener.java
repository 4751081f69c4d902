/*
 * Tracks whether the soft keyboard is open by measuring, on each global layout pass, how much of
 * the root view lies below the visible window frame. It tells the BaseActivity through
 * setInputMode when that changes. The cached state starts from a measurement taken in the
 * constructor, and the edit text's cursor is shown only while the keyboard is open.
 */
package com.ralvetix.ipmessenger.listener;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.ralvetix.ipmessenger.ui.BaseActivity;

public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    protected BaseActivity activity;

    protected EditText editText;

    protected Boolean keyboardVisible;

    public KeyboardVisibilityListener(BaseActivity activity, EditText editText)
    {
        this.activity = activity;

        this.editText = editText;

        keyboardVisible = this.isKeyboardOpen(this.editText.getRootView());
    }

    private boolean isKeyboardOpen(View view)
    {
        Rect r = new Rect();

        view.getWindowVisibleDisplayFrame(r);

        DisplayMetrics dm = view.getResources().getDisplayMetrics();

        // The keyboard counts as open when more than 100 dp is covered; at density 2.0, 300 px
        // hidden exceeds the 200 px threshold.
        return (view.getBottom() - r.bottom) > (100 * dm.density);
    }

    @Override
    public void onGlobalLayout()
    {
        if (this.activity != null) {
            View tabletContainer = activity.getTabletContainer();

            Boolean newKeyboardVisible = this.isKeyboardOpen(this.editText.getRootView());

            // In the tablet layout, the change is recorded only while the tablet container is
            // visible. Otherwise the old state is kept, so the same change is detected again on a
            // later layout.
            if (newKeyboardVisible != keyboardVisible) {
                if (!activity.isTabletLayout()) {
                    keyboardVisible = newKeyboardVisible;

                    activity.setInputMode(keyboardVisible);
                } else if (tabletContainer != null && tabletContainer.getVisibility() == View.VISIBLE) {
                    keyboardVisible = newKeyboardVisible;

                    activity.setInputMode(keyboardVisible);
                }
            }

            editText.setCursorVisible(newKeyboardVisible);
        }
    }
}
