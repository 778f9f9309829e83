package chat.android;

/**
 * The styleable attribute arrays of the app's custom views (SlidingMenu, TitleBar,
 * NestableScrollViewParent, SwipeableListView). They are the R.styleable arrays aapt generates
 * from res/values/attrs.xml; the views read them by index in that declared order.
 */
public final class AppResources {

	public static final int[] SlidingMenu = R.styleable.SlidingMenu;
	public static final int[] TitleBar = R.styleable.TitleBar;
	public static final int[] NestableScrollViewParent = R.styleable.NestableScrollViewParent;
	public static final int[] SwipeableListView = R.styleable.SwipeableListView;

	private AppResources() {
	}
}
