/*
 * Label that always draws its text in the OpenSans regular font from the app's assets, the same
 * font that EditTextExtraRegular uses for input fields. Each constructor forwards to TextView and
 * then applies the font.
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
public class TextViewExtraRegular extends TextView {

    public TextViewExtraRegular(Context context)
    {
        super(context);
        setFont();
    }
    public TextViewExtraRegular(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        setFont();
    }
    public TextViewExtraRegular(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setFont();
    }
    public TextViewExtraRegular(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        setFont();
    }

    private void setFont()
    {
        // The typeface is loaded from assets once per instance; a missing asset makes construction
        // fail with a runtime exception.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),"OpenSans_Regular.ttf");
        setTypeface(typeface);
    }
}
