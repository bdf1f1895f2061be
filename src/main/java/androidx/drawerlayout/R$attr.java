package androidx.drawerlayout;

/**
 * Resource id constants for the drawer library's theme attributes, referenced from styles and
 * code.
 */
public final class R$attr {
    /** The drawer style.
         <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         */
    public static final int drawerLayoutStyle = 2130968937;
}
