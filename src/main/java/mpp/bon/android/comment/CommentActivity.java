/*
 * Shows either a feed item's comments or, when the intent carries a positive comment id, the
 * replies to one comment with that comment included in the list. onCreate reads the intent, sets
 * up the list, the spinners and swipe refresh, and starts the first load task. The load tasks
 * replace the adapter field. onScroll pages on through loadMoreComments, guided by the
 * tag_hasMoreComments and tag_loading tags on the list. Posting, liking and unliking branch on
 * commentId: above zero goes to the reply tasks, anything else to the comment tasks. Photo
 * attachments go through photoQueue and a thumbnail reel that holds one image, and the adapter is
 * kept across configuration changes.
 */
package mpp.bon.android.comment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import chat.android.BON;
import chat.android.FeedAdapter;
import chat.android.R;
import mpp.bon.android.feed.layout.FeedItemHolder;
import app.android.json.JSONCommentItem;
import app.android.json.JSONFeedItem;
import mpp.bon.android.photo.PhotoSourceType;
import app.bon.android.util.AnalyticsTracker;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.ImageSize;
import app.bon.android.util.ImageUrls;
import app.bon.android.util.NavigationHelper;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import mpp.bon.android.util.model.activity.BONActivity;
import mpp.bon.android.view.slidingmenu.SlidingMenu;
import app.util.MediaHelper;
import app.util.MediaPickerUtils;
import app.util.PickMode;

import org.json.JSONObject;

/*
    Used to display a list of comments. Also used to display a list of replies
    if indicated by an extra in the intent (the commentId extra, optionally with
    the commentRoot extra). If replies are requested, the top item in the list
    is the root comment that the replies are responding to.
 */
public class CommentActivity extends BONActivity implements AbsListView.OnScrollListener {
    /**
     * View holder built in onCreate from the inflated layout.
     */
    CommentViews views;
    /**
     * Upload queue for attachments. Upload tasks are given it, AddReply reads its first photo id
     * and clears finished entries, and doAddComment checks whether it is idle.
     */
    CommentListAdapter2 photoQueue = new CommentListAdapter2();
    /**
     * Set by chooseFromGallery and read when the gallery result arrives; only the three listed
     * modes take a photo from the result.
     */
    PickMode attachMode = PickMode.NULL;

    JSONFeedItem feedItem;  // root item of the comment list
    /**
     * Set to -1 when the intent lacks the extra, and sent to the server as a string.
     */
    long feedId;
    long feedOwnerId;
    long commentId;         // used if a reply list is requested, instead of comments. if this is >0 then all requests are redirected to the reply handlers
    /**
     * Paging cursor. It starts at -1 and becomes the id of the last list row each time
     * loadMoreComments runs; the refresh menu item reuses its current value.
     */
    long lastCommentId;
    JSONCommentItem commentRoot;    // used if a reply list is requested, instead of comments, to show the original comment that the replies are for
    /**
     * Page length from resources; LoadMoreReplies stops paging when a page comes back shorter than
     * this.
     */
    long pageSize;
    private String feedJson;

    /**
     * List spinner shared with the load, refresh and reply tasks.
     */
    SpinnerOverlay listLoader;
    /**
     * Spinner over the input area, shown by AddReply while a reply is being posted.
     */
    private SpinnerOverlay sendLoader;
    /**
     * Replaced by each load task when it builds a new list. loadMoreComments and the click
     * handlers read it.
     */
    FeedAdapter adapter;
    boolean pendingFlag;

    /**
     * Camera output location. It is saved in onSaveInstanceState and restored in onCreate so a
     * recreated activity can still find the captured photo.
     */
    private Uri cameraUri;
    /**
     * Set when a thumbnail is added; it switches the attach dialog title to the replace wording.
     */
    boolean photoAttached;

