// Stand-in for the old support library's FragmentActivity, which Glide 3.7.0 names in its overloads;
// nothing here extends it, so Glide's checks for it answer false.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
