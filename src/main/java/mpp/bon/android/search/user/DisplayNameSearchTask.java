/*
 * Fetches the next page of users for a display-name query on a background thread and appends it to
 * the fragment's list, sharing the adapter and the paging fields page, totalPages and endReached
 * with the fragment. onPreExecute shows a loading row, doInBackground calls the web API and
 * updates the paging state, and onPostExecute swaps the loading row for the results. On failure a
 * follow-up task with one more retry runs at once or, past the retry limit, from a timeout dialog.
 */
package mpp.bon.android.search.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.CheckBox;
import android.widget.ListView;

import java.lang.ref.SoftReference;

import chat.android.BON;
import chat.android.R;
import app.android.json.ItemType;
import app.android.json.JSONListItem;
import app.android.json.JSONUserSearchResultsItem;
import app.android.json.JSONUserSearchResultsListItem;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.WebApi;
import app.util.tls.Result;

import org.json.JSONObject;

class DisplayNameSearchTask extends AsyncTask<String, Integer, Result<JSONUserSearchResultsListItem>> {

    final DisplayNameFragment fragment;
    /**
     * Soft references let the activity and views be reclaimed during the request; each phase reads
     * them again and cancels the task if any is gone.
     */
    private SoftReference<Activity> activityRef;
    private SoftReference<ListView> listViewRef;
    private SoftReference<CheckBox> checkBoxRef;
    String query;
    /**
     * Failed attempts before this one: 0 for a fresh task, one more for each retry built from a
     * failed task.
     */
    private int retryCount = 0;

    public DisplayNameSearchTask(DisplayNameFragment fragment, Activity activity,
                                 ListView listView, CheckBox friendsOnlyCheckBox) {
        super();
        this.fragment = fragment;
        this.activityRef = new SoftReference<Activity>(activity);
        this.listViewRef = new SoftReference<ListView>(listView);
        this.checkBoxRef = new SoftReference<CheckBox>(friendsOnlyCheckBox);
    }

    /**
     * Retry constructor: reuses the failed task's soft references so the retry targets the same
     * screen; the query is set again when it is executed.
     */
    public DisplayNameSearchTask(DisplayNameFragment fragment,
                                 DisplayNameSearchTask failedTask) {
        super();
        this.fragment = fragment;
        this.activityRef = failedTask.activityRef;
        this.listViewRef = failedTask.listViewRef;
        this.checkBoxRef = failedTask.checkBoxRef;
        retryCount = failedTask.retryCount + 1;
    }

    @Override
    protected void onPreExecute() {
        if (listViewRef != null) {
            ListView listView = listViewRef.get();
            if (listView != null) {
                // Both checks read the last row, so the adapter must hold at least one item when
                // the task starts; a trailing empty or loading row means no new loading row is
                // added.
                boolean loadedAll = fragment.adapter
                        .getItem(
                                fragment.adapter.getCount() - 1)
                        .isEmpty();
                boolean isLoadingPrev = fragment.adapter
                        .getItem(
                                fragment.adapter.getCount() - 1)
                        .isLoading();
                if (!loadedAll && !isLoadingPrev) {
                    fragment.adapter.addItem(new JSONUserSearchResultsItem(
                                            ItemType.LOADING));
                }
            } else {
                cancel(true);
            }
        } else {
            cancel(true);
        }
    }

