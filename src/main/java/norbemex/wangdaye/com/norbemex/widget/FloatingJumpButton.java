/*
 * Adds to the Material floating action button a public integer, imageId, that callers set directly
 * or through setImageId; each constructor only passes its arguments to the superclass.
 */
package norbemex.wangdaye.com.norbemex.widget;

import android.content.Context;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import android.util.AttributeSet;

public class FloatingJumpButton extends FloatingActionButton {
    /**
     * Starts at 0 until assigned.
     */
    public int imageId;

    public FloatingJumpButton(Context context) {
        super(context);
    }

    public FloatingJumpButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingJumpButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only records the value; nothing here changes the image the button shows.
     */
    public void setImageId(int id) {
        imageId = id;
    }
}
