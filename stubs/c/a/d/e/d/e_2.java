// Stands in for RxJava 2's ObservableConcatMap under its ProGuard name: concatMap(mapper, bufferSize).
package c.a.d.e.d;

import c.a.d.j.h_2;
import c.a.m;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class e_2<T, U> extends m<U> {
    public e_2(Observable<T> source, Function<? super T, ? extends ObservableSource<? extends U>> mapper, int bufferSize,
            h_2 errorMode) {
        super(source.concatMap(mapper, bufferSize));
    }
}
