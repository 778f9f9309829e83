package app.android.json;

import chat.android.BON;
import mpp.bon.android.page.holder.SearchPageHolder;

/**
 * Snapshot of the page search form. Positions are spinner indexes, and ids are the values those
 * map to, with -1 meaning none.
 */
public class JSONPageSearchFilter {
	int    typePosition = -1;
	int    typeId = -1;
	String keyword;
	int    regionPosition = -1;
	/**
	 * No initializer, so the no-arg constructor leaves regionId at 0, unlike the other ids.
	 */
	int    regionId;
	int    parsedNumber = -1;
	int    sortPosition = -1;
	int    sortOrderPosition = -1;
	int    sortOrderId = -1;

	public JSONPageSearchFilter() {
		// nothing to do here
	}

	public JSONPageSearchFilter(final SearchPageHolder holder) {
		this.typePosition = holder.typeSpinner.getSelectedItemPosition();
		// Position 0 means no type chosen and gives -1. A missing selected item also gives -1.
		this.typeId = (this.typePosition == 0 ? -1 : (holder.typeSpinner.getSelectedItem() == null ? -1 : BON.getPageTypeDatabase().getTypeIdByName(holder.typeSpinner.getSelectedItem().toString())));
		this.keyword = holder.nameEdit.getText().toString();
		this.regionPosition = holder.countrySpinner.getSelectedItemPosition();
		// Position 0 gives -1, but a missing selected item gives 221, not -1.
		this.regionId = (this.regionPosition == 0 ? -1 : (holder.countrySpinner.getSelectedItem() == null ? 221 : BON.getCountryRegionDbHelper().getCountryId(holder.countrySpinner.getSelectedItem().toString())));

		// Empty text, or any text that is not a plain int, gives -1.
		try {
			this.parsedNumber = Integer.parseInt(holder.zipEdit.getText().toString());
		} catch (final Exception ex) {
			this.parsedNumber = -1;
		}

		this.sortPosition = holder.radiusSpinner.getSelectedItemPosition();
		this.sortOrderPosition = holder.stateSpinner.getSelectedItemPosition();
		// Here the null-item check comes first. Either it or position 0 gives -1.
		this.sortOrderId = (holder.stateSpinner.getSelectedItem() == null ? -1 : (this.sortOrderPosition == 0 ? -1 : BON.getCountryRegionDbHelper().getRegionId(holder.stateSpinner.getSelectedItem().toString())));
	}

	public String getKeyword() {
		return this.keyword;
	}

	public int getParsedNumber() {
		return this.parsedNumber;
	}

	public int getRegionId() {
		return this.regionId;
	}

	public int getRegionPosition() {
		return this.regionPosition;
	}

	public int getSortOrderId() {
		return this.sortOrderId;
	}

	public int getRegionIndex() {
		return this.sortOrderPosition;
	}

	public int getSortPosition() {
		return this.sortPosition;
	}

	public int getTypeId() {
		return this.typeId;
	}

	public int getTypePosition() {
		return this.typePosition;
	}

}
