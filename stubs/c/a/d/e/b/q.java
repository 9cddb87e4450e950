// Stands in for RxJava 2's FlowableSubscribeOn under its ProGuard name: subscribeOn(scheduler, requestOn).
package c.a.d.e.b;

import c.a.f_2;
import io.reactivex.Flowable;
import io.reactivex.Scheduler;

public class q<T> extends f_2<T> {
    public q(Flowable<T> source, Scheduler scheduler, boolean requestOn) {
        super(source.subscribeOn(scheduler, requestOn));
    }
}
