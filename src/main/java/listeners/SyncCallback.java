/*
 * Every callback has an empty default, so an implementer overrides only the ones it handles. Lists
 * arrive untyped.
 */
package listeners;

import app.model.Settings;

import java.util.ArrayList;

/**
 * What InventorySyncTask reports: the key inventories to do (app.model.Reservation), an
 * inventory's scans (app.model.Settings), a scan recorded, the keys of a storage (app.model.Badge)
 * and the number of inventories.
 */
public interface SyncCallback {

    default void onInventairesLoaded(ArrayList inventaires) {}

    default void onPointageInserted(Settings pointage) {}

    default void onPointagesLoaded(ArrayList pointages) {}

    default void onKeysLoaded(ArrayList keys) {}

    default void onInventoryCountLoaded(int count) {}

}
