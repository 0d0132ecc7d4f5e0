package callbacks;

import app.model.Badge;

import java.util.ArrayList;

/**
 * What KeySoapTask reports: keys (app.model.Badge), the key storages (app.model.Status), a key's
 * history (app.model.Booking), and a key to receive.
 */
public interface KeyListener {

    void onKeysLoaded(ArrayList keys);

    default void onStocksLoaded(ArrayList stocks) {}

    default void onHistoryLoaded(ArrayList history) {}

    default void onReceptionLoaded(Badge key) {}

}
