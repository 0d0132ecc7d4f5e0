package androidx.fragment.app;

/**
 * The layout a side sheet or snackbar delegate is handed.
 */
public class SnackbarBaseLayout {
}
