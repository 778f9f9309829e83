/*
 * Remembers the friends checkbox state. Each check change stores the new boolean on
 * friendsCheckBox under the tag_position key, and UserSearchAdapter2 reads it back when it rebinds
 * the search controls.
 */
package mpp.bon.android.search.user;

import android.widget.CompoundButton;

import chat.android.R;

class CheckBoxTagListener
implements CompoundButton.OnCheckedChangeListener
{
	final UserSearchAdapter2 adapter;
	final AdvancedSearchViews holder;
	
	CheckBoxTagListener(UserSearchAdapter2 adapter, AdvancedSearchViews holder)
	{
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean checked)
	{
		holder.friendsCheckBox.setTag(R.string.tag_position, checked);
	}

	@Override
	protected Object clone()
	throws CloneNotSupportedException
	{
		return super.clone();
	}
	
}
