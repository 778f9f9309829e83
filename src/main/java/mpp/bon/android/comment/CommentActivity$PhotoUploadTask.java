package mpp.bon.android.comment;

import android.app.Activity;
import android.net.Uri;

import chat.android.RetryableTask;
import lanritor.android.feed.BaseStatusActivity$PhotoUploadTask;
import app.bon.android.util.BONResponse;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

/**
     * Task that uploads an image in a separate thread to avoid
     * any delays and allow the user to keep on doing whatever
     * they want after queueing it.
     */
    class CommentActivity$PhotoUploadTask extends BaseStatusActivity$PhotoUploadTask {
        public CommentActivity$PhotoUploadTask(Activity owner, Uri uri, CommentListAdapter2 photoQueue) {
            super(owner, uri, photoQueue);
        }

        /**
         * Copy constructor used by createClone.
         */
        public CommentActivity$PhotoUploadTask(CommentActivity$PhotoUploadTask clonee) {
            super(clonee);
        }

        @Override
        protected RetryableTask<Integer, Result<BONResponse>> createClone() {
            return new CommentActivity$PhotoUploadTask(this);
        }

        /**
         * Prefixes the code with CommentPhotoUpload so uploads from this screen can be told apart
         * in reports.
         */
        @Override
        protected JSONObject getTaskDetailsForErr(RequestState resp, String code) {
            return super.getTaskDetailsForErr(resp, "CommentPhotoUpload." + code);
        }
    }
