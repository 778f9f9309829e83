/*
 * Carries the target user id across a configuration change: UserStatusActivity returns it when
 * retaining state, and onCreate reads userId back from it.
 */
package mpp.bon.android.feed.user;

import lanritor.android.feed.StatusSnapshot;

class RetainedStatusState extends StatusSnapshot {
    
    // the host activity
    final UserStatusActivity owner;
    
    // members
    long userId;
    
    public RetainedStatusState(UserStatusActivity activity) {
        super(activity);
        owner = activity;
        userId = activity.userId;
    }
    
} // end RetainedStatusState
