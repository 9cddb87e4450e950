/*
 * Holds only the last list given to store and drops the earlier one.
 */
package com.veldazo.mobile.game.mmquiz.analytics

/** The player's own submitted questions as the question factory last returned them. */
object QuestionCache {
    /**
     * Volatile, so a list stored on one thread is seen by reads on another.
     */
    @Volatile
    private var questions: List<*> = emptyList<Any>()

    @JvmStatic
    fun store(questions: List<*>) {
        this.questions = questions
    }
}
