/*
 * Shows the user's messages in four folders (inbox, saved, sent, trash), each a page of a view
 * pager, with tab buttons, a sliding menu and an optional banner ad. Row actions arrive as calls
 * that carry a view tagged with a list position. Each handler gets the current folder's fragment
 * from the pager adapter, takes the message at that position, and then starts a background task or
 * dialog and adjusts the app-wide unread count kept by BON. currentPage and currentFilter are
 * shared state: the doView methods set the page, while the filter callbacks and onActivityResult
 * change the filter and call refreshPages to reload. GetMessages is the base class for
 * folder-loading tasks: it marks the list as loading, then sends the server reply to
 * processResult, to a retry, or to an error dialog.
 */
package mpp.bon.android.message;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import chat.android.BON;
import chat.android.R;
import chat.android.RetryableTask;
import app.android.json.JSONBlockedUserListItem;
import app.android.json.JSONMessageItem;
import app.android.json.JSONMessageResults;
import app.android.json.JSONUserItem;
import app.android.json.JsonItemParser;
import mpp.bon.android.message.adapter.MessageAdapter;
import mpp.bon.android.message.adapter.MessageFragmentPagerAdapter;
import app.bon.android.util.AdLoader;
import app.bon.android.util.AnalyticsTracker;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.BONResponse;
import app.bon.android.util.NavigationHelper;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import mpp.bon.android.util.model.activity.BONFragmentActivity;
import mpp.bon.android.view.UntouchableViewPager;
import mpp.bon.android.view.slidingmenu.SlidingMenu;
import mpp.bon.android.view.swipeable.SwipeableListView;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

public class MessageActivity extends BONFragmentActivity implements MessageActionListener, InboxFilterListener
{
	/**
	 * Stays null until the doView call at the end of onCreate sets it. refreshPages,
	 * getCurrentListView and every row handler read it, so they need that call to have run first.
	 */
	MessageFolder		  currentPage	   = null;
	/**
	 * Filters apply only to the inbox. Switching to saved, sent or trash puts this back to ALL.
	 */
	private MessageFilter currentFilter	   = MessageFilter.ALL;
	/**
	 * Set only by the FROM branch of onActivityResult, and stays -1 when the chooser's result
	 * lacks the user id extra.
	 */
	private long		  filterUserId	   = -1;

	MessageFragmentPagerAdapter pagerAdapter;

	private MessageLongClickDialog longClickDialog;

	/**
	 * True when the launching intent set the from-nav flag. Any handler called with a non-null
	 * view clears it, while the null-view calls made from onCreate keep it.
	 */
	public boolean fromNavigation = false;

	/**
	 * Id of the message to mark in the list. It is set by a compose result or by onMarkUnread, and
	 * set back to -1 when that same message is viewed or marked read.
	 */
	public long selectedMessageId = -1;

