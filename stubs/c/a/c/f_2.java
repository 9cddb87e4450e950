// Stands in for RxJava 2's io.reactivex.functions.Consumer under its ProGuard name.
package c.a.c;

public interface f_2<T> extends io.reactivex.functions.Consumer<T> {
    void a(T t) throws Exception;

    @Override
    default void accept(T t) throws Exception {
        a(t);
    }
}
