/*
 * Base class for the app's screen fragments. It creates a main-looper HandlerPoster in
 * onCreateView and drops it in onDestroyView, and most UI work (dialogs, banners, soft-input mode,
 * connectivity refresh) is posted through it, so each posting helper returns early once the
 * handler is null. On tablet layouts it also drives the activity's shared toolbar menu, a
 * keyboard-visibility listener on inputText and a delayed connectivity-banner update; on phone
 * layouts it adjusts the soft-input mode and the bottom navigation instead. Progress and message
 * dialogs go to the activity stored by setActivity, not to getActivity(). Stored credentials are
 * read from default shared preferences and decrypted.
 */
package com.ralvetix.ipmessenger.ui;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.att.businessmessaging.R;
import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModuleJNI;
import com.ralvetix.ipmessenger.listener.KeyboardVisibilityListener;
import com.ralvetix.ipmessenger.util.CryptoUtil;
import com.ralvetix.ipmessenger.util.HandlerPoster;

import java.util.Arrays;

public abstract class BaseFragment extends Fragment {

    /**
     * Created for each view in onCreateView on the activity's main looper and set to null in
     * onDestroyView; while it is null the posting helpers below do nothing.
     */
    protected HandlerPoster handler = null;

    protected boolean brandedBuild = "ACME".toLowerCase().startsWith("acme");

    /**
     * Gate for refresh(): while false, refresh() returns without posting applyConnectivityState.
     */
    protected boolean refreshPending = false;
    protected boolean userVisible;
    /**
     * Target of every progress and message dialog; it is set only through setActivity, so dialogs
     * stay hidden until a caller supplies it.
     */
    protected BaseActivity activity;

    protected abstract void initViews(View view);

    /**
     * Tablet: enables the options menu and resizes the window for the keyboard. Phone: at the
     * navigator root, or when a back button is shown, the window pans instead, and at the root the
     * bottom navigation is made visible (the argument is always true in that branch); any other
     * phone screen resizes. Does nothing if the host is not a BaseActivity.
     */
    protected void updateSoftInputMode() {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            if (getBaseActivity().isTabletLayout()) {
                setHasOptionsMenu(true);
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            } else {
                if (getBaseActivity().isAtNavigatorRoot()) {
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    getMainActivity().setBottomNavVisible(getBaseActivity().isAtNavigatorRoot());
                } else if (getBaseActivity().shouldShowBackButton()) {
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                } else {
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
            }
        }
    }

    /**
     * Must be non-null when attachKeyboardListener runs, otherwise no keyboard listener is added.
     */
    protected EditText inputText;
    /**
     * At most one listener is held; non-null means it was registered on a live ViewTreeObserver.
     */
    protected KeyboardVisibilityListener keyboardListener;

    /**
     * Skips registration when a listener already exists, so repeated calls do not stack global
     * layout listeners; a dead observer is also skipped and keyboardListener stays null.
     */
    protected void addKeyboardListener(EditText inputText) {
        ViewTreeObserver vto = inputText.getViewTreeObserver();

        if (vto != null && vto.isAlive() && keyboardListener == null) {
            keyboardListener = new KeyboardVisibilityListener(getBaseActivity(), inputText);
            vto.addOnGlobalLayoutListener(keyboardListener);
        }
    }

    /**
     * Unregisters only on a live observer; if the observer is dead the reference is kept, so a
     * later addKeyboardListener call sees a listener and adds none.
     */
    protected void removeKeyboardListener(EditText inputText) {
        ViewTreeObserver vto = inputText.getViewTreeObserver();
        if (vto != null && vto.isAlive() && keyboardListener != null) {
            vto.removeOnGlobalLayoutListener(keyboardListener);
            keyboardListener = null;
        }
    }

    protected void attachKeyboardListener() {
        if (inputText != null) addKeyboardListener(inputText);
    }

