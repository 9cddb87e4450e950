/*
 * Thread-safe lazy value that caches the first successful initializer result, using double-checked
 * locking around a volatile cache.
 */
package app.util

import java.io.Serializable

internal class SynchronizedLazy<out T>(initializer: () -> T, lock: Any? = null) : Lazy<T>, Serializable {
    private var initializer: (() -> T)? = initializer
    @Volatile private var cachedValue: Any? = UNINITIALIZED_VALUE
    private val lock = lock ?: this

    override val value: T
        get() {
            // The fast path reads the volatile cache without locking once a value is stored.
            val _v1 = cachedValue
            if (_v1 !== UNINITIALIZED_VALUE) {
                return _v1 as T
            }

            return synchronized(lock) {
                // Re-check under the lock, because another thread may have stored a value while
                // this one waited.
                val _v2 = cachedValue
                if (_v2 !== UNINITIALIZED_VALUE) {
                    @Suppress("UNCHECKED_CAST") (_v2 as T)
                }
                else {
                    val typedValue = initializer!!()
                    cachedValue = typedValue
                    // The initializer is cleared only after cachedValue is set, so a throwing
                    // initializer stays in place and the next access retries it.
                    initializer = null
                    typedValue
                }
            }
        }

    override fun isInitialized(): Boolean = cachedValue !== UNINITIALIZED_VALUE

    /**
     * Checks the cache first, so printing never triggers initialization.
     */
    override fun toString(): String = if (cachedValue !== UNINITIALIZED_VALUE) value.toString() else "Lazy value not initialized yet."

    /**
     * Serializing forces initialization and writes a ResolvedLazy instead.
     */
    private fun writeReplace(): Any = ResolvedLazy(value)
}

/** Marks a lazy value that is not initialized yet. */
internal object UNINITIALIZED_VALUE