    /**
     * The scroll listener and the initial has-more tag are set before any load task starts, and
     * the list spinner is shown opaque until the first load hides it. After that, one of four
     * paths runs: the retained adapter is reused with no request, reply mode loads the root
     * comment and its replies, or the feed item is loaded either by ids or from JSON in the
     * intent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_lv);
        if (savedInstanceState != null) {
            // Restores the camera output so onActivityResult can still enqueue it after the
            // activity was recreated.
            cameraUri = savedInstanceState.getParcelable("cameraUri");
        }

        this.views = new CommentViews(this);
        this.slidingMenu = (SlidingMenu) findViewById(R.id.sm_comment);

        views.commentList.setOnScrollListener(this);
        views.commentList.setDivider(null);
        views.commentList.setDividerHeight(0);
        // Starts true, so paging is allowed until a load task records the real value.
        views.commentList.setTag(R.string.tag_hasMoreComments, true);
        views.commentList.setBackgroundColor(Color.TRANSPARENT);
        views.commentList.setCacheColorHint(Color.TRANSPARENT);

        listLoader = new SpinnerOverlay(views.maskLayout, views.maskImage);
        listLoader.setOpaque(true);
        listLoader.show();

        sendLoader = new SpinnerOverlay(views.addMaskLayout, views.addMaskImage);

        // Missing extras default to -1, so an intent without a comment id selects comment mode.
        feedId = getIntent().getLongExtra(BON.getResString(R.string.bundle_feedId), -1);
        feedOwnerId = getIntent().getLongExtra(BON.getResString(R.string.bundle_feedOwnerId), -1);
        feedJson = getIntent().getStringExtra(BON.getResString(R.string.bundle_jsonStr));
        commentId = getIntent().getLongExtra(BON.getResString(R.string.bundle_commentId), -1);
        commentRoot = getIntent().getParcelableExtra(BON.getResString(R.string.bundle_commentRoot));
        lastCommentId = -1;
        pageSize = BON.getIntegerRes(R.integer.def_comments_perPg);

        AnalyticsTracker.trackPageWithId("/Feed/__ABCXYZ__/Comment", feedId);

        views.refreshLayout.setOnRefreshListener(new CommentRefreshListener(this));

        // Non-null after a configuration change: it is the list adapter that
        // onRetainNonConfigurationInstance returned.
        adapter = (CommentListAdapter) getLastNonConfigurationInstance();
        if (adapter != null) {
            // changed from portrait to landscape or vice versa, reload everything from before
            views.commentList.setAdapter(adapter);
            listLoader.hide();
        } else if (commentId > 0) {
            // just show reply list, no feed
            slidingMenu.hideRightButton();

            // Without the root comment, LoadCommentDetails fetches it and then chains into
            // LoadReplies; with it, LoadReplies runs directly.
            if (commentRoot == null) {
                // don't have the root comment so load it also
                new CommentActivity$LoadCommentDetails(
                        this,
                        this,
                        listLoader,
                        views.commentList,
                        commentId,
                        feedId,
                        feedOwnerId,
                        lastCommentId).execute();
            } else {
                new CommentActivity$LoadReplies(
                        this,
                        this,
                        listLoader,
                        views.commentList,
                        commentId,
                        feedId,
                        feedOwnerId,
                        lastCommentId).execute();
            }
        } else if (feedJson == null) {
            // With no feed JSON in the intent, the item is fetched by ids; otherwise it is built
            // from the JSON string.
            new LoadFeedItemTask(this, this, Long.toString(feedId), Long.toString(feedOwnerId)).execute();
        } else {
            new LoadFeedItemTask(this, this, feedJson).execute();
        }
    }

    /**
     * Results other than RESULT_OK are ignored. The request code indexes AttachSource.values(), so
     * it has to be a valid position in that enum; constants other than camera and gallery go to
     * the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (AttachSource.values()[requestCode]) {
                case ATTACH_CAMERA:
                    // cameraUri is null when no capture was started, and then there is nothing to
                    // enqueue.
                    if (cameraUri != null) {
                        // remove any old photo thumbs and queued uploads
                        removeThumbnail((LinearLayout) findViewById(R.id.ll_comment_thumb_reel),
                                (Button) findViewById(R.id.btn_comment_add_camera), null);
                        // The Uris returned by getAllUris(true) are removed before the new upload
                        // is queued, matching the single thumbnail the reel keeps.
                        for (Uri u : photoQueue.getAllUris(true)) {
                            photoQueue.removeTask(u);
                        }

                        // upload async
                        // startNext runs only when enqueue accepted the task. The thumbnail is
                        // added either way.
                        if (photoQueue.enqueue(new CommentActivity$PhotoUploadTask(this, cameraUri, photoQueue))) {
                            photoQueue.startNext();
                        }

                        // and add to image reel for UI feedback
                        addThumbnail(cameraUri);
                    }
                    break;
                case ATTACH_GALLERY:
                    // At most one Uri comes from the result: data.getData() in the three listed
                    // modes, and none in any other mode.
                    ArrayList<Uri> photoUris = new ArrayList<>();

                    switch (this.attachMode) {
                        case MULTI_NATIVE:
                        case MULTI_LIB:
                        case SINGLE:
                            if (data.getData() != null) {
                                photoUris.add(data.getData());
                            }
                            break;
                        default:
                            break;
                    }

                    // The loop bound caps the photos at def_images_per_feed; with the single Uri
                    // above it runs at most once.
                    for (int i = 0; i < Math.min(photoUris.size(), BON.getIntegerRes(R.integer.def_images_per_feed)); i++) {
                        Uri uri = photoUris.get(i);
                        if (photoQueue.containsUri(uri, false, false)) {
                            // duplicate photo
                            continue;
                        }

                        // An entry that exists but is paused is not skipped here; it is resumed
                        // below instead of creating a second task.
                        if (photoQueue.entries.containsKey(uri)
                                && !photoQueue.entries.get(uri).paused) {
                            // already queued and still running
                            continue;
                        }

                        // remove any old photo thumbs
                        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_comment_thumb_reel);
                        Button cameraBtn = (Button) findViewById(R.id.btn_comment_add_camera);
                        removeThumbnail(layout, cameraBtn, null);

                        // remove any other Uris from the upload queue
                        for (Uri u : photoQueue.getAllUris(true)) {
                            // The entry for this same Uri is kept so a paused upload can be
                            // resumed.
                            if (!u.equals(uri)) {
                                photoQueue.removeTask(u);
                            }
                        }

                        // check if we already have this in the queue, if so, retry it instead of creating a new task
                        if (photoQueue.entries.containsKey(uri)
                                && photoQueue.entries.get(uri).paused) {
                            // Resumes the earlier, paused upload for this Uri rather than
                            // enqueueing a duplicate.
                            photoQueue.entries.get(uri).resume();
                        } else if (photoQueue.enqueue(new CommentActivity$PhotoUploadTask(this, uri, photoQueue))) {
                            // start task
                            photoQueue.startNext();
                        }

                        // and add a thumbnail to the list
                        addThumbnail(uri);
                    }
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    /**
     * Refresh shows the list spinner non-opaque over the current list. With the feed item loaded,
     * the comments are reloaded using the current lastCommentId; otherwise the feed item is
     * fetched again.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;

        switch (item.getItemId()) {
            case R.id.menu_refresh:
                listLoader.setOpaque(false);
                listLoader.show();

                if (feedItem != null) {
                    new CommentActivity$LoadFeedComments(this, this, listLoader, views.commentList, feedId, feedOwnerId, lastCommentId).execute();
                } else {
                    new LoadFeedItemTask(this, this, Long.toString(feedId), Long.toString(feedOwnerId)).execute();
                }
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
        }

        return retVal;
    }

    /**
     * The adapter returned here comes back through getLastNonConfigurationInstance in onCreate,
     * which avoids reloading after a rotation.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        return views.commentList.getAdapter();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraUri", cameraUri);
    }

    /**
     * Builds one thumbnail: the image aligned to the wrapper's bottom-left, and a minus button
     * pinned to the image's top-right corner. The wrapper's height is the thumbnail width plus a
     * quarter of the minus button's height. The minus button's InnerLinkClickListener receives the
     * reel, the camera button and the Uri. On a failure, a crash report with the Uri and the
     * reel's child count is sent and a message is shown.
     */
    private void addThumbnail(Uri uri) {
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_comment_thumb_reel);
        Button cameraBtn = (Button) findViewById(R.id.btn_comment_add_camera);

