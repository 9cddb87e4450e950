/*
 * Lazy holding an already computed value; SynchronizedLazy serializes itself as one.
 */
package app.util

import java.io.Serializable

internal class ResolvedLazy<out T>(override val value: T) : Lazy<T>, Serializable {

    override fun isInitialized(): Boolean = true

    override fun toString(): String {
        return value.toString()
    }

}
