/*
 * A FrameLayout that inflates its own layout, in which a moving content frame sits over a
 * navigation menu. The constructor reads custom XML attributes to set up an embedded title bar,
 * then hooks each menu entry to a NavigationHelper call. It fills the profile header and the three
 * notification badges. showSlidingMenu slides the moving frame sideways by a TranslateAnimation,
 * and stores the frame's final bounds in aParams first. onAnimationEnd then flips menuOut and
 * commits those bounds. onLayout moves the caller's content root into the inner frame and
 * reapplies the bounds while the menu is out. menuOut is the state every click handler checks
 * before acting.
 */
package mpp.bon.android.view.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.app.DialogFragment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.android.AppResources;
import chat.android.BON;
import chat.android.R;
import app.android.json.JSONUserItem;
import app.bon.android.util.AdLoader;
import app.bon.android.util.AnalyticsTracker;
import app.bon.android.util.FeedViewBinder;
import app.bon.android.util.ImageSize;
import app.bon.android.util.ImageUrls;
import app.bon.android.util.NavigationHelper;
import app.bon.android.util.ReportDialogs;
import mpp.bon.android.util.model.activity.BONFragmentActivity;
import mpp.bon.android.view.TitleBar;

/**
 * Listens to its own slide animations, so the end of each slide reports back here through
 * onAnimationEnd.
 */
public class SlidingMenu extends FrameLayout implements Animation.AnimationListener {
    /**
     * Length of one slide in either direction, in milliseconds.
     */
    private static final long _SLIDING_MENU_SPEED_IN_MS = 300;
    /**
     * Share of the moving frame's measured width that the menu takes up. For example, 1080 px
     * gives 810 px, truncated to int.
     */
    private static final double _SLIDING_MENU_WIDTH_COEFFICIENT = 0.75;
    
    /**
     * Starts at 0. It is set by setUserProfile or taken from the session in checkUserProfile, and
     * is passed to NavigationHelper for albums, pages, profile feed, friends and events.
     */
    long userId;

    /** Tracks whether the menu is out or not. */
    boolean menuOut = false;
    /**
     * Target bounds for the moving frame. showSlidingMenu writes them before an animation starts,
     * and setContentLayout reads them when it ends and on every layout pass while the menu is out.
     */
    public SlidingMenu$AnimParams aParams = new SlidingMenu$AnimParams();

    /** The context this view is created in. */
    Context me = null;

    /**
     * Inner frame that receives the content root named by the contentRootId attribute.
     */
    private ViewGroup appContent = null;
    /**
     * The view that is translated. Its right edge, compared with its measured width, tells whether
     * it is currently shifted.
     */
    private ViewGroup movingFrame = null;
    private View slideMenu = null;
    /**
     * Overlay that is handed this menu in the constructor through setMenu.
     */
    private SpacerOverlay closeMenuSpacer = null;
    private TitleBar titlebar = null;
    private Button profile = null;
    private ImageView profilePhoto = null;
    TextView profileName = null;
    private Button notifMessage = null;
    private ImageView notifMessageIcon = null;
    private TextView notifMessageNum = null;
    private Button notifRequest = null;
    private ImageView notifRequestIcon = null;
    private TextView notifRequestNum = null;
    private Button notifInvite = null;
    private ImageView notifInviteIcon = null;
    private TextView notifInviteNum = null;
    private TextView notifInviteDate = null;
    private Button menuHome = null;
    private Button menuFriends = null;
    private Button menuSearchUser = null;
    private Button menuSearchPage = null;
    private Button menuSearchEvent = null;
    private Button menuMessages = null;
    private Button menuPages = null;
    private Button menuEvents = null;
    private Button menuAlbums = null;
    private Button menuProfile = null;
    private Button menuProfileSettings = null;
    private Button menuProfileHidden = null;
    private Button menuProfileBlocked = null;
    private Button menuProfileChangePhoto = null;
    private Button menuProfilePrivacy = null;
    private Button menuProfileMore = null;
    private RelativeLayout menuSettings = null;
    private RelativeLayout menuAbout = null;
    private RelativeLayout menuLogout = null;

