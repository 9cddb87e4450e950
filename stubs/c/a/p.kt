// Stands in for RxJava 2's io.reactivex.ObservableSource under its ProGuard name.
package c.a

typealias p<T> = io.reactivex.ObservableSource<T>
