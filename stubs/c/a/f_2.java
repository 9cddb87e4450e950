// Stands in for RxJava 2's io.reactivex.Flowable under its ProGuard name: a Flowable wrapping a real one, whose
// obfuscated operators hand on to the real operators and wrap what they return.
package c.a;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import java.util.concurrent.TimeUnit;
import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;

public class f_2<T> extends Flowable<T> {
    private final Publisher<T> source;

    public f_2(Publisher<T> source) {
        this.source = source;
    }

    @SuppressWarnings("unchecked")
    public static <T> f_2<T> of(Publisher<? extends T> source) {
        return source instanceof f_2 ? (f_2<T>) source : new f_2<>((Publisher<T>) source);
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> subscriber) {
        source.subscribe(subscriber);
    }

    /** create */
    public static <T> f_2<T> a(h_2<T> source, BackpressureStrategy mode) {
        return new c.a.d.e.b.b_2<>(source, mode);
    }

    /** timer */
    public static f_2<Long> a(long delay, TimeUnit unit) {
        return of(Flowable.timer(delay, unit));
    }

    /** subscribe */
    public Disposable a(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return subscribe(onNext, onError);
    }
}