    /**
     * Removes only on tablet layouts, matching onViewCreated, which attaches only there.
     */
    protected void detachKeyboardListener() {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            if (getBaseActivity().isTabletLayout()) {
                if (inputText != null) removeKeyboardListener(inputText);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getActivity() must be non-null here; a new handler replaces the one onDestroyView
        // cleared.
        handler = new HandlerPoster(getActivity().getMainLooper());

        // Posted rather than called, so the soft-input mode is applied after the current
        // main-thread message, once the view creation in progress has finished.
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateSoftInputMode();
            }
        });

        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Tablet only: a banner update 20 ms later and the keyboard listener; on phones neither
        // happens.
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            if (getBaseActivity().isTabletLayout()) {
                scheduleConnectivityBannerUpdate();
                attachKeyboardListener();
            }
        }
    }

    public void onDetailPaneCleared() {
    }

    public void onSessionInactive() {
    }

    /**
     * Runs applyConnectivityState on the main looper, but only while refreshPending is true and
     * the handler exists.
     */
    public void refresh() {
        if (!refreshPending){
            return;
        }
        
        if (handler != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    applyConnectivityState();
                }
            });
        }
    }

    protected void applyConnectivityState() {
    }

    @Override
    public void onDestroyView() {

        // Empties the shared toolbar so the next fragment starts with no menu items, icons or
        // title.
        resetToolbar();

        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            if (getBaseActivity().isTabletLayout()) {
                detachKeyboardListener();
            }
        }

        // Queued runnables are dropped and the handler cleared before the superclass destroys the
        // view, so later dialog, banner or refresh calls become no-ops instead of touching a gone
        // view.
        removeAllHandlerMessages();
        handler = null;

        super.onDestroyView();
    }

    /**
     * On tablets this empties the toolbar menu and removes the navigation icon, logo and title; on
     * phones only the action-bar icon is cleared. Both layouts then reset the left and right icon
     * resources to -1.
     */
    protected void resetToolbar() {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            if (getBaseActivity().isTabletLayout()) {
                Toolbar toolbar = getMainActivity().getActionToolbar();
                if (toolbar != null) {
                    if (toolbar.getMenu() != null) {
                        toolbar.getMenu().clear();
                    }
                    toolbar.setNavigationIcon(null);
                    toolbar.setLogo(null);
                }
                getMainActivity().setTopTitle("");
            } else if (getBaseActivity() != null && getBaseActivity().getSupportActionBar() != null) {
                getBaseActivity().getSupportActionBar().setIcon(null);
            }

            getMainActivity().setLeftIconResource(-1);
            getMainActivity().setRightIconResource(-1);
        }
    }

    public void onDisconnected() {
    }

    public void onVisibilityChanged(boolean isVisibleToUser) {
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    protected MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    protected BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public void showPleaseWaitCancelable() {
        showPleaseWait(true);
    }

    public void showCancelableMessage(String message) {
        showMessageDialog(message, true);
    }

    public void showPleaseWaitUncancelable() {
        showPleaseWait(false);
    }

    public void showUncancelableMessage(String message) {
        showMessageDialog(message, false);
    }

    /**
     * Posted so it can be called from any thread; the dialog text is the please_wait string.
     */
    private void showPleaseWait(final boolean cancelable) {
        if (handler == null){
            return;
        }

        handler.post(new Runnable() {

            @Override
            public void run() {
                displayDialog(getString(R.string.please_wait), cancelable);
            }
        });
    }

    private void showMessageDialog(final String message, final boolean cancelable) {
        if (handler == null){
            return;
        }

        handler.post(new Runnable() {

            @Override
            public void run() {
                displayDialog(message, cancelable);
            }
        });
    }

    /**
     * Reuses the activity's single progress dialog, overwriting its message and cancelable flag
     * before showing it, so the last caller's values win.
     */
    private void displayDialog(String message, boolean cancelable) {
        if (activity != null && activity instanceof BaseActivity) {
            activity.getProgressDialog().setMessage(message);
            activity.getProgressDialog().setCancelable(cancelable);
            activity.getProgressDialog().show();
        }
    }

    /**
     * Restores the dialog's defaults (please_wait text, cancelable) before cancelling it, so the
     * next show starts from a known state.
     */
    public void hideWaitDialog() {
        if (handler == null){
            return;
        }
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (activity != null && activity instanceof BaseActivity) {
                    activity.getProgressDialog().setMessage(activity.getString(R.string.please_wait));
                    activity.getProgressDialog().setCancelable(true);
                    activity.getProgressDialog().cancel();
                }
            }
        });
    }

    /**
     * Menu preparation and explicit refreshOptionsMenu calls both route to the same
     * updateMenuItems hook.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        updateMenuItems();
    }

    public void refreshOptionsMenu() {
        updateMenuItems();
    }

    protected void updateMenuItems() {
    }

    public void setUserVisible(boolean userVisible) {
        this.userVisible = userVisible;
    }

    public void removeAllHandlerMessages() {
        if (handler != null){
            handler.removeAllMessages();
        }
    }

    /**
     * The banner shows MainActivity.loadingStatus when it is non-empty and is hidden when it is
     * empty; an empty status sets GONE and leaves the old text in place.
     */
    protected void bindBanner(final TextView text) {
        if (getActivity() != null) {

            if (handler == null){
                return;
            }
            if (text == null){
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!MainActivity.loadingStatus.equals("")) {
                        text.setVisibility(View.VISIBLE);
                        text.setText(MainActivity.loadingStatus);
                    } else {
                        text.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Same rule as bindBanner, but visibility is written only when the view is not already
     * visible.
     */
    protected void bindBannerIfVisible(final TextView text) {
        if (getActivity() != null) {

            if (handler == null){
                return;
            }
            if (text == null){
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {

                    if (!MainActivity.loadingStatus.equals("")) {
                        if (text.getVisibility() != View.VISIBLE) {
                            text.setVisibility(View.VISIBLE);
                        }

                        text.setText(MainActivity.loadingStatus);
                    } else {
                        text.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Copies the current status into the banner but always hides it, whatever the status is.
     */
    protected void setBannerText(final TextView text) {
        if (getActivity() != null) {
            if (handler == null){
                return;
            }
            if (text == null){
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    text.setText(MainActivity.loadingStatus);
                    text.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * If info banners are suppressed, the new-message banner is updated with true and nothing else
     * runs. Otherwise this fragment is compared by identity (the support Fragment keeps Object
     * equality) with the activity's left and current fragments: a match on left passes true, a
     * match on current passes false, and a fragment that is both triggers both calls in that
     * order.
     */
    public void updateConnectivityBanner() {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            if (getBaseActivity() != null) {
                if (!getBaseActivity().shouldShowInfoBanner()) {
                    getMainActivity().showNewMessageBannerIfNeeded(true);
                    JLogger.Log(JLoggerModuleJNI.IML_DBG_get(), "############ updateConnectivityBanner(): with hidden top banners");
                    return;
                }

                if (equals(getBaseActivity().getLeftFragment())) {
                    JLogger.Log(JLoggerModuleJNI.IML_DBG_get(), "############ updateConnectivityBanner(): called from left fragment");
                    getMainActivity().showNewMessageBannerIfNeeded(true);
                }

                if (equals(getBaseActivity().getCurrentFragment())) {
                    JLogger.Log(JLoggerModuleJNI.IML_DBG_get(), "############ updateConnectivityBanner(): called from right fragment");
                    getMainActivity().showNewMessageBannerIfNeeded(false);
                }

            }
        }
    }

    /**
     * Deferred by 20 ms on the handler; it is dropped if onDestroyView clears the messages first.
     */
    private void scheduleConnectivityBannerUpdate() {
        if (handler == null){
            return;
        }
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                updateConnectivityBanner();
            }
        }, 20L);
    }

    public void onLeave() {
    }

    public boolean allowsBackNavigation() {
        return true;
    }

    /**
     * On tablet layouts the menu lives on the activity's toolbar rather than the passed Menu: the
     * toolbar menu is cleared, refilled from main_menu, and each click is handed to
     * MainActivity.onKeyPressed with the item id. On phones nothing is added.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (getMainActivity().tabletLayout) {
            getMainActivity().getActionToolbar().getMenu().clear();
            getMainActivity().getActionToolbar().inflateMenu(R.menu.main_menu);
            getMainActivity().getActionToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return getMainActivity().onKeyPressed(item.getItemId());
                }
            });
        }
    }

    /**
     * Hides every toolbar item on tablets without removing any, so the items stay in the menu.
     */
    protected void hideMenuItems() {
        if (getMainActivity().tabletLayout) {
            Menu menu = getMainActivity().getActionToolbar().getMenu();
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setVisible(false);
            }
        }
    }

    /**
     * An empty stored value is returned as is; otherwise the decrypted text is returned, but if
     * decryption throws or yields an empty string the raw stored value is returned, and an
     * exception is logged with its stack trace.
     */
    protected String getStoredPassword() {
        String password = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getString(R.string.pref_pass), "");

        if (!password.equals("")) {
            try {
                String tmpPass = CryptoUtil.decrypt(password);
                if (!tmpPass.isEmpty()) {
                    password = tmpPass;
                }
            } catch (Exception ex) {
                JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), ex.toString() + "\n" + Arrays.toString(ex.getStackTrace()));
            }
        }

        return password;

    }

    /**
     * Same scheme as getStoredPassword for the username preference, but only the exception text is
     * logged.
     */
    protected String getStoredUsername() {
        String username = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getString(R.string.pref_username), "");

        if (!username.equals("")) {
            try {
                String tmpPass = CryptoUtil.decrypt(username);
                if (!tmpPass.isEmpty()) {
                    username = tmpPass;
                }
            } catch (Exception ex) {
                JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), ex.toString());
            }
        }

        return username;
    }

}
