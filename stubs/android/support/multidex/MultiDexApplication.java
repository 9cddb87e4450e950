// Stand-in for the support library's MultiDexApplication (multidex AAR): on this JVM build there is no dex limit, so it
// is a plain android.app.Application.
package android.support.multidex;

/**
 * Empty body, unlike the support library's class, which installs MultiDex in attachBaseContext.
 */
public class MultiDexApplication extends android.app.Application {
}
