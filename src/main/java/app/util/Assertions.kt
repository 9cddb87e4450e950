/*
 * Holds a flag that is true when JVM assertions are disabled.
 */
package app.util

object Assertions{

    @JvmField
    var assertionsDisabled : Boolean = !javaClass.desiredAssertionStatus()

}
