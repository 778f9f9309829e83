/*
 * Caches the label, content text and show-images button of a user-details row, each looked up once
 * by id from the inflated view.
 */
package mpp.bon.android.user.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import chat.android.R;

public class UserDetailsItemHolder {
	public TextView labelText;
	public TextView contentText;
	public Button showImagesButton;
	
	public UserDetailsItemHolder(View itemView) {
		labelText = (TextView)itemView.findViewById(R.id.tv_user_details_item_label);
		contentText = (TextView)itemView.findViewById(R.id.tv_user_details_item_content);		
		showImagesButton = (Button)itemView.findViewById(R.id.btn_user_details_item_show_images);
	}
}
