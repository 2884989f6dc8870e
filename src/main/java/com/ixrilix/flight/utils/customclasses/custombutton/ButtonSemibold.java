/*
 * A Button rendered in the OpenSans semibold asset font. The font is applied at the end of
 * whichever of the four constructors runs, after Button has read its attributes, so it covers both
 * code and layout inflation.
 */
package com.ixrilix.flight.utils.customclasses.custombutton;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.Button;

@SuppressLint("AppCompatCustomView")
public class ButtonSemibold extends Button {

    public ButtonSemibold(Context context) {
        super(context);
        setFont();
    }

    public ButtonSemibold(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setFont();
    }

    public ButtonSemibold(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFont();
    }

    public ButtonSemibold(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setFont();
    }

    /**
     * Overrides any typeface from attributes or styles. The asset is loaded anew for each button
     * instance, and a missing file makes createFromAsset throw.
     */
    private void setFont() {
        Typeface tfEnglish = Typeface.createFromAsset(getContext().getAssets(), "OpenSans_Semibold.ttf");
        setTypeface(tfEnglish);

    }
}
