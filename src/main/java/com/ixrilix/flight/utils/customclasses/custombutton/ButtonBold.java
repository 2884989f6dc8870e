/*
 * A Button drawn in the bundled OpenSans bold asset font. Each of the four constructors chains to
 * the matching Button constructor and then calls setFont, so the font applies whether the view is
 * built in code or inflated from XML.
 */
package com.ixrilix.flight.utils.customclasses.custombutton;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Lint's suggestion to extend the AppCompat button is silenced, so this stays a plain Button.
 */
@SuppressLint("AppCompatCustomView")
public class ButtonBold extends Button {

    public ButtonBold(Context context) {
        super(context);
        setFont();
    }

    public ButtonBold(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setFont();
    }

    public ButtonBold(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFont();
    }

    public ButtonBold(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setFont();
    }

    /**
     * Runs after super, so it replaces any typeface or text style set through XML attributes. A
     * fresh Typeface is loaded from assets on each construction.
     */
    private void setFont() {
        Typeface tfEnglish = Typeface.createFromAsset(getContext().getAssets(), "OpenSans_Bold.ttf");
        setTypeface(tfEnglish);

    }
}
