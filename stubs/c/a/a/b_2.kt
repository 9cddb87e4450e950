// Stands in for RxJava 2's io.reactivex.disposables.Disposable under its ProGuard name.
package c.a.a

typealias b_2 = io.reactivex.disposables.Disposable
