/*
 * Shows a GIF by loading a small HTML page with an img tag into a WebView, over a transparent
 * background. Touches on the WebView go to FinishOnTouchListener, and doCloseGif finishes the
 * screen.
 */
package mpp.bon.android.photo;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import chat.android.BON;
import chat.android.R;
import app.bon.android.util.AnalyticsTracker;
import mpp.bon.android.util.model.activity.BONActivity;

public class GifActivity extends BONActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif);
        // If the extra is missing, this is null. String.valueOf below then turns it into the text
        // "null", so the page still builds, with an image that will not load. htmlEncode escapes
        // quotes and angle brackets, so the URL cannot close the src attribute.
        final String GIF_URL = getIntent().getStringExtra(BON.getResString(R.string.bundle_url));

        AnalyticsTracker.trackScreen("/Gif");

        /*
         * Get webview from the layout file.
         */
        WebView wv = (WebView) findViewById(R.id.wv_gif);
        wv.setOnTouchListener(new FinishOnTouchListener(this));
        
        /*
         * Create appropriate HTML to send on the URL in an image tag.
         */
        String html = "<html>" +
        		"    <head>" 
        		+ "         <meta name=\"viewport\" content=\"user-scalable=yes, width=device-width, height=device-height\" />"
        		+ "\t  </head>" +
                    "    <body>"
                    + "        <center><div align='center' valign='center' style='padding:5px;background:black;display:table-cell'>"
                    + "                  <img src=\"" + TextUtils.htmlEncode(String.valueOf(GIF_URL)) + "\" />"
                    + "        </div></center>" +
                    "    </body>" +
                "</html>";

        // With the wide viewport off, the page lays out at the screen's width instead of a wider
        // virtual width. The base URL below is null, so the GIF URL must be absolute to resolve.
        wv.getSettings().setUseWideViewPort(false);
        /*
         * Fill webview with the Gif.
         */
        wv.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        // Set after loading so the activity's own background shows around the black image frame.
        wv.setBackgroundColor(Color.TRANSPARENT);

    }
    
    public void doCloseGif(View v) {
        finish();
    }

}
