/*
 * Captures the page-search form from a SearchPageHolder as plain values: each spinner's selected
 * position plus, where needed, an id looked up by the selected text in the page-type or country
 * and region databases. Position 0 in the type, country and state spinners yields id -1. The
 * no-arg constructor keeps the field defaults, mostly -1.
 */
package app.android.json;

import chat.android.BON;
import mpp.bon.android.page.holder.SearchPageHolder;

public class JSONPageSearchFilter {
	int    typePosition = -1;
	int    typeId = -1;
	/**
	 * Null when built by the no-arg constructor; otherwise the name field's text, which may be
	 * empty.
	 */
	String keyword;
	int    countryPosition = -1;
	/**
	 * No initializer, so the no-arg constructor leaves countryId at 0, unlike the other ids.
	 */
	int    countryId;
	int    zipCode = -1;
	int    radiusPosition = -1;
	int    statePosition = -1;
	int    stateId = -1;

	public JSONPageSearchFilter() {
		// nothing to do here
	}

	public JSONPageSearchFilter(final SearchPageHolder holder) {
		this.typePosition = holder.typeSpinner.getSelectedItemPosition();
		// Position 0 or no selected item gives -1; otherwise the displayed type name is mapped to
		// its id.
		this.typeId = (this.typePosition == 0 ? -1 : (holder.typeSpinner.getSelectedItem() == null ? -1 : BON.getPageTypeDatabase().getTypeIdByName(holder.typeSpinner.getSelectedItem().toString())));
		this.keyword = holder.nameEdit.getText().toString();
		this.countryPosition = holder.countrySpinner.getSelectedItemPosition();
		// Position 0 gives -1, but a missing selection at any other position falls back to 221
		// rather than -1.
		this.countryId = (this.countryPosition == 0 ? -1 : (holder.countrySpinner.getSelectedItem() == null ? 221 : BON.getCountryRegionDbHelper().getCountryId(holder.countrySpinner.getSelectedItem().toString())));

		try {
			// Empty or non-numeric text such as 12ab throws, and zipCode is then set to -1.
			this.zipCode = Integer.parseInt(holder.zipEdit.getText().toString());
		} catch (final Exception ex) {
			this.zipCode = -1;
		}

		this.radiusPosition = holder.radiusSpinner.getSelectedItemPosition();
		this.statePosition = holder.stateSpinner.getSelectedItemPosition();
		this.stateId = (holder.stateSpinner.getSelectedItem() == null ? -1 : (this.statePosition == 0 ? -1 : BON.getCountryRegionDbHelper().getRegionId(holder.stateSpinner.getSelectedItem().toString())));
	}

	public String getKeyword() {
		return this.keyword;
	}

	public int getZipCode() {
		return this.zipCode;
	}

	public int getCountryId() {
		return this.countryId;
	}

	public int getCountryPosition() {
		return this.countryPosition;
	}

	public int getStateId() {
		return this.stateId;
	}

	public int getStatePosition() {
		return this.statePosition;
	}

	public int getRadiusPosition() {
		return this.radiusPosition;
	}

	public int getTypeId() {
		return this.typeId;
	}

	public int getTypePosition() {
		return this.typePosition;
	}

}