    @Override
    protected Result<JSONUserSearchResultsListItem> doInBackground(String... params) {
        query = params[0];
        Result<JSONUserSearchResultsListItem> result = null;
        try {
            JSONUserSearchResultsListItem list = null;

            // The check box is read on the worker thread to choose the friends-only filter.
            if (listViewRef != null && activityRef != null && checkBoxRef != null) {
                Activity activity = activityRef.get();
                ListView listView = listViewRef.get();
                CheckBox friendsOnlyCheckBox = checkBoxRef.get();

                if (activity != null && listView != null && friendsOnlyCheckBox != null) {
                    // From the third attempt on (retryCount 2 or more) the session is
                    // authenticated again with the stored user id and token before the fetch.
                    if (retryCount > 1) {
                        AuthHelper.authenticate(activity,
                                BON.getSessionUserId(), BON.getAuthToken(),
                                false);
                    }

                    // The friends-only filter is sent as "true" only when the box is checked,
                    // otherwise as null. The page after fragment.page is requested; the counter
                    // advances only once that page has come back.
                    JSONObject jsonObject = null;

                    // FETCH SEARCH RESULTS
                    jsonObject = WebApi.searchUsersByName(query,
                            friendsOnlyCheckBox.isChecked()
                                    ? String.valueOf(friendsOnlyCheckBox
                                    .isChecked()) : null, (fragment.page + 1)
                                    + "", fragment.totalPages + "");

                    // A null response leaves list null and the paging state untouched.
                    if (jsonObject != null) {
                        list = new JSONUserSearchResultsListItem(jsonObject);
                        fragment.page++;
                        int numResults = list.getResults() == null ? 0
                                : list.getResults().size();

                        // Fewer rows than a full page ends paging: with a page size of 20, 12
                        // results set the tag false and endReached true, 20 keep both open, and 0
                        // or a missing list also ends it.
                        if (numResults < 1) {
                            listView.setTag(R.string.tag_hasMoreUsers, false);
                            fragment.endReached = true;
                        } else if (numResults < BON
                                .getIntegerRes(R.integer.def_filter_perPg)) {
                            listView.setTag(R.string.tag_hasMoreUsers, false);
                            fragment.endReached = true;

                        } else {
                            listView.setTag(R.string.tag_hasMoreUsers, true);
                            fragment.endReached = false;
                        }
                    }
                } else {
                    cancel(true);
                }
            } else {
                cancel(true);
            }

            result = new Result<JSONUserSearchResultsListItem>(list);
        } catch (Exception e) {
            // Any exception from re-authentication, the request or parsing is wrapped in the
            // result instead of escaping the worker thread.
            result = new Result<JSONUserSearchResultsListItem>(e);
        }
        return result;
    }

    @Override
    protected void onPostExecute(Result<JSONUserSearchResultsListItem> result) {
        // Skipped after a cancel or once the activity or list view has been reclaimed.
        if (!isCancelled() && activityRef != null & listViewRef != null) {
            Activity activity = activityRef.get();
            ListView listView = listViewRef.get();

            if (activity != null && listView != null) {
                if (result.getValue() != null) {
                    // Removes every trailing loading row, not just one, so the results follow the
                    // last real row directly.
                    while (fragment.adapter.getCount() > 0
                            && fragment.adapter
                            .getItem(fragment.adapter.getCount() - 1)
                            .isLoading()) {
                        fragment.adapter
                                .removeItem(fragment.adapter
                                        .getItem(fragment.adapter.getCount() - 1));
                    }

                    fragment.adapter.insertUserSearchAdsCounted(result.getValue().getResults());
                    for (JSONUserSearchResultsItem item : result.getValue().getResults()) {
                        fragment.adapter.addItem(item);
                    }
                    listView.setTag(R.string.tag_loading, false);

                } else {
                    // Built before choosing a path so the dialog and the automatic retry use the
                    // same next task.
                    DisplayNameSearchTask task = new DisplayNameSearchTask(
                            fragment, this);
                    // For example, with a limit of 3, tasks with counts 0 to 3 retry at once and
                    // the failure of the count-4 task shows the dialog, whose Try again starts the
                    // prepared count-5 task and whose Cancel only closes it.
                    if (retryCount > BON
                            .getIntegerRes(R.integer.def_num_retries)) {
                        DialogInterface.OnClickListener tryClickListener = new RetryLoadListener(
                                this, task);
                        DialogInterface.OnClickListener dismissClickListener = new DismissListener(
                                this);
                        ReportDialogs
                                .showRetryDialog(
                                        activity,
                                        BON
                                                .getResString(R.string.dialog_title_timeout),
                                        BON
                                                .getResString(R.string.dialog_timeout),
                                        BON
                                                .getResString(R.string.dialog_cancel),
                                        BON
                                                .getResString(R.string.dialog_try_again),
                                        dismissClickListener, tryClickListener,
                                        false);
                    } else {
                        // The same query is retried, and the page requested is unchanged because
                        // fragment.page only advances after a response.
                        task.execute(query);
                    }
                }
            }
        }
    }
}
