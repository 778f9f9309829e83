/*
 * Custom title bar that inflates its own layout, then drives a logo, a title, a right-side button
 * and three notification badges for messages, requests and invites. Two styled attributes are read
 * once in the constructor: a flag choosing back-button mode, and the name of a method that a logo
 * click calls by reflection on the enclosing SlidingMenu. disableNav and enableNav later swap the
 * badge visibility and the logo listener, so whichever of these or the constructor ran last
 * decides what the logo does. Badge drawing is handed to FeedViewBinder, and callers supply the
 * click listeners for the right button and the badges.
 */
package mpp.bon.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Method;

import chat.android.AppResources;
import chat.android.BON;
import chat.android.R;
import app.bon.android.util.FeedViewBinder;
import app.bon.android.util.ImageUrls;
import app.util.MediaPickerUtils;
import mpp.bon.android.view.slidingmenu.SlidingMenu;
import mpp.bon.android.website.SiteViewerActivity;

public class TitleBar extends RelativeLayout {

	private TextView title;
    private RelativeLayout right;
	Button rightButton;
	private LinearLayout notifs;
	private TextView notifMessageNum;
	private ImageView notifMessageIcon;
	private Button notifMessageBtn;
	private TextView notifRequestNum;
	private ImageView notifRequestIcon;
	private Button notifRequestBtn;
	private TextView notifInviteNum;
	private TextView notifInviteDate;
	private ImageView notifInviteIcon;
	private Button notifInviteBtn;
	/**
	 * Read once from styled attribute index 0 in the constructor; disableNav and enableNav change
	 * the view but never update this flag.
	 */
	private boolean hideNav;
	ImageView logo;
	Context c;
	/**
	 * Name of a public method on the SlidingMenu class that takes exactly one View parameter; it
	 * is looked up again on every logo click in nav mode.
	 */
	String onLogoClickStr;
	private boolean disableNav;
	
