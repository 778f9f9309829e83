/*
 * Builds the picker screen in code: a top bar with a Done button showing the picked count and, if
 * MediaChooser allows it, a camera button, above a container holding a ChooserFragment. The
 * fragment owns the list of picked paths. This activity registers as its selection listener to
 * relabel Done, adds a camera shot to that list, and on finish hands the list out both as the
 * activity result and as a broadcast, then resets MediaChooser. MediaChooser must be set before
 * the activity starts, since onCreate reads it once.
 */
package mpp.util.mediachooser.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.File;

import chat.android.R;
import mpp.util.mediachooser.ChooserLimits;
import mpp.util.mediachooser.MediaChooser;
import mpp.util.mediachooser.listener.ChooserFragment;
import mpp.util.mediachooser.listener.SelectionListener;

/**
 * The media multi-picker screen: a ChooserFragment grid under a bar with a Done button (and a
 * camera button when MediaChooser allows it). The picked paths are the activity result, a string
 * list under "list", and are also broadcast as "lNc_imageSelectedAction" when the screen closes.
 */
public class HomeFragmentActivity extends FragmentActivity implements SelectionListener {

	/**
	 * Receivers of this broadcast read the same "list" extra as the activity result.
	 */
	static final String SELECTED_ACTION = "lNc_imageSelectedAction";
	private static final String CHOOSER_TAG = "chooser";
	private static final String CAPTURE_KEY = "captureFile";
	/**
	 * Lets onActivityResult tell the camera's reply apart from other results.
	 */
	private static final int REQUEST_CAPTURE = 1;

	private ChooserFragment chooser;
	private Button doneButton;
	/**
	 * Where the camera was asked to write its shot; saved in onSaveInstanceState so the path
	 * survives if the activity is recreated while the camera app runs.
	 */
	private File captureFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(this);
		doneButton = new Button(this);
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bar.addView(doneButton);
		if (MediaChooser.isCameraEnabled()) {
			Button camera = new Button(this);
			camera.setText("Camera");
			camera.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					capture();
				}
			});
			bar.addView(camera);
		}
		root.addView(bar);
		FrameLayout container = new FrameLayout(this);
		// The container needs an id so the transaction can place the chooser in it and so a
		// restored fragment's view goes back into it after recreation.
		container.setId(R.id.fl_media_chooser);
		// A height of 0 with weight 1 lets the grid take all the height the bar leaves.
		root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(root);

		// On first creation the shared count is zeroed and a new chooser is added; on recreation
		// the fragment manager has already restored the retained chooser, so it is looked up by
		// tag rather than added a second time.
		if (savedInstanceState == null) {
			ChooserLimits.selectedCount = 0;
			chooser = new ChooserFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.fl_media_chooser, chooser, CHOOSER_TAG).commit();
		} else {
			chooser = (ChooserFragment) getSupportFragmentManager().findFragmentByTag(CHOOSER_TAG);
			String capturePath = savedInstanceState.getString(CAPTURE_KEY);
			if (capturePath != null) {
				captureFile = new File(capturePath);
			}
		}
		// Set again on every creation because the retained fragment outlives the old activity. The
		// label then matches paths kept from before, e.g. "Done (2)" after a rotation with two
		// items picked.
		chooser.selectionListener = this;
		onCountChanged(chooser.selectedPaths.size());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (captureFile != null) {
			outState.putString(CAPTURE_KEY, captureFile.getAbsolutePath());
		}
	}

	@Override
	public void onCountChanged(int count) {
		doneButton.setText("Done (" + count + ")");
	}

	private void capture() {
		// A video is recorded only when images are hidden, as after showOnlyVideos; with both
		// kinds listed, the camera takes a photo.
		boolean video = !MediaChooser.isShowingImages();
		File dir = getExternalFilesDir(video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
		// The current time in milliseconds gives each shot a distinct file name.
		captureFile = new File(dir, System.currentTimeMillis() + (video ? ".mp4" : ".jpg"));
		Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
		startActivityForResult(intent, REQUEST_CAPTURE);
	}

	/**
	 * A new shot is added to the picked items and the screen closes with them.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The shot counts only when the camera reports OK and the file really exists; after a
		// cancel, the picker stays open with its current picks.
		if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && captureFile != null && captureFile.isFile()) {
			chooser.selectedPaths.add(captureFile.getAbsolutePath());
			ChooserLimits.selectedCount++;
			finish();
		}
	}

	@Override
	public void finish() {
		Intent result = new Intent();
		result.putStringArrayListExtra("list", chooser.selectedPaths);
		// An empty list gives RESULT_CANCELED, yet the list and the broadcast are still sent, so
		// receivers get an empty list; the reset makes the next chooser start with defaults.
		setResult(chooser.selectedPaths.isEmpty() ? RESULT_CANCELED : RESULT_OK, result);
		Intent broadcast = new Intent(SELECTED_ACTION);
		broadcast.putStringArrayListExtra("list", chooser.selectedPaths);
		sendBroadcast(broadcast);
		MediaChooser.reset();
		super.finish();
	}
}
