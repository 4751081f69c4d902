/*
 * Shows a full-screen dialog with a WebView that runs a single sign-on login or logout page and
 * turns the pages it reaches into one result for an SSOListener. The caller sets the marker with
 * setSsoUrlMarker, shows the dialog so onCreate binds the views, and then calls loadHtml. The
 * WebViewClient watches each page start for the finish, login or ACS paths, reads the user name,
 * token, cookies or error from the query string, and hands off to reportLoginSuccess,
 * reportLogoutSuccess or reportFailure. Each of these first dismisses the dialog and then reports
 * at most once.
 */
package com.ralvetix.ipmessenger.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.att.businessmessaging.R;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModuleJNI;
import com.ralvetix.ipmessenger.listener.SSOListener;

public class SsoLoginDialog extends Dialog {

	private BaseActivity activity;
	private String ssoUrlMarker;
	private String identity;
	private boolean finished = false;
	private String sessionCookie = ""; 
	private boolean progressOnly = false;
	private boolean logoutMode = false;
	/**
	 * Guards both reportLoginSuccess and reportLogoutSuccess, so at most one success result reaches the
	 * listener.
	 */
	private boolean loginContinued = false;
	private boolean failureReported = false;
	private static String htmlMimeType = "text/html; charset=utf-8";
	private static String encoding = "utf-8";
	private static String finishPath = "/sso-finish.html";
	private static String loginPath = "/#login";
	private static String acsPath = "SAML2/ACS";
	private static String siteIdCookie = "ipms_siteid";
	private static String sessionIdSuffix = "_ipms_jsessionid";
	private static String errorCodeParam = "errorCode";
	private static String errorDescParam = "errorDesc";
	private static String userNameParam = "userName";
	private static String tokenParam = "token";
	private static String expiresParam = "expires";
	private Button cancelButton;
	private TextView infoText;
	private LinearLayout progressLayout;
	private WebView webView;
	private SSOListener listener;

	/**
	 * The context is cast to BaseActivity, so any other Context type throws ClassCastException
	 * here; the marker starts empty, and loadHtml cancels until it is set.
	 */
	public SsoLoginDialog(Context context, String id, boolean isProgressOnly, boolean isLogoutMode) {
		super(context);
		activity = (BaseActivity) context;
		ssoUrlMarker = "";
		identity = id;
		progressOnly = isProgressOnly;
		logoutMode = isLogoutMode;
	}
	
	private BaseActivity getActivity() {
		return activity;
	}
	
