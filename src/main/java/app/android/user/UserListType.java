package app.android.user;

/*
 * Set of possible user list-types, each with a numeric code
 */
public enum UserListType {
    /**
     * Each code equals its constant's ordinal, 0 to 12. Reordering the constants changes ordinal()
     * but not getCode().
     */
    FRIENDS(0),
    FANS(1),
    LIKES(2),
    EVENT_FRIENDEES(3),
    EVENT_ATTENDEES(4),
    EVENT_INVITEES(5),
    SEARCH_RESULTS(6),
    BIKE_OWNERS(7),
    HIDDEN_USERS(8),
    FAN_FRIENDS(9),
    BLOCKED_USERS(10),
    COMMENT_LIKES(11),
    EVENT_COHOSTS(12);

    private int code;

    private UserListType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