    /** Custom XML attribute values (set in the constructor). */
    private int contentRootId = 0;
    private String rightButtonText = null;
    private int rightButtonTextId = 0;
    private int rightButtonDrawableId = 0;
    private String rightButtonOnClick = null;
    /**
     * Decides between disableNav and enableNav on the title bar, and whether titleText is applied
     * at all.
     */
    private boolean disableNav = false;
    private String titleText = null;

    /**
     * Every id looked up below must exist in the sliding_menu layout with the cast type. The
     * profile and badge fill at the end needs BON's session state.
     */
    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        me = context;

        // Inflate the layout
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing this view as the root attaches the inflated children directly to this
        // FrameLayout, which is why findViewById below can reach them.
        inflater.inflate(R.layout.sliding_menu, this);

        // Check for custom XML attributes
        TypedArray a = context.obtainStyledAttributes(attrs,
                AppResources.SlidingMenu);
        // The indices are positions in the AppResources.SlidingMenu attribute array. A missing
        // resource yields -1, which the later > 0 checks treat as not set.
        contentRootId = a.getResourceId(1, -1);
        rightButtonText = a.getString(2);
        rightButtonTextId = a.getResourceId(3, -1);
        rightButtonDrawableId = a.getResourceId(4, -1);
        rightButtonOnClick = a.getString(5);
        disableNav = a.getBoolean(0, false);
        titleText = a.getString(6);
        // The TypedArray is given back here, so all attribute values must already be copied into
        // fields.
        a.recycle();

        // Find all the required views in the inflated layout
        appContent = (ViewGroup) findViewById(R.id.fl_sm_nav_content);
        movingFrame = (ViewGroup) findViewById(R.id.rl_sm_nav_content_moving_frame);

        slideMenu = findViewById(R.id.ll_sm_nav);
        closeMenuSpacer = (SpacerOverlay) findViewById(R.id.this_is_also_a_spacer);
        // The spacer gets a reference to this menu.
        closeMenuSpacer.setMenu(this);
        titlebar = (TitleBar) findViewById(R.id.tb_sm_nav);
        // Pass any view custom values to the title bar now that it is created
        if (disableNav) {
            titlebar.disableNav();
        } else {
            titlebar.enableNav();
        }

        // Fetch profile views
        profile = (Button) findViewById(R.id.btn_sm_nav_profile);
        profilePhoto = (ImageView) findViewById(R.id.iv_sm_nav_profile_photo);
        profileName = (TextView) findViewById(R.id.tv_sm_nav_profile_name);

        // Fetch notification views
        notifMessage = (Button) findViewById(R.id.btn_sm_nav_notif_message);
        notifMessageIcon = (ImageView) findViewById(R.id.iv_sm_nav_notif_message);
        notifMessageNum = (TextView) findViewById(R.id.tv_sm_nav_notif_message);
        notifRequest = (Button) findViewById(R.id.btn_sm_nav_notif_request);
        notifRequestIcon = (ImageView) findViewById(R.id.iv_sm_nav_notif_request);
        notifRequestNum = (TextView) findViewById(R.id.tv_sm_nav_notif_request);
        notifInvite = (Button) findViewById(R.id.btn_sm_nav_notif_invite);
        notifInviteIcon = (ImageView) findViewById(R.id.iv_sm_nav_notif_invite);
        notifInviteNum = (TextView) findViewById(R.id.tv_sm_nav_notif_invite);
        notifInviteDate = (TextView) findViewById(R.id.tv_sm_nav_notif_invite_date);