	/**
	 * requestWindowFeature has to run before setContentView, as Android rejects window features
	 * once content is added; setLayout comes after it so the dialog fills the screen.
	 */
	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View rootView = inflater.inflate(R.layout.sso_login_webview_dialog, null);
		bindViews(rootView);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT)); 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(rootView);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}
	
	/**
	 * The finished flag makes a repeated cancel a no-op, so onCancel reaches the listener at most
	 * once and never after a success or failure has dismissed the dialog.
	 */
	private void cancelDialog()
	{
	    if(finished)
            return;
        if (listener != null)
            listener.onCancel();
        dismiss();
        finished = true;
	}
	
	protected void bindViews(View root) 
	{
		cancelButton = (Button) root.findViewById(R.id.ssoLoginCancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cancelDialog();
            }
        });
        progressLayout = (LinearLayout) root.findViewById(R.id.ssoLoginProgressLayout);
        infoText = (TextView) root.findViewById(R.id.ssoLoginInfoText);
		bindWebView(root);
	}
	
	/**
	 * configureWebView reads webView, so it must run only after the view has been found here.
	 */
	protected void bindWebView(View root) 
	{
		webView = (WebView) root.findViewById(R.id.ssoLoginWebView);
		configureWebView();
	}
	
	protected void configureWebView() 
	{
		WebSettings webSettings = webView.getSettings();
		webSettings.setDefaultTextEncodingName(encoding);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webView.setWebViewClient(new WebViewClient() 
		{
			// Every navigation is loaded in this same WebView and reported as handled. In login
			// mode, any cookies the finish page has are stored both here and in the registration
			// manager; reportLoginSuccess then prefers them over cookies built from the query
			// string.
			@Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				String cookies = CookieManager.getInstance().getCookie(url);
			    JLogger.Log(JLoggerModuleJNI.IML_DBG_get(),"shouldOverrideUrlLoading(...):: " + url);
				if((cookies != null) && !cookies.isEmpty() && (url.toLowerCase().contains(finishPath)) && !logoutMode)
				{
					sessionCookie = cookies;
					JFacade.getInstance().getRegistrationManager().setSessionCookie(cookies);
				}
			    view.loadUrl(url); 
			    return true;
	        }

			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) 
			{
				super.onReceivedError(view, request, error);
				JLogger.Log(JLoggerModuleJNI.IML_ERR_get(),"onReceivedError(...):: " + request.toString());
				// Errors from subframes and subresources are only logged; only a main-frame
				// failure ends the sign-on. Before API 23 the error code and description are not
				// read, so -1 and a fixed message are used.
				if (!request.isForMainFrame())
					return;
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
				{
					reportFailure(error.getErrorCode(), error.getDescription().toString());
					JLogger.Log(JLoggerModuleJNI.IML_ERR_get(),"onReceivedError(...):: description=" +  error.getDescription().toString());
				}
				else			
					reportFailure(-1, "SSO failed.");
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				JLogger.Log(JLoggerModuleJNI.IML_DBG_get(),"onPageStarted(...):: " + url);
				String currentUrl = "";
				if(url != null)
				    currentUrl = url.toLowerCase();
				// The match ignores case. In logout mode any of the three paths ends the flow; in
				// login mode only the finish path does, and login or ACS pages fall through and
				// load normally.
				if((currentUrl.contains(finishPath.toLowerCase())  || (currentUrl.contains(loginPath.toLowerCase()) 
						|| (currentUrl.contains(acsPath.toLowerCase())))))
				{
					try
					{
						Uri imsHost = Uri.parse(url);
                        if(imsHost != null)
                        {
                           if(logoutMode)
                           {
                               webView.stopLoading();
                               // A non-numeric errorCode makes parseInt throw, which the catch
                               // below turns into a -1 failure.
                               String errorCode = imsHost.getQueryParameter(errorCodeParam);
                               if(errorCode != null)
                               {
                                 String errorDescription = imsHost.getQueryParameter(errorDescParam);
                                 reportFailure(Integer.parseInt(errorCode), errorDescription);
                               }
                               else
                                   reportLogoutSuccess();
                                return;
                           }
                           else  
                               if(url.toLowerCase().contains(finishPath))
                               {
                                  webView.stopLoading();
                                  String userName = imsHost.getQueryParameter(userNameParam);
                                  String accessToken = imsHost.getQueryParameter(tokenParam);
                                  // If the user name or token is missing and there is no errorCode
                                  // either, nothing is reported and the dialog stays open.
                                  if((userName != null) && (accessToken != null))
                                   {
                                      String sessionCookies  = "";
                                      // For example, ipms_siteid=abc and abc_ipms_jsessionid=123
                                      // in the query give
                                      // "ipms_siteid=abc;abc_ipms_jsessionid=123". A site id
                                      // without a session id gives only the first pair, and a
                                      // missing site id gives an empty string.
                                      String siteId = imsHost.getQueryParameter(siteIdCookie);
                                      if((siteId != null) && !siteId.isEmpty())
                                      {
                                          sessionCookies = siteIdCookie + "=" + siteId;
                                          String sesAttr = siteId + sessionIdSuffix;
                                          String sesId = imsHost.getQueryParameter(sesAttr);
                                          if((sesId != null) && !sesId.isEmpty())
                                              sessionCookies += ";" + sesAttr + "=" + sesId;
                                      }
                                      String expires =  imsHost.getQueryParameter(expiresParam);
                                      if(expires == null)
                                          expires = "";
                                      reportLoginSuccess(userName, accessToken, sessionCookies, expires);
                                   }
                                   else
                                   {
                                      String errorCode = imsHost.getQueryParameter(errorCodeParam);
                                       if(errorCode != null)
                                       {
                                         String errorDescription = imsHost.getQueryParameter(errorDescParam);
                                         reportFailure(Integer.parseInt(errorCode), errorDescription);
                                       }
                                   }
                                  return;
                               }
                        }
					}
					catch (Exception e) 
					{
						JLogger.Log(JLoggerModuleJNI.IML_ERR_get(),"onPageStarted(...)::Exception=" + e.getLocalizedMessage());
						reportFailure(-1, "Incorrect Url for SSO finish.");
						return;
					}
				}
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onPageFinished(WebView view, String url)
			{
			    JLogger.Log(JLoggerModuleJNI.IML_DBG_get(),"onPageFinished(...):: " + url);
				super.onPageFinished(view, url);
				// In progress-only mode the web view is never revealed. Otherwise the first
				// finished page swaps the progress layout for the web view.
				if(!progressOnly)
				{
				    if(webView.getVisibility() != View.VISIBLE)
				    {
				        progressLayout.setVisibility(View.GONE);
				        webView.setVisibility(View.VISIBLE);
				    }
				}
			}
			
			public void onReceivedSslError (WebView view, SslErrorHandler handler, SslError error)
			{
				JLogger.Log(JLoggerModuleJNI.IML_ERR_get(),"onReceivedSslError(...):: " + error.toString());
				// The SSL error's primary error code is passed on as the failure code.
				reportFailure(error.getPrimaryError(), error.toString());
			}
			
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
@Override
public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) 
{
    super.onReceivedHttpError(view, request, errorResponse);
    JLogger.Log(JLoggerModuleJNI.IML_ERR_get(),"onReceivedHttpError(...)::request=" + 
                request.toString() + "; errorResponse=" + errorResponse.toString());
    
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
    {
        // Only errors on the SAML login request or the SSO page itself fail the login.
        String currentUrl = request.getUrl().toString();
        // An HTTP error fails the flow only when the request URL holds both "/login.do?" and
        // "samlsso" (case ignored), or contains the marker string as given.
        if((currentUrl != null) && ((currentUrl.toLowerCase().contains("/login.do?") && 
            currentUrl.toLowerCase().contains("samlsso")) || (currentUrl.contains(ssoUrlMarker))))
            reportFailure(errorResponse.getStatusCode(), errorResponse.getReasonPhrase());
    }
    else
    {
        String currentUrl = request.toString();
        if((currentUrl != null) && ((currentUrl.toLowerCase().contains("/login.do?") && 
            currentUrl.toLowerCase().contains("samlsso"))|| (currentUrl.contains(ssoUrlMarker))))
                reportFailure(-1, "HTTP error received.");
    }
}
			
			public void onReceivedLoginRequest (WebView view, String realm, String account, String args)
			{
			    JLogger.Log(JLoggerModuleJNI.IML_DBG_get(),"onReceivedLoginRequest(...)::account=" + account + "; realm=" + realm + "; args=" + args);
				super.onReceivedLoginRequest(view, realm, account, args);
			}
		});		
	}
	
	/**
	 * Shared by all three report methods and by cancelDialog through the finished flag, so dismiss
	 * runs at most once.
	 */
	public void dismissDialog() {
	
		if(finished)
			return;
		dismiss();
        finished = true;
	}
	
	public void setSsoUrlMarker(String url) {
		ssoUrlMarker = url;
	}
	
	public String getIdentity() {
		return identity;
	}
	
	public void setListener(SSOListener sslListener) {
		listener = sslListener;
	}
	
	/**
	 * The marker is loaded as HTML content, not fetched as a URL. The stored session cookie is
	 * cleared so a previous run's cookie cannot be used. A missing web view (onCreate not yet run)
	 * or an empty marker cancels instead.
	 */
	public void loadHtml() {
		if((webView != null) && (!ssoUrlMarker.isEmpty()))
		{
			sessionCookie = "";
			webView.loadData(ssoUrlMarker, htmlMimeType, encoding);
		}
		else
		    cancelDialog();
	}
	/**
	 * The dialog is dismissed before the once-only check, so a repeated finish page still closes
	 * it but does not call the listener again.
	 */
	private void reportLoginSuccess(String userName, String accessToken, String sessionCookies, String expiresIn)
	{
	    dismissDialog();
	    if(loginContinued) // report the result only once
	    {
	    	return;
	    }
	    JLogger.Log(JLoggerModuleJNI.IML_DBG_get(),"continueLogin() with userName= " + userName);
	    loginContinued = true;
	    if (listener != null)
        {
           // A cookie captured in shouldOverrideUrlLoading wins; the cookies built from the query
           // string are used only when none was captured.
           if(sessionCookie.isEmpty()) 
               sessionCookie = sessionCookies;
           listener.continueSSOLogin(userName, accessToken, sessionCookie, expiresIn, progressOnly);
        }
    }
	
	/**
	 * This uses the same loginContinued flag as login success. The progress dialog is touched
	 * through a main-looper Handler because WebViewClient callbacks are not assumed to be on the
	 * UI thread. Without a listener, the registration manager is told directly that logout
	 * finished.
	 */
	private void reportLogoutSuccess()
	{
	    dismissDialog();
        if(loginContinued) // report the result only once
        {
        	return;
        }
        JLogger.Log(JLoggerModuleJNI.IML_DBG_get(),"continueLogout()");
        loginContinued = true;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                activity.getProgressDialog().setMessage(activity.getString(R.string.please_wait));
                activity.getProgressDialog().cancel();
            }
       });
        if (listener != null)
        {
            listener.continueSSOLogout();
        }
        else
        	JFacade.getInstance().getRegistrationManager().didFinishSSOLogout();
    }
	
	/**
	 * failureReported is separate from loginContinued, so each kind of result is reported at most
	 * once on its own. In logout mode a failure also closes the activity's progress dialog and
	 * finishes the logout in the registration manager before the listener is told.
	 */
	public void reportFailure(int errorCode, String errorDesc)
	{
        JLogger.Log(JLoggerModuleJNI.IML_ERR_get(),"ssoFailed() with code= " + errorCode + " and errorDescription=" + errorDesc);
        dismissDialog();
        if(failureReported) // report a failure only once
        {
        	return;
        }
		failureReported = true;
        if(logoutMode)
        {
        	Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                
               @Override
               public void run() {
                   activity.getProgressDialog().setMessage(activity.getString(R.string.please_wait));
                   activity.getProgressDialog().cancel();
               }
            });
        	JFacade.getInstance().getRegistrationManager().didFinishSSOLogout();
        }
        
        if (listener != null)
            listener.onSSOFaled(errorCode, errorDesc, progressOnly);
	}

}
