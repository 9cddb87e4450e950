// Stands in for RxJava 2's io.reactivex.BackpressureStrategy under its ProGuard name (an enum: a holder of the constant used).
package c.a;

import io.reactivex.BackpressureStrategy;

public final class a_2 {
    public static final BackpressureStrategy LATEST = BackpressureStrategy.LATEST;

    private a_2() {
    }
}
