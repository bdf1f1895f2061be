package androidx.lifecycle.runtime;

/**
 * Resource id constants used as view tags by the lifecycle runtime.
 */
public final class R$id {
    /** ID used to associate the {@link androidx.lifecycle.LifecycleOwner}
         with a view tree.
         */
    public static final int view_tree_lifecycle_owner = 2131428276;
}
