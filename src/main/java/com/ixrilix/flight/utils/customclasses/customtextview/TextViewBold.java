/*
 * Label that always draws its text in the OpenSans bold font from the app's assets. Each
 * constructor forwards its arguments to TextView and then applies the font, so inflated and
 * code-built views look alike.
 */
package com.ixrilix.flight.utils.customclasses.customtextview;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewBold extends TextView {

    public TextViewBold(Context context)
    {
        super(context);
        setFont();
    }
    public TextViewBold(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        setFont();
    }
    public TextViewBold(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setFont();
    }
    public TextViewBold(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        // The four-argument form relies on the View constructor that takes a style resource;
        // Android added that constructor in API 21.
        super(context, attrs, defStyleAttr, defStyleRes);
        setFont();
    }

    private void setFont()
    {
        // Loaded again for every instance; a missing asset makes construction fail with a runtime
        // exception.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),"OpenSans_Bold.ttf");
        setTypeface(typeface);
    }

}
