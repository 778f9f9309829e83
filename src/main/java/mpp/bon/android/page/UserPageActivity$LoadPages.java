/*
 * Performs the first load of a user's fan pages and installs a new adapter on the list.
 * loadInBackground requests the pages for the user ID. handleResult runs only while the activity,
 * list and spinner overlay still exist. It records empty, pageNumber and totalCount on the
 * activity, sets the top-bar title and replaces the list's adapter. Those activity fields are read
 * later by the activity's scroll listener and the load-more task. Server errors are retried,
 * handed to the activity, or shown in a retry dialog. Parse failures are reported with task
 * details before a dialog is shown.
 */
package mpp.bon.android.page;

import android.app.Activity;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

import chat.android.BON;
import chat.android.R;
import chat.android.RetryableTask;
import app.android.json.ItemType;
import app.android.json.JSONPageItem;
import app.android.json.JSONPageResults;
import mpp.bon.android.page.search.PageItemAdapter;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.BONResponse;
import app.bon.android.util.HtmlLinks;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

class UserPageActivity$LoadPages extends RetryableTask {
    final UserPageActivity activity;
    private WeakReference<ListView> listRef;
    /**
     * Weak references mean a pending task holds neither the list nor the overlay.
     */
    private WeakReference<SpinnerOverlay> maskRef;
    private long userId;

