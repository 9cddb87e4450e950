// Stands in for RxJava 2's io.reactivex.plugins.RxJavaPlugins under its ProGuard name: onAssembly is a().
package c.a.g;

import c.a.f_2;
import c.a.m;
import c.a.s;
import io.reactivex.plugins.RxJavaPlugins;

public final class a_2 {
    private a_2() {
    }

    public static <T> f_2<T> a(f_2<T> source) {
        return f_2.of(RxJavaPlugins.onAssembly(source));
    }

    public static <T> m<T> a(m<T> source) {
        return m.of(RxJavaPlugins.onAssembly(source));
    }

    public static <T> s<T> a(s<T> source) {
        return s.of(RxJavaPlugins.onAssembly(source));
    }
}
