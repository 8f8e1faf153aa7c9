package unnamed;

import android.graphics.Bitmap;

// A bitmap handed between a download and its caller; null when the download gave no image.
public class BitmapHolder {
    public Bitmap bitmap;
}
