package app.util;

import android.graphics.Typeface;
import android.text.Layout;

import java.util.ArrayList;

public class Constants {
    public static int[] colors;
    /**
     * -16777216 is 0xFF000000, which is opaque black.
     */
    public static int textColor = -16777216;
    public static Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    public static ArrayList<String> fontNames;
    public static String defaultText = "Double Tap To Edit";
    public static int selectedIndex;
    public static Typeface typeface;
}
