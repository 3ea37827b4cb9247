// Stand-in for jp.wasabeef.blurry.Blurry as VideoPickerActivity chains it:
// with(context).radius(r).async(listener).from(bitmap).into(imageView). into() box-blurs a copy of
// the bitmap with the radius, hands it to the listener, then shows it in the image view; all on the
// calling thread.
package jp.wasabeef.blurry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

public class Blurry {

    private final Context context;
    private int radius;
    private ImageComposer.ImageComposerListener listener;

    private Blurry(Context context) {
        this.context = context;
    }

    public static Blurry with(Context context) {
        return new Blurry(context);
    }

    public Blurry radius(int radius) {
        this.radius = radius;
        return this;
    }

    public Blurry async(ImageComposer.ImageComposerListener listener) {
        this.listener = listener;
        return this;
    }

    public ImageComposer from(Bitmap bitmap) {
        return new ImageComposer(this, bitmap);
    }

    public static class ImageComposer {

        public interface ImageComposerListener {
            void onImageReady(BitmapDrawable drawable);
        }

        private final Blurry blurry;
        private final Bitmap bitmap;

        ImageComposer(Blurry blurry, Bitmap bitmap) {
            this.blurry = blurry;
            this.bitmap = bitmap;
        }

        public void into(ImageView target) {
            BitmapDrawable drawable = new BitmapDrawable(blurry.context.getResources(), blur(bitmap, blurry.radius));
            blurry.listener.onImageReady(drawable);
            target.setImageDrawable(drawable);
        }
    }

    /** A box blur, once along the rows and once along the columns, edges repeated. */
    static Bitmap blur(Bitmap source, int radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        pixels = pass(pass(pixels, w, h, radius), h, w, radius);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** Averages each row of a w x h image over 2r+1 pixels and writes it transposed (h x w). */
    private static int[] pass(int[] in, int w, int h, int r) {
        int[] out = new int[w * h];
        int n = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            long[] sum = new long[4];
            for (int k = -r; k <= r; k++) {
                add(sum, in[row + Math.min(w - 1, Math.max(0, k))], 1);
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = (int) (sum[0] / n) << 24 | (int) (sum[1] / n) << 16
                        | (int) (sum[2] / n) << 8 | (int) (sum[3] / n);
                add(sum, in[row + Math.min(w - 1, x + r + 1)], 1);
                add(sum, in[row + Math.max(0, x - r)], -1);
            }
        }
        return out;
    }

    private static void add(long[] sum, int argb, int sign) {
        sum[0] += sign * (argb >>> 24);
        sum[1] += sign * (argb >> 16 & 0xff);
        sum[2] += sign * (argb >> 8 & 0xff);
        sum[3] += sign * (argb & 0xff);
    }
}
