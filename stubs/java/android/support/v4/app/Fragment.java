// Stand-in for the old support library's Fragment, which Glide 3.7.0 names in its overloads.
package android.support.v4.app;

public class Fragment {
}
