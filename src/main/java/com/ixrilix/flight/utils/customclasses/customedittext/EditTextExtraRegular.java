/*
 * Text input field that always draws its text in the OpenSans regular font from the app's assets.
 * Each of the four constructors passes its arguments to EditText unchanged and then applies the
 * font, so the font is set whether the view is built in code or inflated from a layout.
 */
package com.ixrilix.flight.utils.customclasses.customedittext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Silences the lint warning that asks custom views to extend the AppCompat widget rather than the
 * platform EditText.
 */
@SuppressLint("AppCompatCustomView")
public class EditTextExtraRegular extends EditText {

    public EditTextExtraRegular(Context context)
    {
        super(context);
        setFont();
    }
    public EditTextExtraRegular(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        setFont();
    }
    public EditTextExtraRegular(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setFont();
    }
    public EditTextExtraRegular(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        setFont();
    }

    private void setFont()
    {
        // The typeface is loaded from assets again for every new instance; a missing asset makes
        // construction fail with a runtime exception.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),"OpenSans_Regular.ttf");
        setTypeface(typeface);
    }

}
