// Stands in for RxJava 2's io.reactivex.Observable under its ProGuard name: an Observable wrapping a real one, whose
// obfuscated operators hand on to the real operators and wrap what they return.
package c.a;

import c.a.e.ConnectableObservableWrapper;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class m<T> extends Observable<T> {
    private final ObservableSource<T> source;

    public m(ObservableSource<T> source) {
        this.source = source;
    }

    @SuppressWarnings("unchecked")
    public static <T> m<T> of(ObservableSource<? extends T> source) {
        return source instanceof m ? (m<T>) source : new m<>((ObservableSource<T>) source);
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        source.subscribe(observer);
    }

    /** fromIterable */
    public static <T> m<T> a(Iterable<? extends T> source) {
        return of(Observable.fromIterable(source));
    }

    /** fromCallable */
    public static <T> m<T> a(Callable<? extends T> supplier) {
        return of(Observable.fromCallable(supplier));
    }

    /** range */
    public static m<Integer> a(int start, int count) {
        return of(Observable.range(start, count));
    }

    /** interval */
    public static m<Long> a(long initialDelay, long period, TimeUnit unit) {
        return of(Observable.interval(initialDelay, period, unit));
    }

    /** interval */
    public static m<Long> a(long period, TimeUnit unit) {
        return of(Observable.interval(period, unit));
    }

    /** timer */
    public static m<Long> b(long delay, TimeUnit unit) {
        return of(Observable.timer(delay, unit));
    }

    /** just */
    public static <T> m<T> b(T item) {
        return of(Observable.just(item));
    }

    /** empty */
    public static <T> m<T> b() {
        return of(Observable.<T>empty());
    }

    /** concatArray */
    @SafeVarargs
    public static <T> m<T> a(ObservableSource<? extends T>... sources) {
        return of(Observable.concatArray(sources));
    }

    /** filter */
    public m<T> a(Predicate<? super T> predicate) {
        return of(filter(predicate));
    }

    /** takeWhile */
    public m<T> b(Predicate<? super T> predicate) {
        return of(takeWhile(predicate));
    }

    /** flatMap */
    public <R> m<R> a(Function<? super T, ? extends ObservableSource<? extends R>> mapper) {
        return of(flatMap(mapper));
    }

    /** map */
    public <R> m<R> b(Function<? super T, ? extends R> mapper) {
        return of(map(mapper));
    }

    /** retryWhen; the handler gets the errors as a wrapper too */
    public m<T> c(Function<? super m<Throwable>, ? extends ObservableSource<?>> handler) {
        return of(retryWhen(errors -> handler.apply(of(errors))));
    }

    /** distinct(keySelector, collectionSupplier) */
    public <K> m<T> a(Function<? super T, K> keySelector, c.a.d.b.a_2.HashSetCallable<K> collectionSupplier) {
        return of(distinct(keySelector, collectionSupplier));
    }

    /** zipWith */
    public <U, R> m<R> a(m<? extends U> other, BiFunction<? super T, ? super U, ? extends R> zipper) {
        return of(zipWith(other, zipper));
    }

    /** doOnError */
    public m<T> a(Consumer<? super Throwable> onError) {
        return of(doOnError(onError));
    }

    /** doOnNext */
    public m<T> b(Consumer<? super T> onNext) {
        return of(doOnNext(onNext));
    }

    /** doFinally */
    public m<T> a(Action onFinally) {
        return of(doFinally(onFinally));
    }

    /** observeOn */
    public m<T> a(Scheduler scheduler) {
        return of(observeOn(scheduler));
    }

    /** subscribeOn */
    public m<T> b(Scheduler scheduler) {
        return of(subscribeOn(scheduler));
    }

    /** delay */
    public m<T> c(long delay, TimeUnit unit) {
        return of(delay(delay, unit));
    }

    /** delaySubscription */
    public m<T> d(long delay, TimeUnit unit) {
        return of(delaySubscription(delay, unit));
    }

    /** take(time) */
    public m<T> e(long time, TimeUnit unit) {
        return of(take(time, unit));
    }

    /** take(count) */
    public m<T> b(long count) {
        return of(take(count));
    }

    /** replay(bufferSize) */
    public ConnectableObservableWrapper<T> b(int bufferSize) {
        return new ConnectableObservableWrapper<>(replay(bufferSize));
    }

    /** firstElement */
    public j<T> d() {
        return j.of(firstElement());
    }

    /** publish */
    public ConnectableObservableWrapper<T> e() {
        return new ConnectableObservableWrapper<>(publish());
    }

    /** subscribe */
    public Disposable a(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return subscribe(onNext, onError);
    }

    /** subscribe */
    public Disposable a(Consumer<? super T> onNext, Consumer<? super Throwable> onError, Action onComplete) {
        return subscribe(onNext, onError, onComplete);
    }
}
