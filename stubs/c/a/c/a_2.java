// Stands in for RxJava 2's io.reactivex.functions.Action under its ProGuard name.
package c.a.c;

public interface a_2 extends io.reactivex.functions.Action {
    void a() throws Exception;

    @Override
    default void run() throws Exception {
        a();
    }
}
