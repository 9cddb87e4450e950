// Stands in for RxJava 2's io.reactivex.FlowableOnSubscribe under its ProGuard name.
package c.a;

public interface h_2<T> {
    void a(g_2<T> emitter) throws Exception;
}
