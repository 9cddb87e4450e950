// Stands in for adapter-rxjava2's retrofit2.adapter.rxjava2.HttpException under its ProGuard name.
package h.a.a

@Suppress("DEPRECATION")
typealias d_2 = retrofit2.adapter.rxjava2.HttpException
