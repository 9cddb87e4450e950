// Stands in for RxJava 2's io.reactivex.Maybe under its ProGuard name: a Maybe wrapping a real one, whose
// obfuscated operators hand on to the real operators and wrap what they return.
package c.a;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.MaybeSource;
import io.reactivex.functions.Consumer;

public class j<T> extends Maybe<T> {
    private final MaybeSource<T> source;

    public j(MaybeSource<T> source) {
        this.source = source;
    }

    @SuppressWarnings("unchecked")
    public static <T> j<T> of(MaybeSource<? extends T> source) {
        return source instanceof j ? (j<T>) source : new j<>((MaybeSource<T>) source);
    }

    @Override
    protected void subscribeActual(MaybeObserver<? super T> observer) {
        source.subscribe(observer);
    }

    /** merge */
    public static <T> f_2<T> a(MaybeSource<? extends T> source1, MaybeSource<? extends T> source2) {
        return f_2.of(Maybe.merge(source1, source2));
    }

    /** doOnSuccess */
    public j<T> a(Consumer<? super T> onSuccess) {
        return of(doOnSuccess(onSuccess));
    }
}
