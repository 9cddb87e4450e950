// Stands in for RxJava 2's FlowableElementAtSingle under its ProGuard name: elementAt, or elementAtOrError when
// there is no default.
package c.a.d.e.b;

import c.a.s;
import io.reactivex.Flowable;

public class f_2<T> extends s<T> {
    public f_2(Flowable<T> source, long index, T defaultValue) {
        super(defaultValue == null ? source.elementAtOrError(index) : source.elementAt(index, defaultValue));
    }
}