        // and add to image reel for UI feedback
        try {
            // create image and layout
            final ImageView thumb = new ImageView(this);
            final Button minus = new Button(this);
            RelativeLayout wrapper = new RelativeLayout(this);

            RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
                    BON.getDimensionPx(R.dimen.width_iv_status_thumb),
                    BON.getDimensionPx(R.dimen.height_iv_status_thumb));
            imgParams.setMargins(0, 11, 6, 0);
            imgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            imgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // The ALIGN_RIGHT and ALIGN_TOP rules on the minus button refer to this id, so the
            // image needs one before those rules are added.
            int generatedId = MediaPickerUtils.generateViewId();
            thumb.setId(generatedId);
            thumb.setLayoutParams(imgParams);
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumb.setImageURI(uri);

            // create the remove button
            final RelativeLayout.LayoutParams minusParams = new RelativeLayout.LayoutParams(
                    BON.getDimensionPx(R.dimen.width_btn_status_minus),
                    BON.getDimensionPx(R.dimen.height_btn_status_minus));
            minusParams.addRule(RelativeLayout.ALIGN_RIGHT, thumb.getId());
            minusParams.addRule(RelativeLayout.ALIGN_TOP, thumb.getId());
            // Negative offsets of 12 and 11, converted to pixels, pull the button past the image's
            // top and right edges so it overlaps the corner.
            minusParams.setMargins(0, ImageUrls.toPixels(-12.0F), ImageUrls.toPixels(-11.0F), 0);
            minus.setLayoutParams(minusParams);
            minus.setBackgroundResource(R.drawable.btn_minus);
            minus.setOnClickListener(new InnerLinkClickListener(this, layout, cameraBtn, uri));

