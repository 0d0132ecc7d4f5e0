package callbacks;

import model.SmartphoneInfo;

/**
 * What ServiceTask reports of the device check: the device's settings, or null when it failed.
 */
public interface ConfigCallback {

    void onSmartphoneLoaded(SmartphoneInfo info);

}
