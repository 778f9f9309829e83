/*
 * Drives a loading indicator for an image load in NewImageViewerActivity and reports failed loads.
 * onStart puts a spinner style on the given view and onSuccess hides that view; onError gathers
 * the activity's current image fields into a JSON record and sends it with a crash report.
 */
package mpp.bon.android.photo;

import android.view.View;
import android.widget.ImageView;

import app.bon.android.util.BONErrorHandler;
import app.util.LoadingIndicator;
import app.util.IndicatorStyle;

import org.json.JSONObject;

class ImageLoadCallback2 implements app.util.tls.ImageCallback {

    ImageLoadCallback2(final NewImageViewerActivity act, final ImageView iv) {
        this.activity = act;
        this.imageView = iv;
    }

    final NewImageViewerActivity activity;
    final ImageView imageView;

    @Override
    public void onStart() {
        LoadingIndicator.applyStyle(this.imageView, IndicatorStyle.SPINNER);
    }

    @Override
    public void onSuccess()
    {
        this.imageView.setVisibility(View.GONE);
    }

    @Override
    public void onError(Exception e) {
        JSONObject errInfo = BONErrorHandler.buildTaskErrorJson(null, "ImageViewer.ViewImage");
        // JSON put failures are swallowed so the crash report below is still sent with whatever
        // fields were set before the failure.
        try {
            errInfo.put("ImgUrl", this.activity.imageUrl);
            errInfo.put("Type", this.activity.type.getLabel());
            errInfo.put("SrcId", this.activity.contentId);
            errInfo.put("PicId", this.activity.picId);
            if (this.activity.items != null) errInfo.put("Images", this.activity.items);
        }
        catch (Exception ok) {}
        // A null exception still yields a report, with a fixed message in place of a cause.
        BONErrorHandler.reportCrash(this.activity, Thread.currentThread(),
                e != null ? new IllegalStateException(e) : new IllegalStateException("Image load err"), errInfo);
    }
} //ImageLoadCallback2
