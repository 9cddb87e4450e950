// Stands in for RxJava 2's io.reactivex.Completable under its ProGuard name: a Completable wrapping a real one, whose
// obfuscated operators hand on to the real operators and wrap what they return.
package c.a;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class b_2 extends Completable {
    private final CompletableSource source;

    public b_2(CompletableSource source) {
        this.source = source;
    }

    public static b_2 of(CompletableSource source) {
        return source instanceof b_2 ? (b_2) source : new b_2(source);
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        source.subscribe(observer);
    }

    /** fromAction */
    public static b_2 a(Action action) {
        return of(Completable.fromAction(action));
    }

    /** subscribeOn */
    public b_2 a(Scheduler scheduler) {
        return of(subscribeOn(scheduler));
    }

    /** doOnError */
    public b_2 a(Consumer<? super Throwable> onError) {
        return of(doOnError(onError));
    }

    /** subscribe */
    public Disposable a(Action onComplete, Consumer<? super Throwable> onError) {
        return subscribe(onComplete, onError);
    }

    /** subscribe */
    public void a(CompletableObserver observer) {
        subscribe(observer);
    }

    /** the lifecycle hooks, each through its public operator */
    public b_2 a(Consumer<? super Disposable> onSubscribe, Consumer<? super Throwable> onError, Action onComplete,
            Action onTerminate, Action onAfterTerminate, Action onDispose) {
        return of(doOnSubscribe(onSubscribe).doOnError(onError).doOnComplete(onComplete).doOnTerminate(onTerminate)
                .doAfterTerminate(onAfterTerminate).doOnDispose(onDispose));
    }
}