            // create the wrapper
            LinearLayout.LayoutParams wrapperParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            BON.getDimensionPx(R.dimen.width_iv_status_thumb) + BON.getDimensionPx(R.dimen.height_btn_status_minus) / 4);
            wrapperParams.setMargins(BON.getDimensionPx(R.dimen.padding_medium), 0, 0, BON.getDimensionPx(R.dimen.padding_medium));
            wrapperParams.gravity = Gravity.LEFT;
            wrapper.setLayoutParams(wrapperParams);

            // and add everything to the layout
            wrapper.addView(thumb);
            wrapper.addView(minus);
            layout.addView(wrapper);

            // update add photo button to reflect that we have an attachment
            cameraBtn.setBackgroundResource(R.drawable.ico_cam_new_highlight);
            photoAttached = true;
        } catch (Exception e) {

            JSONObject errors = createErrorDetails("AddThumb");
            try {
                errors.put("imgStr", uri);
                errors.put("numImgs", layout.getChildCount());
            } catch (Exception e1) {
                // oh well
            }
            BONErrorHandler.reportCrash(this,
                    Thread.currentThread(),
                    new IllegalStateException(e),
                    errors);

            ReportDialogs.showMessage(this, "Unable to load photo. Please try again later.");
        }
    }

    public long getFeedId() {
        return feedId;
    }

    public long getFeedOwnerId() {
        return feedOwnerId;
    }

    public long getCommentId() {
        return commentId;
    }

    /**
     * Launch gallery selection screen.
     */
    final void chooseFromGallery() {
        // Stores the mode the picker reports so onActivityResult knows how to read the chosen
        // photo.
        this.attachMode = MediaPickerUtils.openMediaPicker(this,
                AttachSource.ATTACH_GALLERY.getCode(), true, false, false);
    }

    /**
     * Start camera activity, put output in a new image file.
     */
    final void capturePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("return-data", true);
        File photo = MediaHelper.getImageFile(this, BON.getResString(R.string.app_name), false, false);
        // cameraUri keeps the plain file path parsed as a Uri, while the camera receives a file
        // Uri for the same file.
        cameraUri = Uri.parse(photo.getAbsolutePath());        // stored output so we can upload it
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        startActivityForResult(intent, AttachSource.ATTACH_CAMERA.getCode());
    }

    /**
     * Starts from the task error JSON tagged "Comment." plus from, then adds the upload queue, the
     * camera Uri and the attachment flag, writing "[null]" for missing values.
     */
    public JSONObject createErrorDetails(String from) {
        JSONObject errors = BONErrorHandler.buildTaskErrorJson(null, "Comment." + from);
        try {
            errors.put("TaskQueue", photoQueue == null ? "[null]" : photoQueue.toJson());
            errors.put("CamImgUri", cameraUri == null ? "[null]" : cameraUri.toString());
            errors.put("PhotoAttached", photoAttached);
        } catch (Exception ee) {
            // oh well
        }
        return errors;
    }

    /**
     * Reads the loading tag from the scrolled view and the has-more tag from the comment list.
     * Example: with 20 rows, a first visible row of 8 and 5 rows visible, the sum is 13, above 10
     * and below 20, so a page loads. With 15 first and 5 visible, the sum reaches 20 and nothing
     * loads.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean loading = view.getTag(R.string.tag_loading) == null ? false : (Boolean) view.getTag(R.string.tag_loading);

        // if more than halfway down and we need to load more and we're not in the middle of a
        // load and the last item is not yet visible
        if (views.commentList.getTag(R.string.tag_hasMoreComments) != null
                && (Boolean) views.commentList.getTag(R.string.tag_hasMoreComments)
                && !loading
                && totalItemCount > 0
                && firstVisibleItem + visibleItemCount > totalItemCount / 2
                && firstVisibleItem + visibleItemCount < totalItemCount) {
            loadMoreComments();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /*
        Load the next page, starting after the last comment already in the list.
     */
    final void loadMoreComments() {
        // Set before the request is built so onScroll cannot start another page in the meantime.
        views.commentList.setTag(R.string.tag_loading, true);

        // The cursor comes from the last row, or from the row before it when the last is an empty
        // placeholder. The adapter needs at least one row, or two in the placeholder case.
        JSONCommentItem last = ((CommentListAdapter) adapter).getItem(adapter.getCount() - 1);
        if (last.isEmptyPlaceholder()) {
             last = ((CommentListAdapter) adapter).getItem(adapter.getCount() - 2);
        }

        lastCommentId = last.getId();

        if (commentId > 0) {
            new CommentActivity$LoadMoreReplies(
                    this,
                    this,
                    views.commentList,
                    commentId,
                    feedId,
                    feedOwnerId,
                    lastCommentId
            ).execute();
        } else {
            // Comment mode passes the feed ids, the cursor and the page size as strings to
            // LoadMoreCommentsTask.
            new LoadMoreCommentsTask(this, this, views.commentList).execute(Long.toString(feedId), Long.toString(feedOwnerId), Long.toString(lastCommentId), Long.toString(pageSize));
        }
    }

    /**
     * Play the video, or show the gif or image viewer, for the clicked item.
     */
    public void doViewImage(View view) {
        // One of three cases is chosen by the view's tags: a video plays, a gif opens, and
        // anything else opens the image viewer.
        if (view.getTag(R.string.tag_vid) != null && (Boolean) view.getTag(R.string.tag_vid)) {
            int itemPos = (int) view.getTag(R.string.tag_position);
            // tag_position is an adapter position; subtracting the first visible position turns it
            // into a child index. Example: position 7 with first visible position 5 gives child 2.
            FrameLayout child = (FrameLayout) views.commentList.getChildAt(itemPos - views.commentList.getFirstVisiblePosition());
            FeedItemHolder holder = (FeedItemHolder) child.getTag();
            holder.getVideoController().play();
        } else if (view.getTag(R.string.tag_gif) != null && (Boolean) view.getTag(R.string.tag_gif)) {
            NavigationHelper.openGif(this, (String) view.getTag(R.string.tag_gifUrl));
        } else {
            // The image URL is empty without a tag, is used as it is when it contains "v.jpg", and
            // is otherwise converted to the F size by ImageUrls.imageUrlForSize.
            int itemPos = (int) view.getTag(R.string.tag_position);
            JSONCommentItem item = (JSONCommentItem) adapter.getItem(itemPos);

            // get correct image url
            String imgUrl = view.getTag(R.string.tag_imgUrl) == null ? ""
                    : ((String) view.getTag(R.string.tag_imgUrl)).contains("v.jpg")
                    ? (String) view.getTag(R.string.tag_imgUrl)
                    : ImageUrls.imageUrlForSize(ImageSize.F, view.getTag(R.string.tag_imgUrl).toString());

            String picId = view.getTag(R.string.tag_picId) == null ? "" : view.getTag(R.string.tag_picId).toString();
            String imgId = String.valueOf(item.getId());
            PhotoSourceType srcType = null;

            // The source type comes from the root feed's actor when the item has one, otherwise
            // from the comment's user, checked in the order event, then page, then user.
            if (item.getRootFeed() != null) {
                if (item.getRootFeed().getActor().isEvent()) {
                    srcType = PhotoSourceType.EVENT_FEED;
                } else if (item.getRootFeed().getActor().isPage()) {
                    srcType = PhotoSourceType.PAGE_FEED;
                } else {
                    srcType = PhotoSourceType.USER_FEED;
                }
            }

            if (srcType == null) {
                // from the comment directly, posted by someone
                if (item.getUser().getIsEvent()) {
                    srcType = PhotoSourceType.EVENT_FEED_COMMENT;
                } else if (item.getUser().getIsPage()) {
                    srcType = PhotoSourceType.PAGE_FEED_COMMENT;
                } else {
                    srcType = PhotoSourceType.USER_FEED_COMMENT;
                }
            }

            NavigationHelper.openImageViewerForUrl(this, imgUrl, picId, imgId, srcType);
        }
    }

    /**
     * The camera choice goes to OkDialogListener and the gallery choice to DismissDialogListener;
     * the title reflects photoAttached.
     */
    public void doAttachPhoto(View view) {
        OkDialogListener cameraListener = new OkDialogListener(this);
        DismissDialogListener galleryListener = new DismissDialogListener(this);
        String title = photoAttached ? BON.getResString(R.string.dialog_replace_photo) :
                BON.getResString(R.string.dialog_attach_photo_chooser);
        ReportDialogs.showAttachChooser(this,
                title,
                BON.getResString(R.string.dialog_gallery),
                BON.getResString(R.string.dialog_camera),
                galleryListener,
                cameraListener,
                true);
    }

    /**
     * A given Uri is removed from the queue when contained, and any entry still kept for it is
     * paused. The whole reel is then cleared, which fits the single thumbnail it holds, and the
     * camera icon is reset. Passing null only clears the reel and resets the icon.
     */
    public void removeThumbnail(LinearLayout layout, Button cameraBtn, Uri uri) {
        // stop corresponding upload task if uri given
        if (uri != null && photoQueue.containsUri(uri, false, false)) {
            photoQueue.removeTask(uri);
        }

        if (uri != null && photoQueue.entries.containsKey(uri)) {
            photoQueue.entries.get(uri).pause();
        }

        // and remove all the images
        layout.removeAllViews();

        cameraBtn.setBackgroundResource(R.drawable.ico_cam_new);
    }

    /**
     * Gather comment input text and submit it to the server.
     */
    public void doAddComment(View view) {
        // Rejects the post when the input view is missing, or when the text is empty and
        // photoQueue.isIdle(true, false) is true.
        if (views.commentInput == null
                || (views.commentInput.getText().length() < 1 && photoQueue.isIdle(true, false))) {
            ReportDialogs.showMessage(this, "Please enter text or attach a photo to post a comment.");
        } else {
            LinearLayout layout = (LinearLayout) findViewById(R.id.ll_comment_thumb_reel);

            // Reply mode posts through AddReply, which reads the text itself; comment mode passes
            // the text as an execute argument to PostCommentTask.
            if (commentId > 0) {
                new CommentActivity$AddReply(
                        this,
                        this,
                        views.commentInput,
                        views.commentList,
                        listLoader,
                        sendLoader,
                        layout,
                        commentId,
                        feedId,
                        feedOwnerId
                ).execute();
            } else {
                new PostCommentTask(
                        this,
                        this,
                        views.commentList,
                        views.commentInput,
                        listLoader,
                        sendLoader,
                        layout
                ).execute(Long.toString(feedId), Long.toString(feedOwnerId), views.commentInput.getText().toString());
            }
        }

        // Runs on both paths, including after the warning message.
        BON.hideSoftKeyboard(views.commentInput.getWindowToken());
    }

    /**
     * Like the feed item, or the root comment when showing replies.
     */
    public void doAddLike(View view) {
        // In reply mode the like count views are taken from the root comment's row, list position 0,
        // while it is laid out; scrolled away, the like goes out with no count to update. Otherwise
        // the feed item is liked.
        if (commentId > 0) {
            // just like 1st item
            View rootRow = views.commentList.getChildAt(-views.commentList.getFirstVisiblePosition());
            TextView count = rootRow == null ? null : (TextView) rootRow.findViewById(R.id.tv_comment_item_likes);
            RelativeLayout likeLayout = rootRow == null ? null : (RelativeLayout) rootRow.findViewById(R.id.rl_comment_item_likes);

            new CommentActivity$LikeComment(
                    this,
                    this,
                    loadingMask,
                    (Button) view,
                    count,
                    likeLayout,
                    commentId
            ).execute();
        } else {
            // Comment mode likes the feed item itself through LikeCommentTask, using the feed ids.
            new LikeCommentTask(this, this).execute(Long.toString(feedId), Long.toString(feedOwnerId));
        }
    }

    public void doSwitchToProfile(View view) {
        // The tag must hold a Long; the cast unboxes it.
        final long userId = (long) view.getTag(R.string.tag_userId);
        NavigationHelper.openUserFeed(this, userId);
    }

    /**
     * Chooses by the button label: a button showing unlike means the item is liked, so an unlike
     * task runs; any other label starts a like task. In reply mode itemId is the reply id and
     * commentId the parent comment; otherwise itemId is the comment id.
     */
    public void toggleLike(Button btn, TextView count, RelativeLayout likeLayout, long itemId) {
        if (btn.getText().equals(BON.getResString(R.string.comment_item_unlike))) {
            // unlike
            if (commentId > 0) {
                new CommentActivity$UnlikeReply(
                        this,
                        this,
                        loadingMask,
                        btn,
                        count,
                        likeLayout,
                        itemId,
                        commentId
                ).execute();
            } else {
                new CommentActivity$UnlikeComment(
                        this,
                        this,
                        loadingMask,
                        btn,
                        count,
                        likeLayout,
                        itemId
                ).execute();
            }
        } else {
            // like
            if (commentId > 0) {
                new CommentActivity$LikeReply(
                        this,
                        this,
                        loadingMask,
                        btn,
                        count,
                        likeLayout,
                        itemId,
                        commentId
                ).execute();
            } else {
                new CommentActivity$LikeComment(
                        this,
                        this,
                        loadingMask,
                        btn,
                        count,
                        likeLayout,
                        itemId
                ).execute();
            }
        }
    }

    public void doViewLikes(View view) {
        // Ignores positions past the end of the adapter.
        int pos = (int) view.getTag(R.string.tag_position);
        if (pos < adapter.getCount()) {
            doViewLikes(pos);
        }
    }

    public void doViewLikes(int pos) {
        // Opens the likes screen for the item at that adapter position.
        NavigationHelper.openCommentLikes(this, (JSONCommentItem) adapter.getItem(pos) );
    }
}
