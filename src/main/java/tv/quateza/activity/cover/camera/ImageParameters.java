package tv.quateza.activity.cover.camera;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How the cover picture was taken, handed to EditSavePhotoFragment.
 */
public class ImageParameters implements Parcelable {
    public boolean mIsPortrait;

    public ImageParameters() {
    }

    protected ImageParameters(Parcel in) {
        // One byte, 1 for portrait and 0 otherwise; this constructor must read fields in the order
        // writeToParcel writes them.
        mIsPortrait = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (mIsPortrait ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageParameters> CREATOR = new Creator<ImageParameters>() {
        @Override
        public ImageParameters createFromParcel(Parcel in) {
            return new ImageParameters(in);
        }

        @Override
        public ImageParameters[] newArray(int size) {
            return new ImageParameters[size];
        }
    };
}
