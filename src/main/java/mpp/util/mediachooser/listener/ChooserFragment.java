/*
 * Queries MediaStore for images and/or videos as the MediaChooser flags say, merges them newest
 * first, and shows them in a three-column grid through MediaListAdapter. selectedPaths is the
 * picked list shared with the host activity, which reads it when closing and appends camera shots
 * to it. The fragment is retained, so the list survives rotation; tap and long-tap listeners
 * receive this fragment.
 */
package mpp.util.mediachooser.listener;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import mpp.util.mediachooser.MediaChooser;
import mpp.util.mediachooser.MediaItem;
import mpp.util.mediachooser.adapter.MediaListAdapter;

/**
 * Grid of the device's images and/or videos (as MediaChooser says), newest first. A tap picks or
 * unpicks an item within ChooserLimits; a long tap opens it in a viewer.
 */
public class ChooserFragment extends Fragment {

	private static final int COLUMNS = 3;

	/**
	 * Final and public so that the host reads and appends to the same list; items are marked
	 * picked by matching path whenever the grid is rebuilt.
	 */
	public final ArrayList<String> selectedPaths = new ArrayList<String>();
	public SelectionListener selectionListener;
	/**
	 * Keyed by object identity and only filled during one loadMedia call, so the sort can read
	 * each item's date without adding a field to MediaItem.
	 */
	private final Map<MediaItem, Long> addedDates = new IdentityHashMap<MediaItem, Long>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the picked paths across a rotation.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Integer division: a 1080 px wide screen gives 360 px cells; with stretching off, any
		// leftover pixels stay empty at the right edge.
		int cellSize = getResources().getDisplayMetrics().widthPixels / COLUMNS;
		GridView grid = new GridView(getActivity());
		grid.setNumColumns(COLUMNS);
		grid.setColumnWidth(cellSize);
		grid.setStretchMode(GridView.NO_STRETCH);
		grid.setAdapter(new MediaListAdapter(getActivity(), loadMedia(), cellSize));
		grid.setOnItemClickListener(new ItemClickListener(this));
		grid.setOnItemLongClickListener(new ItemLongClickListener(this));
		return grid;
	}

	private List<MediaItem> loadMedia() {
		List<MediaItem> items = new ArrayList<MediaItem>();
		if (MediaChooser.isShowingImages()) {
			addMedia(items, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false);
		}
		if (MediaChooser.isShowingVideos()) {
			addMedia(items, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true);
		}
		// Each query comes back sorted by date, but images and videos are appended one after the
		// other, so this sort merges them. The comparator puts the larger date first: dates 200
		// and 100 give 200, then 100.
		Collections.sort(items, new Comparator<MediaItem>() {
			@Override
			public int compare(MediaItem a, MediaItem b) {
				long da = addedDates.get(a), db = addedDates.get(b);
				return da < db ? 1 : (da > db ? -1 : 0);
			}
		});
		// Emptied so the map holds no items once loading is done.
		addedDates.clear();
		return items;
	}

	private void addMedia(List<MediaItem> items, Uri uri, boolean video) {
		// The projection's order fixes the column indices read below: 0 is the id, 1 the file
		// path, 2 the date added.
		Cursor cursor = getActivity().getContentResolver().query(uri,
				new String[] { BaseColumns._ID, MediaStore.MediaColumns.DATA,
						MediaStore.MediaColumns.DATE_ADDED }, null, null,
				MediaStore.MediaColumns.DATE_ADDED + " DESC");
		// A null cursor means this kind of media adds nothing.
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				MediaItem item = new MediaItem(cursor.getString(1), cursor.getLong(0), video);
				item.selected = selectedPaths.contains(item.path);
				items.add(item);
				addedDates.put(item, cursor.getLong(2));
			}
		} finally {
			cursor.close();
		}
	}
}
