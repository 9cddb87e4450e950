// Stands in for RxJava 2's io.reactivex.observables.ConnectableObservable (which the code reaches only through
// Observable.publish/replay under their ProGuard names): connect is h(), refCount is i().
package c.a.e;

import c.a.m;
import io.reactivex.disposables.Disposable;
import io.reactivex.observables.ConnectableObservable;

public class ConnectableObservableWrapper<T> extends m<T> {
    private final ConnectableObservable<T> connectable;

    public ConnectableObservableWrapper(ConnectableObservable<T> connectable) {
        super(connectable);
        this.connectable = connectable;
    }

    /** connect */
    public Disposable h() {
        return connectable.connect();
    }

    /** refCount */
    @io.reactivex.annotations.NonNull
    public m<T> i() {
        return m.of(connectable.refCount());
    }
}
