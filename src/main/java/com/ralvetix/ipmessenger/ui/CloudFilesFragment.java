/*
 * Browses the folders of a cloud storage account and also drives its OAuth registration and
 * renewal, uploads to a folder, share links and unregistering. Each listing is a
 * JListCloudItemsResult that the cloud storage manager creates and fills through fetchNext. Only
 * the one held in cloudItems is shown, and the old one is usually released before it is replaced.
 * folderIdStack and folderNameStack grow together as folders open and shrink on back navigation,
 * and their top names the folder used for search, upload and refetch. Manager events arrive
 * through the CloudStorageListener callbacks, and most of their UI work is posted through handler.
 */
package com.ralvetix.ipmessenger.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsCallback;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsServiceConnection;
import android.support.customtabs.CustomTabsSession;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.att.businessmessaging.R;
import com.ralvetix.core.JAttachment;
import com.ralvetix.core.JCloudItem;
import com.ralvetix.core.JCloudStorageEvent;
import com.ralvetix.core.JConversation;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JListCloudItemsResult;
import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModule;
import com.ralvetix.core.JLoggerModuleJNI;
import com.ralvetix.ipmessenger.listener.CloudStorageListener;
import com.ralvetix.ipmessenger.listener.ContactPickerListener;
import com.ralvetix.ipmessenger.ui.adapters.CloudBrowserAdapter;
import com.ralvetix.ipmessenger.util.AttachmentFiles;
import com.ralvetix.ipmessenger.util.DialogUtils;
import com.ralvetix.ipmessenger.util.EndlessScrollListener;
import com.ralvetix.ipmessenger.util.StringUtil;
import com.ralvetix.ipmessenger.util.ValueBits;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment responsible to interact with the available cloud registrations.
 */
public class CloudFilesFragment extends BaseShareCloudFragment implements CloudStorageListener, CloudBrowserAdapter.CloudBrowserListener {

    /**
     * Compared, ignoring case, with lastCloudId in launchOAuth. Only this cloud id opens its OAuth
     * page in an external browser tab; every other id uses the embedded WebView.
     */
    private static String gdriveCloudName = "gdrive";

    private RecyclerView recyclerView;
    private CloudBrowserAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Ids of the folders from the root down to the one shown, with the root stored as "". Kept in
     * step with folderNameStack, which holds the title for each level. Example: the root and then
     * folder "A" with id "x1" give ["", "x1"] and [cloud description, "A"].
     */
    private ArrayList<String> folderIdStack = new ArrayList<String>();
    private ArrayList<String> folderNameStack = new ArrayList<String>();
    /**
     * The item last selected, opened or shared. sendSelectedItem sends it, and the fetch-error
     * message in onDownloadProgress shows its name.
     */
    private JCloudItem selectedItem;

    private Button saveHereButton;
    private TextView emptyView;
    /**
     * The pending delayed search. It is replaced on each keystroke, so only the last query typed
     * within the delay runs. It is not cleared after it fires.
     */
    private Timer searchTimer;

    private WebView webView;
    /**
     * Raw scheme-specific part of the last redirect handled, so handleRedirect can ignore the same
     * redirect when it comes again. It is reset to null before each OAuth launch, after
     * unregistering, and when a redirect lacks state or code.
     */
    private String lastRedirectPart;

    private ContactPickerListener shareListener;
    /**
     * Conversation that onDownloadFailed sends a share link to. It is separate from the inherited
     * conversation field that sendSelectedItem passes on.
     */
    private JConversation conversation2;
    /**
     * Set through showPleaseWait before the view is created. It decides whether onCreateView
     * starts a registration or lists the root folder.
     */
    private boolean registering;
    /**
     * Keeps renewRegistration from asking the manager again while a renewal is pending. Only a
     * successful onDeleteCompleted clears it.
     */
    private boolean renewInProgress;

