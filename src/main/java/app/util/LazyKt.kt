package app.util

/**
 * Creates a new instance of the [SynchronizedLazy] that uses the specified initialization
 * function [initializer].
 *
 * The returned instance can be used for implementation of lazy properties.
 *
 * If the initialization of a value throws an exception, it will attempt to reinitialize the value at next access.
 *
 * Note that the returned instance uses itself to synchronize on. Do no synchronize externally on the resulting instance to avoid
 * possible deadlocks.
 */
fun <T> lazy(initializer: () -> T): Lazy<T> = SynchronizedLazy(initializer)
