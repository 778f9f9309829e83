/*
 * Checks the age range typed into the advanced search controls and then starts the search. Each
 * age falls back to 18 or 60 when its text is not a valid int, is clamped to 18..109, and the pair
 * is swapped if reversed. The fields therefore hold 18 <= min <= max <= 109 before
 * fragment.performSearch runs.
 */
package mpp.bon.android.search.user;

import android.view.View;

class SearchClickListener
implements View.OnClickListener
{
	final UserSearchAdapter2 adapter;
	final AdvancedSearchViews holder;
	final UserSearchControlsFragment fragment;
	
	SearchClickListener(UserSearchAdapter2 adapter, AdvancedSearchViews holder, UserSearchControlsFragment fragment)
	{
		this.adapter = adapter;
		this.holder = holder;
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view)
	{
		int minAge = 18;
		try
		{
			minAge = Integer.parseInt(holder.ageMinEdit.getText().toString());
		}
		catch(Exception e){}
		int maxAge = 60;
		try
		{
			maxAge = Integer.parseInt(holder.ageMaxEdit.getText().toString());
		}
		catch(Exception e){}
		if(minAge < 18)
		{
			minAge = 18;
		}
		else if(minAge > 109)
		{
			minAge = 109;
		}
		if(maxAge > 109)
		{
			maxAge = 109;
		}
		else if(maxAge < 18)
		{
			maxAge = 18;
		}
		// Example: entries "70" and "30" become 30 and 70; "5" and "200" become 18 and 109.
		if(minAge > maxAge)
		{
			int tempAge = minAge;
			minAge = maxAge;
			maxAge = tempAge;
		}
		// Text is rewritten only when it differs from the normalized value, for example "025"
		// becomes "25".
		if(!holder.ageMinEdit.getText().toString().equals("" + minAge))
		{
			holder.ageMinEdit.setText("" + minAge);
		}
		if(!holder.ageMaxEdit.getText().toString().equals("" + maxAge))
		{
			holder.ageMaxEdit.setText("" + maxAge);
		}
		fragment.performSearch(holder);
	}
	
}
