/*
 * Builds a small HTML page that wraps the map image URL in a centred, bordered div. It loads the
 * page into the task's WebView with a transparent background. The WebView calls need the UI
 * thread, which MapImageUrlTask provides by posting this through runOnUiThread.
 */
package mpp.bon.android.map;

import android.graphics.Color;

import chat.android.BON;
import chat.android.R;

class MapHtmlLoader implements Runnable {

  final MapImageUrlTask task;
  final String mapUrl;

  MapHtmlLoader(MapImageUrlTask mapImageUrlTask, String mapUrl) {
    this.task = mapImageUrlTask;
    this.mapUrl = mapUrl;
  }

    @Override
    public void run() {

        String mapHtml = "<html>";

        mapHtml += "    <head>";
        mapHtml +=
            "         <meta name=\"viewport\" content=\"user-scalable=yes, width=device-width, height=device-height\" />";
        mapHtml += "\t  </head>";

        mapHtml += "    <body>";
        mapHtml +=
            "        <center><div align='center' valign='center' style='padding:2px;padding-right:3px;background:" +
                BON.getResString(R.color.border_color).replace("#ff", "#") +
                ";display:table-cell'>";
        mapHtml += "                  <img src=\"" + mapUrl + "\" />";
        mapHtml += "        </div></center>";
        mapHtml += "    </body>";

        mapHtml += "</html>";

        // Turning off the wide viewport makes the page lay out at the device width set in the meta
        // tag.
        task.webView.getSettings().setUseWideViewPort(false);
        task.webView.loadDataWithBaseURL(null, mapHtml, "text/html", "UTF-8", null);
        task.webView.setBackgroundColor(Color.TRANSPARENT);
    }
}
