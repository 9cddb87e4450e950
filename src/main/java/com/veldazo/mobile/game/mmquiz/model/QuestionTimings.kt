/*
 * Wraps an Int; the companion's three mutable delays are shared by all instances.
 */
package com.veldazo.mobile.game.mmquiz.model

class QuestionTimings(val value: Int) {
    companion object {
        var firstDelay = 1
        var secondDelay = 2
        var thirdDelay = 3
    }
}
