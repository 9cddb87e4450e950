/*
 * Adds a click listener to the top bar. Each click logs a message through the sync manager and
 * asks it to sync the single key "test" at once. The manager is obtained with fixed arguments on
 * every click. Both result callbacks are empty, so loaded items and loaded maps are discarded and
 * the click changes nothing on the bar.
 */
package com.veldazo.mobile.game.mmquiz.screens.main

import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.veldazo.mobile.game.mmquiz.callbacks.PriceRecord
import com.veldazo.mobile.game.mmquiz.callbacks.ResultListener
import com.veldazo.mobile.game.mmquiz.sync.SyncManager
import com.veldazo.mobile.game.mmquiz.screens.elements.TopBar

internal class TopBarSyncSetup(private val bar: TopBar) : () -> Unit {
    override fun invoke() {

        bar.addListener(object : ClickListener() {

            override fun clicked(event: InputEvent?, x: Float, y: Float) {

                // Fetched inside the click handler, so the fixed arguments are passed again on
                // each click.
                val syncManager = SyncManager.getInstance("test", "abc")


                syncManager.logger.log("syncKeysImmedietally")
                syncManager.syncKeys(setOf("test"), arrayListOf<ResultListener>(object : ResultListener {
                    override fun onItemsLoaded(items: List<PriceRecord>) {

                    }

                    override fun onMapLoaded(map: Map<String, String>) {
                    }

                }))
            }

        })

    }

}