        // Fetch menu primary button views
        menuHome = (Button) findViewById(R.id.btn_sm_nav_menu_home);
        menuFriends = (Button) findViewById(R.id.btn_sm_nav_menu_friends);
        menuSearchUser = (Button) findViewById(R.id.btn_sm_nav_menu_search_user);
        menuSearchPage = (Button) findViewById(R.id.btn_sm_nav_menu_search_page);
        menuSearchEvent = (Button) findViewById(R.id.btn_sm_nav_menu_search_event);
        menuMessages = (Button) findViewById(R.id.btn_sm_nav_menu_messages);
        menuPages = (Button) findViewById(R.id.btn_sm_nav_menu_pages);
        menuEvents = (Button) findViewById(R.id.btn_sm_nav_menu_events);
        menuAlbums = (Button) findViewById(R.id.btn_sm_nav_menu_albums);

        // Fetch menu secondary button views
        menuProfile = (Button) findViewById(R.id.btn_sm_nav_menu_profile);
        menuProfileSettings = (Button) findViewById(R.id.btn_sm_nav_menu_profile_settings);
        menuProfileHidden = (Button) findViewById(R.id.btn_sm_nav_menu_profile_hidden);
        menuProfileBlocked = (Button) findViewById(R.id.btn_sm_nav_menu_profile_blocked);
        menuProfileChangePhoto = (Button) findViewById(R.id.btn_sm_nav_menu_profile_photo);
        menuProfilePrivacy = (Button) findViewById(R.id.btn_sm_nav_menu_profile_privacy);
        menuProfileMore = (Button) findViewById(R.id.btn_sm_nav_menu_profile_more);

        // Fetch menu bottom button views
        menuSettings = (RelativeLayout) findViewById(R.id.rl_sm_nav_settings);
        menuAbout = (RelativeLayout) findViewById(R.id.rl_sm_nav_about);
        menuLogout = (RelativeLayout) findViewById(R.id.rl_sm_nav_logout);

        /** This code sets up the title bar from the custom XML attributes. */
        if (rightButtonText != null) {
            titlebar.setRightButtonText(rightButtonText);
        } else if (rightButtonTextId > 0) {
            titlebar.setRightButtonText(rightButtonTextId);
        } else if (rightButtonDrawableId > 0) {
            titlebar.setRightButtonDrawable(rightButtonDrawableId);
        } else
            titlebar.hideRightButton();

        // The handler is given as a method name string, resolved by the title bar against this
        // context.
        if (rightButtonOnClick != null) {
            titlebar.setRightButtonOnClick(me, rightButtonOnClick);
        }

        // The title text attribute takes effect only when nav is disabled.
        if (disableNav && titleText != null)
            titlebar.setTitleText(titleText);

        /**
         * The below code sets up callback methods for the sliding menu
         * interactions.
         */

