package mpp.bon.android.go;

/** Screen that hosts these dialogs and can be dismissed by them. */
public interface LoginView {
    /**
     * Listeners in this package cast a Context to this type, so the screens they are given must
     * implement it.
     */
    void setDismissible(boolean dismissible);
    void setProgressVisible(boolean visible);
    void dismiss();
}
