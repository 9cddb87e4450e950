// Stands in for RxJava 2's io.reactivex.functions.Function under its ProGuard name.
package c.a.c;

public interface g_2<T, R> extends io.reactivex.functions.Function<T, R> {
    R a(T t) throws Exception;

    @Override
    default R apply(T t) throws Exception {
        return a(t);
    }
}
