// Stands in for RxJava 2's FlowableCreate under its ProGuard name: Flowable.create with the wrapped emitter.
package c.a.d.e.b;

import c.a.f_2;
import c.a.g_2;
import c.a.h_2;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

public class b_2<T> extends f_2<T> {
    public b_2(h_2<T> source, BackpressureStrategy mode) {
        super(Flowable.create(emitter -> source.a(new g_2<>(emitter)), mode));
    }
}
