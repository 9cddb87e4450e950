package com.veldazo.mobile.game.mmquiz.billing

import com.badlogic.gdx.pay.PurchaseManagerConfig

/**
 * A provider for a [PurchaseManagerConfig] instance.
 *
 */
interface StoreProvider {
    /**
     * @return the store used to provide store items for the application
     */
    val store : PurchaseManagerConfig
}
