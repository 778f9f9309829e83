/*
 * Maps incoming notification type names to enum constants, each carrying a number, a wire name and
 * whether it is actionable. fromWireName is the lookup path: it walks a fixed chain of exact
 * string comparisons and falls back to UNKNOWN. The per-constant data is exposed through
 * getWireName and isActionable.
 */
package mpp.bon.android.go;

/** Notification types and the string names they are looked up by. */
public enum NotificationType {

    /**
     * fromWireName compares against these strings by exact equality, so editing one changes which
     * incoming name is recognized.
     */
    BONBUCKS_PURCHASE(0, "BonBucksPurchase", false),
    DEACTIVATION     (1, "Deactivation", true),
    FORGOT_PASSWORD  (2, "ForgotPassword", false),
    FRIEND_REQUEST   (3, "FriendRequest", true),
    INVITE           (4, "Invite", false),
    INVITE_PURCHASE  (5, "InvitePurchase", false),
    NEW_FEED_COMMENT_ACT(6, "NewFeedCommentAc", true),
    NEW_FEED_COMMENT_OWN(7, "NewFeedCommentOw", true),
    NEW_FEED_CMNT_ACT(8, "NewFeedCmntAct", true),
    NEW_FEED_CMNT_OWN(9, "NewFeedCmntOwn", true),
    NEW_MESSAGE      (10, "NewMessage", true),
    PREMIUM_MEMBERSHIP(11, "PremiumMembershi", false),
    PW_RESET         (12, "PwReset", false),
    USER_JOIN        (13, "UserJoin", false),
    VALIDATE_EMAIL   (14, "ValidateEmail", true),
    SOMETHING_UNSUPPORTED(15, "SomethingUnsupported", false),
    /**
     * UNKNOWN has a null wire name, so no input string can equal it. It is reached only as
     * fromWireName's default result.
     */
    UNKNOWN          (15, null, false);

    /**
     * Set once from the constructor argument, for example true for DEACTIVATION and NEW_MESSAGE.
     * No method changes it afterwards.
     */
    private boolean actionable;
    private int code;
    private String wireName;

    NotificationType(final int CODE, final String WIRE_NAME, final boolean ACTIONABLE) {
        code = CODE;
        wireName = WIRE_NAME;
        actionable = ACTIONABLE;
    }

    public String getWireName() {
        return wireName;
    }

    public boolean isActionable() {
        return actionable;
    }

    /**
     * Comparisons are case-sensitive and run in declaration order, and the first match wins. Null
     * or any unmatched name returns UNKNOWN: "NewMessage" gives NEW_MESSAGE, while "newMessage"
     * gives UNKNOWN. A new constant can only be found here once it has its own branch.
     */
    public static NotificationType fromWireName(final String WIRE_NAME) {
        NotificationType notificationType = UNKNOWN;
        if (WIRE_NAME != null) {
            if (WIRE_NAME.equals(BONBUCKS_PURCHASE.getWireName())) {
                notificationType = BONBUCKS_PURCHASE;
            }
            else if (WIRE_NAME.equals(DEACTIVATION.getWireName())) {
                notificationType = DEACTIVATION;
            }
            else if (WIRE_NAME.equals(FORGOT_PASSWORD.getWireName())) {
                notificationType = FORGOT_PASSWORD;
            }
            else if (WIRE_NAME.equals(FRIEND_REQUEST.getWireName())) {
                notificationType = FRIEND_REQUEST;
            }
            else if (WIRE_NAME.equals(INVITE.getWireName())) {
                notificationType = INVITE;
            }
            else if (WIRE_NAME.equals(INVITE_PURCHASE.getWireName())) {
                notificationType = INVITE_PURCHASE;
            }
            else if (WIRE_NAME.equals(NEW_FEED_COMMENT_ACT.getWireName())) {
                notificationType = NEW_FEED_COMMENT_ACT;
            }
            else if (WIRE_NAME.equals(NEW_FEED_COMMENT_OWN.getWireName())) {
                notificationType = NEW_FEED_COMMENT_OWN;
            }
            else if (WIRE_NAME.equals(NEW_FEED_CMNT_ACT.getWireName())) {
                notificationType = NEW_FEED_CMNT_ACT;
            }
            else if (WIRE_NAME.equals(NEW_FEED_CMNT_OWN.getWireName())) {
                notificationType = NEW_FEED_CMNT_OWN;
            }
            else if (WIRE_NAME.equals(NEW_MESSAGE.getWireName())) {
                notificationType = NEW_MESSAGE;
            }
            else if (WIRE_NAME.equals(PREMIUM_MEMBERSHIP.getWireName())) {
                notificationType = PREMIUM_MEMBERSHIP;
            }
            else if (WIRE_NAME.equals(PW_RESET.getWireName())) {
                notificationType = PW_RESET;
            }
            else if (WIRE_NAME.equals(USER_JOIN.getWireName())) {
                notificationType = USER_JOIN;
            }
            else if (WIRE_NAME.equals(VALIDATE_EMAIL.getWireName())) {
                notificationType = VALIDATE_EMAIL;
            }
        }
        return notificationType;
    }

}
