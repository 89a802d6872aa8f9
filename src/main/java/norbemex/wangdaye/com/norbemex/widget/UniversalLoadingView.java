package norbemex.wangdaye.com.norbemex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The loading indicator of the main screen.
 */
public class UniversalLoadingView extends ProgressBar {
    public enum State {
        LOADING, GONE
    }

    public UniversalLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows or hides the view on the UI thread, so any thread may call it. */
    public void postLoadState(final State state) {
        post(new Runnable() {
            @Override
            public void run() {
                // Any state other than GONE shows the view. Posted calls run in order, so the last
                // call wins.
                setVisibility(state == State.GONE ? GONE : VISIBLE);
            }
        });
    }
}
