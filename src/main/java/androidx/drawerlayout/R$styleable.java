package androidx.drawerlayout;

/**
 * Attribute id arrays for reading DrawerLayout styling; each index constant gives a position
 * within its array.
 */
public final class R$styleable {
    /** Attributes that can be used with a DrawerLayout.
     <p>Includes the following attributes:</p>
     <table>
     <colgroup align="left" />
     <colgroup align="left" />
     <tr><th>Attribute</th><th>Description</th></tr>
     <tr><td><code>{@link #DrawerLayout_elevation androidx.drawerlayout:elevation}</code></td><td> The elevation of the drawer.
 <p>Must be a dimension value, which is a floating point number
 appended with a unit such as "<code>14.5sp</code>".
 Available units are: px (pixels), dp (density-independent pixels),
 sp (scaled pixels based on preferred font size),
 in (inches), and mm (millimeters).
 </td></tr>
     </table>
     @see #DrawerLayout_elevation
     */
    public static final int[] DrawerLayout = { 0x7f040171 };

    /**
     * @attr name androidx.drawerlayout:elevation
     */
    public static final int DrawerLayout_elevation = 0;

}
