/*
 * TextView that can take its background from a color resource id; TimeCount uses this to recolor
 * the get-code button.
 */
package com.valmelio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ColorTextView extends TextView {

    public ColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentColorResource(int colorId) {
        setBackgroundColor(getResources().getColor(colorId));
    }
}
