package edge;

import android.app.Activity;

/**
 * Edge-to-edge display: the screens sit below their action bar, and their root view is padded by
 * whatever system bar insets still reach it (see insets.InsetsListener). With a target below SDK
 * 35, the window already keeps its content inside the system bars, so nothing else is needed.
 */
public final class EdgeToEdgeHelper {

    private EdgeToEdgeHelper() {
    }

    public static void enable(Activity activity) {
    }

}
