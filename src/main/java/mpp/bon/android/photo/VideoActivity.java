/*
 * Plays a video from the intent's URL in a VideoView driven by KeyAwareMediaController. The
 * loading mask is shown before playback setup begins. Intent extras supply the user, feed and
 * video ids, a page flag and a seek offset. Back finishes the screen at once. The report menu item
 * shows the mask and passes a UiThreadStarter and a UiThreadRunnable to the page or user report
 * dialog.
 */
package mpp.bon.android.photo;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import chat.android.BON;
import chat.android.R;
import app.bon.android.util.AnalyticsTracker;
import app.bon.android.util.Dialogs;
import app.bon.android.util.SpinnerOverlay;
import mpp.bon.android.util.model.activity.BONActivity;

public class VideoActivity extends BONActivity {
    
	String url;
	String vidId;
	String userId;
    boolean isFromPage;
    String feedId;
    int seekTo;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_video);
        url = getIntent().getStringExtra(BON.getResString(R.string.bundle_url));
        userId = getIntent().getStringExtra(BON.getResString(R.string.bundle_userId));
        isFromPage = getIntent().getBooleanExtra(BON.getResString(R.string.bundle_isFromPage), false);
        vidId = getIntent().getStringExtra(BON.getResString(R.string.bundle_vid_id));
        feedId = getIntent().getStringExtra(BON.getResString(R.string.bundle_feedId));
        // -1 when the extra is absent.
        seekTo = getIntent().getIntExtra(BON.getResString(R.string.bundle_seekTo), -1);

        AnalyticsTracker.trackScreen("/Video");
        
        FrameLayout maskContainer = (FrameLayout)findViewById(R.id.fl_video_mask);
        ImageView spinner = (ImageView)findViewById(R.id.iv_video_mask);
        loadingMask = new SpinnerOverlay(maskContainer, spinner);
        loadingMask.show();
        
        //find the VideoView in the layout
        final VideoView videoView = (VideoView) findViewById(R.id.vv_video);
        //Create a MediaController and specify this activity as the widget to control
        final KeyAwareMediaController mediaController = new KeyAwareMediaController(this,this);
        // Puts the video surface above the rest of the window.
        videoView.setZOrderOnTop(true);
        videoView.setMediaController(mediaController);
        videoView.setOnPreparedListener(new VideoPreparedListener(this, mediaController));
        // run() is called directly instead of start(), so VideoPathSetter executes synchronously
        // on the UI thread inside onCreate. No new thread begins.
        new Thread(new VideoPathSetter(this, videoView)).run();

    }

    @Override
    public void onBackPressed() {
    	// Finishes directly, bypassing the base class's back handling.
    	finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_menu_image_viewer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_about: {
                Dialogs.showAbout(this);
                return true;
            }
            case R.id.menu_report: {
                // The mask goes up before the dialog opens. hidePregressTask can be run from any
                // thread because it reposts to the UI thread. Page and user reports both receive
                // userId and feedId, and vidId is not passed.
                loadingMask.show();
                UiThreadStarter reporter = new UiThreadStarter(this);
                UiThreadRunnable hidePregressTask = new UiThreadRunnable(this);

                if (isFromPage) {
                    Dialogs.reportPageVideo(this, userId, feedId, reporter, hidePregressTask);
                } else {
                    Dialogs.reportUserVideo(this, userId, feedId, reporter, hidePregressTask);
                }
                return true;
            }
            default: {
            return super.onOptionsItemSelected(item);
            }
        }
    }
    
    
}
