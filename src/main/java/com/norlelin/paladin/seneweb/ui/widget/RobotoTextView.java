/*
 * A TextView that can swap its typeface for a Roboto font file from the app assets, chosen by an
 * integer id. The id comes either from the typeface attribute in XML, read once in the
 * constructor, or from setRobotoFont at run time. Both paths go through getRobotoFontPath to turn
 * the id into an asset path, then load it with Typeface.createFromAsset. Without the attribute,
 * the view keeps the typeface TextView gave it.
 */
package com.norlelin.paladin.seneweb.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norlelin.paladin.seneweb.R;

public class RobotoTextView extends TextView {
    /**
     * Id read from the typeface attribute, or -1 when the attribute is absent; only the
     * constructor writes it, and setRobotoFont leaves it unchanged.
     */
    private int mRobotoFont;

    public RobotoTextView(Context context) {
        this(context, null);
    }

    public RobotoTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RobotoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // In the layout editor preview the attribute lookup and asset loading are skipped
        // entirely, so the preview shows the default typeface.
        if (!isInEditMode()) {
            TypedArray type = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RobotoTextView, 0, 0);
            try {
                mRobotoFont = type.getInteger(R.styleable.RobotoTextView_typeface, -1);
            } finally {
                // Recycled in finally so the TypedArray goes back to the pool even if reading the
                // integer throws.
                type.recycle();
            }

            if (mRobotoFont != -1) {
                String location = getRobotoFontPath(mRobotoFont);
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), location);
                setTypeface(typeface);
            }
        }
    }

    /**
     * Ids 0 to 17 map to asset files under fonts/ in the order of this switch; an id outside that
     * range matches no case, and robotoFontName is returned unchanged.
     */
    private String getRobotoFontPath(int typefaceId) {
        String robotoFontName = "";
        String baseURI = "fonts/";

        switch(typefaceId) {
            case 0:
                robotoFontName = baseURI + "Roboto-Black.ttf";
                break;
            case 1:
                robotoFontName = baseURI + "Roboto-BlackItalic.ttf";
                break;
            case 2:
                robotoFontName = baseURI + "Roboto-Bold.ttf";
                break;
            case 3:
                robotoFontName = baseURI + "Roboto-BoldItalic.ttf";
                break;
            case 4:
                robotoFontName = baseURI + "RobotoCondensed-Bold.ttf";
                break;
            case 5:
                robotoFontName = baseURI + "RobotoCondensed-BoldItalic.ttf";
                break;
            case 6:
                robotoFontName = baseURI + "RobotoCondensed-Italic.ttf";
                break;
            case 7:
                robotoFontName = baseURI + "RobotoCondensed-Light.ttf";
                break;
            case 8:
                robotoFontName = baseURI + "RobotoCondensed-LightItalic.ttf";
                break;
            case 9:
                robotoFontName = baseURI + "RobotoCondensed-Regular.ttf";
                break;
            case 10:
                robotoFontName = baseURI + "Roboto-Italic.ttf";
                break;
            case 11:
                robotoFontName = baseURI + "Roboto-Light.ttf";
                break;
            case 12:
                robotoFontName = baseURI + "Roboto-LightItalic.ttf";
                break;
            case 13:
                robotoFontName = baseURI + "Roboto-Medium.ttf";
                break;
            case 14:
                robotoFontName = baseURI + "Roboto-MediumItalic.ttf";
                break;
            case 15:
                robotoFontName = baseURI + "Roboto-Regular.ttf";
                break;
            case 16:
                robotoFontName = baseURI + "Roboto-Thin.ttf";
                break;
            case 17:
                robotoFontName = baseURI + "Roboto-ThinItalic.ttf";
                break;
        }
        return robotoFontName;
    }

    /**
     * Loads and applies the font for the id; invalidate and requestLayout make the view redraw and
     * re-measure, since new glyph widths can change its size.
     */
    public void setRobotoFont(int typefaceId) {
        String location = getRobotoFontPath(typefaceId);
        Typeface robotoFont = Typeface.createFromAsset(getContext().getAssets(), location);
        setTypeface(robotoFont);
        invalidate();
        requestLayout();
    }
}