    @Override
    protected Object doInBackground(Object[] params) {
        return loadInBackground((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((Result<BONResponse>) result);
    }

    public UserPageActivity$LoadPages(UserPageActivity activity, Activity taskActivity,
            ListView list, SpinnerOverlay mask, long userId) {
        super(taskActivity);
        this.activity = activity;
        this.listRef = new WeakReference(list);
        this.maskRef = new WeakReference(mask);
        this.userId = userId;
    }

    public UserPageActivity$LoadPages(UserPageActivity activity,
            UserPageActivity$LoadPages task) {
        // Copy constructor for createClone. It keeps the same weak references and user ID.
        super(task);
        this.activity = activity;
        this.listRef = task.listRef;
        this.maskRef = task.maskRef;
        this.userId = task.userId;
    }

    protected Result<BONResponse> loadInBackground(Void... voids) {
        Result<BONResponse> result = null;

        // The superclass background step runs first, and its return value is ignored.
        super.doInBackground(voids);

        if (!isCancelled())
            try {

                result = new Result(ApiRequests.getFanPages(this.userId));
            } catch (Exception e) {
                result = new Result(e);
            }
        // Null when the task was cancelled before the request.
        return result;
    }

    protected void handleResult(Result<BONResponse> result) {
        if ((this.listRef != null) && (this.maskRef != null)) {
            Activity listActivity = getActivity();

            ListView list = this.listRef.get();
            SpinnerOverlay mask = this.maskRef.get();
            // Returning here skips mask.hide below, so the overlay stays in whatever state it was.
            if ((listActivity == null) || (list == null) || (mask == null))
                return;
            if (!isCancelled()){
                // A thrown exception is only reported: no dialog appears and no adapter is set,
                // though the overlay is still hidden below.
                if (result.hasException()) {
                    BONErrorHandler.reportError(Thread.currentThread(),
                            result.getException());

                } else {
                    int itemCount = 0;
                    BONResponse bonResponse = result.getValue();
                    if (bonResponse.hasError()){
                        // Automatic retry comes first. The activity then gets a chance to handle
                        // the error, and the dialog appears only if it does not.
                        if (isTaskRetryable())
                            this.retryTask(true);
                        else if (!this.activity.handleEvent(bonResponse)) {

                            UserLoadRetryTrueListener retryListener = new UserLoadRetryTrueListener(
                                    this, mask);
                            UserLoadFinishListener cancelListener = new UserLoadFinishListener(
                                    this, listActivity);

                            ReportDialogs
                                    .showRetryDialog(listActivity,
                                            BON
                                                    .getResString(R.string.dialog_pages_load_fail)
                                                    + (BON.isProduction() ? ""
                                                            : "(0)"),
                                            "Retry", "Cancel",
                                            retryListener, cancelListener, false);

                        }

                    } else {

                        try {
                            JSONPageResults results = new JSONPageResults(bonResponse.getContent());
                            if (results == null) {
                                itemCount = 0;
                            } else {
                                if (results.getItems() == null)
                                    itemCount = 0;
                                else
                                    itemCount = results.getItems().size();
                            }

                            // With no items, the activity's empty flag blocks scroll loads and an
                            // EMPTY row is appended for display. pageNumber and totalCount keep
                            // their previous values.
                            if (itemCount < 1) {
                                this.activity.empty = true;
                                if (results.getItems() != null)
                                    results.getItems().add(new JSONPageItem(
                                            ItemType.EMPTY));
                            } else {

                                this.activity.empty = false;
                                // Page 1 is now shown, so the next load-more requests page 2.
                                // totalCount is sent back with every load-more request.
                                this.activity.pageNumber = 1;
                                this.activity.totalCount = results.getTotalCount();

                                // The hasMorePages tag starts true from onCreate. It is turned off
                                // here only for a short first page, for example 5 items when the
                                // per-page count is larger.
                                if (itemCount < BON
                                        .getIntegerRes(R.integer.def_pages_perPg)) {

                                    list.setTag(R.string.tag_hasMorePages, Boolean.valueOf(false));
                                }
                            }

                            LinearLayout topBarLayout = (LinearLayout) listActivity
                                    .findViewById(R.id.ll_page_top_bar);

                            TextView topBarText = (TextView) listActivity
                                    .findViewById(R.id.tv_page_top_bar);
                            topBarText.setMovementMethod(LinkMovementMethod
                                    .getInstance());

                            // The session user's own list gets a fixed title. Another user's list
                            // gets a link built from a resource URL and the user ID. With no
                            // display name, the title text is left unchanged.
                            if (this.userId == BON.getSessionUserId()) {
                                topBarText.setVisibility(View.VISIBLE);
                                topBarText.setText("Your Fan Pages");
                            } else if (this.activity.displayName != null) {
                                topBarText.setVisibility(View.VISIBLE);
                                topBarText
                                        .setText(HtmlLinks
                                                .toPlainSpannable(
                                                        listActivity,
                                                        "<a href=\"" + BON
                                                                .getResString(R.string.url_mbon_user)
                                                                + "/"
                                                                + this.userId
                                                                + "\">"
                                                                + this.activity.displayName
                                                                + "</a>'s Fan Pages"));
                            }

                            topBarLayout.setVisibility(View.VISIBLE);

                            // When the item list is null, the adapter gets a one-row EMPTY list
                            // instead, so the list still shows a row.
                            PageItemAdapter adapter = new PageItemAdapter(
                                    listActivity, R.layout.page_item_empty,
                                    results.getItems() != null ? results.getItems()
                                            : new ArrayList<JSONPageItem>(Collections.singletonList(
                                                    new JSONPageItem(ItemType.EMPTY))));

                            list.setAdapter(adapter);
                        } catch (Exception e) {

                            // The crash report carries the response details plus the user ID and
                            // display name. Failures while adding those fields are ignored.
                            JSONObject taskDetails = 
                                    getTaskDetailsForErr(bonResponse, "PostExec$0");

                            try {
                                taskDetails.put("UserId", this.userId);
                                taskDetails.put("DisplayName", this.activity.displayName);
                            } catch (Exception e1) { }

                            BONErrorHandler.reportCrash(listActivity,

                                    Thread.currentThread(),

                                    e, taskDetails);

                            // This dialog uses UserLoadRetryFalseListener and
                            // UserLoadCancelListener, unlike the server-error dialog above.
                            UserLoadRetryFalseListener retryListener = new UserLoadRetryFalseListener(
                                    this, mask);
                            UserLoadCancelListener cancelListener = new UserLoadCancelListener(
                                    this, listActivity);

                            ReportDialogs
                                    .showRetryDialog(listActivity,
                                            BON
                                                    .getResString(R.string.dialog_pages_load_fail)
                                                    + (BON.isProduction() ? ""
                                                            : "(1)"),
                                            "Retry", "Cancel",
                                            retryListener, cancelListener, false);
                        }
                    }
                }
            }

            // Hidden after success, server errors, retries and parse failures alike, once all
            // three references are live.
            mask.hide();
        }
    }

    @Override
    protected JSONObject getTaskDetailsForErr(RequestState result,
            String src) {
        // Prefixes the source so reports name this task, for example
        // "UserPage.LoadPages.PostExec$0".
        return super
                .getTaskDetailsForErr(result, "UserPage.LoadPages." + src);
    }

    @Override
    protected RetryableTask<Integer, Result<BONResponse>> createClone() {
        // The clone is built with the copy constructor, sharing the activity, references and user
        // ID.
        return new UserPageActivity$LoadPages(this.activity, this);
    }
}
