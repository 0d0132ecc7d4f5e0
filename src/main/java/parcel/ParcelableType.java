package parcel;

import android.os.Parcelable;

/**
 * The type of the Parcelable values read back from a Bundle.
 */
public interface ParcelableType extends Parcelable {
}
