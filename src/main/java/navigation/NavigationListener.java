/*
 * The suppressed flag is public and starts false, so any holder may set it.
 */
package navigation;

import android.view.MenuItem;

/**
 * Told of the item chosen in a navigation menu, unless it is suppressed.
 */
public abstract class NavigationListener {

    public boolean suppressed;

    public abstract void onItemSelected(MenuItem item);

}
