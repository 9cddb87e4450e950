// Stands in for RxJava 2's io.reactivex.FlowableEmitter under its ProGuard name, handing on to a real emitter.
package c.a;

import io.reactivex.FlowableEmitter;

public class g_2<T> {
    private final FlowableEmitter<T> emitter;

    public g_2(FlowableEmitter<T> emitter) {
        this.emitter = emitter;
    }

    /** onNext */
    public void a(T value) {
        emitter.onNext(value);
    }

    /** onError */
    public void a(Throwable error) {
        emitter.onError(error);
    }
}