	public TitleBar(final Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.c = context;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    inflater.inflate(R.layout.title_bar, this);
	    
	    // Indices 0 and 1 are positions in the AppResources.TitleBar styleable array, not
	    // attribute ids; the TypedArray is recycled as soon as both values are read.
	    TypedArray ta = context.obtainStyledAttributes(attrs, AppResources.TitleBar);
	    hideNav = ta.getBoolean(0, false);
	    onLogoClickStr = ta.getString(1);
	    ta.recycle();
	    
	    title = (TextView) findViewById(R.id.tv_title_title);
	    rightButton = (Button) findViewById(R.id.btn_title_right);
	    right = (RelativeLayout) findViewById(R.id.rl_title_right);
	    notifs = (LinearLayout) findViewById(R.id.ll_title_notifs);
	    notifMessageIcon = (ImageView) findViewById(R.id.iv_title_notif_message);
	    notifMessageNum = (TextView) findViewById(R.id.tv_title_notif_message);
	    notifMessageBtn = (Button) findViewById(R.id.btn_title_notif_message);
	    notifRequestIcon = (ImageView) findViewById(R.id.iv_title_notif_request);
	    notifRequestNum = (TextView) findViewById(R.id.tv_title_notif_request);
	    notifRequestBtn = (Button) findViewById(R.id.btn_title_notif_request);
	    notifInviteIcon = (ImageView) findViewById(R.id.iv_title_notif_invite);
	    notifInviteNum = (TextView) findViewById(R.id.tv_title_notif_invite);
	    notifInviteDate = (TextView) findViewById(R.id.tv_title_notif_invite_date);
	    notifInviteBtn = (Button) findViewById(R.id.btn_title_notif_invite);
	    logo = (ImageView) findViewById(R.id.btn_title);
	    
	    OnClickListener ocl;
	    // The hideNav attribute hides the badges and makes the logo a back button; disableNav()
	    // does the same afterwards.
	    if (hideNav) {
	        notifs.setVisibility(View.GONE);
	        ocl = new OnClickListener() {

	            @Override
	            public void onClick(View v) {
	                // Uses this bar's window token, so the keyboard is hidden before the activity
	                // finishes; the context must be an Activity for the cast below.
	                BON.hideSoftKeyboard(TitleBar.this.getWindowToken());
	                ((Activity) context).finish();
	            }
	        };
	    } else {
	        notifs.setVisibility(View.VISIBLE);
	        ocl = new OnClickListener() {

	            @Override
	            public void onClick(View v) {
	                // Assumes the bar sits exactly two levels below a SlidingMenu; any other
	                // hierarchy fails with a ClassCastException only when the logo is clicked.
	                SlidingMenu sm = ((SlidingMenu) TitleBar.this.getParent().getParent());
	                Method m;
	                try {
	                    // getMethod finds only public methods, inherited ones included, with a
	                    // parameter of exactly View; if none matches, the stack trace is printed
	                    // and the click does nothing, and errors thrown inside the invoked method
	                    // are caught and printed as well.
	                    m = sm.getClass().getMethod(onLogoClickStr, new Class[] { View.class });
	                    try {
	                    	m.invoke(sm, new Object[] { logo });
	                    } catch (Exception e) {
	                    	e.printStackTrace();
	                    }
	                } catch (NoSuchMethodException e) {
	                    e.printStackTrace();
	                }
	            }
	        };
	    }
	    
	    logo.setOnClickListener(ocl);
	}

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only delegates; adds no layout logic of its own.
        super.onLayout(changed, l, t, r, b);
    }

	private void gotoNav(Context context, String url) {
		SiteViewerActivity.launch(context, url);
	}

    public void setNavDisabled(boolean disabled) {
        this.disableNav = disabled;
    }

    /**
     * disables the nav functionality; the logo acts as a back button
     */
    public void disableNav() {
        // Passing false keeps the logo finishing the activity, the same as the hideNav attribute.
        disableNav(false);
    }

    /**
     * disables the nav functionality, but the Logo will still act as a button
     * @param disableLogoClick - if true, clicking the logo no longer finishes the activity
     */
    public void disableNav(final boolean disableLogoClick) {
        // Replaces whatever logo listener is set. Every click hides the keyboard; with
        // disableLogoClick true that is all it does, and with false it also finishes c, which must
        // be an Activity.
        notifs.setVisibility(View.GONE);
        OnClickListener ocl = new OnClickListener() {

            @Override
            public void onClick(View v) {
                BON.hideSoftKeyboard(TitleBar.this.getWindowToken());
                if (!disableLogoClick) {
                    ((Activity) c).finish();
                }
            }
        };

        logo.setOnClickListener(ocl);
    }

    /**
     * Restores the constructor's non-hideNav behaviour, so it undoes an earlier disableNav;
     * onLogoClickStr must name a valid method or clicks only print a stack trace.
     */
    public void enableNav() {
        notifs.setVisibility(View.VISIBLE);
        OnClickListener ocl = new OnClickListener() {

            @Override
            public void onClick(View v) {
                SlidingMenu sm = ((SlidingMenu) TitleBar.this.getParent().getParent());
                Method m;
                try {
                    m = sm.getClass().getMethod(onLogoClickStr, new Class[] { View.class });
                    try {
                        m.invoke(sm, new Object[] { logo });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }
        };
        logo.setOnClickListener(ocl);
    }

	public void setTitleText(String title) {
		// Made visible here so that setting text always shows the title, even if it was hidden
		// before.
		this.title.setVisibility(View.VISIBLE);
		this.title.setText(title);
	}
    public void hideRightButton() {
        // INVISIBLE rather than GONE keeps the container's space, so the rest of the bar does not
        // shift.
        right.setVisibility(View.INVISIBLE);
    }
    public void showRightButton() {
        right.setVisibility(View.VISIBLE);
    }
	public void setRightButtonDrawable(int drawableId) {
        // Every right-button setter shows the container first, so any of them undoes an earlier
        // hideRightButton.
        showRightButton();
		rightButton.setBackgroundResource(drawableId);
	}
	public void setRightButtonDrawable(Drawable drawable) {
        showRightButton();
        MediaPickerUtils.setButtonBackground(rightButton, drawable);
	}
	public void setRightButtonText(int textId) {
        showRightButton();
		rightButton.setText(textId);
	}
	public void setRightButtonText(String text) {
        showRightButton();
		rightButton.setText(text);
	}
	/**
	 * Mirrors an XML onClick: on each click, a public method named onClickStr that takes one View
	 * is looked up on the context's class and called with rightButton. A missing method is only
	 * found at click time and just prints a stack trace.
	 */
	public void setRightButtonOnClick(final Context context, final String onClickStr) {
		setRightButtonOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Method m = context.getClass().getMethod(onClickStr, new Class[] { View.class });
                    try {
                        m.invoke(context, new Object[] { rightButton });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }
        });
	}
	public void setRightButtonOnClick(android.view.View.OnClickListener ocl) {
		rightButton.setOnClickListener(ocl);
	}
	public void setRightButtonWidth(int dp) {
	    ViewGroup.LayoutParams layoutParams = right.getLayoutParams();
	    // The dp value is converted with ImageUrls.toPixels and applied to the container, not the
	    // button; setting the params again triggers a relayout.
	    layoutParams.width = ImageUrls.toPixels((float) dp);
	    right.setLayoutParams(layoutParams);
	}
	
	public void setNotifMessages(int num) {
		// FeedViewBinder decides how the icon and count appear for a given number; the invite
		// badge also receives a date view.
		FeedViewBinder.bindMessageBadge(num, notifMessageIcon, notifMessageNum);
	}
	public void setNotifRequests(int num) {
		FeedViewBinder.bindRequestBadge(num, notifRequestIcon, notifRequestNum);
	}
	public void setNotifInvites(int num) {
		FeedViewBinder.bindInviteBadge(num, notifInviteIcon, notifInviteNum, notifInviteDate);
	}
	
	/**
	 * Listeners are attached to separate badge buttons, not to the icon or count views.
	 */
	public void setNotifMessageOnClick(android.view.View.OnClickListener ocl) {
		notifMessageBtn.setOnClickListener(ocl);
	}

	public void setNotifRequestOnClick(android.view.View.OnClickListener ocl) {
		notifRequestBtn.setOnClickListener(ocl);
	}
	
	public void setNotifInviteOnClick(android.view.View.OnClickListener ocl) {
		notifInviteBtn.setOnClickListener(ocl);
	}

}
