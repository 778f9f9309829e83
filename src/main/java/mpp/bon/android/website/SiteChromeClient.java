/*
 * Chrome client for the site viewer that answers the page's browser-level requests. It forwards
 * load progress to the viewer's progress bar, grants geolocation to the site's own host and asks
 * the user about other origins. It serves HTML file inputs by launching a system image picker,
 * with callbacks kept on the viewer activity under request codes from FileChooserRequest.
 */
package mpp.bon.android.website;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import chat.android.BON;
import chat.android.R;

class SiteChromeClient extends WebChromeClient {

    final SiteViewerActivity viewerActivity;

    SiteChromeClient(SiteViewerActivity theActivity) {
        viewerActivity = theActivity;
    }

    /**
     * Allows geolocation requests from our own site and asks the user for any other origin.
     *
     * @param domainUrl The domain requesting the location service
     * @param callback  The geolocation permissions callback
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(final String domainUrl,
            final GeolocationPermissions.Callback callback) {
        // The site's own host is granted without a prompt; passing false for retain means WebView
        // does not remember the grant.
        if (isSiteOrigin(domainUrl)) {
            callback.invoke(domainUrl, true, false);
            return;
        }
        // Each way out of the dialog answers the callback: OK grants, while Cancel or cancelling
        // the dialog denies.
        new AlertDialog.Builder(viewerActivity)
                .setMessage(domainUrl + " wants to use your location.")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(domainUrl, true, false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(domainUrl, false, false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        callback.invoke(domainUrl, false, false);
                    }
                })
                .show();
    }

    private static boolean isSiteOrigin(String origin) {
        String host = origin == null ? null : Uri.parse(origin).getHost();
        if (host == null) {
            return false;
        }
        String siteHost = BON.getResString(R.string.mbon_host).toLowerCase();
        host = host.toLowerCase();
        return host.equals(siteHost) || host.endsWith("." + siteHost);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        viewerActivity.progressBar.setProgress(newProgress);
    }

    /***************** file uploader stuff *****************/

    @SuppressWarnings("unused")
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // The legacy callback takes a single Uri; it is kept on the viewer, and the picker is
        // started with FILE_CHOOSER's code 0, distinct from code 1 used below.
        viewerActivity.filePathCallback = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        viewerActivity.startActivityForResult(
                Intent.createChooser(i, "File Chooser"),
                FileChooserRequest.FILE_CHOOSER.getCode());
    }

    @SuppressWarnings("unused")
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        openFileChooser(uploadMsg, acceptType, null);
    }

    @SuppressWarnings("unused")
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        openFileChooser(uploadMsg, null);
    }

    @Override
    public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
        // A still-pending earlier callback is answered with null first, cancelling it, because
        // only one array callback is kept.
        if (viewerActivity.filePathCallbacks != null) {
            viewerActivity.filePathCallbacks.onReceiveValue(null);
        }
        viewerActivity.filePathCallbacks = filePathCallback;

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        viewerActivity.startActivityForResult(
                Intent.createChooser(i, "File Chooser"),
                FileChooserRequest.FILE_CHOOSER_2.getCode());
        // True tells WebView that the result will arrive through filePathCallback.
        return true;

    }

}
