/*
 * Holds the search form's spinners, text fields and labels, each found once by id under the given
 * view, so later code can read them and show or hide them directly.
 */
package mpp.bon.android.page.holder;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import chat.android.R;

public class SearchPageHolder {
	/**
	 * Unlike the other fields, root is not public, so only this package can reach it.
	 */
	FrameLayout root;
	public Spinner typeSpinner;
	public EditText nameEdit;
	public Spinner countrySpinner;
	public EditText zipEdit;
	public Spinner radiusSpinner;
	public Spinner stateSpinner;
	public TextView withinLabel;
	public TextView stateLabel;
	public LinearLayout orHolder;
	
	/**
	 * Every field stays null here until a caller sets it.
	 */
	public SearchPageHolder(){}

	/**
	 * Any id missing from this view leaves its field null.
	 */
	public SearchPageHolder(View v) {
		this.root = (FrameLayout) v.findViewById(R.id.fl_search_page_root);
		this.typeSpinner = (Spinner) v.findViewById(R.id.sp_search_page_type);
		this.nameEdit = (EditText) v.findViewById(R.id.et_search_page_name);
		this.countrySpinner = (Spinner) v.findViewById(R.id.sp_search_page_country);
		this.zipEdit = (EditText) v.findViewById(R.id.edttxt_search_page_zip);
		this.radiusSpinner = (Spinner) v.findViewById(R.id.sp_search_page_radius);
		this.stateSpinner = (Spinner) v.findViewById(R.id.sp_search_page_state);
		this.withinLabel = (TextView) v.findViewById(R.id.tv_search_page_label_within);
		this.stateLabel = (TextView) v.findViewById(R.id.tv_search_page_label_state);
		this.orHolder = (LinearLayout) v.findViewById(R.id.ll_search_page_label_or);
	}
}
