/*
 * Declares a package-private subclass of UploadQueue that adds no members.
 */
package mpp.bon.android.comment;

import lanritor.android.feed.UploadQueue;

class CommentListAdapter2 extends UploadQueue {
}
