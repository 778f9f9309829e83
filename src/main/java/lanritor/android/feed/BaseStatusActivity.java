/*
 * Runs the screen for composing a status post: text, photos or videos up to resource limits, a
 * link, and an event or place. Media from the intent, the camera or a picker goes into taskQueue
 * for background upload, and a thumbnail is added to the reel. The attached flags drive
 * updateAttachIcons, which keeps photo, video and link mutually exclusive. On rotation a
 * StatusSnapshot carries the queue and text, and the bundle keeps the camera uri. Posting builds
 * the fields and media ids into JSON, copies them into the subclass's service intent, and finishes
 * the screen.
 */
package lanritor.android.feed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import chat.android.BON;
import chat.android.R;
import mpp.bon.android.feed.layout.StatusUpdateViews;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.ImageUrls;
import app.bon.android.util.MediaType;
import app.bon.android.util.NavigationHelper;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.bon.android.util.TransferDirection;
import app.bon.android.util.UriUtils;
import mpp.bon.android.util.model.activity.BONActivity;
import mpp.bon.android.view.slidingmenu.SlidingMenu;
import app.util.EmojiConverter;
import app.util.ListUtils;
import app.util.MediaHelper;
import app.util.MediaPickerUtils;
import app.util.PickMode;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseStatusActivity extends BONActivity
{
    /**
     * -1 means no event. The checks here use > 0, so 0 also counts as none.
     */
    protected long attachedEventId = -1;
    protected String statusText;
    String eventText;
    /**
     * picIds and vidIds are set only from the intent. buildStatusParams merges them with the
     * queue's ids, and doUpdateStatus counts them as content.
     */
    private ArrayList<Long> picIds;
    private ArrayList<Long> vidIds;
    /**
     * Files passed in the intent. onCreate sorts each one by MediaType and queues it.
     */
    private ArrayList<Uri> fileUris;
    private ArrayList<Uri> notifFileUris;
    protected String foursquareId, foursquareName;
    protected String linkUrl;
    /**
     * Target file of the most recent capture. It is saved in the bundle, so the result can still
     * be queued if the activity was recreated while the camera was open.
     */
    private Uri cameraUri;
    /**
     * Replaced by the retained queue on rotation, so the tasks, which hold a reference to their
     * queue, keep working with the same object.
     */
    protected UploadQueue taskQueue = new UploadQueue();

    /**
     * These flags follow what the reel and link frame show. They feed updateAttachIcons,
     * doUpdateStatus's check for an empty post, and the error report.
     */
    boolean photoAttached = false, videoAttached= false;
    private boolean linkAttached = false, eventAttached = false, placeAttached = false;

    StatusUpdateViews layout;
    /**
     * Set by pickMedia from the picker it opened. onActivityResult uses it to know where the
     * picked uris sit in the result intent.
     */
    PickMode attachMode = PickMode.SINGLE;

    /* Updates icons and disable/enable any that aren't supposed to be used right now */
    protected void updateAttachIcons()
    {
        // An attached item's icon is highlighted, and the other two of photo, video and link are
        // greyed and made unclickable. For example, photoAttached alone highlights the camera and
        // disables both video and link.
        layout.attachCameraButton.setBackgroundResource(photoAttached ? R.drawable.ico_cam_new_highlight : (videoAttached || linkAttached) ? R.drawable.ico_cam_new_disabled : R.drawable.ico_cam_new);
        layout.attachCameraButton.setClickable(!videoAttached && !linkAttached);

        layout.attachVideoButton.setBackgroundResource(videoAttached ? R.drawable.ico_video_highlight : (photoAttached || linkAttached) ? R.drawable.ico_video_disabled : R.drawable.ico_video);
        layout.attachVideoButton.setClickable(!photoAttached && !linkAttached);

        layout.attachLinkButton.setBackgroundResource(linkAttached ? R.drawable.ico_link_highlight : (photoAttached || videoAttached) ? R.drawable.ico_link_disabled : R.drawable.ico_link);
        layout.attachLinkButton.setClickable(!photoAttached && !videoAttached);

        // Event and place never block media or each other. Tapping them again offers replace or
        // remove instead.
        layout.attachEventButton.setBackgroundResource(eventAttached ? R.drawable.ico_event_new_highlight : R.drawable.ico_event_new);
        layout.attachEventButton.setClickable(true);

        layout.attachPlaceButton.setBackgroundResource(placeAttached ? R.drawable.ico_place_highlight : R.drawable.ico_place);
        layout.attachPlaceButton.setClickable(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Sets the layout we will be using and sets up the sliding menu
        setContentView(R.layout.activity_status);
        layout = new StatusUpdateViews(this);
        slidingMenu = (SlidingMenu)findViewById(R.id.sm_status);

        // Show today's day of the month on the event button
        Date today = new Date();
        // getDate gives the day of the month, 1 to 31; Locale.US keeps the digits the same on
        // every device locale.
        layout.attachEventButton.setText(String.format(Locale.US, "%d", today.getDate()));

        // If returning from screen rotation, restore the upload queue, the status text and the
        // event, place and link details that were also attached

        final StatusSnapshot retained = (StatusSnapshot)getLastNonConfigurationInstance();
        // Read apart from the snapshot because the non-configuration instance only survives a
        // configuration change, while the bundle also survives the process being killed during
        // capture.
        if(savedInstanceState != null)
            cameraUri = savedInstanceState.getParcelable("cameraUri");
        // The retained branch never reads the intent, so intent media are not queued a second time
        // after rotation.
        if(retained != null)
        {
            taskQueue = retained.queue;
            statusText = retained.status;
            eventText = retained.eventText;
            attachedEventId = retained.eventId;
            foursquareId = retained.foursquareId;
            foursquareName = retained.foursquareName;
            linkUrl = retained.linkUrl;
        }
        else // Otherwise get the data from the intent
        {
            // No extra is required: missing strings stay null and a missing event id becomes -1.
            statusText = getIntent().getStringExtra(BON.getResString(R.string.bundle_status));
            eventText = getIntent().getStringExtra(BON.getResString(R.string.bundle_event_text));
            attachedEventId = getIntent().getLongExtra(BON.getResString(R.string.bundle_attached_event_id), -1);
            foursquareId = getIntent().getStringExtra(BON.getResString(R.string.bundle_foursquare_id));
            foursquareName = getIntent().getStringExtra(BON.getResString(R.string.bundle_foursquare_name));
            picIds = ListUtils.toLongList(getIntent().getLongArrayExtra(BON.getResString(R.string.bundle_picIds)));
            vidIds = ListUtils.toLongList(getIntent().getLongArrayExtra(BON.getResString(R.string.bundle_vidIds)));
            linkUrl = getIntent().getStringExtra(BON.getResString(R.string.bundle_link));

            Uri img;
            // The path may come as a string or as a parcelable Uri. A missing string makes
            // Uri.parse throw, which switches to the parcelable form.
            try
            {
                img = Uri.parse(getIntent().getStringExtra(BON.getResString(R.string.bundle_img_path)));
            }
            catch(Exception ex2)
            {
                img = getIntent().getParcelableExtra(BON.getResString(R.string.bundle_img_path));
            }
            // The queue is started only when enqueue accepts the task; every task added in this
            // class follows the same pattern.
            if(img != null)
            {
                if(taskQueue.enqueue(new BaseStatusActivity$PhotoUploadTask(this, img, taskQueue)))
                    taskQueue.startNext();
            }
            // The file lists arrive either as strings or as parcelable uris
            try
            {
                ArrayList<String> files = getIntent().getStringArrayListExtra(BON.getResString(R.string.bundle_fileStrs));
                ArrayList<String> notifFiles = getIntent().getStringArrayListExtra(BON.getResString(R.string.bundle_notif_fileStrs));
                fileUris = new ArrayList<Uri>();
                notifFileUris = new ArrayList<Uri>();
                // A null string list makes this loop throw. Both lists are then reread as
                // parcelable lists, replacing any uris already parsed.
                for(String str : files)
                    fileUris.add(Uri.parse(str));
                for(String str : notifFiles)
                    notifFileUris.add(Uri.parse(str));
            }
            catch(Exception ex2)
            {
                fileUris = getIntent().getParcelableArrayListExtra(BON.getResString(R.string.bundle_fileStrs));
                notifFileUris = getIntent().getParcelableArrayListExtra(BON.getResString(R.string.bundle_notif_fileStrs));
            }
            if(fileUris != null)
                for(Uri file : fileUris)
                {
                    // Files that are neither a photo nor a video are skipped without a message.
                    if(MediaType.fromUri(this, file) == MediaType.PHOTO)
                    {
                        if(taskQueue.enqueue(new BaseStatusActivity$PhotoUploadTask(this, file, taskQueue)))
                            taskQueue.startNext();
                    }
                    else if(MediaType.fromUri(this, file) == MediaType.VIDEO)
                    {
                        if(taskQueue.enqueue(new BaseStatusActivity$VideoUploadTask(this, file, taskQueue)))
                            taskQueue.startNext();
                    }
                }
        }

        loadingMask = new SpinnerOverlay(layout.maskFrame, layout.maskImage);

        // Runs last, after the queue has been filled, so it can rebuild thumbnails for the queued
        // media.
        initViews();
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        // If the user cancels a picker or the camera, nothing changes.
        if(resultCode == Activity.RESULT_OK)
        {
            ArrayList<Uri> attachUris = new ArrayList<Uri>();
            try
            {
                // Reopens the keyboard for every successful result, before the result is handled.
                doShowKeyboard(null);
                // requestCode indexes AttachType.values(), so each request must start with a code
                // equal to its enum position. Any other code throws and ends in the catch below.
                switch(AttachType.values()[requestCode])
                {
                    // The capture was told to write to cameraUri before launch, so the result
                    // intent itself is not read.
                    case ATTACH_CAMERA_PHOTO:
                        // Queue photo for upload
                        if(cameraUri != null)
                        {
                            if(taskQueue.enqueue(new BaseStatusActivity$PhotoUploadTask(this, cameraUri, taskQueue)))
                                taskQueue.startNext();
                            addPhoto(cameraUri);
                        }
                        break;
                    case ATTACH_CAMERA_VIDEO:
                        // Queue video for upload
                        if(cameraUri != null)
                        {
                            if(taskQueue.enqueue(new BaseStatusActivity$VideoUploadTask(this, cameraUri, taskQueue)))
                                taskQueue.startNext();
                            addVideo(cameraUri);
                        }
                        break;
                    case ATTACH_GALLERY:
                        // Each picker mode falls through to also collect what the modes below it collect
                        switch(attachMode)
                        {
                            case MULTI_LIB:
                                // The library picker returns file paths under the key list, which
                                // become file uris.
                                for(String p : data.getStringArrayListExtra("list"))
                                    attachUris.add(Uri.fromFile(new File(p)));
                            case MULTI_NATIVE:
                                try
                                {
                                    // Before KitKat this mode adds nothing here and relies on the
                                    // SINGLE case that follows.
                                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                                    {
                                        ClipData imgClip = data.getClipData();
                                        // A multiple selection arrives as ClipData; a single pick
                                        // may come only as getData.
                                        if(imgClip != null)
                                            for(int j = 0; j < imgClip.getItemCount(); ++j)
                                                attachUris.add(imgClip.getItemAt(j).getUri());
                                        else if(data.getData() != null)
                                            attachUris.add(data.getData());
                                    }
                                }
                                catch(Exception ex)
                                {
                                    // A failure while reading the clip is reported with what was
                                    // collected so far, and the code then continues into SINGLE.
                                    JSONObject err = BONErrorHandler.buildTaskErrorJson(null, "Status.ActivityResult$0");
                                    try
                                    {
                                        err.put("data", data.getData());
                                        err.put("imgs", attachUris);
                                        err.put("type", attachMode);
                                        err.put("clip", data.getClipData());
                                    }
                                    catch(Exception ex2){}
                                    BONErrorHandler.reportCrash(this, Thread.currentThread(), new IllegalStateException(ex), err);
                                }
                            case SINGLE:
                                if(data.getData() != null)
                                    attachUris.add(data.getData());
                                break;
                            default:
                                break;
                        }

                        // The fall-through can add getData twice, once in MULTI_NATIVE and again
                        // in SINGLE; distinctUris drops such repeats before counting.
                        attachUris = UriUtils.distinctUris(attachUris);
                        // The set is classified as a whole; photos mixed with videos give MIXED,
                        // and nothing is attached.
                        MediaType type = MediaType.fromUris(this, attachUris.toArray(new Uri[0]));
                        switch(type)
                        {
                            case PHOTO:
                                // A selection over the limit is refused as a whole rather than
                                // trimmed. For example, with a limit of 8, picking 9 attaches
                                // none.
                                if(attachUris.size() > BON.getIntegerRes(R.integer.def_images_per_feed))
                                {
                                    ReportDialogs.showMessage(this, "You can only upload 8 or fewer images at the same time.");
                                    break;
                                }
                                for(int i = 0; i < Math.min(attachUris.size(), BON.getIntegerRes(R.integer.def_images_per_feed)); ++i)
                                {
                                    Uri item = attachUris.get(i);
                                    // A uri is taken when containsUri reports it absent and it has
                                    // either no entry or a paused one. doRemoveAllPhotos pauses
                                    // entries, so picking the same file again resumes that entry
                                    // instead of uploading it anew.
                                    if(!taskQueue.containsUri(item, false, false) && (!taskQueue.entries.containsKey(item) || taskQueue.entries.get(item).paused))
                                    {
                                        // The thumbnail is decoded first, and only then is the
                                        // upload resumed or enqueued, so a file that cannot be
                                        // decoded is never queued here.
                                        if(addPhoto(item))
                                        {
                                            if(taskQueue.entries.containsKey(item) && taskQueue.entries.get(item).paused)
                                                taskQueue.entries.get(item).resume();
                                            else if(taskQueue.enqueue(new BaseStatusActivity$PhotoUploadTask(this, item, taskQueue)))
                                                taskQueue.startNext();
                                        }
                                        else
                                        {
                                            // addPhoto may have reset the attached flags while
                                            // clearing a failed item, so the icons are refreshed.
                                            updateAttachIcons();
                                            ReportDialogs.showMessage(this, "An error has occurred while processing the selected photo. It may be corrupt, too large, or in an incompatible format. \n\nPlease select a different photo and try again.");
                                        }
                                    }
                                }
                                break;
                            case VIDEO:
                                if(attachUris.size() > BON.getIntegerRes(R.integer.def_videos_per_feed))
                                {
                                    ReportDialogs.showMessage(this, "You can only upload one video at a time.");
                                    break;
                                }
                                for(int i = 0; i < Math.min(attachUris.size(), BON.getIntegerRes(R.integer.def_videos_per_feed)); ++i)
                                {
                                    Uri item = attachUris.get(i);
                                    // Same admission rule as for photos: not reported by
                                    // containsUri, and either no entry or a paused entry that gets
                                    // resumed.
                                    if(!taskQueue.containsUri(item, false, false) && (!taskQueue.entries.containsKey(item) || taskQueue.entries.get(item).paused))
                                    {
                                        // A video is queued only if a frame could be taken from it
                                        // for the thumbnail.
                                        if(addVideo(item))
                                        {
                                            if(taskQueue.entries.containsKey(item) && taskQueue.entries.get(item).paused)
                                                taskQueue.entries.get(item).resume();
                                            else if(taskQueue.enqueue(new BaseStatusActivity$VideoUploadTask(this, item, taskQueue)))
                                                taskQueue.startNext();
                                        }
                                        else
                                        {
                                            updateAttachIcons();
                                            ReportDialogs.showMessage(this, "An error has occurred while processing the selected video. It may be corrupt, too large, or in an incompatible format. \n\nPlease select a different video and try again.");
                                        }
                                    }
                                }
                                break;
                            case MIXED:
                                ReportDialogs.showMessage(this, "You can not upload both videos and images at the same time.");
                                break;
                        }
                        break;
                    case ATTACH_EVENT:
                        // Both the event picker and the nearby-place picker use this code, so the
                        // reply may carry an event id, a place id or both.
                        String displayName = data.getStringExtra(BON.getResString(R.string.bundle_event_displayName));
                        long eventId = data.getLongExtra(BON.getResString(R.string.bundle_event_id), -1);
                        String placeId = data.getStringExtra(BON.getResString(R.string.bundle_foursquare_id));
                        String placeName = data.getStringExtra(BON.getResString(R.string.bundle_foursquare_name));

                        // Needs a name plus either a positive event id or a place id; any other
                        // reply is ignored.
                        if(displayName != null && (eventId > 0 || placeId != null))
                        {

                            // For example, a displayName of Park Hall shows as at Park Hall, and
                            // the same text is kept for posting.
                            String edt = "at " + displayName;
                            layout.atEventText.setText(edt);
                            layout.atEventText.setVisibility(View.VISIBLE);
                            eventText = edt;
                            if(eventId > 0)
                                setEvent(eventId);
                            if(placeId != null)
                                setPlace(placeId, placeName);
                        }
                        break;
                }
            }
            catch(Exception | Error ex)
            {
                // Errors as well as exceptions end here. In production they are dropped; otherwise
                // they are reported with the attach list and the queue dump.
                if(!BON.isProduction())
                {
                    JSONObject err = new JSONObject();
                    try
                    {
                        err.put("attachStrs", attachUris == null ? "[null]" : attachUris.toString());
                        err.put("taskQ", taskQueue == null ? "[null]" : taskQueue.toJson());
                    }
                    catch(Exception ex2){}

                    BONErrorHandler.reportCrash(this, Thread.currentThread(), ex, err);

                    // The notification shows the line, class and message of the top stack frame.
                    String msg = "Video Load " + (ex instanceof Error ? "Error" : "Exception");
                    ReportDialogs.showNotificationWithFlag(this, msg, msg, ex.getStackTrace()[0].getLineNumber() + ":" + ex.getStackTrace()[0].getClassName() + ":" + ex.getMessage(), false, NavigationHelper.createPushNotificationIntent(this), (int)System.currentTimeMillis(), TransferDirection.NONE, null, null);
                }
            }
        }
    }

    /**
     * The snapshot carries the live queue and the attach details across rotation; onCreate reads
     * it back.
     */
    @Override
    public Object onRetainNonConfigurationInstance()
    {
        return new StatusSnapshot(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraUri", cameraUri);
    }

    @Override
    public void onPause()
    {
        // Zero for both animations turns off the transition when the screen goes away.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    /**
     * Keys are the same resource strings that onCreate reads from its intent, so the post follows
     * the same key set the screen accepts. A failing put stops the remaining puts, and the partly
     * filled object is returned.
     */
    protected JSONObject buildStatusParams()
    {
        JSONObject params = new JSONObject();
        try
        {
            params.put(BON.getResString(R.string.bundle_feedOwnerId), getFeedOwnerId());
            params.put(BON.getResString(R.string.bundle_attached_event_id), attachedEventId);
            params.put(BON.getResString(R.string.bundle_foursquare_id), foursquareId);
            params.put(BON.getResString(R.string.bundle_foursquare_name), foursquareName);
            params.put(BON.getResString(R.string.bundle_event_text), eventText);
            params.put(BON.getResString(R.string.bundle_status), statusText);
            // Media keys are added only when the queue has ids or queued uris, or the intent
            // brought ids. files takes getQueuedUris, notifFiles takes getAllUris, and pics and
            // vids take the queue's ids followed by the intent's ids.
            if(taskQueue.getUploadIds(false).size() > 0 || taskQueue.getQueuedUris().size() > 0 || (picIds != null && !picIds.isEmpty()) || (vidIds != null && !vidIds.isEmpty()))
            {
                JSONArray files = new JSONArray(), notifFiles = new JSONArray(), pics = new JSONArray(), vids = new JSONArray();
                for(Uri item : taskQueue.getQueuedUris())
                    files.put(item);
                for(Uri item : taskQueue.getAllUris(false))
                    notifFiles.put(item);
                for(Long item : taskQueue.getPhotoIds(false))
                    pics.put(item);
                for(Long item : taskQueue.getVideoIds(false))
                    vids.put(item);
                if(picIds != null)
                    for(Long item : picIds)
                        pics.put(item);
                if(vidIds != null)
                    for(Long item : vidIds)
                        vids.put(item);
                params.put(BON.getResString(R.string.bundle_fileStrs), files);
                params.put(BON.getResString(R.string.bundle_notif_fileStrs), notifFiles);
                params.put(BON.getResString(R.string.bundle_picIds), pics);
                params.put(BON.getResString(R.string.bundle_vidIds), vids);

                // The current upload is cancelled only after every list has been captured into
                // params.
                taskQueue.cancelCurrent(false);
            }
        }
        catch(Exception ex){}

        return params;
    }

    /* Initialize the views and prepare them to take input from the user */
    private void initViews()
    {
        updateAttachIcons();

        // If there was an attached picture, add it back
        if(!taskQueue.isIdle(true, false))
            for(Uri imageInfo : taskQueue.getPhotoUris(this, false))
                addPhoto(imageInfo);

        // If there was an attached video, add it back
        if(!taskQueue.isIdle(true, false))
            for(Uri videoInfo : taskQueue.getVideoUris(this, false))
                addVideo(videoInfo);

        if(notifFileUris != null)
            for(Uri file : notifFileUris)
            {
            }

        if(linkUrl != null)
            showLink(linkUrl);

        // If there was a status update, add it back
        if(statusText != null)
            layout.statusEdit.setText(statusText);

        // If this was going to be an event/place status update, add it back
        if(eventText != null && (attachedEventId > 0 || foursquareId != null))
        {
            layout.atEventText.setText(eventText);
            layout.atEventText.setVisibility(View.VISIBLE);
            if(attachedEventId > 0)
                setEvent(attachedEventId);
            if(foursquareId != null)
                setPlace(foursquareId, foursquareName);
        }

        layout.statusEdit.setHint(getHintText());

        // Give the main status text box focus, shift cursor to beginning of textbox
        layout.statusEdit.requestFocus();
        layout.statusEdit.setSelection(0);

        // Listen for long clicks on status box background
        ((View)layout.statusEdit.getParent().getParent()).setOnLongClickListener(new StatusLongClickListener(this));
    }

    /**
     * Builds a Status.-prefixed crash record with the feed type, the queue dump, the camera uri
     * and the attach flags; callers add their own keys before reporting.
     */
    public JSONObject createErrorReport(String loc)
    {
        JSONObject err = BONErrorHandler.buildTaskErrorJson(null, "Status." + loc);
        try
        {
            err.put("StatusType", getStatusType());
            err.put("TaskQueue", taskQueue == null ? "[null]" : taskQueue.toJson());
            err.put("CamUri", cameraUri == null ? "[null]" : cameraUri.toString());
            err.put("EventAttached", eventAttached);
            err.put("PlaceAttached", placeAttached);
            err.put("PhotoAttached", photoAttached);
            err.put("VideoAttached", videoAttached);
            err.put("LinkAttached", linkAttached);
        }
        catch(Exception ex){}
        return err;
    }

    protected abstract String getHintText();

    protected abstract FeedType getStatusType();

    protected abstract long getFeedOwnerId();

    protected abstract String getScreenName();

    protected final StatusUpdateViews getLayout() { return layout; }

    /**
     * Every param becomes an intent extra under the same key. The service is then started, a toast
     * names the screen, the keyboard is hidden and the activity finishes.
     */
    public final void submitStatus()
    {
        JSONObject statusParams = buildStatusParams();
        Intent i = createServiceIntent();
        Iterator<String> keys = statusParams.keys();
        while(keys.hasNext())
        {
            try
            {
                String name = keys.next();
                Object value;

                // Values are copied by their JSON type. Types with no branch of their own, such as
                // a Double, fall back to their string form.
                value = statusParams.get(name);
                if(value instanceof JSONArray)
                {
                    JSONArray arr = (JSONArray)value;
                    ArrayList<String> strs = new ArrayList<String>();
                    ArrayList<Long> longs = new ArrayList<Long>();
                    // An element counts as an id when optLong reads it as above 0, and a uri
                    // string reads as -1. For example, [12, 40] becomes long[]{12, 40}, two uri
                    // strings become a string list, and an empty array stores null. In a mixed
                    // array only the longs are kept.
                    for(int x = 0; x < arr.length(); ++x)
                        if(arr.optLong(x, -1) > 0)
                            longs.add(arr.optLong(x));
                        else
                            strs.add(arr.optString(x));
                    i.putExtra(name, longs.size() > 0 ? (Serializable)ListUtils.toLongArray(longs) : strs.size() > 0 ? (Serializable)strs : (Serializable)null);
                }
                else if(value instanceof String)
                    i.putExtra(name, (String)value);
                else if(value instanceof Long)
                    i.putExtra(name, ((Long)value).longValue());
                else if(value instanceof Integer)
                    i.putExtra(name, ((Integer)value).intValue());
                else if(value instanceof Boolean)
                    i.putExtra(name, ((Boolean)value).booleanValue());
                else
                    i.putExtra(name, String.valueOf(value));
            }
            catch(Exception ex)
            {
                // A key that fails is reported and skipped; later keys are still copied and the
                // service still starts.
                JSONObject err = createErrorReport("DoService");
                try{err.put("paramsforupload", statusParams);}catch(Exception ex2){}
                BONErrorHandler.reportCrash(this, Thread.currentThread(), new IllegalStateException(ex), err);
            }
        }
        startService(i);

        ReportDialogs.showLongCenterToast((getScreenName()));
        BON.hideSoftKeyboard(layout.statusEdit.getWindowToken());
        // The activity closes right after the service starts; nothing here waits for the post.
        finish();
    }

    protected abstract Intent createServiceIntent();

    /**
     * The View parameter fits the onClick signature, so the method can serve as a handler.
     */
    public final void doShowKeyboard(View v)
    {
        BON.showSoftKeyboard(layout.statusEdit);
    }

    protected abstract void clearState();

    /**
     * Decodes a thumbnail, adds it to the reel and marks a photo attached; returns false on
     * failure.
     */
    private final boolean addPhoto(final Uri img)
    {
        try {
            // One resource value, converted to pixels, gives both the width and the height of the
            // sampled decode.
            int thumbSize = ImageUrls.toPixels(BON.getIntegerRes(R.integer.photo_thumb_size));
            Bitmap bitmap = ImageUrls.decodeSampledUri(this, img, thumbSize, thumbSize);
            addThumbnail(bitmap, img);
            photoAttached = true;
            updateAttachIcons();
            return true;
        }
        catch(Exception ex)
        {
            // A permission failure is recognised only by its message text. The uri is dropped from
            // the queue and its entry paused so it can be picked again later. Other failures are
            // only reported.
            if(ex.getMessage() != null && ex.getMessage().contains("Permission denied"))
            {
                if(taskQueue.containsUri(img, false, false))
                    taskQueue.removeTask(img);
                if(taskQueue.entries.containsKey(img))
                    taskQueue.entries.get(img).pause();
                // The reel and both media flags are cleared only when nothing is left in the
                // queue.
                if(taskQueue.isIdle(true, false))
                {
                    layout.thumbReelLayout.removeAllViews();
                    photoAttached = videoAttached = false;
                    updateAttachIcons();
                }
                ReportDialogs.showMessage(this, "An error has occurred while accessing the selected photo. It may be corrupt, too large, or in an incompatible format. \n\nPlease select a different photo and try again.");
            }
            else
            {
                JSONObject err = createErrorReport("PhotoThumb");
                try
                {
                    err.put("imgStr", img);
                    err.put("numImgs", layout.thumbReelLayout.getChildCount());
                }
                catch (Exception ex2) {}
                BONErrorHandler.reportCrash(this, Thread.currentThread(), new IllegalStateException(ex), err);
            }
        }
        return false;
    }

    /**
     * Works like addPhoto but takes a frame from the video; a null frame also returns false.
     */
    private final boolean addVideo(final Uri vid)
    {
        try {
            int thumbSize = ImageUrls.toPixels(BON.getIntegerRes(R.integer.photo_thumb_size));
            Bitmap bitmap = ImageUrls.getVideoFrame(this, vid, thumbSize, thumbSize);
            // A null frame skips the thumbnail and falls through to return false with no message.
            if(bitmap != null)
            {
                addThumbnail(bitmap, vid);
                videoAttached = true;
                updateAttachIcons();
                return true;
            }
        }
        catch(Exception ex)
        {
            if(ex.getMessage() != null && ex.getMessage().contains("Permission denied"))
            {
                if(taskQueue.containsUri(vid, false, false))
                    taskQueue.removeTask(vid);
                if(taskQueue.entries.containsKey(vid))
                    taskQueue.entries.get(vid).pause();
                if(taskQueue.isIdle(true, false))
                {
                    layout.thumbReelLayout.removeAllViews();
                    photoAttached = videoAttached = false;
                    updateAttachIcons();
                }
                ReportDialogs.showMessage(this, "An error has occurred while accessing the selected video. It may be corrupt, too large, or in an incompatible format. \n\nPlease select a different video and try again.");
            }
            else
            {
                JSONObject err = createErrorReport("VideoThumb");
                try
                {
                    err.put("vidStr", vid);
                    err.put("numImgs", layout.thumbReelLayout.getChildCount());
                }
                catch (Exception ex2) {}
                BONErrorHandler.reportCrash(this, Thread.currentThread(), new IllegalStateException(ex), err);
            }
        }
        // Reached on every failure path, so the icons always match the flags after a failed
        // attach.
        updateAttachIcons();
        return false;
    }

    /**
     * Each item is a frame holding the image and a remove button on its top-right corner. The
     * listener gets the uri and the frame, so it can remove just that one item.
     */
    private final void addThumbnail(Bitmap bitmap, final Uri thumb)
    {
        ImageView imageView = new ImageView(this);
        Button removeButton = new Button(this);

        final RelativeLayout frame = new RelativeLayout(this);
        final RelativeLayout.LayoutParams lpImage = new RelativeLayout.LayoutParams(BON.getDimensionPx(R.dimen.width_iv_status_thumb), BON.getDimensionPx(R.dimen.height_iv_status_thumb));
        lpImage.setMargins(0, 11, 6, 0);
        lpImage.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lpImage.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // A generated id lets the button's alignment rules refer to the image.
        imageView.setId(MediaPickerUtils.generateViewId());
        imageView.setLayoutParams(lpImage);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(bitmap);

        // Add remove button
        RelativeLayout.LayoutParams lpButton = new RelativeLayout.LayoutParams(BON.getDimensionPx(R.dimen.width_btn_status_minus), BON.getDimensionPx(R.dimen.height_btn_status_minus));
        lpButton.addRule(RelativeLayout.ALIGN_RIGHT, imageView.getId());
        lpButton.addRule(RelativeLayout.ALIGN_TOP, imageView.getId());
        // Negative margins push the button past the image's top and right edges.
        lpButton.setMargins(0, ImageUrls.toPixels(-12), ImageUrls.toPixels(-11), 0);
        removeButton.setLayoutParams(lpButton);
        removeButton.setBackgroundResource(R.drawable.btn_minus);
        removeButton.setOnClickListener(new AttachmentRemoveListener(this, thumb, frame));

        LinearLayout.LayoutParams lpOuter = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpOuter.setMargins(BON.getDimensionPx(R.dimen.padding_medium), 0, 0, BON.getDimensionPx(R.dimen.padding_medium));
        lpOuter.gravity = Gravity.LEFT;
        frame.setLayoutParams(lpOuter);
        frame.addView(imageView);
        frame.addView(removeButton);
        layout.thumbReelLayout.addView(frame);
    }

    /**
     * Fills the link frame, stores the url and marks the link attached, which disables the photo
     * and video icons.
     */
    final void showLink(String link)
    {
        layout.linkFrame.setVisibility(View.VISIBLE);
        layout.linkText.setText(link);
        layout.linkText.setSelected(true);
        layout.linkRemoveButton.setVisibility(View.VISIBLE);
        linkUrl = link;
        linkAttached = true;
        updateAttachIcons();
    }

    private final void setEvent(long eventId)
    {
        attachedEventId = eventId;
        eventAttached = true;
        updateAttachIcons();
    }

    private final void setPlace(String fsId, String name)
    {
        foursquareId = fsId;
        foursquareName = name;
        placeAttached = true;
        updateAttachIcons();
    }

    protected abstract void submitWhenReady();

    public final void doUpdateStatus(View b)
    {
        // Posting needs text, a non-idle queue, media ids from the intent, or an attached event,
        // place or link.
        boolean hasIds = (picIds != null && !picIds.isEmpty()) || (vidIds != null && !vidIds.isEmpty());
        if(layout.statusEdit != null && (layout.statusEdit.getText().length() >= 1 || !taskQueue.isIdle(true, false) || hasIds || eventAttached || placeAttached || linkAttached))
        {
            // Stored through EmojiConverter, so statusText holds shortcodes rather than the
            // characters as typed.
            statusText = EmojiConverter.toShortcodes(layout.statusEdit.getText().toString());
            // While the queue is not idle, or media ids came with the intent, the status goes to
            // the service at once along with the queued files and the ids. Otherwise the
            // subclass's submitWhenReady decides.
            if (!taskQueue.isIdle(false, false) || hasIds)
                submitStatus();
            else
                submitWhenReady();
        }
        else
            ReportDialogs.showMessage(this, "Your status update appears to be empty. Please write something or attach a link or photo");
    }

    /**
     * openMediaPicker returns the PickMode it used, kept for onActivityResult. The last flag is
     * false only when videos alone are wanted; for example, images false and videos true gives
     * false.
     */
    final void pickMedia(boolean images, boolean videos)
    {
        this.attachMode =
                MediaPickerUtils.openMediaPicker(this, AttachType.ATTACH_GALLERY.getCode(), images, videos, images || !videos);
    }

    /**
     * The subclass's prepareCamera runs first. The output file is chosen before launch so
     * onActivityResult knows where the capture went.
     */
    final void capturePhoto()
    {
        prepareCamera();

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra("return-data", true);
        File imageFile = MediaHelper.getImageFile(this, BON.getResString(R.string.app_name), false, false);
        // Set before launch and saved in the bundle, because the camera writes to EXTRA_OUTPUT and
        // the result is matched by this uri.
        cameraUri = Uri.fromFile(imageFile);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
        startActivityForResult(cameraIntent, AttachType.ATTACH_CAMERA_PHOTO.getCode());
    }

    protected abstract void prepareCamera();

    final void captureVideo()
    {
        prepareVideo();

        Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        videoIntent.putExtra("return-data", true);
        File videoFile = MediaHelper.getVideoFile(this, BON.getResString(R.string.app_name), false, false);
        cameraUri = Uri.fromFile(videoFile);
        videoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(videoFile));
        startActivityForResult(videoIntent, AttachType.ATTACH_CAMERA_VIDEO.getCode());
    }

    protected abstract void prepareVideo();

    public final void doAttachVideo(View b)
    {
        VideoCameraListener cam = new VideoCameraListener(this);
        VideoGalleryListener gal = new VideoGalleryListener(this);
        ReportDialogs.showChoiceDialog(this, videoAttached ? BON.getResString(R.string.dialog_replace_video) : BON.getResString(R.string.dialog_attach_video_chooser), BON.getResString(R.string.dialog_gallery), BON.getResString(R.string.dialog_camera), gal, cam, true);
    }

    public final void doAttachPhoto(View b)
    {
        final PhotoCameraListener cam = new PhotoCameraListener(this);
        final PhotoGalleryListener gal = new PhotoGalleryListener(this);
        ReportDialogs.showChoiceDialog(this, BON.getResString(R.string.dialog_attach_photo_chooser), BON.getResString(R.string.dialog_gallery), BON.getResString(R.string.dialog_camera), gal, cam, true);
    }

    /**
     * With a link already attached, the user first confirms replacing it; otherwise the url dialog
     * opens directly.
     */
    public final void doAttachLink(View b)
    {
        if(linkAttached)
            ReportDialogs.showChoiceDialog(this, BON.getResString(R.string.dialog_replace_link), BON.getResString(R.string.dialog_cancel), BON.getResString(R.string.dialog_replace_link_btn), new NoOpDialogListener(this), new AttachLinkListener(this), true);
        else
            doAttachLink();
    }

    public final void doAttachLink()
    {
        EditText field = new EditText(this);
        field.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        ReportDialogs.showEditDialog(this, field, BON.getResString(R.string.dialog_title_attach_link), null, null, new AttachUrlListener(this, field));
    }

    protected abstract void prepareEvent();

    /**
     * When an event or place is attached, a tap offers replace or remove instead of opening the
     * picker.
     */
    public final void doAttachEvent(View v)
    {
        if(!eventAttached && !placeAttached)
        {
            prepareEvent();
            NavigationHelper.openEventPicker(this, getStatusType().getCode(), AttachType.ATTACH_EVENT.getCode());
        }
        else
            ReportDialogs.showChoiceDialog(this, BON.getResString(R.string.dialog_replace_event), BON.getResString(R.string.dialog_event_replace_btn), BON.getResString(R.string.dialog_event_remove_btn), new ReplaceEventListener(this), new RemoveEventListener(this), true);
    }

    protected abstract void preparePlace();

    public final void doAttachPlace(View v)
    {
        if(!eventAttached && !placeAttached)
        {
            preparePlace();
            // Uses the ATTACH_EVENT code, so the place reply is handled by the event branch of
            // onActivityResult.
            NavigationHelper.openNearbyPlaceForResult(this, AttachType.ATTACH_EVENT.getCode());
        }
        else
            ReportDialogs.showChoiceDialog(this, BON.getResString(R.string.dialog_replace_event), BON.getResString(R.string.dialog_event_replace_btn), BON.getResString(R.string.dialog_event_remove_btn), new ReplacePlaceListener(this), new RemovePlaceListener(this), true);
    }

    /**
     * Entries are paused rather than removed, which lets onActivityResult resume them if the same
     * files are picked again.
     */
    public final void doRemoveAllPhotos(View b)
    {
        taskQueue.cancelCurrent(true);
        for(UploadEntry entry : taskQueue.entries.values())
            entry.pause();
        layout.thumbReelLayout.removeAllViews();
        photoAttached = videoAttached = false;
        updateAttachIcons();
    }

    /**
     * b is the remove button itself and is hidden together with the link frame.
     */
    public final void doRemoveLink(View b)
    {
        linkAttached = false;
        linkUrl = null;
        updateAttachIcons();
        layout.linkFrame.setVisibility(View.GONE);
        b.setVisibility(View.GONE);
    }

    /**
     * clearEvent and clearPlace reset the same shared event and place fields. Each clears its own
     * flag before calling the other only if the other's flag is still set, so the pair stops after
     * one round.
     */
    public final void clearEvent()
    {
        eventAttached = false;
        attachedEventId = -1;
        foursquareId = null;
        foursquareName = null;
        eventText = null;
        layout.atEventText.setText(null);
        layout.atEventText.setVisibility(View.GONE);
        updateAttachIcons();
        if(placeAttached)
            clearPlace();
    }

    public final void clearPlace()
    {
        placeAttached = false;
        attachedEventId = -1;
        foursquareId = null;
        foursquareName = null;
        eventText = null;
        layout.atEventText.setText(null);
        layout.atEventText.setVisibility(View.GONE);
        updateAttachIcons();
        if(eventAttached)
            clearEvent();
    }
}
