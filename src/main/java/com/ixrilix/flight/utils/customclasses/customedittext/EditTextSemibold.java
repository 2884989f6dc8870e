/*
 * Text input field that always draws its text in the OpenSans semibold font from the app's assets.
 * Every constructor first lets EditText apply the given attributes and styles, then calls setFont.
 * As a result, the font is the same however the view is created.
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
public class EditTextSemibold extends EditText {

    public EditTextSemibold(Context context)
    {
        super(context);
        setFont();
    }
    public EditTextSemibold(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        setFont();
    }
    public EditTextSemibold(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setFont();
    }
    public EditTextSemibold(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        setFont();
    }

    private void setFont()
    {
        // The typeface is loaded from assets once per instance; a missing asset makes construction
        // fail with a runtime exception.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),"OpenSans_Semibold.ttf");
        setTypeface(typeface);
    }

}
