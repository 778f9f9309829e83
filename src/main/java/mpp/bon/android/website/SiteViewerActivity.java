/*
 * Shows a web page in a WebView; the address comes from the launching Intent, and the site mode
 * (SiteViewerMode) decides which session cookie, POST data and WebViewClient loadSite sets up.
 * onCreate reads the mode and address and calls loadSite, and onResume calls it again with resume
 * set, which reapplies settings and clients without requesting the page again. The url field is
 * shared state: loadUrl and the back key update it, and onResume reuses it. File picks for upload
 * come back through onActivityResult and go to whichever of the two callback fields matches the
 * request code.
 */
package mpp.bon.android.website;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import chat.android.BON;
import chat.android.R;
import mpp.bon.android.util.model.activity.BONFragmentActivity;
import mpp.bon.android.view.slidingmenu.SlidingMenu;

public class SiteViewerActivity extends BONFragmentActivity {
	
	//Kind of site shown
	private SiteViewerMode siteType;

	//Callbacks receiving the files picked for upload
	ValueCallback<Uri> filePathCallback;	
	ValueCallback<Uri[]> filePathCallbacks;
	
	//Address currently loaded, used again when resuming the activity
	public String url;
	
	/*
	 * UI resources
	 */
    public WebView webView;
    ProgressBar progressBar;
	
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate (Bundle savedInstanceState) {
		
		// Window features must be requested before setContentView, so this runs first.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		
	    super.onCreate(savedInstanceState);

        /**
         * Main screen layout for the activity, it contains:
         *  - A WebView
         *  - A ProgressBar
         */
	    setContentView(R.layout.activity_siteviewer);
		
		// slidingMenu is a field inherited from BONFragmentActivity.
		slidingMenu = (SlidingMenu) findViewById(R.id.sm_siteviewer);
	    
        /*
         * WebView initialization
         */
        webView = (WebView) findViewById(R.id.wv_site);
        progressBar = (ProgressBar) findViewById(R.id.prog_site);
        findViewById(R.id.fl_site_mask);
        findViewById(R.id.iv_site_mask);
        
        /*
         * Scroll bars overlay the content
         */
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        
		/**
		 * UI settings, see below
		 */
		siteType = SiteViewerMode.values()[getIntent().getIntExtra(BON.getResString(R.string.bundle_site_type), SiteViewerMode.NORMAL.getCode())];
		String siteUrl = getIntent().getStringExtra(BON.getResString(R.string.bundle_site_url));
		this.url = siteUrl;
		// fresh is true only on first creation; after recreation the switch in loadSite is skipped
		// and the page comes back through onRestoreInstanceState instead. resume is false, so the
		// page is actually requested here.
		loadSite(savedInstanceState == null, webView, siteUrl, false);
	}

	@Override
	public boolean onCreateOptionsMenu (Menu menu) {

        /*
         * Inflate the menu; this adds items to the action bar if it is present.
         */
        getMenuInflater().inflate(R.menu.activity_menu_feed, menu);
        return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

        boolean retValue;

        switch(item.getItemId()) {

		case R.id.menu_refresh:
			webView.reload();
			retValue = true;
			break;
        	       
        default:
        	retValue = super.onOptionsItemSelected(item);
        }

        return retValue;
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// FILE_CHOOSER answers the single-Uri callback and FILE_CHOOSER_2 wraps the one returned
		// Uri in an array for the array callback. A cancelled pick or a missing intent sends null.
		// Each callback is cleared after use so it is answered only once.
		if ( requestCode==FileChooserRequest.FILE_CHOOSER.getCode() ) {
		    if ( filePathCallback != null ) {
		        Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
		        filePathCallback.onReceiveValue(result);
		        filePathCallback = null;
		    }
		} else if ( requestCode==FileChooserRequest.FILE_CHOOSER_2.getCode() ) {
			if ( filePathCallbacks != null ) {
		        Uri[] result = intent == null || resultCode != RESULT_OK ? null : new Uri[] {Uri.parse(intent.getDataString())};
		        filePathCallbacks.onReceiveValue(result);
		        filePathCallbacks = null;
		    }
		} else {
		    // Request codes not used for file picking go to the base class.
		    super.onActivityResult(requestCode, resultCode, intent);
		}		
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The WebView writes its own history into the same bundle; onRestoreInstanceState reads it
		// back.
		webView.saveState(outState);
	}
	
