package app.callback;

/**
 * The observation screen, which SoapCallTask closes once the observation is sent.
 */
public interface CameraCallbacks {
}
