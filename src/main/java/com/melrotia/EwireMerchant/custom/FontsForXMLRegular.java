/*
 * A TextView that draws its text in the Roboto-Regular font from the app's assets; each of the
 * three constructors calls init() after the superclass setup, so the font applies whether the view
 * is inflated from a layout or built in code.
 */
package com.melrotia.EwireMerchant.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class FontsForXMLRegular extends TextView
{
    public FontsForXMLRegular(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }


    public FontsForXMLRegular(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public FontsForXMLRegular(Context context)
    {
        super(context);
        init();
    }

    public final void init()
    {
        // A fresh Typeface is created from the asset file for every instance constructed, and the
        // asset name must match a file in the assets folder exactly.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Regular.ttf");
        setTypeface(tf);
    }
}
