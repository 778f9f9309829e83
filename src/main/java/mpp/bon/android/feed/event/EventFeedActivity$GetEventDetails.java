/*
 * Loads one event's details and its member and photo lists, then decides how the event feed screen
 * is set up. onPreExecute marks the list as loading, or cancels the task if the list is gone.
 * fetchDetails may first send a join request, then makes six requests and wraps the chosen
 * response in a Result. applyResult handles that Result: it retries, reports an error, shows the
 * deleted or private dialog, or fills the event and either starts GetEventFeeds or shows a
 * two-item placeholder list. It reads and writes the activity's autoJoin, event, adapter,
 * oldestFeedId, isPaused and feedHolder.
 */
package mpp.bon.android.feed.event;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import chat.android.R;
import chat.android.RetryableTask;
import app.android.json.JSONEventItem;
import app.android.json.JSONFeedEventItem;
import app.android.json.JSONFeedItem;
import app.android.json.JSONFeedPrivateItem;
import app.android.json.JSONImageDetailsListItem;
import app.android.json.JSONUserListItem;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONResponse;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

/**
 * The fetched lists are kept in fields between fetchDetails and applyResult, so reportError can
 * include whatever was filled before a failure.
 */
class EventFeedActivity$GetEventDetails
  extends RetryableTask
{
  final EventFeedActivity eventFeedActivity;
  /**
   * The list and overlay are held weakly; every use reads them through get() and stops when either
   * one is gone.
   */
  private WeakReference<ListView> listRef;
  private WeakReference<SpinnerOverlay> feedRef;
  private long userId;
  private long eventId;
  private JSONEventItem event;
  private JSONUserListItem attendees;
  private JSONUserListItem friendees;
  private JSONUserListItem invitees;
  private JSONUserListItem cohosts;
  private JSONImageDetailsListItem photos;
  
  /**
   * The event and list fields stay null until fetchDetails fills them, and userId is never
   * assigned here.
   */
  public EventFeedActivity$GetEventDetails(EventFeedActivity activity, Activity parentActivity, ListView list, SpinnerOverlay helper, long eventId)
  {
    super(parentActivity);
    this.eventFeedActivity = activity;
    this.listRef = new WeakReference(list);
    this.feedRef = new WeakReference(helper);
    this.eventId = eventId;
  }
  
  /**
   * Used by createClone to retry. Only the view references and eventId are copied, so the clone
   * issues every request again and rebuilds its own lists.
   */
  public EventFeedActivity$GetEventDetails(EventFeedActivity activity, EventFeedActivity$GetEventDetails other)
  {
    super(other);
    this.eventFeedActivity = activity;
    
    this.listRef = other.listRef;
    this.feedRef = other.feedRef;
    this.eventId = other.eventId;
  }
  
  /**
   * The raw parameter array is cast and handed to fetchDetails. Its Result comes back through
   * onPostExecute into applyResult.
   */
  @Override
  protected Object doInBackground(Object[] params)
  {
    return fetchDetails((Void[])params);
  }
  
  @Override
  protected void onPostExecute(Object res)
  {
    applyResult((Result)res);
  }
  
  /**
   * If the list reference is missing or already cleared, the task cancels itself before any
   * request is made. Otherwise the tag_loading tag marks the list as busy until a later step sets
   * it back to false.
   */
  @Override
  protected void onPreExecute()
  {
    super.onPreExecute();
    ListView list;
    if (!isCancelled()) {
      if (this.listRef != null)
      {
        list = this.listRef.get();
        if (list != null) {
          list.setTag(R.string.tag_loading, Boolean.valueOf(true));
        } else {
          cancel(true);
        }
      }
      else
      {
        cancel(true);
      }
    }
  }
  
  /**
   * Returns null when the task was already cancelled. Otherwise it returns a Result holding the
   * chosen response, or holding the exception if any request or JSON wrapping threw.
   */
  protected Result<BONResponse> fetchDetails(Void... params)
  {
    Result<BONResponse> result = null;
    super.doInBackground(new Void[0]);
    boolean cancel = isCancelled();
    
    try
    {
      if (!cancel)
      {
        // The join is sent before the details are requested. The flag is cleared on the activity,
        // so a retried clone, which reads the same flag, does not join again.
        if (this.eventFeedActivity.autoJoin) {
          ApiRequests.joinEvent(String.valueOf(this.eventId));
          this.eventFeedActivity.autoJoin = false;
        }
        BONResponse eventDetailsRes = 
          ApiRequests.getEvent(String.valueOf(this.eventId));
        BONResponse eventFriendeesRes = 
          ApiRequests.getEventFriendees(this.eventId);
        BONResponse eventAttendeesRes = 
          ApiRequests.getEventAttendees(String.valueOf(this.eventId), null, null);
        BONResponse eventInviteesRes = 
          ApiRequests.getEventInvitees(String.valueOf(this.eventId), null, null);
        BONResponse eventHostsRes = 
          ApiRequests.getEventHosts(String.valueOf(this.eventId), null, null);
        BONResponse eventPhotosRes = 
          ApiRequests.getEventPhotos(String.valueOf(this.eventId), String.valueOf(this.userId), 
          null, null);
        // The first failing response wins, checked in this order: details, friendees, attendees,
        // invitees, hosts, photos. If both friendees and photos fail, the Result wraps the
        // friendees response.
        if (eventDetailsRes.hasErrors()) {
          result = new Result(eventDetailsRes);
        } else if (eventFriendeesRes.hasErrors()) {
          result = new Result(eventFriendeesRes);
        } else if (eventAttendeesRes.hasErrors()) {
          result = new Result(eventAttendeesRes);
        } else if (eventInviteesRes.hasErrors()) {
          result = new Result(eventInviteesRes);
        } else if (eventHostsRes.hasErrors()) {
          result = new Result(eventHostsRes);
        } else if (eventPhotosRes.hasErrors()) {
          result = new Result(eventPhotosRes);
        }
        // Every item is built even when a response failed, so the fields are set for reportError.
        // A failed details response still yields an event object.
        this.event = new JSONEventItem(eventDetailsRes.getJsonObject());
        this.friendees = new JSONUserListItem(eventFriendeesRes.getJsonObject());
        this.attendees = new JSONUserListItem(eventAttendeesRes.getJsonObject());
        this.invitees = new JSONUserListItem(eventInviteesRes.getJsonObject());
        this.cohosts = new JSONUserListItem(eventHostsRes.getJsonObject());
        this.photos = new JSONImageDetailsListItem(eventPhotosRes.getJsonObject());
        // Use the event details response when nothing failed or the event is not public
        if ((result == null) || (!this.event.isPublic())) {
          // Example: a non-public event whose photos request failed. The result first wraps the
          // photos response, then is replaced here by the error-free details response, so
          // applyResult goes on as if all had succeeded.
          result = new Result(eventDetailsRes);
        }
      }
    }
    catch (Exception ex)
    {
      // Any exception, including one from building the JSON items, becomes an exception Result,
      // which applyResult sends to reportError.
      result = new Result(ex);
    }
    return result;
  }
  
  /**
   * Does nothing when either reference field is null, or when the activity, list or overlay has
   * gone away. A null Result from a cancelled fetch is not expected to reach this method.
   */
  protected void applyResult(Result<BONResponse> res)
  {
    if ((this.listRef != null) && (this.feedRef != null))
    {
      Activity parentActivity = getActivity();
      ListView list = this.listRef.get();
      SpinnerOverlay feedHelper = this.feedRef.get();
      if ((parentActivity == null) || (list == null) || (feedHelper == null)) {
        return;
      }
      if (res.hasException())
      {
        reportError(parentActivity, res.getValue(), res.getException(), "PostExec$0");
      }
      else
      {
        BONResponse response = res.getValue();
        if (response.hasErrors())
        {
          // Retries only when both the task and the response's last error allow it. Otherwise it
          // falls through to the error report.
          if ((isTaskRetryable()) && (response.isLastErrorRetryable()))
          {
            retryTask();
          }
          else
          {
            // A connection reset keeps its own exception. Any other error becomes an
            // IllegalStateException built from the error summary.
            Exception ex = response.hasConnectionReset() ? response.getResetException() : 
              new IllegalStateException(response.getErrorSummary());
            reportError(parentActivity, response, ex, "PostExec$1");
          }
        }
        else if (this.event.getId() < 0L)
        {
          // A negative event id is handled as a deleted event. The dialog's listener takes over,
          // and no adapter or feed is set up.
          ReportDialogs.showDialog(parentActivity, 
            "It looks like this event no longer exists. It was likely deleted by the creator.\n\nSorry for the inconvenience.", 
            new EventDetailsErrorListener(this, parentActivity));
        }
        else
        {
          // The lists are attached to the event before it is stored on the activity, so anything
          // that later reads eventFeedActivity.event sees them filled.
          this.event.setInvitees(this.attendees.getItems());
          this.event.setMaybeUsers(this.invitees.getItems());
          this.event.setAttendees(this.friendees.getItems());
          this.event.setDeclinedUsers(this.cohosts.getItems());
          this.event.setImageDetailsList(this.photos);
          this.eventFeedActivity.event = this.event;
          
          boolean isMyEvent = this.event.isFriend();
          boolean isPublicEvent = this.event.isPublic();
          boolean isPublicFeed = this.event.isFeedPublic();
          boolean isCommentingAllowed = this.event.isFeedCommentable();
          boolean isInvited = this.event.isInvited();
          // The event is shown only when at least one of public, isFriend or isInvited is true.
          // Otherwise the dialog's cancel listener takes over.
          if ((!isPublicEvent) && (!isMyEvent) && (!isInvited))
          {
            ReportDialogs.showDialog(parentActivity, 
              "This event is private. You must be invited to attend.", 
              new EventDetailsCancelListener(this, parentActivity));
          }
          else
          {
            // The status box is shown when isFriend or feed commenting is true, and hidden
            // otherwise.
            if ((isMyEvent) || (isCommentingAllowed))
            {
              this.eventFeedActivity.feedHolder.statusEdit.setVisibility(View.VISIBLE);
              this.eventFeedActivity.feedHolder.statusEdit.setHint(R.string.status_updatetxt_empty_event);
            }
            else
            {
              this.eventFeedActivity.feedHolder.statusEdit.setVisibility(View.GONE);
            }
            if ((isMyEvent) || (isPublicFeed))
            {
              // The feed page request starts from the activity's current oldestFeedId. loadFeeds
              // resets it to Integer.MAX_VALUE before a full reload.
              new EventFeedActivity$GetEventFeeds(this.eventFeedActivity, parentActivity, feedHelper, list, 
                this.event, this.eventFeedActivity.oldestFeedId)
                .execute(new Void[0]);
            }
            else
            {
              // When the feed is not readable, no feed request is made. The list gets the event
              // header plus a private marker, and the loading overlay and tag are cleared here
              // directly.
              this.eventFeedActivity.isPaused = true;
              
              ArrayList<JSONFeedItem> feeds = new ArrayList();
              feeds.add(new JSONFeedEventItem(this.event));
              feeds.add(new JSONFeedPrivateItem());
              this.eventFeedActivity.adapter = new EventFeedAdapter(parentActivity, 
                R.layout.feed_item_event_no_feed, feeds);
              list.setAdapter(this.eventFeedActivity.adapter);
              if (feedHelper != null) {
                feedHelper.hide();
              }
              list.setTag(R.string.tag_loading, Boolean.valueOf(false));
            }
          }
        }
      }
    }
  }
  
  /**
   * Builds the crash details from the base task details and this task's fields, reports the crash,
   * then offers Cancel or Retry.
   */
  private void reportError(Activity parentActivity, RequestState errorState, Throwable ex, String trace)
  {
    JSONObject err = getTaskDetailsForErr(errorState, "GetEventDetails." + trace);
    // A failing put is swallowed, so the crash report is still sent with whatever was added.
    try
    {
      err.put("eventId", this.eventId);
      err.put("eventUserId", this.userId);
      err.put("event", this.event == null ? "[null]" : this.event.toString());
      err.put("attendees", this.attendees == null ? "[null]" : this.attendees.toString());
      err.put("friendees", this.friendees == null ? "[null]" : this.friendees.toString());
      err.put("invitees", this.invitees == null ? "[null]" : this.invitees.toString());
      err.put("cohosts", this.cohosts == null ? "[null]" : this.cohosts.toString());
      err.put("photos", this.photos == null ? "[null]" : this.photos.toString());
    }
    catch (Exception ignored) {}
    // The original throwable is wrapped in an IllegalStateException before it is reported.
    BONErrorHandler.reportCrash(parentActivity, Thread.currentThread(), 
      new IllegalStateException(ex), err);
    
    String btn1 = "Cancel";
    String btn2 = "Retry";
    EventDetailsFinishListener finishListener = 
      new EventDetailsFinishListener(this, parentActivity);
    RetryEventDetailsListener retryListener = new RetryEventDetailsListener(this);
    // The two listeners receive this task, so Retry and Cancel act on this run.
    ReportDialogs.showRetryDialog(parentActivity, null, 
      "An error has occurred while loading the event details. Please try again later.", 
      btn1, btn2, finishListener, retryListener, false);
  }
  
  @Override
  protected RetryableTask<Integer, Result<BONResponse>> createClone()
  {
    // Returns a copy made through the copy constructor, so the same event can be requested again.
    return new EventFeedActivity$GetEventDetails(this.eventFeedActivity, this);
  }
}
