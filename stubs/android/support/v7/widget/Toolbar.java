/*
 * Stand-in for the support library's Toolbar (stubs/): the platform's android.widget.Toolbar does
 * the work, so the layout can hold it and the delegate can make it the action bar.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {
    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
