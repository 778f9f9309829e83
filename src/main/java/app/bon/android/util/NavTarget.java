/*
 * Navigation destinations as plain constants with no fields or methods of their own. Adding or
 * reordering constants changes their ordinal() values and the order returned by values().
 */
package app.bon.android.util;

public enum NavTarget {
   USER_HOME,
   LOGOUT,
   LOGIN,
   FEED_COMMENTS,
   USER_FEED,
   PAGE_FEED,
   EVENT_LIST_ATTENDING,
   EVENT_LIST_USER_ATTENDING,
   EVENT_LIST_ATTENDED,
   EVENT_LIST_USER_ATTENDED,
   EVENT_LIST_FRIENDS,
   EVENT_LIST_INVITED,
   EVENT_DETAILS,
   EVENT_ATTENDEES,
   EVENT_COMMENTS,
   EVENT_PICTURES,
   EVENT_JOIN,
   EVENT_LEAVE,
   USER_BIKE,
   USER_GARAGE,
   OTHER,
   MY_FRIENDS,
   USER_FRIENDS,
   MESSAGE,
   MESSAGE_COMPOSE,
   DESKTOP,
   FRIEND_REQUESTS,
   HIDDEN_USERS,
   SEARCH_USER,
   SEARCH_USER_ONLINE,
   SEARCH_PAGE,
   TERMS,
   EDIT_PROFILE_PHOTO,
   EDIT_PASSWORD,
   NOT_BON,
   PAGE_FANS,
   PAGE_FAN_FRIENDS;

   private NavTarget() {
   }
}
