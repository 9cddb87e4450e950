package app.util

import java.io.Serializable

/**
 * Represents a generic pair of two values.
 *
 * There is no meaning attached to values in this class, it can be used for any purpose.
 * Pair exhibits value semantics, i.e. two pairs are equal if both components are equal.
 */
class Pair<out A, out B>(val first: A, val second: B) : Serializable{

    /**
     * Returns string representation of the [Pair] including its [first] and [second] values.
     */
    override fun toString(): String = "($first, $second)"

    override fun equals(o: Any?): Boolean {
        if (this === o) { return true }
        // Only another Pair can be equal; any other runtime class returns false.
        if (o == null || javaClass != o.javaClass) { return false }

        val pair = o as Pair<*, *>

        return first == pair.first && second == pair.second
    }

    /**
     * Null components hash to 0. Example: Pair(1, 2) gives 31 * 1 + 2 = 33, and Pair(null, 2)
     * gives 2.
     */
    override fun hashCode(): Int {
        var result = if (first != null) first!!.hashCode() else 0
        result = 31 * result + if (second != null) second!!.hashCode() else 0
        return result
    }
}
