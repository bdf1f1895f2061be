package androidx.drawerlayout;

/**
 * Resource id constants for the drawer library's dimension values, read when no elevation
 * attribute is set.
 */
public final class R$dimen {
    /** Default elevation size for the drawer.
         Must be a dimension value, which is a floating point number
         appended with a unit such as "<code>14.5sp</code>".
         Available units are: px (pixels), dp (density-independent pixels),
         sp (scaled pixels based on preferred font size),
         in (inches), and mm (millimeters).
         */
    public static final int def_drawer_elevation = 2131165305;
}
