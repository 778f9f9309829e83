/*
 * Handles taps in the media chooser list by toggling an item's selection, refusing a new selection
 * when the file is too large or the selection limit is reached. Accepted changes update the item's
 * flag, the fragment's selectedPaths list and the static ChooserLimits.selectedCount counter
 * together. When the fragment has a selection listener, the new count is reported to it and the
 * host activity's result is set to an Intent carrying the path list under "list".
 */
package mpp.util.mediachooser.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.io.File;

import app.util.StringIds;
import mpp.util.mediachooser.ChooserLimits;
import mpp.util.mediachooser.MediaItem;
import mpp.util.mediachooser.adapter.MediaListAdapter;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final ChooserFragment fragment;
	
	ItemClickListener (ChooserFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
		final MediaListAdapter mediaAdapter = (MediaListAdapter) parent.getAdapter();
		final MediaItem mi = mediaAdapter.getMediaItem(position);
		
		// Limits are checked only when selecting; deselecting an item always goes through.
		if (!mi.selected) {
			long sizeMb=ChooserLimits.checkFileSize(new File(mi.path.toString()), true);
			// A nonzero result from checkFileSize rejects the item with a toast naming
			// ChooserLimits.maxFileSizeMb, and the selection state is left unchanged.
			if(sizeMb!=0){
				Toast.makeText(fragment.getActivity(),fragment.getActivity().getResources().getString(StringIds.file_size_exeeded)+"  "+ChooserLimits.maxFileSizeMb+" "+fragment.getActivity().getResources().getString(StringIds.mb), Toast.LENGTH_SHORT).show();
				return;
			}else{
				// This is an equality test, so once selectedCount reaches maxSelection further
				// selections are refused; for example, with maxSelection 3 and three items chosen,
				// the toast reads the limit text, then "3", then the plural unit.
				if(ChooserLimits.maxSelection==ChooserLimits.selectedCount){
					// A count of 0 or 1 uses the singular "file" string; larger counts use
					// "files".
					if(ChooserLimits.selectedCount<2){
						Toast.makeText(fragment.getActivity(),fragment.getActivity().getResources().getString(StringIds.max_limit_file)+"  "+ChooserLimits.selectedCount+" "+fragment.getActivity().getResources().getString(StringIds.file), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(fragment.getActivity(),fragment.getActivity().getResources().getString(StringIds.max_limit_file)+"  "+ChooserLimits.selectedCount+" "+fragment.getActivity().getResources().getString(StringIds.files), Toast.LENGTH_SHORT).show();
						
					}
					return;
				}
			}
		}
		
		// The flag is flipped before notifying so the adapter redraws this item with its new
		// state.
		mi.selected = !mi.selected;
		mediaAdapter.notifyDataSetChanged();

		// selectedPaths and selectedCount must move together here, because the limit check above
		// reads the shared counter and not the list size.
		if (mi.selected) {
			fragment.selectedPaths.add(mi.path.toString());
			ChooserLimits.selectedCount++;
		} else {
			fragment.selectedPaths.remove(mi.path.toString().trim());
			ChooserLimits.selectedCount--;
		}
		
				
		// The activity result is refreshed on every toggle, so it always holds the current path
		// list, but only when a listener is attached.
		if (fragment.selectionListener != null) {
			fragment.selectionListener.onCountChanged(fragment.selectedPaths.size());
			 Intent intent = new Intent();
             intent.putStringArrayListExtra("list",fragment.selectedPaths);
             fragment.getActivity().setResult(Activity.RESULT_OK, intent);
		}
	}
}
