// Stands in for RxJava 2's ObservableInternalHelper under its ProGuard name: itemDelay is a_2().
package c.a.d.e.d;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public final class w {
    private w() {
    }

    /** itemDelay: each item is emitted once the observable it maps to emits or completes */
    public static <T, U> Function<T, ObservableSource<T>> a_2(Function<? super T, ? extends ObservableSource<U>> itemDelay) {
        return item -> Observable.wrap(itemDelay.apply(item)).take(1).map(any -> item).defaultIfEmpty(item);
    }
}
