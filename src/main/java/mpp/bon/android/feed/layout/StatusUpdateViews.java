/*
 * Collects the status-update screen's views from an activity. These are the text box and scroll
 * view; the camera, video, event, place and link attach buttons; the mask overlay; the event
 * label; the link preview with its remove button; and the thumbnail reel. All of them are looked
 * up once in the constructor and exposed as public fields.
 */
package mpp.bon.android.feed.layout;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import chat.android.R;

public class StatusUpdateViews {

    public EditText statusEdit;
    public ScrollView scrollView;

    public Button attachCameraButton;
    public Button attachVideoButton;
    public Button attachEventButton;
    public Button attachPlaceButton;
    public FrameLayout maskFrame;
    public ImageView maskImage;
    public TextView atEventText;
    public FrameLayout linkFrame;
    public TextView linkText;
    public Button linkRemoveButton;
    public Button attachLinkButton;
    public LinearLayout thumbReelLayout;

    /**
     * Takes an Activity, so it must run after setContentView; any id missing from the content view
     * leaves its field null.
     */
    public StatusUpdateViews(Activity root) {
        // The generic findViewById infers each field's type; the explicit casts on scrollView and
        // thumbReelLayout behave the same way.
        this.statusEdit = root.findViewById(R.id.edttxt_status);
        this.scrollView = (ScrollView) root.findViewById(R.id.sv_status_update);

        this.attachCameraButton = root.findViewById(R.id.btn_status_attach_camera);
        this.attachVideoButton = root.findViewById(R.id.btn_status_attach_video);
        this.attachEventButton = root.findViewById(R.id.btn_status_attach_event);
        this.attachPlaceButton = root.findViewById(R.id.btn_status_attach_place);
        this.maskFrame = root.findViewById(R.id.fl_status_update_mask);
        this.maskImage = root.findViewById(R.id.iv_status_update_mask);
        this.atEventText = root.findViewById(R.id.tv_status_at_event);
        this.linkFrame = root.findViewById(R.id.fl_status_link);
        this.linkText = root.findViewById(R.id.tv_status_link);
        this.linkRemoveButton = root.findViewById(R.id.btn_status_link_remove);
        this.attachLinkButton = root.findViewById(R.id.btn_status_attach_link);
        this.thumbReelLayout = (LinearLayout) root.findViewById(R.id.ll_status_thumb_reel);
    }
}
