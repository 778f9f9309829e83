/*
 * Finds the views of one page item once by id and keeps them in public fields, so later code can
 * fill in the photo, name, location, join and fans controls without looking them up again.
 */
package mpp.bon.android.page.holder;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import chat.android.R;

public class PageItemHolder {
	public FrameLayout shadow;
	public ImageView photo;
	public Button nameButton;
	public TextView location;
	public Button joinButton;
	public TextView fans;
	public Button fansButton;
	public LinearLayout fansHolder;
	public TextView fansLabel;

	/**
	 * Each lookup gets a null field if its id is missing from this view, and a ClassCastException
	 * if the id belongs to another widget type.
	 */
	public PageItemHolder(View v) {
		this.shadow = (FrameLayout) v.findViewById(R.id.fl_page_item_profile_shadow);
		this.photo = (ImageView) v.findViewById(R.id.iv_page_item_profile_photo);
		this.nameButton = (Button) v.findViewById(R.id.btn_page_item_profile_name);
		this.location = (TextView) v.findViewById(R.id.tv_page_item_profile_location);
		this.joinButton = (Button) v.findViewById(R.id.btn_page_item_profile_join);
		this.fans = (TextView) v.findViewById(R.id.tv_page_item_profile_fans);
		this.fansButton = (Button) v.findViewById(R.id.btn_page_item_profile_fans);
		this.fansHolder = (LinearLayout) v.findViewById(R.id.ll_page_item_fans_profile_holder);
		this.fansLabel = (TextView) v.findViewById(R.id.tv_page_item_profile_fans_label);
	}
}
