// Stands in for RxJava 2's io.reactivex.disposables.CompositeDisposable (final there) under its ProGuard name.
package c.a.a;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public final class a_2 {
    private final CompositeDisposable disposables = new CompositeDisposable();

    /** dispose() */
    public void a() {
        disposables.dispose();
    }

    /** add(Disposable) */
    public boolean a(Disposable disposable) {
        return disposables.add(disposable);
    }

    /** clear() */
    public void c() {
        disposables.clear();
    }

    public boolean addAll(Disposable... ds) {
        return disposables.addAll(ds);
    }
}
