package mpp.util.mediachooser.listener;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

import mpp.util.mediachooser.MediaItem;
import mpp.util.mediachooser.adapter.MediaListAdapter;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final ChooserFragment fragment;
	
	ItemLongClickListener (ChooserFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View convertView, int position, long id) {
		final MediaListAdapter mediaAdapter = (MediaListAdapter) parent.getAdapter();
		final MediaItem mi = mediaAdapter.getMediaItem(position);
		final File file = new File(mi.path);
		
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		// The MIME type is fixed, so the system offers video-capable apps whatever the item's
		// actual type.
		intent.setDataAndType(Uri.fromFile(file), "video/*");
		fragment.startActivity(intent);
		return true;
	}
}
