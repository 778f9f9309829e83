/*
 * Runnable that empties the country table and then the region table of the given
 * CountryRegionDbHelper.
 */
package mpp.bon.android.search.user;

class ClearTablesTask
implements Runnable
{
	final CountryRegionDbHelper owner;
	
	ClearTablesTask(CountryRegionDbHelper owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		owner.clearCountries();
		owner.clearRegions();
	}
}
