// Stand-in for eightbitlab.com.blurview.RenderScriptBlur: the blur algorithm handed to
// BlurView.setBlurAlgorithm, built from a context.
package eightbitlab.com.blurview;

import android.content.Context;

public class RenderScriptBlur {

    private final Context context;

    public RenderScriptBlur(Context context) {
        this.context = context;
    }
}
