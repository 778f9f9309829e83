/*
 * Turns the chooser's MediaItem list into square grid cells built in code. Each cell is a
 * FrameLayout with the thumbnail ImageView as child 0 and a CheckBox at the top right as child 1.
 * Recycled cells are found again by that child order, so the order must not change.
 */
package mpp.util.mediachooser.adapter;

import android.content.Context;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.AbsListView;

import java.util.List;

import mpp.util.mediachooser.MediaItem;

/**
 * Grid cells of the chooser: the file's thumbnail with a check box showing whether it is picked.
 */
public class MediaListAdapter extends ArrayAdapter<MediaItem> {

	/**
	 * Side in pixels of each square cell and of its thumbnail; the chooser passes a third of the
	 * screen width.
	 */
	private final int cellSize;

	public MediaListAdapter(Context context, List<MediaItem> items, int cellSize) {
		// Resource id 0, because getView builds every cell itself and never inflates a layout.
		super(context, 0, items);
		this.cellSize = cellSize;
	}

	public MediaItem getMediaItem(int position) {
		return getItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FrameLayout cell = (FrameLayout) convertView;
		ImageView thumb;
		CheckBox check;
		if (cell == null) {
			cell = new FrameLayout(getContext());
			cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
			thumb = new ImageView(getContext());
			thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
			thumb.setBackgroundColor(Color.DKGRAY);
			cell.addView(thumb, new FrameLayout.LayoutParams(cellSize, cellSize));
			check = new CheckBox(getContext());
			// The cell handles the taps; the box only shows the state.
			check.setClickable(false);
			check.setFocusable(false);
			cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		} else {
			thumb = (ImageView) cell.getChildAt(0);
			check = (CheckBox) cell.getChildAt(1);
		}
		MediaItem item = getItem(position);
		// The thumbnail is fetched by MediaStore id on every bind, at micro size, from the video
		// or the image thumbnail table depending on the item.
		if (item.video) {
			thumb.setImageBitmap(MediaStore.Video.Thumbnails.getThumbnail(getContext().getContentResolver(), item.id, MediaStore.Video.Thumbnails.MICRO_KIND, null));
		} else {
			thumb.setImageBitmap(MediaStore.Images.Thumbnails.getThumbnail(getContext().getContentResolver(), item.id, MediaStore.Images.Thumbnails.MICRO_KIND, null));
		}
		// Set on every bind, including reused cells, so a recycled cell never keeps the previous
		// item's tick.
		check.setChecked(item.selected);
		return cell;
	}
}
