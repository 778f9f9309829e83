package app.bon.android.util;

/**
 * The dialog helpers of ReportDialogs under the name the photo screens use.
 */
public class Dialogs extends ReportDialogs {
}
