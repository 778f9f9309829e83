/*
 * Records the sex spinner's chosen position as an Integer tag under tag_position.
 * UserSearchAdapter2 restores it when the search params give no sex, and clearing the selection
 * leaves the tag unchanged.
 */
package mpp.bon.android.search.user;

import android.view.View;
import android.widget.AdapterView;

import chat.android.R;

class SpinnerPositionListener
implements AdapterView.OnItemSelectedListener
{
	final UserSearchAdapter2 adapter;
	final AdvancedSearchViews holder;
	
	SpinnerPositionListener(UserSearchAdapter2 adapter, AdvancedSearchViews holder)
	{
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		holder.sexSpinner.setTag(R.string.tag_position, position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}
	
}
