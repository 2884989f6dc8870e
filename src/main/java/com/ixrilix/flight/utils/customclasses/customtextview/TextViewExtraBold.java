/*
 * Label that always draws its text in the OpenSans extra-bold font from the app's assets. Each of
 * the four constructors forwards to TextView unchanged and then calls setFont, so the font is
 * applied however the view is created.
 */
package com.ixrilix.flight.utils.customclasses.customtextview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Silences the lint warning that asks custom views to extend the AppCompat widget rather than the
 * platform TextView.
 */
@SuppressLint("AppCompatCustomView")
public class TextViewExtraBold extends TextView {

    public TextViewExtraBold(Context context)
    {
        super(context);
        setFont();
    }
    public TextViewExtraBold(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        setFont();
    }
    public TextViewExtraBold(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setFont();
    }
    public TextViewExtraBold(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        setFont();
    }

    private void setFont()
    {
        // The typeface is loaded from assets once per instance; a missing asset makes construction
        // fail with a runtime exception.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),"OpenSans_ExtraBold.ttf");
        setTypeface(typeface);
    }

}
