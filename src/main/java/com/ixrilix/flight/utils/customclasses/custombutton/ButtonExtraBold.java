/*
 * A Button that always renders in the OpenSans extra-bold asset font. Every constructor chains to
 * the matching Button constructor and then applies the font. Buttons built in code and buttons
 * inflated from layouts therefore look the same.
 */
package com.ixrilix.flight.utils.customclasses.custombutton;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.Button;

@SuppressLint("AppCompatCustomView")
public class ButtonExtraBold extends Button {
    public ButtonExtraBold(Context context) {
        super(context);
        setFont();
    }

    public ButtonExtraBold(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setFont();
    }

    public ButtonExtraBold(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFont();
    }

    public ButtonExtraBold(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setFont();
    }

    /**
     * Because this runs after the superclass constructor, any XML typeface or style is
     * overwritten. Typeface.createFromAsset throws if the named font file is missing from assets.
     */
    private void setFont() {
        Typeface tfEnglish = Typeface.createFromAsset(getContext().getAssets(), "OpenSans_ExtraBold.ttf");
        setTypeface(tfEnglish);

    }
}
