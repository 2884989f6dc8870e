/*
 * Label whose text is always drawn with the typeface read from the asset OpenSans_Light.ttf. Every
 * constructor forwards its arguments to TextView and then calls setFont, so the typeface is the
 * same for views inflated from XML and views built in code.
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
public class TextViewExtraLight extends TextView {

    public TextViewExtraLight(Context context)
    {
        super(context);
        setFont();
    }
    public TextViewExtraLight(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        setFont();
    }
    public TextViewExtraLight(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setFont();
    }
    public TextViewExtraLight(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        setFont();
    }

    private void setFont()
    {
        // Loaded again for each instance; a missing asset makes construction fail with a runtime
        // exception.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),"OpenSans_Light.ttf");
        setTypeface(typeface);
    }
}