    /**
     * The fragment is set up through its setters (cloud id, account id, attachment, registering
     * flag) before this runs, because initViews and the branch below read those values.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.cloud_files_fragment, container, false);
        initViews(view);
        refreshTitle();

        // With registering set, the manager is asked to register lastCloudId and the answer is
        // handled in onUploadCompleted. Otherwise the account is taken as known and its root is
        // listed at once, with the WebView hidden.
        if (registering) {
            showPleaseWaitCancelable();
            JFacade.getInstance().getCloudStorageManager().registerForCloud(lastCloudId);
        }
        else {
            webView.setVisibility(View.GONE);
            loadRootFolder();
        }
        return view;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        JLogger.Log(JLoggerModule.getIML_DBG(), "Instantiating webview");
        webView = (WebView) view.findViewById(R.id.cloudWebview);
        WebSettings webSettings = webView.getSettings();
        // JavaScript and a wide viewport are turned on for the OAuth page that launchOAuth loads
        // into this view.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // The URL is decoded before the check, so an encoded access_denied is also caught.
                // In that case the fragment is popped and true is returned, so the WebView does
                // not load the URL.
                if (URLDecoder.decode(url).contains("access_denied")) {
                    getBaseActivity().popBackstack(false);
                } else {

                    // Locks on this WebViewClient instance, so its handleRedirect calls run one at
                    // a time. The default result that follows lets the WebView go on loading the
                    // URL.
                    synchronized (this) {
                        handleRedirect(url);
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only a 404 hides the view; other load errors leave it shown.
                if (errorCode == 404) {
                  webView.setVisibility(View.GONE);
                }
            }
        });



        recyclerView = (RecyclerView) view.findViewById(R.id.cloudList);
        inputText = (EditText) view.findViewById(R.id.cloudSearchEdit);
        emptyView = (TextView) view.findViewById(R.id.cloudEmpty);
        inputText.addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only queries of two or more characters schedule a search. If the text drops
                // below that while searchTimer is set, the pending search is cancelled and the
                // current folder is relisted with no filter. searchTimer stays set after a search
                // has run, so deleting back down to one character after a search also relists.
                if (s.length() > 1) {
                    scheduleSearch();
                } else if (searchTimer != null) {
                    searchTimer.cancel();
                    searchTimer = null;
                    showPleaseWaitUncancelable();
                    // Result events are matched by result id in the listing callbacks, so once
                    // cloudItems points at this new listing, events for the earlier one no longer
                    // update the adapter.
                    cloudItems = JFacade.getInstance().getCloudStorageManager().
                            createListCloudItemsResult(accountId, folderIdStack.get(folderIdStack.size() - 1), "");
                    cloudItems.fetchNext();
                }
            }
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void afterTextChanged(Editable s) {}
        });

        saveHereButton = (Button) view.findViewById(R.id.cloudSaveHereButton);
        saveHereButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                uploadToCloudFolder();
            }
        });

        // An attachment puts the fragment in save-to-cloud mode. The Save here button is shown and
        // item selection is locked in the adapter.
        if (attachment != null) {
            saveHereButton.setVisibility(View.VISIBLE);
        }

        adapter = new CloudBrowserAdapter();
        adapter.setListener(this);
        adapter.setAttachment(attachment);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setSelectionLocked(attachment != null);

        // EndlessScrollListener calls onLoadMore as the list nears its end. The next page is
        // fetched only when the listing supports paging and reports more to load.
        recyclerView.setOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                if (cloudItems != null && cloudItems.supportsPaging()) {
                    if (cloudItems.hasToLoadNext()) {
                        showPleaseWaitCancelable();
                        cloudItems.fetchNext();
                    } else if (cloudItems.hasToLoadNext()) {
                        DialogUtils.showMessageDialog(getActivity(),
                                getString(R.string.you_have_more_files_in_cloud));
                    }
                }
            }
        });
    }

    /**
     * Decides whether a redirect from the WebView is new, and if so completes the registration
     * with it. Example: the first redirect, with lastRedirectPart null, is handled; the same part
     * arriving again hides the WebView and is skipped. A parse failure is logged, and the WebView
     * stays visible with nothing completed.
     */
    public void handleRedirect(String url) {

        boolean completeFlow = false;
        int visibility = View.VISIBLE;

        // The same redirect may arrive more than once, so keep track of the last one.
        try {
            URI uri = new URI(url);
            // The raw scheme-specific part is everything after the scheme's colon, not decoded. It
            // is compared ignoring case.
            String current = uri.getRawSchemeSpecificPart();
            if (lastRedirectPart != null) {
                // A null current part, while an earlier part is stored, changes nothing: the flow
                // is not completed and the view stays visible.
                if (current != null) {
                    if (!current.equalsIgnoreCase(lastRedirectPart)) {
                        // Flow is safe to continue.
                        completeFlow = true;
                        lastRedirectPart = current;
                    } else {
                        visibility = View.GONE;
                    }
                }
            } else {
                completeFlow = true;
                lastRedirectPart = current;
            }
        } catch (URISyntaxException e) {
            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), e.toString());
        }

        webView.setVisibility(visibility);

        if (completeFlow) {
            try {
                // If decoding fails, the failure is only logged and the undecoded URL is passed
                // on.
                url = StringUtil.urlDecode(url);
            }
            catch (IllegalArgumentException ex) {
                JLogger.Log(JLoggerModule.getIML_WRN(), ex.getLocalizedMessage());
            }
            completeRegistration(url);
        }
    }

    /**
     * Complete the registration once redirect URL is received
     * @param url The redirect URL
     */
    public void completeRegistration(String url){

        // Both start empty, and the manager is called only when both are found in the URL.
        String state = "";
        String code = "";

        if(url.toString().contains("state=")){
            // The value runs from just after "state=" up to the next '&' or the end of the URL.
            // Example: "...?state=ab&code=cd" gives state "ab" and, in the same way, code "cd".
            state = url.toString().substring(url.toString().indexOf("state=")+6);
            if(state.indexOf("&")!=-1){
                state = state.substring(0, state.indexOf("&"));
            }

        }

        if(url.toString().contains("code=")){
            code = url.toString().substring(url.toString().indexOf("code=")+5);
            if(code.indexOf("&")!=-1){
                code = code.substring(0,code.indexOf("&"));
            }
        }

        if(!state.equals("") && !code.equals("")){

            // With no account id this is a first registration of lastCloudId. With an id it renews
            // that account's registration.
            if(accountId ==null || accountId.equals("")) {
                JFacade.getInstance().getCloudStorageManager().
                        registerForCloud(lastCloudId, state, code);
            } else {
                JFacade.getInstance().getCloudStorageManager().
                        renewRegistrationForCloud(lastCloudId, accountId, state, code);
            }
        }
        else{
            // Clearing lastRedirectPart lets a later redirect with the same part be handled again,
            // since this one gave no usable state and code.
            lastRedirectPart = null;
        }
    }

    /**
     * Cancels any pending search and starts a new Timer that calls runSearch after 2000 ms, so
     * each keystroke restarts the delay. java.util.Timer runs its task on its own background
     * thread, not on the UI thread.
     */
    private void scheduleSearch(){
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        searchTimer = new Timer();
        searchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runSearch();
            }
        }, 2000);

    }

    /**
     * Skipped once the fragment is detached. It lists the folder on top of folderIdStack, filtered
     * by the typed text, and replaces cloudItems with that listing.
     */
    private void runSearch() {
        if (getActivity() != null) {
            showPleaseWaitCancelable();
            String query = inputText.getText().toString();
            cloudItems = JFacade.getInstance().getCloudStorageManager().
                    createListCloudItemsResult(accountId, folderIdStack.get(folderIdStack.size() - 1), query);
            cloudItems.fetchNext();
        }
    }

    /**
     * When set, picked items and share links go to this listener instead of to a new message
     * screen or a direct send.
     */
    public void setShareListener(ContactPickerListener shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * Stored in conversation2, which only the share-link path in onDownloadFailed reads.
     */
    public void setConversation(JConversation conversation) {
        this.conversation2 = conversation;
    }
    
    private void refreshTitle() {
        // Uses the selected cloud's description, or the generic Files string when no cloud is set.
        String title = selectedCloud != null ? selectedCloud.getDescription() : getString(R.string.files);
        getMainActivity().setTitleForMode(title);

        // The back arrow is added only when the activity does not already show its own back
        // button.
        if(!getBaseActivity().shouldShowBackButton()) {
            getMainActivity().showBackArrow();
        }
    }

    private void setUnregisterMenuVisible(boolean streamMenuVisible) {
        // Finds the unregister item in the action toolbar menu and keeps it in the overflow. It is
        // used for the tablet layout, while the phone layout goes through getUnregisterMenuItem.
        getMainActivity().getActionToolbar().getMenu().findItem(R.id.unregister_menu)
                .setVisible(streamMenuVisible)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
    }

    /**
     * Handles listing results and listing errors. The low word of the error code picks the case:
     * 7401 asks for a registration renewal; 7404 or 7432 shows the account-removed text and leaves
     * the fragment; any other nonzero code shows the generic error. On success the result is shown
     * only if its id matches the current cloudItems.
     */
    @Override
    public void onUploadStarted(JCloudStorageEvent jMessengerEvent) {
        if (ValueBits.getLowWord(jMessengerEvent.getErrorCode()) != 0) {
            int error = ValueBits.getLowWord(jMessengerEvent.getErrorCode());
            if (error == 7401) {
                renewRegistration();
            } else {
                String prefix = getString(R.string.error_list_folder);
                String standardError = getString(R.string.cloud_generic_error);
                String add = getString(R.string.cloud_upload_failured_accRemoved);
                final String message = prefix + ". " +
                        (error == 7404 || error == 7432 ? add : standardError);
                final boolean accountRemoved = error == 7404 || error == 7432;

                if(handler != null) {
                    handler.post(new Runnable() { @Override public void run() {
                        if (getActivity() != null) {
                            hideWaitDialog();
                            DialogUtils.showMessageDialog(getActivity(), message);
                            if (accountRemoved) {
                                getMainActivity().popBackstack(false);
                            }
                        }
                }});
                }
            }
        } else {
            JListCloudItemsResult results = jMessengerEvent.getCloudItemsResult();
            if(results!=null) {
                // The id check drops events for listings that have since been replaced, such as an
                // older folder or search.
                if (getActivity() != null && results.getResultId().equals(cloudItems.getResultId())) {
                    if(handler != null) {
                        handler.post(new Runnable() { @Override public void run() {
                        webView.setVisibility(View.GONE);
                        hideWaitDialog();
                        adapter.setItems(cloudItems);
                        adapter.notifyDataSetChanged();
                    }});
                    }
                }
            }

        }
    }

    /**
     * Handles the unregister outcome. On an error a message is shown and all state is left as it
     * was. On success the folder stacks, account, cloud and registration ids and the redirect
     * memory are cleared, the user is told, and the fragment is popped through handler.
     */
    @Override
    public void onUploadProgress(JCloudStorageEvent jMessengerEvent) {
        hideWaitDialog();
        if (ValueBits.getLowWord(jMessengerEvent.getErrorCode()) != 0) {
            int error = ValueBits.getLowWord(jMessengerEvent.getErrorCode());
            if(getActivity() != null) {
                if(error == 7404 || error == 7432) {
                    DialogUtils.showMessageDialog(getActivity(),getString( R.string.cloudItems_cloud_unregistering_accRemoved));
                } else {
                    DialogUtils.showMessageDialog(getActivity(),getString(R.string.error_unregistering));
                }
            }
        } else {
            folderIdStack.clear();
            folderNameStack.clear();
            accountId = "";
            accountId = "";
            lastCloudId = "";
            registrationId = "";
            selectedCloud = null;
            lastRedirectPart = null;
            if(getActivity() != null) {
                DialogUtils.showMessageDialog(getActivity(), getString(R.string.you_have_been_unregistered));
            }
            if(handler != null) {
                handler.post(new Runnable() { @Override public void run() {
                    if(getBaseActivity() != null) {
                        getBaseActivity().popBackstack(false);
                    }
                }});
            }
        }
    }

    /**
     * Back first goes up one folder. Only when that is not possible is the fragment popped. It
     * returns false in both cases.
     */
    @Override
    public boolean allowsBackNavigation() {

        if(navigateUp(true)){
            return false;
        }
        getMainActivity().popBackstack(false);
        return false;
    }

/**
 * Navigate to previous folder in the stack
 */
    private boolean navigateUp(boolean refresh) {
            // With one entry (the root) or none there is nothing to go up to.
            if (folderIdStack.size() <= 1) {
                return false;
            } else {
                // Both stacks drop their top together. Example: ["", "x1"] becomes [""], the title
                // becomes the root's name, and with refresh the root is refetched and the search
                // box is cleared.
                folderIdStack.remove(folderIdStack.size() - 1);
                folderNameStack.remove(folderNameStack.size() - 1);
                if(folderIdStack.size() > 0) {
                    getMainActivity().setTopTitle(folderNameStack.get(folderNameStack.size() - 1));

                    // Without refresh only the stacks and the title change. onDownloadProgress
                    // uses this after a failed fetch.
                    if (refresh) {
                        if(cloudItems !=null) {
                            JFacade.getInstance().getCloudStorageManager().
                                    removeCloudItemsResult(cloudItems.getResultId());
                        }
                        cloudItems = JFacade.getInstance().getCloudStorageManager().
                                createListCloudItemsResult(accountId, folderIdStack.get(folderIdStack.size() - 1), "");
                        adapter.setItems(cloudItems);
                        showPleaseWaitCancelable();
                        cloudItems.fetchNext();
                        inputText.setText("");
                    }
                    return true;
                }
                return false;
            }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed, and the current listing is released from the manager so the
        // manager can drop it.
        webView.destroy();

        if(cloudItems !=null) {
            JFacade.getInstance().getCloudStorageManager().
                    removeCloudItemsResult(cloudItems.getResultId());
        }
    }

    /**
     * Reads the OAuth URI from the event. On the handler it clears the redirect memory, so the
     * first redirect of this attempt is accepted, and then opens the URI in a browser tab or in
     * the WebView depending on lastCloudId.
     */
    private void launchOAuth(JCloudStorageEvent jMessengerEvent) {
        final String url = jMessengerEvent.getOAuthentication().getUri();
        jMessengerEvent.getOAuthentication().getState();
        if(handler != null) {
            handler.post(new Runnable() { @Override public void run() {
                lastRedirectPart = null;

                if(gdriveCloudName.equalsIgnoreCase(lastCloudId))
                {
                    openUrlInBrowser(url);
                }
                else
                {
                    webView.setVisibility(View.VISIBLE);
                    webView.loadUrl(url);
                }

        }});
        }
    }

    /**
     * Launches a browser with the OAuth url
     * @param url The OAuth url
     */
    private void openUrlInBrowser(final String url) {

        // The tab is launched only after the service connects, using a session made from that
        // connection, with warmup requested just before. If the activity is gone by then, nothing
        // is launched.
        final CustomTabsServiceConnection animationConnection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsClient customTabsClient) {
                if(getMainActivity() ==null)
                {
                    return;
                }
                CustomTabsSession session = customTabsClient.newSession(new CustomTabsCallback());

                CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder(session).build();
                customTabsClient.warmup(0L);
                customTabsIntent.launchUrl(getMainActivity(), Uri.parse(url));
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {

            }
        };

        // A false result means the service of the named package could not be bound. A plain
        // ACTION_VIEW intent is then started, but only if some activity resolves it; otherwise
        // nothing opens.
        boolean bindResult = CustomTabsClient.bindCustomTabsService(getMainActivity(), "com.android.chrome", animationConnection);
        if(!bindResult) {
            Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            List<ResolveInfo> queryIntentActivities = getMainActivity().getPackageManager().queryIntentActivities(browser, 0);
            if(queryIntentActivities.size()>0) {
                startActivity(browser);
            }
        }
    }

    /**
     * Handles the registration answer. Code 7401 with OAuth data opens the sign-in page. Any other
     * nonzero code shows a failure and leaves. On success the account id of the first returned
     * cloud is stored, the stacks are reset, the root is listed and the unregister item is shown.
     * A success with a null or empty cloud list does nothing more.
     */
    @Override
    public void onUploadCompleted(final JCloudStorageEvent jMessengerEvent) {
        hideWaitDialog();
        if (getActivity() != null) {
            if ((ValueBits.getLowWord(jMessengerEvent.getErrorCode()) == 7401) && jMessengerEvent.getOAuthentication() != null) {
                launchOAuth(jMessengerEvent);
            } else if (ValueBits.getLowWord(jMessengerEvent.getErrorCode()) != 0) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                DialogUtils.showMessageDialog(getActivity(), getString(R.string.error_register_to_cloud));
                                getMainActivity().popBackstack(false);
                            }
                        }
                    });
                }
            } else {
                if (jMessengerEvent.getClouds() != null && jMessengerEvent.getClouds().size() > 0) {
                    // accountId is set before the post, so the root listing made inside the posted
                    // runnable uses the new account.
                    accountId = jMessengerEvent.getClouds().get(0).getCloudAccountId();
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The stacks are cleared because loadRootFolder pushes the root
                                // onto them again. Without clearing, an earlier path would stay
                                // beneath the new root.
                                folderIdStack.clear();
                                folderNameStack.clear();
                                webView.setVisibility(View.GONE);
                                loadRootFolder();

                                if(getBaseActivity().tabletLayout) {
                                    setUnregisterMenuVisible(true);
                                } else {
                                    getMainActivity().getUnregisterMenuItem().setVisible(true);
                                }
                            }
                        });
                    }
                }

            }
        }
    }

    /**
     *
     * Loads the root folder
     */
    private void loadRootFolder() {
        // The wait dialog is cancelable. It is hidden when the listing result or its error
        // arrives.
        showPleaseWaitCancelable();

        // An existing listing is released and a new root listing replaces it, so after a renewal
        // the root is fetched whatever folder or search was listed before.
        if(cloudItems != null) {
            JFacade.getInstance().getCloudStorageManager().
                    removeCloudItemsResult(cloudItems.getResultId());
        }
        cloudItems = JFacade.getInstance().getCloudStorageManager().
                createListCloudItemsResult(accountId, "", "");
            // The root is pushed with id "" and with the cloud's description, or Files, as its
            // title. Callers empty the stacks first when the root should be the only entry.
            folderIdStack.add("");
        if( selectedCloud != null) {
            folderNameStack.add(selectedCloud.getDescription());
        }
        else {
            folderNameStack.add(getString( R.string.files));
        }
        adapter.setItems(cloudItems);
        cloudItems.fetchNext();
    }

    public void setCloudAccountId(String accountId)
    {
        // Null is stored as "", so completeRegistration and the menu checks treat it as no
        // account.
        this.accountId = (accountId == null) ? "" : accountId;
    }

    private void renewRegistration() {
        // The flag is set after the request and is cleared only by a successful onDeleteCompleted.
        // Further 7401 errors therefore make no new request until a renewal has succeeded.
        if (!renewInProgress) {
            JFacade.getInstance().getCloudStorageManager().renewRegistrationForCloud(lastCloudId,accountId);
            renewInProgress = true;
        }
    }

    /**
     * Handles folder listing results much like onUploadStarted, and on success also shows the
     * unregister item. On an error other than 7401 the message names selectedItem. Unless the
     * account was removed, the stacks then step back one level without refetching, so the title
     * returns to the parent folder.
     */
    @Override
    public void onDownloadProgress(JCloudStorageEvent jMessengerEvent) {
        hideWaitDialog();
        int error = ValueBits.getLowWord(jMessengerEvent.getErrorCode());
        if (ValueBits.getLowWord(jMessengerEvent.getErrorCode()) != 0) {
            if (error == 7401) {
                renewRegistration();
            } else {
                // selectedItem can be null, for example before any item is picked, and then the
                // name in the message is empty.
                String prefix = String.format(getString(R.string.cloudItems_error_fetching_item), selectedItem != null ? selectedItem.getDisplayName() : "");
                String standardError = getString(R.string.cloud_generic_error);
                String add = getString(R.string.cloud_upload_failured_accRemoved);
                final String message = prefix + ". " +
                        (error == 7404 || error == 7432 ? add : standardError);
                final boolean accountRemoved = (error == 7404 || error == 7432);
                if(handler != null) {
                    handler.post(new Runnable() { @Override public void run() {
                        if (getActivity() != null) {
                            hideWaitDialog();
                            DialogUtils.showMessageDialog(getActivity(), message);
                            if (accountRemoved) {
                                getMainActivity().popBackstack(false);
                            } else {
                                navigateUp(false);
                            }
                        }
                }});
                }
            }
        } else {
            JListCloudItemsResult results = jMessengerEvent.getCloudItemsResult();
            if(results!=null) {
                if (getActivity() != null && results.getResultId().equals(cloudItems.getResultId())) {
                    if (handler != null) {
                        handler.post(new Runnable() { @Override public void run() {
                            webView.setVisibility(View.GONE);

                            if(getBaseActivity().tabletLayout) {
                                setUnregisterMenuVisible(true);
                            } else {
                                getMainActivity().getUnregisterMenuItem().setVisible(true);
                            }

                            adapter.setItems(cloudItems);
                            adapter.notifyDataSetChanged();
                        }});
                    }
                }
            }
        }
    }

    /**
     * Remembers the item. On tablets the unregister item is shown only while an account id is set.
     */
    @Override
    public void onItemSelected(JCloudItem item) {
        selectedItem = item;
        if(getBaseActivity().tabletLayout) {
            setUnregisterMenuVisible(!TextUtils.isEmpty(accountId));
        }
    }

    /**
     * Releases the current listing, lists the opened folder, and pushes its name and id so that
     * search, upload and back navigation use it. Example: opening "Docs" with id "d7" from the
     * root gives ["", "d7"] and [root title, "Docs"].
     */
    @Override
    public void onFolderOpened(JCloudItem item) {
        showPleaseWaitCancelable();

        if(cloudItems != null){
            JFacade.getInstance().getCloudStorageManager().
                    removeCloudItemsResult(cloudItems.getResultId());
        }

        cloudItems = JFacade.getInstance().getCloudStorageManager().
                createListCloudItemsResult(accountId, item.getItemId(), "");
        adapter.setItems(cloudItems);
        cloudItems.fetchNext();

        getMainActivity().setTopTitle(item.getDisplayName());
        folderNameStack.add(item.getDisplayName());
        folderIdStack.add(item.getItemId());
        selectedItem = item;
    }

    @Override
    public void onDownloadCompleted(JCloudStorageEvent jMessengerEvent) {
        // On success only the item carried by the event is refreshed in the adapter. Errors are
        // ignored here.
        if (ValueBits.getLowWord(jMessengerEvent.getErrorCode()) == 0 && handler != null) {
            final JCloudItem cloudItem = jMessengerEvent.getCloudItem();
            handler.post(new Runnable() { @Override public void run() {
                adapter.refreshItem(cloudItem);
            }});
        }
    }

    public void setCloudId(String cloudId)
    {
        // Null becomes "". lastCloudId is passed to the registration, renewal and share-link calls
        // and compared with gdriveCloudName.
        this.lastCloudId = (cloudId == null) ? "" : cloudId;
    }

    /**
     * Sends the selected item if its size is allowed, either through the share listener or a new message screen.
     */
    public void sendSelectedItem() {

        // Sends only in browse mode; with an attachment set, nothing happens. A null or oversized
        // item stops here, and the size check shows a dialog for an oversized one.
        if (attachment == null) {
            if (!isFileSizeAllowed(selectedItem)) {
                return;
            }

            // A share listener gets the item and account id after this fragment is popped.
            // Otherwise a new AttachmentWithMessageFragment takes this fragment's place.
            if (shareListener != null) {
                getMainActivity().popBackstack(false);
                shareListener.onCloudItemSelected(selectedItem, accountId);
            } else {
                AttachmentWithMessageFragment attachmentWithMessageFragment = new AttachmentWithMessageFragment();
                attachmentWithMessageFragment.setCloudItem(selectedItem);
                attachmentWithMessageFragment.setCloudUrl(accountId);
                // This is the inherited conversation field, not conversation2.
                attachmentWithMessageFragment.setConversation(conversation);

                getBaseActivity().popBackstack(false);
                getBaseActivity().showFragment(attachmentWithMessageFragment);
            }
        }
    }

    /**
     * A null item is rejected without any message. Items larger than
     * AttachmentFiles.maxAttachmentBytes are rejected with a dialog and a log line giving the size
     * in KB.
     */
    protected boolean isFileSizeAllowed(JCloudItem cloudItem) {
        if (cloudItem == null) {
            return false;
        }

        long fileSize = cloudItem.getSize();
        long maxAttachmentBytes = AttachmentFiles.maxAttachmentBytes;

        if (fileSize > maxAttachmentBytes) {
            JLogger.Log(JLoggerModule.getIML_WRN(), "File too large: "+(fileSize / 1024) + " KB");

            String msg;
            // Files less than 0.1 MB (104857.6 bytes) over the limit get the short message that
            // gives only the limit; larger files also show their own size. Example: with a 10 MB
            // limit, 10.05 MB gives the short text and 11 MB the detailed one.
            if (fileSize < (double)maxAttachmentBytes + 0.1 * 1024 * 1024)
                msg = String.format(getString(R.string.cannot_be_sent_larger_), AttachmentFiles.formatFileSize(maxAttachmentBytes));
            else
                msg = String.format(getString(R.string.cannot_be_sent_larger_details), AttachmentFiles.formatFileSize(fileSize), AttachmentFiles.formatFileSize(maxAttachmentBytes));
            DialogUtils.showMessageDialog(getActivity(), msg, getString(R.string.file_too_large));
            return false;
        }
        return true;
    }

    public void setAttachment(JAttachment attachment) {
        // Must be set before the view is created, because initViews reads it to choose save mode.
        this.attachment = attachment;
    }

    /**
     * Reads attachment without a null check, so it relies on save mode being set.
     */
    private void uploadToCloudFolder() {
        showPleaseWaitCancelable();
        // The folder currently shown is used. The root is represented as "", and an empty id is
        // also passed when no folder is on the stack.
        JFacade.getInstance().getCloudStorageManager().
                uploadItemToCloudFolder(accountId, attachment.getContribId(), attachment.getId(),
                        attachment.getName(), folderIdStack.isEmpty() ? "" : folderIdStack.get(folderIdStack.size() - 1));
    }

    public void closeParent() {

        getMainActivity().popBackstack(false);

    }

    /**
     * Starts unregistering the current account behind a cancelable wait dialog. The outcome is
     * handled in the callback that clears the stacks and ids.
     */
    public void unregisterCloud(){
        showPleaseWaitCancelable();
        JFacade.getInstance().getCloudStorageManager().unregisterFromCloud(accountId);
    }

    /**
     * Handles events carrying an item share link. Errors show a message, with the account-removed
     * text for 7404 or 7432, and leave in that case. On success with conversation2 set, an empty
     * link shows an error; otherwise the link goes to the share listener, or is sent as a new
     * message to conversation2. Without conversation2 the link goes only to the listener.
     */
    @Override
    public void onDownloadFailed(final JCloudStorageEvent jMessengerEvent) {
        super.onDownloadFailed(jMessengerEvent);
        final int error = ValueBits.getLowWord(jMessengerEvent.getErrorCode());
        hideWaitDialog();
        if (ValueBits.getLowWord(jMessengerEvent.getErrorCode()) != 0) {
            String prefix = getString(R.string.cloudItems_error_shared_link);
            String standardError = getString(R.string.cloud_generic_error);
            String add = getString(R.string.cloud_upload_failured_accRemoved);
            final String message  = prefix + ". " +
                    (error == 7404 || error == 7432 ? add : standardError);
            final boolean accountRemoved = (error == 7404 || error == 7432);
            if(handler != null) {
                handler.post(new Runnable() { @Override public void run() {
                    if (getActivity() != null) {
                        DialogUtils.showMessageDialog(getActivity(), message);
                        if (accountRemoved) {
                            getMainActivity().popBackstack(false);
                        }
                    }
                }});
            }
        } else  {
            if (jMessengerEvent.getItemShareLink() != null) {
                final String link = jMessengerEvent.getItemShareLink();
                if (conversation2 != null) {
                    if(link.isEmpty()) {
                        final String errorMessage = getString(R.string.cloudItems_error_shared_link);
                        if(handler != null) {
                            handler.post(new Runnable() { @Override public void run() {
                                if (getActivity() != null) {
                                    DialogUtils.showMessageDialog(getActivity(), errorMessage);
                                }
                            }});
                        }
                    }
                    else {
                        if (shareListener != null) {
                            if(handler != null) {
                                handler.post(new Runnable() { @Override public void run() {
                                    getMainActivity().popBackstack(false);
                                    shareListener.onSearch(link);
                                }});
                            }
                            // The listener path returns here and pops inside its posted runnable.
                            // Every other path that has a link reaches the pop at the end.
                            return;
                        }
                        JFacade.getInstance().getConversationsManager().
                                sendNewMessage(jMessengerEvent.getItemShareLink(), conversation2, null);
                    }
                }
                else
                {
                    if (shareListener != null && handler != null)
                    {
                        handler.post(new Runnable() { @Override public void run() {
                            shareListener.onSearch(link);
                        }});
                    }
                }
                // This pop runs on the calling thread, not through handler.
                getBaseActivity().popBackstack(false);
            }
        }
    }

    /**
     * Handles an unregister result like onUploadProgress, but first hides the unregister item
     * whatever the outcome. On success it also drops cloudItems.
     */
    @Override
    public void onDeleteStarted(final JCloudStorageEvent jMessengerEvent) {
        super.onDeleteStarted(jMessengerEvent);
        hideWaitDialog();
        if(handler != null) {
            handler.post(new Runnable() { @Override public void run() {
                if(getBaseActivity().tabletLayout) {
                    setUnregisterMenuVisible(false);
                } else {
                    getMainActivity().getUnregisterMenuItem().setVisible(false);
                }
        }});
        }
        if (ValueBits.getLowWord(jMessengerEvent.getErrorCode()) != 0) {
            int error = ValueBits.getLowWord(jMessengerEvent.getErrorCode());
            if(getActivity() != null) {
                if(error == 7404 || error == 7432) {
                    DialogUtils.showMessageDialog(getActivity(),getString( R.string.cloudItems_cloud_unregistering_accRemoved));
                } else {
                    DialogUtils.showMessageDialog(getActivity(),getString(R.string.error_unregistering));
                }
            }
        } else {
            folderIdStack.clear();
            folderNameStack.clear();
            accountId = "";
            lastCloudId = "";
            registrationId = "";
            selectedCloud = null;
            cloudItems = null;
            DialogUtils.showMessageDialog(getActivity(), getString(R.string.you_have_been_unregistered));
            if(handler != null) {
                handler.post(new Runnable() { @Override public void run() {
                    getBaseActivity().popBackstack(false);
            }});
            }
            
        }
    }

    /**
     * Handles the renewal answer. Code 7401 with OAuth data opens the sign-in page again. Other
     * errors show a registration failure and leave. On success renewInProgress is cleared, the
     * stacks are emptied, and on the handler the title is reset and the root is listed again.
     */
    @Override
    public void onDeleteCompleted(JCloudStorageEvent event) {
        super.onDeleteCompleted(event);
        if (ValueBits.getLowWord(event.getErrorCode()) != 0) {
            JLogger.Log(JLoggerModuleJNI.IML_DBG_get(), "RENEW REGISTRATION " + ValueBits.getLowWord(event.getErrorCode()));
            if ((ValueBits.getLowWord(event.getErrorCode()) == 7401) && event.getOAuthentication() != null) {
                launchOAuth(event);
            } else {
                if(handler != null) {
                    handler.post(new Runnable() { @Override public void run() {

                if (getActivity() != null) {
                    DialogUtils.showMessageDialog(getActivity(), getString(R.string.error_register_to_cloud));
                    getMainActivity().popBackstack(false);
                }
                }});
                }
            }
        } else {
            renewInProgress = false;
            folderIdStack.clear();
            folderNameStack.clear();
            if(handler != null) {
                handler.post(new Runnable() { @Override public void run() {

                    String title = selectedCloud != null ? selectedCloud.getDescription() : getString(R.string.files);
                    getMainActivity().setTopTitle(title);
                    loadRootFolder();

                }});
            }
            
        }
    }

    /**
     * Reports the outcome of saving to a folder. Errors pick the account-removed text (7404,
     * 7432), the storage-limit text (7602) or a generic save error, and keep the fragment open.
     * Success shows a saved message and pops the fragment.
     */
    @Override
    public void onDeleteFailed(JCloudStorageEvent event) {
        super.onDeleteFailed(event);
        hideWaitDialog();
        int error = ValueBits.getLowWord(event.getErrorCode());
        if (ValueBits.getLowWord(event.getErrorCode()) != 0) {
            if(getActivity() != null) {
                String prefix = getString(R.string.cloudItems_error_upload);
                if(error == 7404 || error == 7432) {
                    DialogUtils.showMessageDialog(getActivity(),
                            getString( R.string.cloud_upload_failured_accRemoved), prefix);
                }
                else if (error == 7602)
                {
                    DialogUtils.showMessageDialog(getActivity(), getString(R.string.error_cloud_storage_limit_reached));
                }
                else {
                    DialogUtils.showMessageDialog(getActivity(), getString( R.string.error_saving_file_to_cloud));
                }
            }
        }
        else
        {
            DialogUtils.showMessageDialog(getActivity(), getString(R.string.saved_file_to_cloud));
            if(handler != null) {
                handler.post(new Runnable() { @Override public void run() {
                        getBaseActivity().popBackstack(false);
                }});
            }

        }

    }

    /**
     * Indicates whether onCreateView should show the wait dialog and start a cloud registration.
     */
    public void showPleaseWait(boolean registering)
    {
        this.registering = registering;
    }

    public void setEmptyViewVisible(boolean isVisible) {
        // The text uses the same two-character threshold as search, so an empty search result
        // reads differently from an empty folder.
        emptyView.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        if (inputText.getText().length() > 1) {
            emptyView.setText(getString(R.string.empty_search_cloud));
        } else {
            emptyView.setText(getString(R.string.empty_cloud));
        }
    }

    @Override
    public void onEmptyStateChanged(boolean isEmpty) {
        setEmptyViewVisible(isEmpty);
    }

    @Override
    public void onShareClicked(JCloudItem item) {
        // Asks for a share link of the item under lastCloudId and accountId, behind a cancelable
        // message. The event that carries the link is handled in onDownloadFailed.
        selectedItem = item;

        if (selectedItem != null) {
            showCancelableMessage(getString(R.string.cloudItems_activity_retrieving_link));
                JFacade.getInstance().getCloudStorageManager().
                        getItemShareLink(lastCloudId, accountId, selectedItem.getItemId());
        }
    }

    @Override
    public void onSendClicked(JCloudItem item) {
        sendSelectedItem();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The unregister item is shown only when an account id is known.
        setUnregisterMenuVisible(!TextUtils.isEmpty(accountId));
    }
}
