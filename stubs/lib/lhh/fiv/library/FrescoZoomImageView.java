// Stand-in for the FrescoImageView library (lib.lhh.fiv.library), which no registry serves: only the members this app calls.
package lib.lhh.fiv.library;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * No pinch zoom here: it is a plain SimpleDraweeView, while the library's view zooms on gestures.
 */
public class FrescoZoomImageView extends SimpleDraweeView {

    public FrescoZoomImageView(Context context) {
        super(context);
    }

    public FrescoZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadView(String url, int defaultResId) {
        load(url, defaultResId);
    }

    public void loadLocalImage(String uri, int defaultResId) {
        load(uri, defaultResId);
    }

    public void asCircle() {
        getHierarchy().setRoundingParams(RoundingParams.asCircle());
    }

    public void setOnDraweeClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    private void load(String uri, int defaultResId) {
        getHierarchy().setPlaceholderImage(defaultResId);
        getHierarchy().setFailureImage(defaultResId);
        if (TextUtils.isEmpty(uri)) {
            setActualImageResource(defaultResId);
        } else {
            setImageURI(Uri.parse(uri));
        }
    }
}
