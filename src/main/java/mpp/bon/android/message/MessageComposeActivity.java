/*
 * Runs the message screen in three modes: composing a new message, reading a received or sent
 * message, and replying to it. onCreate collects views and intent extras and may restore an unsent
 * draft's recipients and text from the sending database. It then either starts LoadMessageTask,
 * when only a message id is known, or lays the screen out at once through updateLayoutForMode.
 * Recipients are kept in a RecipientsMap keyed by user id, and that one map drives the avatar
 * strip in recipientsLayout, the JSON built for sending, and the parcel that doSendMessage hands
 * to MessageCreateService. The top-bar save, unread and delete buttons start a MessageActionTask
 * and then finish with a refresh result for the caller.
 */
package mpp.bon.android.message;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONMessageItem;
import app.android.json.JSONUserItem;
import app.android.json.JSONUserProfileItem2;
import app.bon.android.util.AdLoader;
import app.bon.android.util.AnalyticsTracker;
import app.bon.android.util.ContentType;
import app.bon.android.util.HtmlLinks;
import app.bon.android.util.ImageSize;
import app.bon.android.util.ImageUrls;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import mpp.bon.android.util.model.activity.BONActivity;
import mpp.bon.android.view.nestable.NestableScrollViewChild;
import mpp.bon.android.view.nestable.NestableScrollViewParent;
import mpp.bon.android.view.slidingmenu.SlidingMenu;
import app.util.TimeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageComposeActivity extends BONActivity {

  /**
   * The message being read or replied to, taken from the bundle_message extra; null in compose,
   * and when it is null while messageId >= 0, onCreate starts LoadMessageTask instead of laying
   * out.
   */
  JSONMessageItem message;
  PublisherAdView adView;

  LinearLayout recipientsLayout, topBar;
  RelativeLayout composeLayout;
  EditText bodyText;
  Button saveButton, unreadButton, deleteButton;
  HorizontalScrollView recipientsScroll;
  RelativeLayout sendLayout;
  NestableScrollViewParent contentHolder;
  NestableScrollViewChild bodyScroll;
  RecipientsMap recipients;
  /**
   * Both default to -1 when the extras are absent; messageId >= 0 is what makes onCreate start
   * LoadMessageTask.
   */
  long messageId, senderId;
  long instanceId;
  /**
   * asRecipient defaults to true and isDeleted to false when the extras are missing; both are only
   * passed on to LoadMessageTask.
   */
  boolean asRecipient, isDeleted;
  /**
   * The initializer is overwritten in onCreate from the bundle_messageType extra, forced to
   * COMPOSE when a draft is restored, and set to REPLY by doReply.
   */
  ComposeMode mode = ComposeMode.COMPOSE;
  /**
   * Body scroll height captured before READ stretches it to MATCH_PARENT, or captured unchanged in
   * REPLY; doReply rebuilds the body params with this height.
   */
  int savedHeight;
  /**
   * Last user picked through onActivityResult; addRecipient passes this field to FetchUserTask as
   * it stands at the time of the call.
   */
  JSONUserItem userItem;
  /**
   * Row id of the unsent draft in the sending database; only assigned when the bundle_msgId extra
   * is present.
   */
  long msgId;

  /**
   * Message recipients keyed by user id.
   */
  public static class RecipientsMap implements Parcelable {

    /**
     * Parcelable requires this static field, named exactly CREATOR, to rebuild instances from a
     * Parcel.
     */
    public static final Parcelable.Creator<RecipientsMap> CREATOR = new RecipientsMapCreator();

    /**
     * HashMap gives no iteration order, so the order of entries in toJson, buildSendJson and the
     * avatar strip is not fixed; putting an id that already exists replaces its item.
     */
    private HashMap<Long, PendingItem> recipients = new HashMap<Long, PendingItem>();

    public boolean hasRecipient(long id) {
      return recipients.containsKey(id);
    }

    public void addRecipient(long id, PendingItem item) {
      // Replaces any item already stored under the same id; addRecipient in the activity checks
      // hasRecipient first, so there a duplicate id is ignored instead.
      recipients.put(id, item);
    }

    public void removeRecipient(long id) {
      // Boxed to Long so the lookup matches the map's key type; removing an id that is not present
      // does nothing.
      recipients.remove(Long.valueOf(id));
    }

    public PendingItem getRecipient(long id) {
      return recipients.get(id);
    }

    public int size() {
      return recipients.size();
    }

    public Collection<PendingItem> getRecipients() {
      // HashMap.values() is a live view backed by the map, so it reflects later additions and
      // removals.
      return recipients.values();
    }

    public Set<Long> getRecipientIds() {
      // A live key view as well; buildSendJson iterates it and looks each id back up with
      // getRecipient.
      return recipients.keySet();
    }

    /*
     * JSON methods ------------------------------------------------------------------------------
     */

    public JSONObject toJson() {
      // Produces an object holding one array under the json_recipient key; each element carries
      // the id under json_userId plus a nested object under json_recipient with userId, url and
      // drawn. parseRecipients and the Parcel constructor read this same shape.
      JSONObject ret = new JSONObject();
      try {
        JSONArray recipientsArray = new JSONArray();
        for (Long id : recipients.keySet()) {
          JSONObject recipient = new JSONObject();
          PendingItem item = recipients.get(id);
          recipient.put(BON.getResString(R.string.json_userId), id);
          JSONObject data = new JSONObject();
          data.put(BON.getResString(R.string.json_userId), item.userId);
          data.put(BON.getResString(R.string.json_url), item.imageUrl);
          data.put(BON.getResString(R.string.json_drawn), item.drawn);
          recipient.put(BON.getResString(R.string.json_recipient), data);
          recipientsArray.put(recipient);
        }
        // An empty map yields an empty array under the json_recipient key, which parses back into
        // an empty map.
        ret.put(BON.getResString(R.string.json_recipient), recipientsArray);
      } catch (JSONException e) {
        e.printStackTrace();
        // On a JSONException the partly built object is discarded and null is returned.
        ret = null;
      }
      return ret;
    }

    /*
     * Parcelable methods ------------------------------------------------------------------------
     */

    @Override
    public int describeContents() {
      // 0 means the parcel holds no file descriptors.
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      // The whole map travels as a single JSON string, which the Parcel constructor reads back
      // with readString.
      dest.writeString(toJson().toString());
    }

    public RecipientsMap() {
    }

    /**
     * Rebuilds from the JSON text written by writeToParcel. json_drawn is not read back, so
     * restored items carry whatever the PendingItem constructor sets for drawn.
     */
    public RecipientsMap(Parcel source) {
      try {
        // If a JSONException occurs partway through, the recipients parsed before the failure stay
        // in the map and the rest are dropped.
        JSONObject json = new JSONObject(source.readString());
        JSONArray jsonRecipients = json.getJSONArray(BON.getResString(R.string.json_recipient));
        for (int i = 0; i < jsonRecipients.length(); i++) {
          // Only the nested object is read; the element's outer userId key is ignored, and the
          // inner userId becomes the map key.
          JSONObject jsonData = jsonRecipients.getJSONObject(i).getJSONObject(BON.getResString(R.string.json_recipient));
          long userId = jsonData.getLong(BON.getResString(R.string.json_userId));
          String url = jsonData.getString(BON.getResString(R.string.json_url));
          recipients.put(userId, new PendingItem(url, userId));
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_message_compose);

    slidingMenu = (SlidingMenu) findViewById(R.id.sm_message_compose);

    recipients = new RecipientsMap();
    recipientsLayout = (LinearLayout) findViewById(R.id.ll_message_compose_recipients);
    topBar = (LinearLayout) findViewById(R.id.ll_message_compose_top_bar);
    bodyText = (EditText) findViewById(R.id.edttxt_message_compose);
    // The mode comes from the bundle_messageType extra; restoring a draft below overrides it with
    // COMPOSE.
    mode = (ComposeMode) getIntent().getSerializableExtra(BON.getResString(R.string.bundle_messageType));
    saveButton = (Button) findViewById(R.id.btn_message_compose_top_bar_save);
    unreadButton = (Button) findViewById(R.id.btn_message_compose_top_bar_unread);
    deleteButton = (Button) findViewById(R.id.btn_message_compose_top_bar_delete);
    sendLayout = (RelativeLayout) findViewById(R.id.rl_message_compose_send);
    contentHolder = (NestableScrollViewParent) findViewById(R.id.sv_message_compose_content_holder);
    loadingMask = new SpinnerOverlay((FrameLayout) findViewById(R.id.fl_message_compose_mask), (ImageView) findViewById(R.id.iv_message_compose_mask));
    // All the numeric extras default to -1 and are only checked against that default further on.
    messageId = getIntent().getLongExtra(BON.getResString(R.string.bundle_messageId), -1);
    instanceId = getIntent().getLongExtra(BON.getResString(R.string.bundle_instanceId), -1);
    asRecipient = getIntent().getBooleanExtra(BON.getResString(R.string.bundle_asRecipient), true);
    isDeleted = getIntent().getBooleanExtra(BON.getResString(R.string.bundle_isDeleted), false);
    senderId = getIntent().getLongExtra(BON.getResString(R.string.bundle_senderId), -1);
    // May be null; the check at the end of onCreate decides between loading the message and laying
    // out right away.
    message = getIntent().getParcelableExtra(BON.getResString(R.string.bundle_message));
    composeLayout = (RelativeLayout) findViewById(R.id.ll_message_compose);
    recipientsScroll = (HorizontalScrollView) findViewById(R.id.hsv_message_compose_recipients);
    bodyScroll = (NestableScrollViewChild) findViewById(R.id.sv_message_compose_body);
    adView = (PublisherAdView) findViewById(R.id.dfpad_message_compose);

    // load msg from DB to compose if it exist

    try {
      // containsKey is checked first because getLongExtra would otherwise return the -1 default and
      // query for that id.
      if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(BON.getResString(R.string.bundle_msgId))) {

        msgId = getIntent().getLongExtra(BON.getResString(R.string.bundle_msgId), -1);

        // The cursor is closed in the finally block even when JSON parsing throws, so the catch
        // below never leaves it open.
        Cursor cursor = BON.getSendingDbHelper().queryUnsentById(msgId);

        try {
        if (cursor.moveToFirst()) {

          // The draft row stores the same JSON that buildSendJson produces: message text plus the
          // recipient array.
          JSONObject json = new JSONObject(cursor.getString(cursor.getColumnIndex(BON.getResString(R.string.db_colname_json))));

          // Replaces the empty map created above, so the draft's recipients arrive with their
          // drawn flags set only as the PendingItem constructor sets them, and are drawn as new.
          recipients = MessageComposeActivity.parseRecipients(json);
          // A draft always opens in compose layout, whatever the messageType extra said.
          mode = ComposeMode.COMPOSE;
          bodyText.setText(MessageComposeActivity.getMessageText(json));
        }
        } finally {
          cursor.close();
        }

      }

    } catch (JSONException e) {
      e.printStackTrace();
    }

    // A long press on the body field's parent opens the soft keyboard and consumes the event by
    // returning true.
    if (this.bodyText != null && this.bodyText.getParent() != null) {
      ((View) this.bodyText.getParent()).setOnLongClickListener(new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
          doShowKeyboard(v);
          return true;
        }
      });
    }

    // The message is fetched only when none was passed and a real id exists; for example, message
    // null and messageId -1 lays out immediately in the current mode.
    if (message == null && messageId >= 0) {
      new LoadMessageTask(MessageComposeActivity.this, MessageComposeActivity.this, loadingMask, messageId, instanceId, asRecipient, isDeleted, senderId).execute();
    } else {
      updateLayoutForMode();
    }

  }

  final void updateLayoutForMode() {

    // Both objects are edited in place in READ and then set back on their views.
    RelativeLayout.LayoutParams bodyParams = (RelativeLayout.LayoutParams) bodyScroll.getLayoutParams();
    RelativeLayout.LayoutParams holderParams = (RelativeLayout.LayoutParams) contentHolder.getLayoutParams();

    switch (mode) {
    case COMPOSE:
      bodyScroll.setVisibility(View.GONE);
      adView.setVisibility(View.GONE);
      // A positive bundle_userId means composing to one known user: UserItemLoadTask is started
      // and the strip is drawn in fixed form, with no add tile and no remove buttons.
      long userId = getIntent().getLongExtra(BON.getResString(R.string.bundle_userId), -1);
      boolean userRecipientAdded = false;
      if (userId > 0) {
        String userUrl = getIntent().getStringExtra(BON.getResString(R.string.bundle_url));
        new UserItemLoadTask(MessageComposeActivity.this, MessageComposeActivity.this, userId, userUrl).execute();
        userRecipientAdded = true;
      }
      populateRecipients(userRecipientAdded);
      updateRightButton();
      // The email or device check comes first; only when it passes is the SMS requirement checked,
      // and the compose screen is tracked only when neither applies.
      if (!BON.isEmailValid() && !BON.isDeviceValid()) {
        new EmailValidationTask(MessageComposeActivity.this, MessageComposeActivity.this).execute();
      } else if (BON.isSmsValidationRequired()) {
        ComposeFinishListener cancelListener = new ComposeFinishListener(MessageComposeActivity.this);
        ComposeSiteViewerListener continueListener = new ComposeSiteViewerListener(MessageComposeActivity.this);
        // The final false argument is passed through to ReportDialogs along with the cancel and
        // validate listeners.
        ReportDialogs.showDialogWithButtons(MessageComposeActivity.this, BON.getResString(R.string.dialog_title_sms_validation_required), BON.getResString(R.string.dialog_sms_validation_required),
            BON.getResString(R.string.dialog_cancel), BON.getResString(R.string.dialog_sms_validate), cancelListener, continueListener, false);
      } else {
        AnalyticsTracker.trackScreen("/Message/Compose");
      }
      break;
    case READ:
      AnalyticsTracker.trackScreen("/Message/Read");
      // Without a message, read mode finishes at once; the return also skips making the content
      // visible at the end.
      if (message != null) {
        showMessage(message);
        // Both counters are raised each time read mode is laid out, before the interstitial
        // frequency check below.
        BON.getMetaDatabaseHelper().incrementGlobalMsgReadCount();
        BON.getMetaDatabaseHelper().incrementMsgReadAdCount();
      } else {
        finish();
        return;
      }

      if (AdLoader.isInterstitialFrequencyReached()) {
        AdLoader.showInterstitialAdWithCallback(MessageComposeActivity.this, BON.getSecondaryAd(), new ComposeRefreshRunnable(MessageComposeActivity.this));
      }

      composeLayout.setVisibility(View.GONE);
      // For a sent message the other user is shown as a fixed recipient avatar with no ad; for a
      // received message the strip is hidden and the banner ad sits below the content.
      if (!message.isAmRecipient() && message.getUser() != null) {
        addRecipient(message.getUser().getImage() == null ? BON.getResString(R.string.url_img_transpix) : message.getUser().getImage().getUrl(), message.getUser().getId());
        // Clears every child after the first and redraws all recipients in fixed form, ignoring
        // their drawn flags.
        refreshRecipientViews(true, true);
        adView.setVisibility(View.GONE);
        hideRightButton();
      } else {
        recipientsScroll.setVisibility(View.GONE);
        holderParams.addRule(RelativeLayout.ABOVE, R.id.dfpad_message_compose);
        adView.setVisibility(View.VISIBLE);
        AdLoader.loadBanner(adView);
        updateRightButton();
      }
      // Saved before the height is overwritten, so doReply can restore the original body height.
      savedHeight = bodyParams.height;
      bodyParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
      topBar.setVisibility(View.VISIBLE);
      bodyScroll.setLayoutParams(bodyParams);
      contentHolder.setLayoutParams(holderParams);
      // Button sets: deleted shows only delete, labelled Restore; saved shows save, labelled
      // Unsave, and delete; sent shows save and delete; received shows save, unread and delete,
      // each with its own rounded background.
      if (message.isDeleted()) {
        saveButton.setVisibility(View.GONE);
        unreadButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setBackgroundResource(R.drawable.sel_btn_light_round_top_single);
        deleteButton.setText("Restore");
      } else if (message.isSaved()) {
        saveButton.setVisibility(View.VISIBLE);
        unreadButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.VISIBLE);
        saveButton.setBackgroundResource(R.drawable.btn_light_round_top_left);
        deleteButton.setBackgroundResource(R.drawable.sel_btn_light_round_top_right);
        saveButton.setText("Unsave");
      } else if (!message.isAmRecipient()) {
        saveButton.setVisibility(View.VISIBLE);
        unreadButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.VISIBLE);
        saveButton.setBackgroundResource(R.drawable.btn_light_round_top_left);
        deleteButton.setBackgroundResource(R.drawable.sel_btn_light_round_top_right);
      } else {
        saveButton.setVisibility(View.VISIBLE);
        unreadButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);
        saveButton.setBackgroundResource(R.drawable.sel_btn_light_round_top_left);
        unreadButton.setBackgroundResource(R.drawable.sel_btn_light_round_center);
        deleteButton.setBackgroundResource(R.drawable.sel_btn_light_round_top_right);
      }
      sendLayout.setVisibility(View.GONE);

      // Marks the message read on the server only when it is still unread.
      if (!message.isRead()) {
        new MessageActionTask(MessageComposeActivity.this, MessageComposeActivity.this, MessageAction.MARK_AS_READ).execute();
      }

      // doReply switches this back to true.
      contentHolder.interceptForChild(false);
      break;
    case REPLY:
      if (message != null) {
        showMessage(message);
      } else {
        finish();
        return;
      }
      // Reply keeps the current body height, which doReply reuses; the params themselves are left
      // unchanged here.
      savedHeight = bodyParams.height;
      if (!message.isRead()) {
        new MessageActionTask(MessageComposeActivity.this, MessageComposeActivity.this, MessageAction.MARK_AS_READ).execute();
      }
      doReply(null);
      break;
    }

    // Shown only after the mode layout is done; the early returns for a missing message skip this.
    RelativeLayout content = (RelativeLayout) findViewById(R.id.rl_message_compose_content);
    content.setVisibility(View.VISIBLE);

  }

  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
    // Only RESULT_OK results are handled, and a recipient is added only when the bundle_userItem
    // extra is present; the picked item is also kept in userItem.
    if (resultCode == RESULT_OK) {
      userItem = intent.getParcelableExtra(BON.getResString(R.string.bundle_userItem));
      if (userItem != null) {
        addRecipient(userItem.getImage().getUrl(), userItem.getId());
      }
    }
  }

  /*
   * Response methods --------------------------------------------------------------------------
   */

  public void finishWithRefresh(boolean refresh) {
    // -1 is sent as the message id when no specific message applies.
    finishWithResult(refresh, -1);
  }

  public void finishWithResult(boolean refresh, long id) {
    // Returning the launching intent gives the caller its own extras back; putExtra overwrites any
    // bundle_msgId it came with, for example a draft id replaced by -1.
    Intent ret = getIntent();
    ret.putExtra(BON.getResString(R.string.bundle_refresh), refresh);
    ret.putExtra(BON.getResString(R.string.bundle_msgId), id);
    setResult(RESULT_OK, ret);
    finish();
  }

  /*
   * UI methods --------------------------------------------------------------------------------
   */

  public void showMessage(JSONMessageItem message) {
    // A received message shows the sender's photo and name, both clickable; a sent message has
    // ProfileLoadTask fill them from the current user's profile.
    if (message != null) {
      ImageView photoView = (ImageView) findViewById(R.id.iv_message_compose_body_photo);
      Button nameView = (Button) findViewById(R.id.btn_message_compose_body_name);
      TextView dateView = (TextView) findViewById(R.id.tv_message_compose_body_date);
      TextView bodyView = (TextView) findViewById(R.id.tv_message_compose_body_message);
      if (message.isAmRecipient()) {
        OpenSenderClickListener senderListener = new OpenSenderClickListener(MessageComposeActivity.this, message);
        if (message.getUser() != null && message.getUser().getImage() != null) {
          // Uses the absolute image URL when there is one, otherwise resolves the relative URL, in
          // both cases at size S.
          BON.getImageLoader().loadInto(message.getUser().getImage().getUrl() != null ? ImageUrls.imageUrlForSize(ImageSize.S, message.getUser().getImage().getUrl()) : ImageUrls.imageUrlForSize(
              ImageSize.S, ImageUrls.resolveUrl(message.getUser().getImage().getRelativeUrl())), photoView);
          photoView.setOnClickListener(senderListener);
        }
        if (message.getUser() != null) {
          nameView.setText(Html.fromHtml(message.getUser().getDisplayName()));
          nameView.setOnClickListener(senderListener);
        }
      } else {
        JSONUserProfileItem2 user = BON.getUserProfile();
        new ProfileLoadTask(MessageComposeActivity.this, MessageComposeActivity.this, photoView, nameView, user).execute();
      }
      if (message.getDateText() != null) {
        // Guarded by getDateText, but the label is formatted from getDate as a time-ago string.
        dateView.setText(TimeUtils.formatTimeAgo(message.getDate()));
      }
      if (message.getSafeText() != null) {
        bodyView.setMovementMethod(LinkMovementMethod.getInstance());
        String formatted = HtmlLinks.resolveLinkUrls(message.getSafeText());
        // The img check runs case-insensitively on the raw text before linkify, and image spans
        // are loaded only when it matches.
        boolean hasImages = message.getSafeText().toLowerCase().contains("<img");
        SpannableStringBuilder ssb = HtmlLinks.linkify(MessageComposeActivity.this, formatted, true);
        bodyView.setText(ssb);
        if (hasImages) {
          HtmlLinks.loadImageSpans(MessageComposeActivity.this, ssb, bodyView);
        }
        // Registering the body view lets onCreateContextMenu offer Copy on a long press.
        registerForContextMenu(bodyView);
      }
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Only read mode with a message inflates a menu: the generic menu for a blocked sender,
    // otherwise the message menu. Without a message, true is returned and nothing is inflated.
    if (message != null) {
      switch (mode) {
      case READ:
        if (message.getUser() != null && message.getUser().getIsBlocked()) {
          getMenuInflater().inflate(R.menu.activity_menu, menu);
        } else {
          getMenuInflater().inflate(R.menu.activity_menu_message, menu);
        }
        break;
      default:
        return super.onCreateOptionsMenu(menu);
      }
    }
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = false;
    switch (item.getItemId()) {
    case R.id.menu_block_report:
      // Uses the message's user id, friend flag and message id for the block prompt.
      ReportDialogs.showBlockUserPrompt(MessageComposeActivity.this, message.getUser().getId(), message.getUser().getIsFriend(), ContentType.MESSAGE, message.getMsgId());
      handled = true;
      break;
    default:
      handled = super.onOptionsItemSelected(item);
      break;
    }
    return handled;
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    // Copy is added only when the menu is still empty, so it is never added twice; its item id is
    // the message TextView's id, which onContextItemSelected uses to find the view again.
    if (!menu.hasVisibleItems()) {
      View messageView;
      if (v instanceof TextView) {
        messageView = v;
      } else {
        messageView = v.findViewById(R.id.tv_message_compose_body_message);
      }
      menu.add(Menu.NONE, messageView.getId(), Menu.NONE, BON.getResString(R.string.context_menu_copy));
    }
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    boolean handled = false;
    // Matched by title, since the item id holds a view id and not a menu id.
    if (item.getTitle().equals(BON.getResString(R.string.context_menu_copy))) {
      TextView messageView = ((TextView) findViewById(item.getItemId()));
      ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
      cm.setText(messageView.getText());
      ReportDialogs.showLongCenterToast("Message Text Copied to Clipboard");
      handled = true;
    } else {
      handled = super.onContextItemSelected(item);
    }
    return handled;
  }

  /**
   * Read mode is the only mode that shows the right button; compose and reply hide it.
   */
  public void updateRightButton() {
    switch (mode) {
    case REPLY:
    case COMPOSE:
      slidingMenu.hideRightButton();
      break;
    case READ:
      slidingMenu.setRightButtonWidth(55);
      slidingMenu.showRightButton();
      break;
    }
  }

  public void hideRightButton() {
    slidingMenu.hideRightButton();
  }

  /**
   * Ids already present are ignored. The user id is also stored as the item's userId, which is
   * what removal tags and the JSON key use.
   */
  public void addRecipient(String url, long id) {
    if (!recipients.hasRecipient(id)) {
      recipients.addRecipient(id, new PendingItem(url, id));
      // Runs for each newly added id and receives the userItem field as it stands at that moment.
      new FetchUserTask(MessageComposeActivity.this, MessageComposeActivity.this, id, userItem).execute();
      // In reply mode the strip is drawn in fixed form; otherwise the add tile is replaced and
      // only undrawn items are added.
      populateRecipients(mode == ComposeMode.REPLY);
    }
  }

  public void removeRecipient(long id) {
    recipients.removeRecipient(id);
    // Keeps the first two children, then redraws all items in editable form. For example, with
    // three recipients left the layout drops to two children, the old add tile at index 1 is
    // removed, three avatars are inserted, then a new add tile: five children.
    while (recipientsLayout.getChildCount() > 2) {
      recipientsLayout.removeViewAt(2);
    }
    drawRecipientViews(false, true);
  }

  public void refreshRecipientViews(boolean fixedForm, boolean includeLW) {
    // With includeLW only the first child survives; without it, two survive before every recipient
    // is redrawn.
    int remove = includeLW ? 1 : 2;
    while (recipientsLayout.getChildCount() > remove) {
      recipientsLayout.removeViewAt(remove);
    }
    drawRecipientViews(fixedForm, true);
  }

  public void populateRecipients(boolean fixedForm) {
    drawRecipientViews(fixedForm, false);
  }

  public void drawRecipientViews(boolean fixedForm, boolean includeLW) {
    // In editable form the child at index 1 is taken to be the previous add tile and removed, so a
    // fresh tile can be put back at index 1 after the avatars.
    if (recipientsLayout.getChildCount() > 1 && !fixedForm) {
      recipientsLayout.removeViewAt(1);
    }
    for (PendingItem item : recipients.getRecipients()) {
      // Without includeLW only items not yet drawn are added, which keeps adding one recipient
      // incremental.
      if (!includeLW && item.drawn) {
        continue;
      }
      View v = this.getLayoutInflater().inflate(R.layout.message_recipient, null);
      ImageView iv = (ImageView) v.findViewById(R.id.iv_message_recipient);
      Button remove = (Button) v.findViewById(R.id.btn_message_recipient_remove);

      BON.getImageLoader().loadInto(ImageUrls.imageUrlForSize(ImageSize.R, item.imageUrl), iv);

      // Each avatar is inserted at index 1, right after the first child, so later items end up
      // ahead of earlier ones.
      recipientsLayout.addView(v, 1);

      // The user id stored here is what doRemoveRecipient reads back to find the entry to remove.
      remove.setTag(R.string.tag_position, Long.valueOf(item.userId));

      // Fixed form hides the remove button and makes the avatar open the target instead.
      if (fixedForm) {
        remove.setVisibility(View.GONE);
        iv.setOnClickListener(new OpenTargetClickListener(MessageComposeActivity.this, item));
      }

      // Marks the item so later incremental draws, which pass includeLW as false, skip it.
      item.drawn = true;
    }

    // Editable form puts the add-user tile at index 1, ahead of every avatar; tapping it runs
    // ShowIdsClickListener.
    if (!fixedForm) {
      View v = this.getLayoutInflater().inflate(R.layout.message_recipient, null);
      ImageView iv = (ImageView) v.findViewById(R.id.iv_message_recipient);
      iv.setBackgroundResource(R.drawable.sel_btn_add_user);
      ((View) iv.getParent()).setBackgroundColor(Color.TRANSPARENT); // Override the lw bg
      iv.setOnClickListener(new ShowIdsClickListener(MessageComposeActivity.this));

      Button remove = (Button) v.findViewById(R.id.btn_message_recipient_remove);
      remove.setVisibility(View.GONE);

      recipientsLayout.addView(v, 1);
    }
  }

  public void doRemoveRecipient(View v) {
    // Unboxes the Long user id that drawRecipientViews set as the tag.
    removeRecipient((Long) v.getTag(R.string.tag_position));
  }

  public void doReply(View v) {
    AnalyticsTracker.trackScreen("/Message/Reply");
    topBar.setVisibility(View.GONE);
    composeLayout.setVisibility(View.VISIBLE);
    recipientsScroll.setVisibility(View.VISIBLE);
    ViewGroup.LayoutParams moreParams = recipientsScroll.getLayoutParams();
    moreParams.height = 0;
    recipientsScroll.setLayoutParams(moreParams);
    // The mode is set to REPLY before addRecipient, so the recipient strip is drawn in fixed form.
    mode = ComposeMode.REPLY;
    updateRightButton();
    adView.setVisibility(View.GONE);
    sendLayout.setVisibility(View.VISIBLE);

    // Adds the message's user as the reply recipient; a user without an image gets the
    // transparent-pixel URL.
    addRecipient(message.getUser().getImage() == null ? BON.getResString(R.string.url_img_transpix) : message.getUser().getImage().getUrl(), message.getUser().getId());

    contentHolder.interceptForChild(true);
    // Restores the body to the height saved earlier, aligned to the top, and places the holder
    // above the send bar instead of above the ad.
    RelativeLayout.LayoutParams bodyParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, savedHeight);
    bodyParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    bodyScroll.setLayoutParams(bodyParams);
    RelativeLayout.LayoutParams holderParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    holderParams.addRule(RelativeLayout.ABOVE, R.id.rl_message_compose_send);
    contentHolder.setLayoutParams(holderParams);
    bodyText.requestFocus();
  }

  public void doSend(View v) {
    // Recipients are checked before the body text; only when both checks pass are the toast shown
    // and SendMessageTask started.
    if (recipients.size() < 1) {
      ReportDialogs.showErrorMessage(MessageComposeActivity.this, "Please add at least one recipient.");
    } else if (bodyText.getText() == null || bodyText.getText().length() < 1) {
      ReportDialogs.showErrorMessage(MessageComposeActivity.this, "The message body cannot be blank.");
    } else {
      ReportDialogs.showLongBottomToast("Sending Message");
      new SendMessageTask(MessageComposeActivity.this, MessageComposeActivity.this, v).execute();
    }
  }

  public void doSave(View v) {
    // Toggles the saved state, then finishes with a refresh right after starting the task without
    // waiting for it.
    if (message.isSaved()) {
      new MessageActionTask(MessageComposeActivity.this, MessageComposeActivity.this, MessageAction.UNSAVE).execute();
    } else {
      new MessageActionTask(MessageComposeActivity.this, MessageComposeActivity.this, MessageAction.SAVE).execute();
    }
    finishWithRefresh(true);
  }

  public void doUnread(View v) {
    new MessageActionTask(MessageComposeActivity.this, MessageComposeActivity.this, MessageAction.MARK_AS_UNREAD).execute();
    // Reads the count from getMessagesUnreadCount and stores the incremented value through setMessagesUnreadCount.
    int unreadCount = BON.getMessagesUnreadCount();
    unreadCount++;
    BON.setMessagesUnreadCount(unreadCount);
    // Passes the message id with the result so the caller can identify the message.
    finishWithResult(true, message.getMsgId());
  }

  public void doDelete(View v) {
    // With no message no task is started, but the activity still finishes with a refresh.
    if (message != null) {
      if (message.isDeleted()) {
        new MessageActionTask(MessageComposeActivity.this, MessageComposeActivity.this, MessageAction.RESTORE).execute();
      } else {
        new MessageActionTask(MessageComposeActivity.this, MessageComposeActivity.this, MessageAction.DELETE).execute();
      }
    }
    finishWithRefresh(true);
  }

  public void doShowKeyboard(View v) {
    // Focuses the compose field by its id rather than the clicked view v.
    EditText et = (EditText) findViewById(R.id.edttxt_message_compose);
    BON.showSoftKeyboard(et);
  }

  public void doHideKeyboard(View v) {
    // Uses v's window token, so any view attached to this window will do.
    BON.hideSoftKeyboard(v.getWindowToken());
  }

  /*
   * Static utility methods --------------------------------------------------------------------
   */

  public JSONObject buildMessageJson() {
    // Combines the current body text with the current recipients.
    return buildSendJson(bodyText.getText().toString(), recipients);
  }

  public static JSONObject buildSendJson(String message, RecipientsMap recipients) {
    // Same recipient array as toJson, plus the text under json_msgText; unlike toJson, a
    // JSONException returns the partly built object instead of null.
    JSONObject ret = new JSONObject();
    try {
      ret.put(BON.getResString(R.string.json_msgText), message);
      JSONArray recipientsArray = new JSONArray();
      for (Long id : recipients.getRecipientIds()) {
        JSONObject recipient = new JSONObject();
        PendingItem item = recipients.getRecipient(id);
        recipient.put(BON.getResString(R.string.json_userId), id);
        JSONObject data = new JSONObject();
        data.put(BON.getResString(R.string.json_userId), item.userId);
        data.put(BON.getResString(R.string.json_url), item.imageUrl);
        data.put(BON.getResString(R.string.json_drawn), item.drawn);
        recipient.put(BON.getResString(R.string.json_recipient), data);
        recipientsArray.put(recipient);
      }
      ret.put(BON.getResString(R.string.json_recipient), recipientsArray);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return ret;
  }

  public static RecipientsMap parseRecipients(JSONObject json) throws JSONException {
    // Reads only the inner userId and url of each entry and ignores drawn; a duplicate userId
    // replaces the earlier entry, and a missing key throws to the caller.
    RecipientsMap recipients = new RecipientsMap();
    JSONArray jsonRecipients = json.getJSONArray(BON.getResString(R.string.json_recipient));
    for (int i = 0; i < jsonRecipients.length(); i++) {
      JSONObject jsonData = jsonRecipients.getJSONObject(i).getJSONObject(BON.getResString(R.string.json_recipient));
      long userId = jsonData.getLong(BON.getResString(R.string.json_userId));
      String url = jsonData.getString(BON.getResString(R.string.json_url));
      recipients.addRecipient(userId, new PendingItem(url, userId));
    }
    return recipients;
  }

  public static RecipientsMap parseRecipientsJson(String json) throws JSONException {
    // Parsing fails with JSONException for malformed text, just as for a missing key.
    return parseRecipients(new JSONObject(json));
  }

  public static String getMessageText(JSONObject json) throws JSONException {
    // Throws JSONException when the text key is absent, which onCreate's catch handles for drafts.
    return json.getString(BON.getResString(R.string.json_msgText));
  }

  public static void doSendMessage(Context context, RecipientsMap recipients, String msgText, String pongHash, String regId, long id) {
    // Packs the recipients, written by writeToParcel as one JSON string, along with the text,
    // hash, registration id, row id and the session credentials, then starts the service and
    // returns without waiting.
    Intent intent = new Intent(context, MessageCreateService.class);
    intent.putExtra(BON.getResString(R.string.bundle_recipients), recipients);
    intent.putExtra(BON.getResString(R.string.bundle_msgText), msgText);
    intent.putExtra(BON.getResString(R.string.bundle_hash), pongHash);
    intent.putExtra(BON.getResString(R.string.bundle_regId), regId);
    intent.putExtra(BON.getResString(R.string.bundle_id), id);
    intent.putExtra(BON.getResString(R.string.auth_userId), BON.getSessionUserId());
    intent.putExtra(BON.getResString(R.string.auth_token), BON.getAuthToken());
    intent.putExtra(BON.getResString(R.string.auth_sessionId), BON.getSessionId());
    context.startService(intent);
  }

}
