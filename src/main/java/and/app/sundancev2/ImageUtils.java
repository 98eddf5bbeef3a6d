package and.app.sundancev2;

import java.io.File;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils
{
	/**
	 * Decodes the file downsampled to about 1024 pixels on its longer side; null when it can't be
	 * read.
	 */
	public static Bitmap loadBitmap(File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		int scale = 1;
		while (Math.max(options.outWidth, options.outHeight) / scale > 1024) {
			scale *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}
}
