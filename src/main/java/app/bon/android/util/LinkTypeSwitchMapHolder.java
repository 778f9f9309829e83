package app.bon.android.util;

// Maps each link type to its case index for switch statements.
class LinkTypeSwitchMapHolder {
    /**
     * One slot per NavTarget constant. Any constant not assigned below stays 0, so a switch reading
     * this map takes its default branch for it.
     */
    static final int[] sLinkTypeSwitchMap = new int[NavTarget.values().length];

    static {
        // Each assignment has its own try so that a constant missing from NavTarget at run time
        // leaves only that slot at 0. Without it, class initialization would fail. The values 1 to
        // 23 must stay matched to the case labels that read them.
        try {
            sLinkTypeSwitchMap[NavTarget.USER_HOME.ordinal()] = 1;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            sLinkTypeSwitchMap[NavTarget.FEED_COMMENTS.ordinal()] = 2;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            sLinkTypeSwitchMap[NavTarget.USER_FEED.ordinal()] = 3;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            sLinkTypeSwitchMap[NavTarget.PAGE_FEED.ordinal()] = 4;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            sLinkTypeSwitchMap[NavTarget.PAGE_FAN_FRIENDS.ordinal()] = 5;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            sLinkTypeSwitchMap[NavTarget.MESSAGE.ordinal()] = 6;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            sLinkTypeSwitchMap[NavTarget.MESSAGE_COMPOSE.ordinal()] = 7;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            sLinkTypeSwitchMap[NavTarget.FRIEND_REQUESTS.ordinal()] = 8;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            sLinkTypeSwitchMap[NavTarget.EVENT_LIST_ATTENDING.ordinal()] = 9;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            sLinkTypeSwitchMap[NavTarget.EVENT_LIST_ATTENDED.ordinal()] = 10;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            sLinkTypeSwitchMap[NavTarget.EVENT_LIST_USER_ATTENDING.ordinal()] = 11;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            sLinkTypeSwitchMap[NavTarget.EVENT_LIST_USER_ATTENDED.ordinal()] = 12;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            sLinkTypeSwitchMap[NavTarget.EVENT_LIST_FRIENDS.ordinal()] = 13;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            sLinkTypeSwitchMap[NavTarget.EVENT_LIST_INVITED.ordinal()] = 14;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            sLinkTypeSwitchMap[NavTarget.EVENT_ATTENDEES.ordinal()] = 15;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            sLinkTypeSwitchMap[NavTarget.EVENT_DETAILS.ordinal()] = 16;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            sLinkTypeSwitchMap[NavTarget.EVENT_PICTURES.ordinal()] = 17;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            sLinkTypeSwitchMap[NavTarget.EVENT_COMMENTS.ordinal()] = 18;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            sLinkTypeSwitchMap[NavTarget.USER_BIKE.ordinal()] = 19;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            sLinkTypeSwitchMap[NavTarget.USER_GARAGE.ordinal()] = 20;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            sLinkTypeSwitchMap[NavTarget.OTHER.ordinal()] = 21;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            sLinkTypeSwitchMap[NavTarget.DESKTOP.ordinal()] = 22;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            sLinkTypeSwitchMap[NavTarget.NOT_BON.ordinal()] = 23;
        } catch (NoSuchFieldError ignore) {
        }
    }
}
