/*
 * Looks up a page item's views by id under the given view: profile photo, name button, location,
 * website label and value, description, join button and fan count. Each one is stored in a public
 * field for the code that fills the item.
 */
package mpp.bon.android.feed.layout;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import chat.android.R;

public class PageItemViews {

    public ImageView profileImage;
    public Button profileNameButton;
    public TextView locationText;
    public TextView websiteLabelText;
    public TextView websiteText;
    public TextView descriptionText;
    public Button joinButton;
    public TextView fansText;

    /**
     * Each cast throws ClassCastException if the layout puts another widget type under that id,
     * and an id the layout lacks leaves its field null.
     */
    public PageItemViews(View pageItemRoot) {

        this.profileImage = (ImageView) pageItemRoot.findViewById(R.id.iv_feed_item_page_profile_photo);
        this.profileNameButton = (Button) pageItemRoot.findViewById(R.id.btn_feed_item_page_profile_name);
        this.locationText = (TextView) pageItemRoot.findViewById(R.id.tv_feed_item_page_profile_location);

        this.websiteLabelText = (TextView) pageItemRoot.findViewById(R.id.tv_feed_item_page_profile_website_label);
        this.websiteText = (TextView) pageItemRoot.findViewById(R.id.tv_feed_item_page_profile_website);

        this.descriptionText = (TextView) pageItemRoot.findViewById(R.id.tv_feed_item_page_profile_description);

        this.joinButton = (Button) pageItemRoot.findViewById(R.id.btn_feed_item_page_profile_join);
        this.fansText = (TextView) pageItemRoot.findViewById(R.id.tv_feed_item_page_profile_fans);
    }
}
