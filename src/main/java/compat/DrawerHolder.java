package compat;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The drawer that a toggle opens and closes.
 */
public final class DrawerHolder {

    public DrawerLayout drawer;

}
