package com.daltatix.yhyyb;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Color;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * The app's colours are hidden strings (StringDecoder.decode("") stays ""), and Color.parseColor("") throws.
 * Under Robolectric (tests and the start runner) an empty colour string reads as grey; every other string parses as Android parses it.
 */
@Implements(Color.class)
public class HiddenColorShadow {
    @Implementation
    protected static int parseColor(String colorString) {
        if (colorString.isEmpty()) return Color.GRAY;
        return reflector(ColorReflector.class).parseColor(colorString);
    }

    @ForType(Color.class)
    interface ColorReflector {
        @Static
        @Direct
        int parseColor(String colorString);
    }
}
