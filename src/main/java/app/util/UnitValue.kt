/*
 * Singleton whose toString returns the same text as Kotlin's Unit.
 */
package app.util

object UnitValue{

    override fun toString(): String {
        return "kotlin.Unit"
    }

}
