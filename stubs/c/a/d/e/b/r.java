// Stands in for RxJava 2's FlowableTakeUntil under its ProGuard name: takeUntil(other).
package c.a.d.e.b;

import c.a.f_2;
import io.reactivex.Flowable;
import org.reactivestreams.Publisher;

public class r<T, U> extends f_2<T> {
    public r(Flowable<T> source, Publisher<? extends U> other) {
        super(source.takeUntil(other));
    }
}
