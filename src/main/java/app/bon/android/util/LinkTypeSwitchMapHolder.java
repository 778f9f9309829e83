package app.bon.android.util;

// Maps each link type to its case index for switch statements.
class LinkTypeSwitchMapHolder {
    /**
     * One slot per LinkType constant. Any constant not assigned below stays 0, so a switch reading
     * this map takes its default branch for it.
     */
    static final int[] sLinkTypeSwitchMap = new int[LinkType.values().length];

    static {
        // Each assignment has its own try so that a constant missing from LinkType at run time
        // leaves only that slot at 0. Without it, class initialization would fail. The values 1 to
        // 23 must stay matched to the case labels that read them.
        try {
            sLinkTypeSwitchMap[LinkType.USER_HOME.ordinal()] = 1;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            sLinkTypeSwitchMap[LinkType.FEED_COMMENTS.ordinal()] = 2;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            sLinkTypeSwitchMap[LinkType.USER_FEED.ordinal()] = 3;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            sLinkTypeSwitchMap[LinkType.PAGE_FEED.ordinal()] = 4;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            sLinkTypeSwitchMap[LinkType.PAGE_FAN_FRIENDS.ordinal()] = 5;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            sLinkTypeSwitchMap[LinkType.MESSAGE.ordinal()] = 6;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            sLinkTypeSwitchMap[LinkType.MESSAGE_COMPOSE.ordinal()] = 7;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            sLinkTypeSwitchMap[LinkType.FRIEND_REQUESTS.ordinal()] = 8;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            sLinkTypeSwitchMap[LinkType.EVENT_LIST_ATTENDING.ordinal()] = 9;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            sLinkTypeSwitchMap[LinkType.EVENT_LIST_ATTENDED.ordinal()] = 10;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            sLinkTypeSwitchMap[LinkType.EVENT_LIST_USER_ATTENDING.ordinal()] = 11;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            sLinkTypeSwitchMap[LinkType.EVENT_LIST_USER_ATTENDED.ordinal()] = 12;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            sLinkTypeSwitchMap[LinkType.EVENT_LIST_FRIENDS.ordinal()] = 13;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            sLinkTypeSwitchMap[LinkType.EVENT_LIST_INVITED.ordinal()] = 14;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            sLinkTypeSwitchMap[LinkType.EVENT_ATTENDEES.ordinal()] = 15;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            sLinkTypeSwitchMap[LinkType.EVENT_DETAILS.ordinal()] = 16;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            sLinkTypeSwitchMap[LinkType.EVENT_PICTURES.ordinal()] = 17;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            sLinkTypeSwitchMap[LinkType.EVENT_COMMENTS.ordinal()] = 18;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            sLinkTypeSwitchMap[LinkType.USER_BIKE.ordinal()] = 19;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            sLinkTypeSwitchMap[LinkType.USER_GARAGE.ordinal()] = 20;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            sLinkTypeSwitchMap[LinkType.OTHER.ordinal()] = 21;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            sLinkTypeSwitchMap[LinkType.DESKTOP.ordinal()] = 22;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            sLinkTypeSwitchMap[LinkType.NOT_BON.ordinal()] = 23;
        } catch (NoSuchFieldError ignore) {
        }
    }
}