	@Override
	protected void onResume () {
		super.onResume();
		// Runs after onCreate too, with fresh and resume both true: cookies and clients are set
		// again for the stored url, but neither loadUrl nor postUrl is called, so the page is not
		// reloaded.
		loadSite(true, webView, url, true);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		webView.restoreState(savedInstanceState);
	}

	
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		boolean handled;
		
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			WebBackForwardList history = webView.copyBackForwardList();
			// canGoBack ensures an earlier history entry exists. The field is set to that entry
			// before going back, so a later resume keeps using the page now shown.
			url = history.getItemAtIndex(history.getCurrentIndex()-1).getUrl();
			webView.goBack();
			handled = true;
		} else {
			handled = super.onKeyUp(keyCode, event);
		}
        return handled;
    }

	public static boolean launch(Context context, String url) {
		// Compares class names. If this activity is already in front, it loads the new address and
		// returns false; otherwise it starts a new one in NORMAL mode and returns true.
		if (//We're the current activity?
				BON.getCurrentActivity() != null && 
				BON.getCurrentActivity().getClass().toString().equals(SiteViewerActivity.class.toString())) {
			
			((SiteViewerActivity)BON.getCurrentActivity()).loadUrl(url);
			return false;
			
		} else {
			
			Intent intent = new Intent(context, SiteViewerActivity.class);
			intent.putExtra(BON.getResString(R.string.bundle_site_type), SiteViewerMode.NORMAL.getCode());
			intent.putExtra(BON.getResString(R.string.bundle_site_url), url);
			context.startActivity(intent);
			return true;
		}
	}

	/**
	 * Load a url in a website that was already loaded
	 * @param url
	 */
	public void loadUrl (String url) {
		// Does nothing when no address is stored yet or the address is unchanged.
		if (this.url != null && !this.url.equals(url)) {
			this.url = url;
			webView.loadUrl(url);
		}
	}
	
	/**
	 * Load a site
	 * @param fresh
	 * @param wv
	 * @param url
	 */
	public void loadSite(boolean fresh, WebView wv, String url, boolean resume) {
		try {
			
            /*
             * CookieManager initialization
             */
            CookieSyncManager cookieSyncManager = BON.getCookieSyncManager();
            CookieManager cookieManager = BON.getCookieManager();
            cookieManager.setAcceptCookie(true);
            
            wv.getSettings().setJavaScriptEnabled(true);
            wv.getSettings().setGeolocationEnabled(true);
            wv.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
            wv.getSettings().setSupportZoom(true);
            wv.getSettings().setBuiltInZoomControls(true);
            // The suffix is appended to the current string, so it is skipped on resume; otherwise
            // each resume would add it again.
            if (!resume)
            	wv.getSettings().setUserAgentString(wv.getSettings().getUserAgentString()+BON.getResString(R.string.bon_user_agent)+"/"+BON.getResString(R.string.app_version));
            wv.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			
		    /*
		     * Give rich functionalities to WebView
		     */
			wv.setWebChromeClient ( new SiteChromeClient (this) );
			
			// When false, no WebViewClient or cookie is set up for the site mode.
			if (fresh) {
				
				/*
				 * Site type specific load
				 */
				switch (siteType) {
				
				/*
				 * BON FAN PAGES
				 */
				case FANPAGE:
					// Sends the session user id, auth token and session id to this address as a
					// cookie, then syncs so the WebView uses it.
					cookieManager.setCookie(url, "user=userId="+BON.getSessionUserId()+
							"&token="+BON.getAuthToken()+";ASP.NET_SessionId="+BON.getSessionId());
					cookieSyncManager.sync();
					wv.setWebViewClient(new SiteWebViewClient(this, this, progressBar, cookieSyncManager));
					Double lat = BON.getLatitude(), lon = BON.getLongitude();
					// Double.MAX_VALUE marks an unknown position and becomes the text null, e.g.
					// latitude=null&longitude=null&country= followed by the integer resource.
					String postdata = "latitude="+(lat == Double.MAX_VALUE ? null : lat)+
							"&longitude="+(lon == Double.MAX_VALUE ? null : lon)+
							"&country="+BON.getIntegerRes(R.integer.def_fan_page_search_usa_value);
					if (!resume) wv.postUrl(url, postdata.getBytes()); 
					break;
					
				/*
				 * NEARBY USERS
				 */	
				case NEARBY_USERS:
					cookieManager.setCookie(url, "user=userId="+BON.getSessionUserId()+
							"&token="+BON.getAuthToken()+";ASP.NET_SessionId="+BON.getSessionId());
					cookieSyncManager.sync();
					wv.setWebViewClient(new SiteWebViewClient(this, this, progressBar, cookieSyncManager));
					lat = BON.getLatitude();
					lon = BON.getLongitude();
					postdata = "latitude="+(lat == Double.MAX_VALUE ? null : lat)+
							"&longitude="+(lon == Double.MAX_VALUE ? null : lon)+
							"&allowLL=true";
					if (!resume) wv.postUrl(url, postdata.getBytes()); 
					break;
					
				/*
				 * EXTERNAL
				 */
				case NORMAL:
					// Only addresses whose host matches the SMS validation URL's host
					// (case-insensitive) get the session cookie; other external sites get none.
					String host = Uri.parse(url).getHost();
					if (host != null && host.equalsIgnoreCase(Uri.parse(BON.getResString(R.string.url_mbon_sms_validate)).getHost()))
						cookieManager.setCookie(url, "user=userId="+BON.getSessionUserId()+
								"&token="+BON.getAuthToken()+";ASP.NET_SessionId="+BON.getSessionId());
					cookieSyncManager.sync();
					wv.setWebViewClient(new SiteWebViewClient(this, this, progressBar, cookieSyncManager));
					if (!resume) wv.loadUrl(url);
					break;
					
				// No cookie is set here; navigation is disabled, and the cookie manager is passed
				// to LoginRedirectWebViewClient.
				case REGISTER:
					slidingMenu = (SlidingMenu) findViewById(R.id.sm_siteviewer);
					slidingMenu.disableNav(true);
					wv.setWebViewClient(new LoginRedirectWebViewClient(this, this, progressBar, cookieSyncManager, cookieManager));
					if (!resume) wv.loadUrl(url);
					break;
				}
			}
        } catch (Exception e) {
        	// Any failure while setting up or loading closes the activity.
        	finish();
        }
        
	}

	/**
	 * Uses NORMAL mode; the NORMAL branch sees the validation host and adds the session cookie.
	 */
	public static void launchSmsValidation(Activity from) {
		Intent intent = new Intent(from, SiteViewerActivity.class);
		intent.putExtra(BON.getResString(R.string.bundle_site_type), SiteViewerMode.NORMAL.getCode());
		intent.putExtra(BON.getResString(R.string.bundle_site_url), BON.getResString(R.string.url_mbon_sms_validate));
		from.startActivity(intent);
	}
	
}