	private ImageButton		filterButton;
	private Button			inboxButton;
	private Button			savedButton;
	private Button			sentButton;
	private Button			trashButton;
	private UntouchableViewPager	viewPager;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);

		fromNavigation = getIntent().getBooleanExtra(BON.getResString(R.string.bundle_from_nav), false);

		filterButton	= (ImageButton) findViewById(R.id.btn_message_filter);
		inboxButton		= (Button) findViewById(R.id.btn_message_inbox);
		savedButton		= (Button) findViewById(R.id.btn_message_saved);
		sentButton		= (Button) findViewById(R.id.btn_message_sent);
		trashButton		= (Button) findViewById(R.id.btn_message_trash);
		viewPager		= (UntouchableViewPager) findViewById(R.id.vp_message);

		// Each folder's page fragment is later fetched from this adapter by the folder's value.
		pagerAdapter = new MessageFragmentPagerAdapter(getSupportFragmentManager());
		slidingMenu = (SlidingMenu) findViewById(R.id.sm_message);

		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new MessagePageChangeListener(this));

		PublisherAdView adView = (PublisherAdView) findViewById(R.id.dfpad_message);
		// Premium users get no banner. All others see the ad view and have a banner requested for
		// it.
		if (BON.isPremium())
		{
			adView.setVisibility(View.GONE);
		}
		else
		{
			adView.setVisibility(View.VISIBLE);
			AdLoader.loadBanner(adView);
		}

		MessageFolder page = MessageFolder.INBOX;
		if (getIntent() != null && getIntent().getExtras() != null)
		{
			// The stored int indexes MessageFolder.values(), so it must equal the folder's
			// ordinal; for example, 2 picks values()[2]. When extras exist without this key,
			// INBOX's value is the default.
			page = MessageFolder.values()[getIntent().getExtras().getInt(BON.getResString(R.string.bundle_page), MessageFolder.INBOX.getValue())];
		}
		if (getIntent() != null && getIntent().getExtras() != null)
		{
			// Indexed by ordinal in the same way. With no extras at all, the else branch falls
			// back to ALL.
			currentFilter = MessageFilter.values()[getIntent().getExtras().getInt(BON.getResString(R.string.bundle_filter), MessageFilter.ALL.getValue())];
		}
		else
		{
			currentFilter = MessageFilter.ALL;
		}

		// Passing a null view keeps fromNavigation. Because currentPage is still null, each doView
		// call takes its first branch and sets the pager, the right button and the filter icon.
		// The saved, sent and trash paths reset the filter to ALL, so a filter from the intent
		// only survives on the inbox.
		switch (page)
		{
		case SENT:
			doViewSent(null);
			break;
		case SAVED:
			doViewSaved(null);
			break;
		case TRASH:
			doViewTrash(null);
			break;
		case INBOX:
			doViewInbox(null);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Counts may have changed while another screen was in front, so they are redrawn on each
		// resume.
		slidingMenu.updateNotifCounts();

		// The shared secondary interstitial is requested only when it is not already loaded and
		// AdLoader reports one as due.
		if (!BON.getSecondaryAd().isLoaded() && AdLoader.isInterstitialDue())
		{
			AdLoader.create().loadAd(BON.getSecondaryAd());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.activity_menu_feed, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;

		switch (item.getItemId())
		{
		case R.id.menu_refresh:
			refresh();
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK)
		{
			// The request code indexes MessageMode.values(), so it must be an ordinal. doCompose
			// and onMessagesFrom pass getValue(), and the read and reply screens are opened with
			// 0, which maps to values()[0].
			switch (MessageMode.values()[requestCode])
			{
			case COMPOSE:
				// Both extras have defaults: no refresh and id -1. The pages reload only when the
				// compose screen asked for it.
				boolean refresh = data.getBooleanExtra(BON.getResString(R.string.bundle_refresh), false);
				selectedMessageId = data.getLongExtra(BON.getResString(R.string.bundle_msgId), -1);

				if (refresh)
				{
					refreshPages();
				}
				break;

			case FILTER:
				// The user picked in the recipient chooser becomes a FROM filter. The icon is
				// highlighted, the screen is tracked, and the pages reload so the inbox shows only
				// that sender.
				filterButton.setImageResource(R.drawable.ico_filter_hl);
				currentFilter = MessageFilter.FROM;

				filterUserId = data.getLongExtra(BON.getResString(R.string.bundle_userId), -1);
				AnalyticsTracker.trackScreen("/Message/Inbox/From");

				refreshPages();

			default:

				break;
			}

		}

	}

	final void refreshPages()
	{
		// Example: with four folders and currentPage value 3, otherIndex is (3 + 1) % 4 = 0. The
		// value is used as an index into values(), so getValue() must match the ordinal.
		int currentIndex = currentPage.getValue();
		int otherIndex = (currentPage.getValue() + 1) % MessageFolder.values().length;

		// Move to another page and back so the current page reloads
		viewPager.setCurrentItem(MessageFolder.values()[otherIndex].getValue());
		viewPager.setCurrentItem(MessageFolder.values()[currentIndex].getValue());

		slidingMenu.updateNotifCounts();
	}

	private void notifyListChanged()
	{
		// The list is redrawn in place from its adapter's current items, with no reload. The
		// adapter must be an ArrayAdapter, or the cast throws.
		SwipeableListView listView = getCurrentListView();
		ArrayAdapter<?> adapter = (ArrayAdapter<?>) listView.getAdapter();

		adapter.notifyDataSetChanged();

		slidingMenu.updateNotifCounts();
	}

	public MessageFolder getCurrentPage()
	{
		return currentPage;
	}

	public MessageFilter getCurrentFilter()
	{
		return currentFilter;
	}

	public void setCurrentFilter(MessageFilter filter)
	{
		currentFilter = filter;
	}

	public long getFilterUserId()
	{
		return filterUserId;
	}

	public MessageLongClickDialog getLongClickDialog()
	{
		return longClickDialog;
	}

	final void updateTabButtons()
	{
		// The tab for currentPage gets the light rounded background and bold text, and the other
		// three get the transparent background and normal text.
		switch (currentPage)
		{
		case INBOX:
			inboxButton.setBackgroundResource(R.drawable.btn_light_round_top_single);
			inboxButton.setTypeface(null, Typeface.BOLD);
			savedButton.setBackgroundResource(R.drawable.btn_trans_round_single);
			savedButton.setTypeface(null, Typeface.NORMAL);
			sentButton.setBackgroundResource(R.drawable.btn_trans_round_single);
			sentButton.setTypeface(null, Typeface.NORMAL);
			trashButton.setBackgroundResource(R.drawable.btn_trans_round_single);
			trashButton.setTypeface(null, Typeface.NORMAL);
			break;
		case SAVED:
			inboxButton.setBackgroundResource(R.drawable.btn_trans_round_single);
			inboxButton.setTypeface(null, Typeface.NORMAL);
			savedButton.setBackgroundResource(R.drawable.btn_light_round_top_single);
			savedButton.setTypeface(null, Typeface.BOLD);
			sentButton.setBackgroundResource(R.drawable.btn_trans_round_single);
			sentButton.setTypeface(null, Typeface.NORMAL);
			trashButton.setBackgroundResource(R.drawable.btn_trans_round_single);
			trashButton.setTypeface(null, Typeface.NORMAL);
			break;
		case SENT:
			inboxButton.setBackgroundResource(R.drawable.btn_trans_round_single);
			inboxButton.setTypeface(null, Typeface.NORMAL);
			savedButton.setBackgroundResource(R.drawable.btn_trans_round_single);
			savedButton.setTypeface(null, Typeface.NORMAL);
			sentButton.setBackgroundResource(R.drawable.btn_light_round_top_single);
			sentButton.setTypeface(null, Typeface.BOLD);
			trashButton.setBackgroundResource(R.drawable.btn_trans_round_single);
			trashButton.setTypeface(null, Typeface.NORMAL);
			break;
		case TRASH:
			inboxButton.setBackgroundResource(R.drawable.btn_trans_round_single);
			inboxButton.setTypeface(null, Typeface.NORMAL);
			savedButton.setBackgroundResource(R.drawable.btn_trans_round_single);
			savedButton.setTypeface(null, Typeface.NORMAL);
			sentButton.setBackgroundResource(R.drawable.btn_trans_round_single);
			sentButton.setTypeface(null, Typeface.NORMAL);
			trashButton.setBackgroundResource(R.drawable.btn_light_round_top_single);
			trashButton.setTypeface(null, Typeface.BOLD);
			break;
		}
	}

	public void refresh()
	{
		// Only refreshPages has any effect here.
		currentPage.ordinal();

		refreshPages();
	}

	final SwipeableListView getCurrentListView()
	{
		SwipeableListView list = null;
		// Each folder has its own list view id, looked up in the activity's view hierarchy. The
		// lookup returns null if that page's view is not attached.
		switch (currentPage)
		{
		case INBOX:
			list = (SwipeableListView) findViewById(R.id.lv_message_inbox);
			break;
		case SAVED:
			list = (SwipeableListView) findViewById(R.id.lv_message_saved);
			break;
		case SENT:
			list = (SwipeableListView) findViewById(R.id.lv_message_sent);
			break;
		case TRASH:
			list = (SwipeableListView) findViewById(R.id.lv_message_trash);
			break;
		}
		return list;
	}


	/**
	 * Opens the user search for a user who has no friends to message.
	 */
	public void doNoFriendsUserSearch(View v)
	{
		NavigationHelper.openAdvancedUserSearchDefault(this);
		// finish() closes this screen right after the search is opened.
		finish();
	}

	public void doFilter(View v)
	{
		// The filter dialog opens only on the inbox. The other folders show the disabled filter
		// icon and ignore the tap.
		if (currentPage == MessageFolder.INBOX)
		{
			if (v != null)
			{
				fromNavigation = false;
			}

			InboxFilterDialog.show(getSupportFragmentManager(), v);
		}
	}

	public void doViewInbox(View v)
	{
		// There are two cases. Moving to the inbox keeps the current filter and sets the filter
		// icon and tracked screen to match it. Tapping the inbox while already on it with a filter
		// set clears the filter to ALL and reloads. Tapping it again with ALL does nothing.
		if (currentPage != MessageFolder.INBOX)
		{
			if (v != null)
			{
				fromNavigation = false;
			}

			currentPage = MessageFolder.INBOX;
			viewPager.setCurrentItem(currentPage.getValue());
			slidingMenu.setRightButtonDrawable(R.drawable.sel_ico_compose);
			// The method is named as a string, so renaming doCompose is not caught by the compiler
			// here.
			slidingMenu.setRightButtonOnClick(this, "doCompose");

			switch (currentFilter)
			{
			case UNREAD:
				filterButton.setImageResource(R.drawable.ico_filter_hl);
				AnalyticsTracker.trackScreen("/Message/Inbox/Unread");
				break;
			case READ:
				filterButton.setImageResource(R.drawable.ico_filter_hl);
				AnalyticsTracker.trackScreen("/Message/Inbox/Read");
				break;
			case FROM:
				filterButton.setImageResource(R.drawable.ico_filter_hl);
				AnalyticsTracker.trackScreen("/Message/Inbox/From");
				break;
			default:
				filterButton.setImageResource(R.drawable.ico_filter);
				AnalyticsTracker.trackScreen("/Message/Inbox");
				break;
			}
		}
		else if (currentFilter != MessageFilter.ALL)
		{
			if (v != null)
			{
				fromNavigation = false;
			}

			currentFilter = MessageFilter.ALL;
			filterButton.setImageResource(R.drawable.ico_filter);

			refreshPages();
		}
	}

	public void doViewSaved(View v)
	{
		if (currentPage != MessageFolder.SAVED)
		{
			if (v != null)
			{
				fromNavigation = false;
			}

			currentPage = MessageFolder.SAVED;
			viewPager.setCurrentItem(currentPage.getValue());
			slidingMenu.setRightButtonDrawable(R.drawable.sel_ico_compose);
			slidingMenu.setRightButtonOnClick(this, "doCompose");

			// The filter icon is shown disabled and the filter reset, because only the inbox can
			// be filtered.
			filterButton.setImageResource(R.drawable.ico_filter_dis);
			currentFilter = MessageFilter.ALL;

			AnalyticsTracker.trackScreen("/Message/Saved");
		}
	}

	public void doViewSent(View v)
	{

		if (currentPage != MessageFolder.SENT)
		{

			if (v != null)
			{
				fromNavigation = false;
			}

			currentPage = MessageFolder.SENT;
			viewPager.setCurrentItem(currentPage.getValue());
			slidingMenu.setRightButtonDrawable(R.drawable.sel_ico_compose);
			slidingMenu.setRightButtonOnClick(this, "doCompose");

			filterButton.setImageResource(R.drawable.ico_filter_dis);
			currentFilter = MessageFilter.ALL;

			AnalyticsTracker.trackScreen("/Message/Sent");
		}
	}

	public void doViewTrash(View v)
	{
		if (currentPage != MessageFolder.TRASH)
		{
			if (v != null)
			{
				fromNavigation = false;
			}

			currentPage = MessageFolder.TRASH;
			viewPager.setCurrentItem(currentPage.getValue());
			// In the trash, the right button becomes the empty-trash action instead of compose.
			slidingMenu.setRightButtonDrawable(R.drawable.sel_ico_trash_white);
			slidingMenu.setRightButtonOnClick(this, "doDestroyAll");

			filterButton.setImageResource(R.drawable.ico_filter_dis);
			currentFilter = MessageFilter.ALL;

			AnalyticsTracker.trackScreen("/Message/Trash");
		}
	}

	public void doCompose(View v)
	{
		NavigationHelper.openComposeMessageOrNoFriendsDialog(this, MessageMode.COMPOSE.getValue());
	}

	public void doDestroyAll(View v)
	{
		// Nothing is deleted here. Deletion happens only through the listener passed to the
		// confirmation dialog.
		ReportDialogs.showConfirmDialog(
			this,
			"WARNING!",
			"This will permanently delete all of the messages in your trash.\n\nThis process CANNOT be reversed.\n\nAre you sure you would like to continue?",
			new ComposeConfirmListener(this)
			);
	}

	public void doForward(View v)
	{

	}

	public void doSaveMessage(View v)
	{
		MessageFragment fragment;

		try
		{
			// The row view must carry an Integer under tag_position. A ClassCastException from
			// this cast or the fragment cast ends in the IllegalStateException below.
			int position = (Integer) v.getTag(R.string.tag_position);
			fragment = (MessageFragment) pagerAdapter.getFragment(currentPage.getValue());
			JSONMessageItem message = fragment.getItem(position);
			// The task is started and the count below is changed without waiting for it to finish.
			new SaveMessageTask(this, this, v, message).execute();

			if (getCurrentPage() == MessageFolder.INBOX && !message.isRead())
			{
				// An unread inbox message lowers the global unread count by one at once, for
				// example from 5 to 4.
				BON.setMessagesUnreadCount(BON.getMessagesUnreadCount() - 1);

				slidingMenu.updateNotifCounts();
			}
		}
		catch (ClassCastException ex)
		{
			throw new IllegalStateException("Fragment \"" + pagerAdapter.getItem(currentPage.getValue()).getClass().toString() + "\" must implement MessageFragment.");
		}

	}

	public void doUnsaveMessage(View v)
	{
		MessageFragment fragment;

		try
		{
			int position = (Integer) v.getTag(R.string.tag_position);
			fragment = (MessageFragment) pagerAdapter.getFragment(currentPage.getValue());
			JSONMessageItem message = fragment.getItem(position);
			// Unsaving does not touch the unread count.
			new UnsaveTask(this, this, v, message).execute();

		}
		catch (ClassCastException ex)
		{
			throw new IllegalStateException("Fragment \"" + pagerAdapter.getItem(currentPage.getValue()).getClass().toString() + "\" must implement MessageFragment.");
		}

	}

	public void doDeleteMessage(View v)
	{
		MessageFragment fragment;

		try
		{
			int position = (Integer) v.getTag(R.string.tag_position);
			fragment = (MessageFragment) pagerAdapter.getFragment(currentPage.getValue());
			JSONMessageItem message = fragment.getItem(position);
			new MessageActionTask2(this, this, v, message).execute();

			// Same rule as saving: an unread inbox message lowers the unread count by one before
			// the task finishes.
			if (getCurrentPage() == MessageFolder.INBOX && !message.isRead())
			{
				BON.setMessagesUnreadCount(BON.getMessagesUnreadCount() - 1);

				slidingMenu.updateNotifCounts();
			}
		}
		catch (ClassCastException ex)
		{
			throw new IllegalStateException("Fragment \"" + pagerAdapter.getItem(currentPage.getValue()).getClass().toString() + "\" must implement MessageFragment.");
		}

	}

	public void doRestoreMessage(View v)
	{
		MessageFragment fragment;

		try
		{
			int position = (Integer) v.getTag(R.string.tag_position);
			fragment = (MessageFragment) pagerAdapter.getFragment(currentPage.getValue());
			JSONMessageItem message = fragment.getItem(position);
			new RestoreMessageTask(this, this, v, message).execute();
		}
		catch (ClassCastException ex)
		{
			throw new IllegalStateException("Fragment \"" + pagerAdapter.getItem(currentPage.getValue()).getClass().toString() + "\" must implement MessageFragment.");
		}

	}

	public void doDestroyMessage(View v)
	{
		removeMessage(v, true);
	}

	public void removeMessage(View v, boolean destroy)
	{
		MessageFragment fragment;

		// With destroy true, the user is asked first. With false, MessageRetryTask starts at once
		// with no prompt.
		if (destroy)
		{
			try
			{
				int position = (Integer) v.getTag(R.string.tag_position);
				fragment = (MessageFragment) pagerAdapter.getFragment(currentPage.getValue());
				JSONMessageItem message = fragment.getItem(position);
				// The fragment is cast to TrashFragment, so this path works only from the trash
				// page. Any other fragment throws a ClassCastException, which becomes the error
				// below.
				MessageAdapter adapter = (MessageAdapter) ((TrashFragment) fragment).getListView().getAdapter();

				MessageDeleteListener listener = new MessageDeleteListener(this, v, message);
				// The undo listener gets the adapter and row position so it can restore the row.
				// The two listeners follow the labels in the same no-then-yes order.
				SwipeUndoListener undoListener = new SwipeUndoListener(this, adapter, position);
				ReportDialogs.showDeleteMessageDialog(
					this,
					"WARNING!",
					"This will permanently delete this message.\n\nThis process CANNOT be reversed.\n\nAre you sure you would like to continue?",
					BON.getResString(R.string.dialog_no),
					BON.getResString(R.string.dialog_yes),
					undoListener,
					listener
					);
			}
			catch (ClassCastException ex)
			{
				throw new IllegalStateException("Fragment \"" + pagerAdapter.getItem(currentPage.getValue()).getClass().toString() + "\" must implement MessageFragment.");
			}
		}
		else
		{
			try
			{
				int position = (Integer) v.getTag(R.string.tag_position);
				fragment = (MessageFragment) pagerAdapter.getFragment(currentPage.getValue());
				JSONMessageItem message = fragment.getItem(position);

				new MessageRetryTask(this, this, v, message).execute();
			}
			catch (ClassCastException ex)
			{
				throw new IllegalStateException("Fragment \"" + pagerAdapter.getItem(currentPage.getValue()).getClass().toString() + "\" must implement MessageFragment.");
			}
		}

	}

	public void doViewMessage(View v)
	{
		MessageFragment fragment;

		try
		{
			int position = (Integer) v.getTag(R.string.tag_position);
			fragment = (MessageFragment) pagerAdapter.getFragment(currentPage.getValue());
			JSONMessageItem message = fragment.getItem(position);

			// The count is lowered before the read screen opens. The message is then marked read
			// locally and the list redrawn, so the row updates without a reload.
			if (getCurrentPage() == MessageFolder.INBOX && !message.isRead())
			{
				BON.setMessagesUnreadCount(BON.getMessagesUnreadCount() - 1);
			}
			NavigationHelper.openMessageReadForResult(this, message, 0);
			if (selectedMessageId == message.getMsgId())
			{
				selectedMessageId = -1;
			}
			message.setRead(true);
			notifyListChanged();
		}
		catch (ClassCastException ex)
		{
			throw new IllegalStateException("Fragment \"" + pagerAdapter.getItem(currentPage.getValue()).getClass().toString() + "\" must implement MessageFragment.");
		}

	}

	public void doLongClick(View v)
	{
		MessageFragment fragment;

		try
		{
			int position = (Integer) v.getTag(R.string.tag_position);
			fragment = (MessageFragment) pagerAdapter.getFragment(currentPage.getValue());
			JSONMessageItem message = fragment.getItem(position);

			// Long clicks are ignored while the page is refreshing. A fragment with no refresh
			// layout always allows them.
			if (fragment.getRefreshLayout() == null || !fragment.getRefreshLayout().isRefreshing())
			{
				if (currentPage == MessageFolder.INBOX)
				{
					// The dialog type depends on the folder: inbox, trash, or a shared one for
					// saved and sent. The last argument is true when the user is not the
					// recipient. The dialog is kept so getLongClickDialog can reach it.
					longClickDialog = InboxMessageLongClickDialog.showInboxDialog(
						this.getSupportFragmentManager(),
						v,
						message.isRead(),
						message.isDeleted(),
						message.isSaved(),
						message.isAmRecipient() ? false : true
						);
				}
				else if (currentPage == MessageFolder.TRASH)
				{
					longClickDialog = MessageLongClickDialog2.showDialog2(
						this.getSupportFragmentManager(),
						v,
						message.isRead(),
						message.isDeleted(),
						message.isSaved(),
						message.isAmRecipient() ? false : true
						);
				}
				else
				{
					longClickDialog = MessageLongClickDialog.showDialog(
						this.getSupportFragmentManager(),
						v,
						message.isRead(),
						message.isDeleted(),
						message.isSaved(),
						message.isAmRecipient() ? false : true
						);
				}
			}
		}
		catch (ClassCastException ex)
		{
			throw new IllegalStateException("Fragment \"" + pagerAdapter.getItem(currentPage.getValue()).getClass().toString() + "\" must implement MessageFragment.");
		}

	}

	public void doUndoLeft(View v)
	{
		MessageFragment listFragment;

		try
		{
			int position = (Integer) v.getTag(R.string.tag_position);
			listFragment = (MessageFragment) pagerAdapter.getFragment(currentPage.getValue());
			JSONMessageItem thread = listFragment.getItem(position);

			// The fragment itself undoes the swipe. Counts are then redrawn because undo may
			// change read state.
			listFragment.doUndoLeft(position, thread);
			slidingMenu.updateNotifCounts();
		}
		catch (ClassCastException ex)
		{
			throw new IllegalStateException("Fragment \"" + pagerAdapter.getItem(currentPage.getValue()).getClass().toString() + "\" must implement MessageFragment.");
		}
		catch (IllegalStateException ex)
		{
			StringWriter out = new StringWriter();
			ex.printStackTrace(new PrintWriter(out));

			throw new IllegalStateException("Position not set: " + pagerAdapter.getItem(currentPage.getValue()).getClass().toString()
											+ "\nOr possibly the View is wrong: " + v.getClass().toString() + ":" + v.getId() + "\n\n" + out.toString());
		}
	}

	public void doUndoRight(View v)
	{
		MessageFragment listFragment;

		try
		{
			int position = (Integer) v.getTag(R.string.tag_position);
			listFragment = (MessageFragment) pagerAdapter.getFragment(currentPage.getValue());
			JSONMessageItem thread = listFragment.getItem(position);

			// Same flow as doUndoLeft, with the fragment undoing a right swipe.
			listFragment.doUndoRight(position, thread);
			slidingMenu.updateNotifCounts();
		}
		catch (ClassCastException ex)
		{
			throw new IllegalStateException("Fragment \"" + pagerAdapter.getItem(currentPage.getValue()).getClass().toString() + "\" must implement MessageFragment.");
		}
		catch (IllegalStateException ex)
		{
			StringWriter out = new StringWriter();
			ex.printStackTrace(new PrintWriter(out));


			throw new IllegalStateException("Position not set: " + pagerAdapter.getItem(currentPage.getValue()).getClass().toString()
											+ "\nOr possibly the View is wrong: " + v.getClass().toString() + ":" + v.getId() + "\n\n" + out.toString());
		}
	}

	@Override
	public void onAllMessages(View v)
	{
		// Does nothing when the filter is already ALL, so it triggers no reload.
		if (currentFilter != MessageFilter.ALL)
		{
			if (v != null)
			{
				fromNavigation = false;
			}

			filterButton.setImageResource(R.drawable.ico_filter);
			currentFilter = MessageFilter.ALL;

			AnalyticsTracker.trackScreen("/Message/Inbox");

			refreshPages();
		}
	}

	@Override
	public void onUnreadMessages(View v)
	{
		if (currentFilter != MessageFilter.UNREAD)
		{
			if (v != null)
			{
				fromNavigation = false;
			}

			filterButton.setImageResource(R.drawable.ico_filter_hl);
			currentFilter = MessageFilter.UNREAD;

			AnalyticsTracker.trackScreen("/Message/Inbox/Unread");

			refreshPages();
		}
	}

	@Override
	public void onReadMessages(View v)
	{
		if (currentFilter != MessageFilter.READ)
		{
			if (v != null)
			{
				fromNavigation = false;
			}

			filterButton.setImageResource(R.drawable.ico_filter_hl);
			currentFilter = MessageFilter.READ;

			AnalyticsTracker.trackScreen("/Message/Inbox/Read");

			refreshPages();
		}
	}

	@Override
	public void onMessagesFrom(View v)
	{
		// Starts with no user preselected. The chosen user comes back through the FILTER branch of
		// onActivityResult.
		NavigationHelper.openRecipientChooser(this, new ArrayList<String>(), MessageMode.FILTER.getValue());
	}

	@Override
	public void onReply(View v)
	{
		// There is no try block here, so a bad tag or fragment cast throws its ClassCastException
		// unchanged.
		int position = (Integer) v.getTag(R.string.tag_position);
		MessageFragment fragment = (MessageFragment) pagerAdapter.getFragment(currentPage.getValue());
		JSONMessageItem message = fragment.getItem(position);

		// The message is marked read and the list redrawn before the reply screen opens, so the
		// row is already up to date on return.
		if (getCurrentPage() == MessageFolder.INBOX && !message.isRead())
		{
			BON.setMessagesUnreadCount(BON.getMessagesUnreadCount() - 1);
		}
		message.setRead(true);
		notifyListChanged();
		NavigationHelper.openMessageReplyForResult(this, message, 0);
	}

	@Override
	public void onMarkUnread(View v)
	{
		int position = (Integer) v.getTag(R.string.tag_position);
		MessageFragment fragment = (MessageFragment) pagerAdapter.getFragment(currentPage.getValue());
		final JSONMessageItem message = fragment.getItem(position);

		// The local state changes first and the server task starts after. The count goes up by
		// one, for example from 3 to 4, and the list redraws at once.
		selectedMessageId = message.getMsgId();

		message.setRead(false);
		BON.setMessagesUnreadCount(BON.getMessagesUnreadCount() + 1);
		notifyListChanged();

		new MarkUnreadTask(this, this, v, message).execute();
	}

	@Override
	public void onMarkRead(View v)
	{
		int position = (Integer) v.getTag(R.string.tag_position);
		MessageFragment fragment = (MessageFragment) pagerAdapter.getFragment(currentPage.getValue());
		final JSONMessageItem message = fragment.getItem(position);

		// Clears the selection only if it points at this message. The count then drops by one
		// before MarkReadTask runs.
		if (selectedMessageId == message.getMsgId())
		{
			selectedMessageId = -1;
		}
		message.setRead(true);
		BON.setMessagesUnreadCount(BON.getMessagesUnreadCount() - 1);
		notifyListChanged();

		new MarkReadTask(this, this, v, message).execute();
	}

	@Override
	public void onUnsave(View v)
	{
		int position = (Integer) v.getTag(R.string.tag_position);
		SwipeableListView listView = getCurrentListView();
		// The row slides out left before the action runs. onDeleteMessage below slides it right
		// instead.
		listView.doSwipeOutLeft(position);

		doUnsaveMessage(v);
	}

	@Override
	public void onSaveMessage(View v)
	{
		int position = (Integer) v.getTag(R.string.tag_position);
		SwipeableListView listView = getCurrentListView();
		listView.doSwipeOutLeft(position);

		doSaveMessage(v);
	}

	@Override
	public void onRestoreMessage(View v)
	{
		int position = (Integer) v.getTag(R.string.tag_position);
		SwipeableListView listView = getCurrentListView();
		listView.doSwipeOutLeft(position);

		doRestoreMessage(v);
	}

	@Override
	public void onDeleteMessage(View v)
	{
		int position = (Integer) v.getTag(R.string.tag_position);
		SwipeableListView listView = getCurrentListView();
		listView.doSwipeOutRight(position);

		doDeleteMessage(v);
	}

	@Override
	public void onDestroyMessage(View v)
	{
		// Only the listener, given the tapped view, acts after the user confirms.
		ReportDialogs.showConfirmDialog(
			this,
			"WARNING!",
			"This will permanently delete this message.\n\nThis process CANNOT be reversed.\n\nAre you sure you would like to continue?",
			new SwipeRemoveListener(this, v)
			);
	}

	/**
	 * Subclasses supply processResult, which fills a folder list from parsed JSON. The fromRefresh
	 * flag tells a server load (false) from a redraw with cached results (true).
	 */
	public static abstract class GetMessages extends RetryableTask
	{
		/**
		 * Set by applyBlockedUsers to the blocked-status reply. When present, showError builds its
		 * report from it.
		 */
		protected BONResponse response = null;

		/**
		 * Weak references let the spinner and list be garbage collected while the task still holds
		 * them. The getters return null once they are gone.
		 */
		private WeakReference<SpinnerOverlay> maskRef;
		private WeakReference<ListView>		  listViewRef;

		@Override
		protected void onPostExecute(Object result)
		{
			// The result object is cast without a check, so it must be a Result of BONResponse.
			handleResult((Result<BONResponse>) result);
		}

		protected SpinnerOverlay getMask()
		{
			return (maskRef == null) ? null : maskRef.get();
		}

		protected ListView getListView()
		{
			return (listViewRef == null) ? null : listViewRef.get();
		}

		public GetMessages(Activity ctx, SpinnerOverlay mask, ListView listView)
		{
			super(ctx);

			// Store as weak references
			maskRef = new WeakReference<SpinnerOverlay>(mask);
			listViewRef = new WeakReference<ListView>(listView);
		}

		public GetMessages(GetMessages other)
		{
			// The base class copies its own state from the other task here.
			super(other);

			// Share the other task's references
			maskRef = other.maskRef;
			listViewRef = other.listViewRef;
		}

		protected abstract void processResult(Activity activity, JSONObject jsonRes, boolean fromRefresh);


		@Override
		protected void onPreExecute()
		{
			// Marks the list as loading through a view tag. If the list is gone, the task cancels
			// itself because there is nothing to fill.
			if (listViewRef != null)
			{
				ListView list = listViewRef.get();
				if (list != null)
				{
					list.setTag(R.string.tag_loading, true);
				}
				else
				{
					cancel(true);
				}
			}
			else
			{
				cancel(true);
			}
		}

		protected void handleResult(Result<BONResponse> result)
		{
			if (maskRef != null && listViewRef != null)
			{
				Activity activity = getActivity();
				SpinnerOverlay mask = maskRef.get();
				ListView listView = listViewRef.get();

				// If the activity, spinner or list has been released, the result is dropped
				// without any dialog.
				if (activity != null && mask != null && listView != null)
				{
					JSONObject respi = null;


					if (result.hasException())
					{
						// A thrown exception leads to an error dialog without a retry button.
						showError(activity, result.getValue(), "PostExec$0", result.getException(), null, false);
					}
					else
					{
						BONResponse resp = result.getValue();

						if (resp.hasErrors())
						{
							// A server error first retries automatically when the task allows it.
							// Otherwise the error dialog offers a retry, with the reset exception
							// in the report when the connection was reset.
							if (isTaskRetryable())
							{
								retryTask(true);
							}
							else
							{
								Exception ex = null;
								if (resp.hasConnectionReset())
								{
									ex = resp.getResetException();
								}
								else
								{
									ex = new IllegalStateException(resp.getErrorSummary());
								}

								showError(activity, resp, "PostExec$1", ex, null, true);
							}
						}
						else
						{

							try
							{
								// Success parses the body and passes it on with fromRefresh false.
								// A parse or processing failure is reported as PostExec$2.
								respi = new JSONObject(resp.getBody());

								processResult(activity, respi, false);
							}
							catch (Exception ex)
							{
								showError(activity, resp, "PostExec$2", ex, null, false);
							}
						}
					}

				}
			}
		}

		protected void showError(Activity activity, RequestState response, String id, Exception ex, String message, boolean retry)
		{
			BONResponse resp = null;

			JSONObject report = null;
			String was = "cached";

			// The report source is chosen here. The blocked-status reply wins and is tagged $0
			// with "was" set to respi. Otherwise the passed state is used, tagged $1, with "was"
			// set to result, or to neither when it is null.
			if (this.response != null)
			{
				resp = this.response;
				report = getTaskDetailsForErr(resp, "GetMsgs." + id + "$0");
				was = "respi";
			}
			else
			{
				report = getTaskDetailsForErr(response, "GetMsgs." + id + "$1");
				was = (response == null) ? "neither" : "result";
			}

			try
			{
				// A failure while adding this field is ignored, including the NullPointerException
				// a null report would cause.
				report.put("was", was);
			}
			catch (Exception exf)
			{
				// Ignore
			}


			// The given exception is wrapped in an IllegalStateException before it is reported.
			BONErrorHandler.reportCrash(activity, Thread.currentThread(), new IllegalStateException(ex), report);

			if (message == null)
			{
				message = "An error has occurred while loading your messages. Please try again later.";

				// Outside production the id is appended, for example " (PostExec$1)", so testers
				// can tell failure points apart.
				if (!BON.isProduction())
				{
					message += " (" + id + ")";
				}
			}

			FinishClickListener clickListener = new FinishClickListener(this, activity);

			// In both dialogs the cancel or dismiss action uses FinishClickListener. Only the
			// retry dialog adds RetryClickListener.
			if (retry)
			{
				ReportDialogs.showRetryDialog(activity, message, "Cancel", "Retry", clickListener, new RetryClickListener(this), false);
			}
			else
			{
				ReportDialogs.showErrorDialog(activity, message, clickListener);
			}
		}

		protected BONResponse applyBlockedUsers(BONResponse resp)
		{
			try
			{
				JSONMessageResults results = new JSONMessageResults(resp.getBody());

				// With no item ids the reply is returned unchanged and no second request is made.
				// Otherwise one request fetches block status for the results' related ids.
				if (results.getItemIds() != null && results.getItemIds().size() > 0)
				{
					this.response = ApiRequests.getBlockedUserStatus(results.getRelatedIds());
					JSONBlockedUserListItem ids = new JSONBlockedUserListItem(this.response.getBody());

					// Every blocked user is checked against every message, so the cost is blocked
					// count times message count.
					for (JSONUserItem blocked : ids.getItems())
					{
						for (JSONMessageItem message : results.getItems())
						{
							if (message.getUser() != null)
							{
								// Ids of zero or below never match, so a message user without a
								// real id is not marked blocked.
								if (blocked.getId() > 0 && message.getUser().getId() == blocked.getId())
								{
									message.getUser().setIsBlocked(true);
								}
							}
						}
					}

					// The original response object gets the re-serialized results, with block
					// flags added, as its new body.
					resp.setBody(results.toJSONObject().toString());
				}
			}
			catch (Exception ex)
			{
				// The report uses the blocked-status reply if it was fetched, and the original
				// response otherwise. If the failure came before setBody, the original body is
				// returned unchanged.
				BONResponse r = response != null ? response : resp;
				JSONObject tags = getTaskDetailsForErr(r, "GetMsgs.SetBlockedUsers$0");
				BONErrorHandler.reportCrash(getActivity(), Thread.currentThread(), ex, tags);
			}

			return resp;
		}

		protected void refreshIfChanged(MessageAdapter adapter, JSONMessageResults cached)
		{
			// Null or empty cached results skip the comparison, so an empty cache never clears a
			// list that has items.
			if (cached != null && cached.getItems() != null && cached.getItems().size() > 0)
			{
				ArrayList<JSONMessageItem> adapted = new ArrayList<JSONMessageItem>();

				// The adapter's items are copied into a plain list so they can be compared with
				// the cached items.
				for (int i = 0; i < adapter.getCount(); i++)
				{
					adapted.add(adapter.getItem(i));
				}

				// Redraw with the cached results when their ids differ from the adapter's
				if (JsonItemParser.isIdListChangedInRange(adapted, cached.getItems(), false))
				{
					// Redraws with the cached JSON and fromRefresh true.
					processResult(getActivity(), cached.toJSONObject(), true);
				}
			}
		}
	}

}
