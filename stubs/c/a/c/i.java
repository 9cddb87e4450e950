// Stands in for RxJava 2's io.reactivex.functions.Predicate under its ProGuard name (test is a_).
package c.a.c;

public interface i<T> extends io.reactivex.functions.Predicate<T> {
    boolean a_(T t) throws Exception;

    @Override
    default boolean test(T t) throws Exception {
        return a_(t);
    }
}
