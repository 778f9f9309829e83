/*
 * Binds a user profile block's views by building resource id names at run time and resolving each
 * name with BON.getIdResByName. Each name joins a prefix, a shared suffix and a part name. The
 * public constructor uses the suffix feed_item_user_profile. The empty constructor leaves every
 * field null, so a subclass can call bindViews with its own suffix.
 */
package mpp.bon.android.feed.layout;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import chat.android.BON;

public class UserProfileViews {

    public View rootView;
    public FrameLayout shadowFrame;
    public ImageView photoImage;

    public Button nameButton;
    public TextView sexRelationshipText;

    public Button addButton;
    public Button messageRightButton;
    public Button messageLeftButton;
    public Button inviteButton;

    public Button moreButton;
    public Button friendsButton;

    public ImageView backseatImage;
    public TextView backseatText;

    public TextView locationText;

    public Button editButton;

    /**
     * Creates an unbound instance; its fields stay null until bindViews runs.
     */
    public UserProfileViews() {}

    public UserProfileViews(View profileRoot) {
        bindViews(profileRoot, "feed_item_user_profile");
    }

    /**
     * Example: the suffix feed_item_user_profile with the name part gives
     * btn_feed_item_user_profile_name. Layout ids must follow this prefix, suffix and part pattern
     * for all fourteen lookups, because the names are checked only at run time. Renaming an id in
     * the layout without matching it here breaks that lookup.
     */
    protected void bindViews(final View profileRoot, final String idSuffix) {
        // Keeps the root itself so that callers can reach the whole block.
        this.rootView = profileRoot;
        this.shadowFrame = (FrameLayout) profileRoot.findViewById(BON.getIdResByName("fl_" + idSuffix + "_shadow"));
        this.photoImage = (ImageView) profileRoot.findViewById(BON.getIdResByName("iv_" + idSuffix + "_photo"));

        this.nameButton = (Button) profileRoot.findViewById(BON.getIdResByName("btn_" + idSuffix + "_name"));
        this.sexRelationshipText = (TextView) profileRoot.findViewById(BON.getIdResByName("tv_" + idSuffix + "_sexrelationship"));

        this.locationText = (TextView) profileRoot.findViewById(BON.getIdResByName("tv_" + idSuffix + "_location"));

        this.backseatText = (TextView) profileRoot.findViewById(BON.getIdResByName("tv_" + idSuffix + "_backseat"));
        this.backseatImage = (ImageView) profileRoot.findViewById(BON.getIdResByName("iv_" + idSuffix + "_backseat"));

        this.addButton = (Button) profileRoot.findViewById(BON.getIdResByName("btn_" + idSuffix + "_add"));
        this.inviteButton = (Button) profileRoot.findViewById(BON.getIdResByName("btn_" + idSuffix + "_invite"));
        this.messageLeftButton = (Button) profileRoot.findViewById(BON.getIdResByName("btn_" + idSuffix + "_message_l"));

        this.messageRightButton = (Button) profileRoot.findViewById(BON.getIdResByName("btn_" + idSuffix + "_message_r"));

        this.friendsButton = (Button) profileRoot.findViewById(BON.getIdResByName("btn_" + idSuffix + "_friends"));
        this.moreButton = (Button) profileRoot.findViewById(BON.getIdResByName("btn_" + idSuffix + "_more"));

        this.editButton = (Button) profileRoot.findViewById(BON.getIdResByName("btn_" + idSuffix + "_edit"));
    }
}
