/*
 * Shows alert dialogs by posting the work to a Handler on the context's main looper, so the
 * methods return before any dialog exists. The message-dialog overloads all lead to
 * showLinkifiedDialog. That is the only path that records the shown dialog in the shared static
 * currentDialog, and its dismiss listener resets both static fields. Confirm dialogs are
 * configured on the caller's thread, then created and shown on the main thread, and they are not
 * recorded.
 */
package com.ralvetix.ipmessenger.util;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.view.MotionEvent;
import android.widget.TextView;

import com.att.businessmessaging.R;
import com.ralvetix.ipmessenger.ui.BaseActivity;
import com.ralvetix.ipmessenger.ui.MyCustomDialogHeader;

public class DialogUtils {

    /**
     * Holds the dialog most recently shown by showLinkifiedDialog. It is assigned right after
     * show() and reset to null on dismiss, and it is shared by every caller in the process.
     */
    protected static AlertDialog currentDialog;
    /**
     * Reset to false by the dismiss listener of a linkified/message dialog.
     */
    public static boolean isDialogShowing = false;

    public static AlertDialog getCurrentDialog() {
        return currentDialog;
    }

    /**
     * Plain message with no title, no link handling and the default button label.
     */
    public static void showMessageDialog(@NonNull Context context, @NonNull String message) {
        showMessageDialog(context, message, false);
    }

    public static void showMessageDialog(@NonNull Context context, @NonNull String message, boolean linkify) {
        showMessageDialog(context, message, "", linkify);
    }

    /**
     * Passes empty contentDescription and positiveButtonText, which later select "no description"
     * and the localized OK label.
     */
    public static void showMessageDialog(@NonNull Context context, @NonNull String message, @NonNull String title, boolean linkify) {
        showLinkifiedDialog(context, message, title, "", "", linkify);
    }

    public static void showMessageDialog(@NonNull Context context, @NonNull String message, String title) {
        showLinkifiedDialog(context, message, title, "", "", false);
    }

    /**
     * Builds a non-cancelable dialog on the main thread, so the back key and outside taps do not
     * close it. With linkify, web URLs become tappable and tapping one dismisses the dialog. An
     * empty or null title means no header at all.
     */
    public static void showLinkifiedDialog(@NonNull final Context context, @NonNull final String message, @NonNull final String title, @NonNull final String contentDescription, final String positiveButtonText, final boolean linkify) {
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MaterialThemeDialog);
                // Linkify.WEB_URLS only marks web addresses, not phone numbers or emails, in the
                // initial message.
                if (linkify) {
                    final SpannableString spannableString = new SpannableString(message);
                    Linkify.addLinks(spannableString, Linkify.WEB_URLS);
                    builder.setMessage(spannableString);
                } else {
                    builder.setMessage(message);
                }

                if (title != null && !title.isEmpty()) {
                    builder.setTitle(title);
                }

                builder.setCancelable(false);
                final String ok = context.getString(R.string.ok);
                String positiveButtonLabel;
                // A null or empty button text falls back to the localized R.string.ok label.
                if (positiveButtonText == null || positiveButtonText.isEmpty()) {
                    positiveButtonLabel = ok;
                } else {
                    positiveButtonLabel = positiveButtonText;
                }
                // The listener is empty, but AlertDialog buttons dismiss the dialog by default,
                // which triggers the dismiss listener below.
                builder.setPositiveButton(positiveButtonLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });

                final AlertDialog alert = builder.create();
                // Runs on every kind of dismissal, including link taps, so the shared static state
                // is cleared whichever way the dialog closes.
                alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        DialogUtils.currentDialog = null;
                        DialogUtils.isDialogShowing = false;
                    }
                });

                // The custom header replaces the builder's title with a view using the action bar
                // colours.
                if (title != null && !title.isEmpty()) {

                    MyCustomDialogHeader customTitleTextView = new MyCustomDialogHeader(context);
                    customTitleTextView.setText(title, TextView.BufferType.NORMAL);
                    customTitleTextView.setBackgroundColor(context.getResources().getColor(R.color.action_bar_background));
                    customTitleTextView.setTextColor(context.getResources().getColor(R.color.text_title_action_bar));
                    alert.setCustomTitle(customTitleTextView);
                }

                alert.show();
                currentDialog = alert;

                if (linkify) {
                    //Must call show() prior to fetching text view
                    TextView messageView = alert.findViewById(android.R.id.message);

                    // The content description is applied only on this linkify path.
                    if (!contentDescription.isEmpty()) {
                        messageView.setContentDescription(contentDescription);
                    }
                    // The message text is set again here through
                    // BaseActivity.setHtmlTextWithLinks, after show().
                    BaseActivity.setHtmlTextWithLinks(context, messageView, message);

                    // Dismiss the dialog when a link in the message is tapped
                    messageView.setMovementMethod(new LinkMovementMethod() {
                        @Override
                        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
                            // Only ACTION_UP is examined; all other events pass straight to
                            // LinkMovementMethod. The touch point is turned into a text offset by
                            // subtracting padding and adding scroll: a tap at x=120 with 20 left
                            // padding and scrollX 0 gives x=100, and then the layout finds the
                            // line and the character offset.
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                // super runs first so the tapped link's ClickableSpan fires before
                                // the dialog is dismissed.
                                boolean result = super.onTouchEvent(widget, buffer, event);

                                if (result) {
                                    int x = (int) event.getX();
                                    int y = (int) event.getY();

                                    x -= widget.getTotalPaddingLeft();
                                    y -= widget.getTotalPaddingTop();

                                    x += widget.getScrollX();
                                    y += widget.getScrollY();

                                    Layout layout = widget.getLayout();
                                    int line = layout.getLineForVertical(y);
                                    int off = layout.getOffsetForHorizontal(line, x);

                                    ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
                                    // Dismisses only when a ClickableSpan sits at the tapped
                                    // offset. If super returned true but no span is found there,
                                    // the dialog stays open.
                                    if (links.length != 0) {
                                        alert.dismiss();
                                    }
                                }

                                return result;
                            } else {
                                return super.onTouchEvent(widget, buffer, event);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Builder setup happens on the caller's thread, while create() and show() run on the main
     * thread. The dialog uses the builder's default cancelable setting and is not stored in
     * currentDialog.
     */
    public static void showConfirmDialog(final Context context, final String message,
                                         final DialogInterface.OnClickListener positiveHandler, final DialogInterface.OnClickListener negativeHandler, final String positiveText, final String negativeText) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MaterialThemeDialog);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, positiveHandler);
        builder.setNegativeButton(negativeText, negativeHandler);

        Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    /**
     * Like showConfirmDialog, but the builder title is replaced by a MyCustomDialogHeader with the
     * action bar colours, set before show().
     */
    public static void showTitledConfirmDialog(final Context context, final String message,
                                               final String title,
                                               final DialogInterface.OnClickListener positiveHandler,
                                               final DialogInterface.OnClickListener negativeHandler,
                                               final String positiveText,
                                               final String negativeText) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MaterialThemeDialog);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setPositiveButton(positiveText, positiveHandler);
        builder.setNegativeButton(negativeText, negativeHandler);

        Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                AlertDialog alert = builder.create();
                MyCustomDialogHeader customTitleTextView = new MyCustomDialogHeader(context);
                customTitleTextView.setText(title, TextView.BufferType.NORMAL);
                customTitleTextView.setBackgroundColor(context.getResources().getColor(R.color.action_bar_background));
                customTitleTextView.setTextColor(context.getResources().getColor(R.color.text_title_action_bar));
                alert.setCustomTitle(customTitleTextView);
                alert.show();
            }
        });
    }
}
