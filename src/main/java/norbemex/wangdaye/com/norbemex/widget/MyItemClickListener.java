package norbemex.wangdaye.com.norbemex.widget;

import android.view.View;

/**
 * Callback for a tap on a list item; position is the adapter position at the time of the tap.
 */
public interface MyItemClickListener {
    void onItemClick(View view, int position);
}
