// Stands in for RxJava 2's io.reactivex.schedulers.Schedulers under its ProGuard name.
package c.a.h;

import c.a.r;
import io.reactivex.schedulers.Schedulers;

public final class a_2 {
    private static final r COMPUTATION = new r(Schedulers.computation());
    private static final r IO = new r(Schedulers.io());

    private a_2() {
    }

    /** computation() */
    public static r a() {
        return COMPUTATION;
    }

    /** io() */
    public static r b() {
        return IO;
    }
}
