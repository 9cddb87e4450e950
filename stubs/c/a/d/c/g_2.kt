// Stands in for RxJava 2's ScalarCallable (io.reactivex.internal.fuseable) under its ProGuard name.
package c.a.d.c

typealias g_2<T> = io.reactivex.internal.fuseable.ScalarCallable<T>
