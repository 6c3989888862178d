/*
 * Stand-in for the Wear support library's ComplicationProviderInfo (not served): the provider's
 * icon.
 */
package android.support.wearable.complications;

import android.graphics.drawable.Icon;
import android.os.Parcel;
import android.os.Parcelable;

public class ComplicationProviderInfo implements Parcelable {

    public final Icon providerIcon;

    public ComplicationProviderInfo(Icon providerIcon) {
        this.providerIcon = providerIcon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the icon is parcelled, though the library's object also carries the app and
        // provider names and the complication type.
        dest.writeParcelable(providerIcon, flags);
    }

    public static final Creator<ComplicationProviderInfo> CREATOR = new Creator<ComplicationProviderInfo>() {
        @Override
        public ComplicationProviderInfo createFromParcel(Parcel source) {
            return new ComplicationProviderInfo(
                    (Icon) source.readParcelable(Icon.class.getClassLoader()));
        }

        @Override
        public ComplicationProviderInfo[] newArray(int size) {
            return new ComplicationProviderInfo[size];
        }
    };
}
