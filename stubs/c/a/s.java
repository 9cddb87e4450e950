// Stands in for RxJava 2's io.reactivex.Single under its ProGuard name: a Single wrapping a real one, whose
// obfuscated operators hand on to the real operators and wrap what they return.
package c.a;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import java.util.concurrent.TimeUnit;

public class s<T> extends Single<T> {
    private final SingleSource<T> source;

    public s(SingleSource<T> source) {
        this.source = source;
    }

    @SuppressWarnings("unchecked")
    public static <T> s<T> of(SingleSource<? extends T> source) {
        return source instanceof s ? (s<T>) source : new s<>((SingleSource<T>) source);
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        source.subscribe(observer);
    }

    /** just */
    public static <T> s<T> a(T item) {
        return of(Single.just(item));
    }

    /** delay */
    public s<T> a(long time, TimeUnit unit) {
        return of(delay(time, unit));
    }

    /** doOnSuccess; the parameter is raw so that a raw consumer (as the Java callers pass) keeps the result typed */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public s<T> a(Consumer onSuccess) {
        return of(doOnSuccess(onSuccess));
    }

    /** doOnError */
    public s<T> b(Consumer<? super Throwable> onError) {
        return of(doOnError(onError));
    }

    /** subscribe */
    public Disposable a(Consumer<? super T> onSuccess, Consumer<? super Throwable> onError) {
        return subscribe(onSuccess, onError);
    }

    /** toObservable */
    public m<T> h_() {
        return m.of(toObservable());
    }
}
