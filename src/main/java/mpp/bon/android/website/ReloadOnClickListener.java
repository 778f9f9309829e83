/*
 * Retry-dialog button: zeroing the owner's retryCount restores its quiet background retries before
 * the dialog can reappear, then the WebView reloads the page.
 */
package mpp.bon.android.website;

import android.content.DialogInterface;
import android.webkit.WebView;

class ReloadOnClickListener implements DialogInterface.OnClickListener {

    final SiteWebViewClient owner;
    final WebView webView;

    ReloadOnClickListener(SiteWebViewClient theOwner, WebView theWebView) {
        this.owner = theOwner;
        this.webView = theWebView;
    }

    public void onClick(DialogInterface dialog, int which) {
        owner.retryCount = 0;
        webView.reload();
    }
}
