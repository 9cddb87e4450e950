// Stands in for RxJava 2's ObservableScalarXMap under its ProGuard name: scalarXMap is a().
package c.a.d.e.d;

import c.a.m;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public final class ai {
    private ai() {
    }

    /** scalarXMap: the mapper applied to the value on subscription */
    public static <T, U> m<U> a(T value, Function<? super T, ? extends ObservableSource<? extends U>> mapper) {
        return m.of(Observable.<U>defer(() -> mapper.apply(value)));
    }
}
