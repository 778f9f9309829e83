/*
 * Holds the advanced search form's widgets, looked up once by ID from an inflated layout so
 * callers read and set inputs through fields instead of repeated lookups. The input widgets are
 * public, while the root layout and the three labels stay package-private.
 */
package mpp.bon.android.search.user;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import chat.android.R;

public class AdvancedSearchViews {
    FrameLayout rootLayout;
    public Spinner sexSpinner;
    public Spinner relationSpinner;
    public EditText ageMinEdit;
    public EditText ageMaxEdit;
    public CheckBox backseatCheckBox;
    public Spinner countrySpinner;
    public EditText zipEdit;
    public Spinner radiusSpinner;
    public Spinner stateSpinner;
    public CheckBox friendsCheckBox;
    
    TextView withinLabel;
    TextView stateLabel;
    LinearLayout orLabelLayout;
    
    /**
     * Leaves every field null; only the View constructor fills them.
     */
    public AdvancedSearchViews() {
    }
    
    /**
     * Each field gets findViewById on the given view and a cast to its widget class. The view must
     * contain these IDs with matching widget types: a missing ID leaves that field null, and a
     * different widget type throws ClassCastException.
     */
    public AdvancedSearchViews(View view) {        
        // initialize views
        this.rootLayout = (FrameLayout) view.findViewById(R.id.fl_search_user_advanced_root);
        this.sexSpinner = (Spinner) view.findViewById(R.id.sp_search_user_advanced_sex);
        this.relationSpinner = (Spinner) view.findViewById(R.id.sp_search_user_advanced_relat);
        this.ageMinEdit = (EditText) view.findViewById(R.id.edttxt_search_user_advanced_age_min);
        this.ageMaxEdit = (EditText) view.findViewById(R.id.edttxt_search_user_advanced_age_max);
        this.backseatCheckBox = (CheckBox) view.findViewById(R.id.cb_search_user_advanced_backseat);
        this.countrySpinner = (Spinner) view.findViewById(R.id.sp_search_user_advanced_country);
        this.zipEdit = (EditText) view.findViewById(R.id.edttxt_search_user_advanced_zip);
        this.radiusSpinner = (Spinner) view.findViewById(R.id.sp_search_user_advanced_radius);
        this.stateSpinner = (Spinner) view.findViewById(R.id.sp_search_user_advanced_state);
        this.friendsCheckBox = (CheckBox) view.findViewById(R.id.cb_search_user_advanced_friends);
        // initialize labels
        this.withinLabel = (TextView) view.findViewById(R.id.tv_search_user_advanced_label_within);
        this.stateLabel = (TextView) view.findViewById(R.id.tv_search_user_advanced_label_state);
        this.orLabelLayout = (LinearLayout) view.findViewById(R.id.ll_search_user_advanced_label_or);
    }
}