        menuAlbums.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each menu listener of this shape does nothing unless menuOut is true. A false
                // result from NavigationHelper closes the menu here; a true result leaves closing
                // to whatever the helper did.
                if (menuOut && !NavigationHelper.openPhotoAlbums(me, userId))
                    doCloseMenu();
            }
        });

        menuPages.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (menuOut && !NavigationHelper.openPage(me, userId, null))
                    doCloseMenu();
            }
        });

        menuHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (menuOut && !NavigationHelper.openHomeFeedDefault(me))
                    doCloseMenu();
            }
        });

        menuSearchUser.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (menuOut && !NavigationHelper.openUserSearch(me))
                    doCloseMenu();
            }
        });

        menuSearchPage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (menuOut && !NavigationHelper.openPageSearch(me))
                    doCloseMenu();
            }
        });

        menuSearchEvent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (menuOut && !NavigationHelper.openEventSearch(me))
                    doCloseMenu();
            }
        });

        // One listener is shared by the profile button, photo, name text and profile menu entry,
        // so all four open the same user feed.
        OnClickListener profileListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (menuOut && !NavigationHelper.openUserFeed(me, userId))
                    doCloseMenu();
            }
        };

        profile.setOnClickListener(profileListener);
        profilePhoto.setOnClickListener(profileListener);
        profileName.setOnClickListener(profileListener);
        menuProfile.setOnClickListener(profileListener);

        menuProfileSettings.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (menuOut && !NavigationHelper.openEditProfile(me))
                    doCloseMenu();
            }
        });

        menuProfileChangePhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (menuOut && !NavigationHelper.openChangeProfilePhoto(me))
                    doCloseMenu();
            }
        });

        menuProfilePrivacy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (menuOut && !NavigationHelper.openEditPrivacy(me))
                    doCloseMenu();
            }
        });

        menuProfileHidden.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (menuOut && !NavigationHelper.openHiddenUsers(me))
                    doCloseMenu();
            }
        });

        menuProfileBlocked.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (menuOut && !NavigationHelper.openBlockedUsers(me))
                    doCloseMenu();
            }
        });

        menuProfileMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is shown through the activity's support fragment manager, so a click
                // is ignored unless the context is a BONFragmentActivity and the menu is out.
                if (menuOut && (me instanceof BONFragmentActivity)) {
                    DialogFragment moreProfileDialog = new MoreProfileSettingsDialog();
                    ((MoreProfileSettingsDialog) moreProfileDialog).setCallback(new Runnable() {

                        @Override
                        public void run() {
                            // When the dialog runs this callback, the menu is closed, but only if
                            // it is still out.
                            if (menuOut)
                                doCloseMenu();
                        }
                    });
                    // The tag string names this fragment inside the fragment manager.
                    moreProfileDialog.show(((BONFragmentActivity) me)
                            .getSupportFragmentManager(),
                            "MoreProfileSettingsDialog");
                }
            }
        });

        OnClickListener messagesListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (menuOut && !NavigationHelper.openMessageInbox(me))
                    doCloseMenu();
            }
        };

        OnClickListener notifMessageListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (menuOut && !NavigationHelper.openUnreadMessages(me))
                    doCloseMenu();
            }
        };

        // Title bar listeners skip the menuOut check, so they navigate whether or not the menu is
        // out. Their doCloseMenu call has an effect only when it is.
        OnClickListener titleMessageListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!NavigationHelper.openUnreadMessages(me))
                    doCloseMenu();
            }
        };

        menuMessages.setOnClickListener(messagesListener);
        notifMessage.setOnClickListener(notifMessageListener);
        titlebar.setNotifMessageOnClick(titleMessageListener);

        OnClickListener friendsListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The friends list is opened for userId, with -1 and a null string as the
                // remaining arguments.
                if (menuOut
                        && !NavigationHelper.openUserFriends(me, userId, -1, (String) null))
                    doCloseMenu();
            }
        };

        menuFriends.setOnClickListener(friendsListener);

        OnClickListener notifRequestListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (menuOut && !NavigationHelper.openFriendRequests(me))
                    doCloseMenu();
            }
        };

        OnClickListener titleRequestListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!NavigationHelper.openFriendRequests(me))
                    doCloseMenu();
            }
        };

        notifRequest.setOnClickListener(notifRequestListener);
        titlebar.setNotifRequestOnClick(titleRequestListener);

        OnClickListener eventsListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The name passed to the events screen is chosen in order: the visible profile
                // name text, then the session profile's display name, then the literal "Your". It
                // is worked out on every click, even when the menu is closed.
                String userName = "Your";
                if (profileName != null && profileName.getText() != null
                        && profileName.getText().length() > 0)
                    userName = profileName.getText().toString();
                else if (BON.getUserProfile() != null
                        && BON.getUserProfile().getUser() != null
                        && BON.getUserProfile().getUser()
                        .getDisplayName() != null
                        && BON.getUserProfile().getUser()
                        .getDisplayName().length() > 0)
                    userName = BON.getUserProfile().getUser()
                            .getDisplayName();

                if (menuOut && !NavigationHelper.openEventAttendingWithUser(me, userId, userName))
                    doCloseMenu();
            }

        };

        menuEvents.setOnClickListener(eventsListener);

        OnClickListener notifInviteListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (menuOut && !NavigationHelper.openEventInvited(me))
                    doCloseMenu();
            }
        };

        OnClickListener titleInviteListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!NavigationHelper.openEventInvited(me))
                    doCloseMenu();
            }
        };

        notifInvite.setOnClickListener(notifInviteListener);
        titlebar.setNotifInviteOnClick(titleInviteListener);

        menuSettings.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Settings opens without closing the menu.
                if (menuOut)
                    NavigationHelper.openSettings(me);
            }
        });

        menuAbout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (menuOut)
                    ReportDialogs.showAboutDialog(me);
            }
        });

        menuLogout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logout loads an ad, then asks for confirmation. Only the positive answer reaches
                // the callback, which records a ui/click/Logout event and then calls BON.logout.
                if (menuOut) {

                    AdLoader.create().loadAd(
                            BON.getPrimaryAd());

                    ReportDialogs
                            .showYesNoConfirm(
                                    me,
                                    "Are you sure you would like to log out of RideHub?",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            String screenName = "Logout";
                                            AnalyticsTracker.trackEvent("ui",
                                                    "click", screenName);

                                            BON.logout();
                                        }
                                    });

                }
            }
        });

        // The profile and the three badges are filled in at construction. The badge counts come
        // from BON.getMessagesUnreadCount, getFriendRequestsInPendingCount and
        // getEventInvitesInPendingCount.
        checkUserProfile();

        setNotifMessages(BON.getMessagesUnreadCount());
        setNotifRequests(BON.getFriendRequestsInPendingCount());
        setNotifInvites(BON.getEventInvitesInPendingCount());

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        // super runs first so children get their normal positions. The steps after it then adjust
        // on top of that layout.
        super.onLayout(changed, left, top, right, bottom);
        
        // Place their content inside ours
        if (contentRootId > 0) {
            View contentRoot = findViewById(contentRootId);
            // Once the content root is reparented, its parent is appContent, so later layout
            // passes skip the move.
            if (contentRoot.getParent() != appContent) {
                // Remove it from its original parent
                ((ViewGroup) contentRoot.getParent()).removeView(contentRoot);
                // Add it to our inner frame layout
                appContent.addView(contentRoot);
            }
        }
    
        // Reapplying the stored bounds while out keeps the shifted position that a layout pass
        // would otherwise replace.
        if (menuOut) {
            setContentLayout();
        }
    }

    /**
     * Commits the final position by laying out the frame at aParams. The fill-after animation is
     * then cleared, because keeping it would add the translation a second time on top of the moved
     * bounds.
     */
    private void setContentLayout() {
        movingFrame.layout(aParams.l, aParams.t,
                aParams.r, aParams.b);
        movingFrame.clearAnimation();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // menuOut flips only when the slide finishes. During the 300 ms the flag still shows the
        // old state, and listeners guarded by it act as before.
        menuOut = !menuOut;
        if (!menuOut) {
            // The menu is hidden only after a close finishes, so it stays visible while the frame
            // slides back over it.
            slideMenu.setVisibility(View.INVISIBLE);
        }
        setContentLayout();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    public void hideRightButton() {
        titlebar.hideRightButton();
    }

    public void showRightButton() {
        titlebar.showRightButton();
    }

    public void setRightButtonDrawable(int resId) {
        titlebar.setRightButtonDrawable(resId);
    }

    public void setRightButtonDrawable(Drawable drawable) {
        titlebar.setRightButtonDrawable(drawable);
    }

    public void setRightButtonText(int stringId) {
        titlebar.setRightButtonText(stringId);
    }

    public void setRightButtonText(String title) {
        titlebar.setRightButtonText(title);
    }

    public void setRightButtonOnClick(Context me, String onclick) {
        titlebar.setRightButtonOnClick(me, onclick);
    }

    public void setRightButtonOnClick(OnClickListener listener) {
        titlebar.setRightButtonOnClick(listener);
    }

    public void disableNav() {
        disableNav(false);
    }

    public void disableNav(boolean disableLogoClick) {
        titlebar.disableNav(disableLogoClick);
    }

    public void enableNav() {
        titlebar.enableNav();
    }

    public void setTitleText(String title) {
        titlebar.setTitleText(title);
    }

    /**
     * Toggles the menu, choosing the direction from menuOut and checking the frame's real
     * position. With a width of 1080 and a menu width of 810, a closed frame (right 1080) slides
     * +810 with bounds 810..1890. An open frame (right 1890) slides -810 with bounds 0..1080. The
     * caller argument is not read.
     */
    public void showSlidingMenu(View caller) {
        Log.d("DEBUGGING", "showSlidingMenu : start");
        
        Animation a = null;
        boolean issueAnimation = false;

        // The profile header is refreshed on each toggle.
        checkUserProfile();
        
        int totalWidth = movingFrame.getMeasuredWidth();
        int screenHeight = movingFrame.getMeasuredHeight();
        int menuWidth = (int) (totalWidth * _SLIDING_MENU_WIDTH_COEFFICIENT);

        if (menuOut) {
            // A right edge beyond the measured width means the frame really is shifted, matching
            // menuOut.
            if (movingFrame.getRight() > movingFrame.getMeasuredWidth()) {
                a = new TranslateAnimation(0, -menuWidth, 0, 0);

                aParams.init(totalWidth, 0, 0, screenHeight);
                
                issueAnimation = true;
            } else {
                // The flag says out but the frame is not shifted, so the flag is turned off
                // without animating. Another call is needed to open.
                menuOut = menuOut ? false : true;
            }
        } else {
            if (movingFrame.getRight() == movingFrame.getMeasuredWidth()) {
                a = new TranslateAnimation(0, menuWidth, 0, 0);
                // The menu is made visible before the slide starts, so it shows as the frame moves
                // aside.
                slideMenu.setVisibility(View.VISIBLE);

                // aParams is set before the animation starts because onAnimationEnd applies it
                // right away.
                aParams.init(totalWidth + menuWidth, 0, menuWidth, screenHeight);
                
                issueAnimation = true;
            } else {
                menuOut = menuOut ? false : true;
            }
        }

        if (issueAnimation) {
            a.setDuration(_SLIDING_MENU_SPEED_IN_MS);
            a.setAnimationListener(this);
            // Fill-after keeps the frame drawn at its translated spot until setContentLayout moves
            // its real bounds.
            a.setFillAfter(true);

            movingFrame.startAnimation(a);
        }
        
        Log.d("DEBUGGING", "showSlidingMenu : end");
    }

    /**
     * Closing goes through showSlidingMenu only when menuOut is set and the frame is actually
     * shifted. Otherwise only the flag is corrected.
     */
    public void doCloseMenu() {
        if (menuOut) {
            // Only bother to close the menu if it is actually opened
            if (movingFrame.getRight() > movingFrame.getMeasuredWidth()) {
                showSlidingMenu(null);
            } else {
                // Right side was anchored correctly which means the menu is closed;
                // make sure we keep our menuOut variable in line with this
                menuOut = menuOut ? false : true;
            }
        }
    }

    public boolean getMenuOut() {
        return menuOut;
    }

    /**
     * Reads the count back from the badge text. Any parse failure, such as empty text, is
     * swallowed and gives -1.
     */
    public int getUnreadMessageCount() {
        int count = -1;
        try {
            count = Integer.parseInt(notifMessageNum.getText().toString());
            return count;
        } catch (Exception e) {
            // do nothing
        }
        return count;
    }

    public int getFriendRequestCount() {
        int count = -1;
        try {
            count = Integer.parseInt(notifRequestNum.getText().toString());
            return count;
        } catch (Exception e) {
            // do nothing
        }
        return count;
    }

    public int getEventInviteCount() {
        int count = -1;
        try {
            count = Integer.parseInt(notifInviteNum.getText().toString());
            return count;
        } catch (Exception e) {
            // do nothing
        }
        return count;
    }

    /**
     * A badge is rebound only when its parsed value differs from BON's count. A badge that fails
     * to parse reads as -1, so it differs from any count of 0 or more and is rebound.
     */
    public void updateNotifCounts() {
        int count = getUnreadMessageCount();
        if (count != BON.getMessagesUnreadCount())
            setNotifMessages(BON.getMessagesUnreadCount());
        count = getFriendRequestCount();
        if (count != BON.getFriendRequestsInPendingCount())
            setNotifRequests(BON.getFriendRequestsInPendingCount());
        count = getEventInviteCount();
        if (count != BON.getEventInvitesInPendingCount())
            setNotifInvites(BON.getEventInvitesInPendingCount());
    }

    public void setRightButtonWidth(int width) {
        titlebar.setRightButtonWidth(width);
    }
    
    /**
     * A null profile is ignored. userId is still updated when the profile views are missing, but
     * the name and photo are set only when both views exist.
     */
    public void setUserProfile(JSONUserItem userProfile) {
        if (userProfile != null) {
            this.userId = userProfile.getId();
            if (profilePhoto != null && profileName != null) {
                profileName.setText(userProfile.getDisplayName());
                // Load profile image
                if (userProfile.getImage() != null) {
                    // If the image URL is null, url stays null and the load below is skipped.
                    // Otherwise it is resolved and loaded at size S.
                    String url =  userProfile.getImage().getUrl() != null ? ImageUrls.resolveUrl(userProfile.getImage().getUrl()) : userProfile.getImage().getUrl();
                    if (url != null) {
                        BON.getImageLoader().loadInto(ImageUrls.imageUrlForSize(ImageSize.S, url), profilePhoto);
                    }
                }
            }
        }
    }
    
    /**
     * Works out which parts of the header are missing, and adopts the session user id when it is
     * positive. If anything is still missing, it fills the header from the cached profile. Without
     * a cached profile, it resumes the session on a new thread first. The casts require the
     * context to be an Activity.
     */
    public void checkUserProfile() {
        boolean lackingIdentity = userId < 0;
        boolean lackingName = profileName != null && profileName.getText() == null;
        boolean lackingImage = profilePhoto != null && profilePhoto.getDrawable() == null;
        
        if (lackingIdentity && BON.getSessionUserId() > 0) {
            userId = BON.getSessionUserId();
            lackingIdentity = false;
        }

        if (lackingIdentity || lackingName || lackingImage) {
            if (BON.getUserProfile() != null) {
                // Setup UI display
                ((Activity)me).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setUserProfile(BON.getUserProfile().getUser());
                    }
                });
            } else {
                // Perform resume in background, then setup UI display
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // resumeSession runs off the UI thread. The profile is checked again
                        // afterwards because it may still be null, and then nothing is shown.
                        BON.resumeSession();
                        if (BON.getUserProfile() != null) {
                            ((Activity)me).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setUserProfile(BON.getUserProfile().getUser());
                                }
                            });
                        }
                    }
                }).start();
            }
        }
        
        
    }
    
    /**
     * Each badge setter updates two places with the same count: the menu row through
     * FeedViewBinder, and the title bar's badge.
     */
    public void setNotifMessages(int count) {
        FeedViewBinder.bindMessageBadge(count, notifMessageIcon, notifMessageNum);
        titlebar.setNotifMessages(count);
    }
    
    public void setNotifRequests(int count) {
        FeedViewBinder.bindRequestBadge(count, notifRequestIcon, notifRequestNum);
        titlebar.setNotifRequests(count);
    }
    
    public void setNotifInvites(int count) {
        FeedViewBinder.bindInviteBadge(count, notifInviteIcon, notifInviteNum, notifInviteDate);
        titlebar.setNotifInvites(count);
    }
}
