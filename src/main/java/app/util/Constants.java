/*
 * Process-wide static values that any code can change. They hold a color array, a text color
 * starting black, centered alignment, font names, a default caption, a selected index and a
 * typeface.
 */
package app.util;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;

import java.util.ArrayList;

public class Constants {
    public static int[] colors;
    public static int textColor = Color.BLACK;
    public static Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    public static ArrayList<String> fontNames;
    public static String defaultText = "Double Tap To Edit";
    public static int selectedIndex;
    public static Typeface typeface;
}
