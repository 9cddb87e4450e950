/*
 * Puts the screen's scroll widget back into the scroll cell, invalidates the cell's table so it
 * lays out again, and clears the spinner container. Any exception along the way is printed rather
 * than thrown, so a failure does not reach the caller.
 */
package com.veldazo.mobile.game.mmquiz.screens.main

internal class SpinnerHider(private val screen: MainScreen) : () -> Unit {
    override fun invoke() {


        try {
            val scrollCell = screen.scrollCell
            if (scrollCell != null) {
                scrollCell.setActor(null)
                scrollCell.setActor(screen.scrollWidget)
                scrollCell.getTable().invalidate()
            }
            screen.spinnerContainer = null
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
