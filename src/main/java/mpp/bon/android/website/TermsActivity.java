/*
 * Shows the terms page, whose address comes from a string resource, in a WebView with the app's
 * user-agent suffix added and the cache turned off. The options menu callback returns true without
 * inflating anything.
 */
package mpp.bon.android.website;

import android.os.Bundle;
import android.view.Menu;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import chat.android.BON;
import chat.android.R;
import mpp.bon.android.util.model.activity.BONActivity;

public class TermsActivity extends BONActivity {

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		
	    super.onCreate(savedInstanceState);

		// This comes after super.onCreate but before setContentView, which must follow any feature
		// request.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);

        /**
         * Main screen layout for the activity, it contains:
         *  - A WebView
         */
	    setContentView(R.layout.activity_terms);
	    String url = BON.getResString(R.string.url_mbon_terms);
	    WebView wv = (WebView) findViewById(R.id.wv_terms);
		wv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    	//Add BON user agent for our links
        wv.getSettings()
        	.setUserAgentString(wv.getSettings()
        			.getUserAgentString()
        			+BON.getResString(R.string.bon_user_agent)+"/"
        			+BON.getResString(R.string.app_version));
        wv.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        
		wv.loadUrl(url);
	}

	@Override
	public boolean onCreateOptionsMenu (Menu menu) {
        // No menu is inflated, so the menu has no items.
        return true;
	}	

	
}
