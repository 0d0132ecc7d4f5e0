/*
 * Base for a menu presenter that keeps the menu and the listener in public fields, which stay null
 * until assigned; each subclass supplies update.
 */
package navigation;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;

/**
 * A navigation menu's presenter: its menu, the listener told of a choice, and the menu rebuilt.
 */
public abstract class NavigationItemHolder implements MenuPresenter {

    public NavigationListener listener;

    public MenuBuilder presenter;

    public abstract void update();

}
