/*
 * Reports whether gdx-pay's purchase system has a store installed.
 */
package com.veldazo.mobile.game.mmquiz.analytics

import com.badlogic.gdx.pay.PurchaseSystem

/** Whether the platform's store is installed, so offers can be bought. */
object Billing {
    @JvmStatic fun isBillingEnabled() = PurchaseSystem.installed()
}
