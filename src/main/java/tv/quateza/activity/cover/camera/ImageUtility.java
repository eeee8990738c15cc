package tv.quateza.activity.cover.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decoding the cover picture at screen size, and keeping the edited one for display.
 */
public class ImageUtility {

    public static Bitmap decodeSampledBitmapFromByte(Context context, byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the size, allocating no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int maxWidth = context.getResources().getDisplayMetrics().widthPixels;
        options.inSampleSize = 1;
        // Halves while the halved width still reaches the screen width, so the result stays at
        // least screen-wide. Example: 4000 px on a 1080 px screen gives inSampleSize 2, a 2000 px
        // bitmap.
        while (options.outWidth / (options.inSampleSize * 2) >= maxWidth) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /** The picture as a file in the app's cache, or null if it could not be written. */
    public static Uri savePicture(Context context, Bitmap bitmap) {
        // A fixed name: each save overwrites the last edited cover.
        File file = new File(context.getCacheDir(), "cover_edit.jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return Uri.fromFile(file);
        } catch (IOException e) {
            return null;
        }
    }
}
