package com.veldazo.mobile.game.mmquiz.billing

import com.badlogic.gdx.pay.Transaction
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.assets.KeyValueStore
import com.veldazo.mobile.game.mmquiz.logger.Logger2
import com.veldazo.mobile.game.mmquiz.model.PurchaseWrapper

/**
 * The purchase system singleton. It keeps the listeners of the current
 * purchase and restore and caches the prices of the store offers.
 *
 */
object PurchaseSystem {
    /**
     * The PurchaseListener is an interface of listeners that handle lifecycle
     * events for the purchasing transactions.
     */
    interface PurchaseListener {

        /**
         * A [Transaction] has been successfully reported as purchased.
         */
        fun onPurchased(transaction: Transaction)

        /**
         * The purchase failed
         */
        fun onPurchaseFailed(throwable: Throwable)

        /**
         * A specific purchase was cancelled during checkout.
         */
        fun onPurchaseCancelled()
    }

    /**
     * The RestoreListener is an interface of listeners that track restores.
     */
    interface RestoreListener {
        /**
         * An array of [Transaction]s have been restored and we can operate off of them
         */
        fun onRestored(transactions: Array<Transaction>)

        /**
         * Restoration has failed
         */
        fun onRestoreFailed(throwable: Throwable)
    }

    /* ====================== Purchasing fields ====================== */

    /**
     * The listener that is notified about the result of the current purchase.
     */
    private var purchaseListener: PurchaseSystem.PurchaseListener? = null

    /**
     * The listener that is used to notify client objects that purchases have been restored.
     */
    private var restoreListener: PurchaseSystem.RestoreListener? = null

    /* ========================= Singleton Fields =================== */

    private val TAG = "MMQUIZ_" + PurchaseSystem::class.java.simpleName

    /**
     * At WARN level, the only call here, logger.error, is still emitted.
     */
    private val logger = Logger2(PurchaseSystem::class.java, Logger2.LogLevel.WARN)

    /**
     * Stays false until handleInstall finishes, and purchase rejects every request until then.
     */
    private var installed = false

    /**
     * Must be assigned before getPrice or handleInstall runs, otherwise
     * UninitializedPropertyAccessException is thrown.
     */
    lateinit var encodedPrefs : KeyValueStore

    /* ========================= Observer Fields =================== */

    var observer : com.badlogic.gdx.pay.PurchaseObserver? = null

    /* ========================= Getter Methods =================== */

    fun getPrice(id: String) : String {
        // An offer whose price was never cached yields "".
        return this.encodedPrefs.getString("price_$id") ?: ""
    }

    /* ========================= Purchasing Methods =================== */

    /**
     * Purchase a particular item from the [PurchaseSystem].
     *
     * @param identifier the store item ID to attempt a purchase for
     * @param listener the listener to manage the lifecycle events for the transaction end result
     */
    fun purchase(identifier: String, listener: PurchaseSystem.PurchaseListener) {

        // The listener is notified right away and is not stored, so it never gets a later store
        // callback.
        if (!installed) {
            listener.onPurchaseFailed(Exception("PurchaseSystem not installed"))
            return
        }

        // Only one purchase listener is kept, so starting another purchase redirects all pending
        // results to the newer listener.
        purchaseListener = listener
        com.badlogic.gdx.pay.PurchaseSystem.purchase(identifier)
    }

    /**
     * Dispose of the PurchaseSystem
     */
    @JvmStatic
    fun dispose() {
        if (com.badlogic.gdx.pay.PurchaseSystem.hasManager()) {
            try {
                // Any Exception thrown here is discarded, so dispose does not propagate it.
                com.badlogic.gdx.pay.PurchaseSystem.dispose()
            } catch (e: Exception) {}
        }
    }

    /**
     * Store the prices of the store items in the encoded preferences
     *
     * @param system the purchase system whose preferences are updated
     * @param listings the map of item IDs to prices that should be encoded to the preferences
     */
    private fun savePrices(system : PurchaseSystem, listings: Map<*, *>) {

        // A key or value that is not a non-null String throws at the cast, and no price is
        // committed.
        for (entry in listings.entries) {
            val key = entry.key as String
            val value = entry.value as String

            system.encodedPrefs.put("price_$key", value)

        }

        // Saved once after all puts, so a cast failure above leaves nothing committed from this
        // call.
        system.encodedPrefs.commit()
    }

    private fun setInstalled(system : PurchaseSystem, isInstalled: Boolean) {
        system.installed = isInstalled
    }

    /**
     * A listener for the store's purchase callbacks.
     */
    class PurchaseObserver(private val system : PurchaseSystem,
                           private val storeProvider : StoreProvider) : com.badlogic.gdx.pay.PurchaseObserver {

        /**
         * Called when the store has been installed. Saves the prices of the offers
         * and marks the purchase system as installed, so purchases can be made.
         */
        override fun handleInstall() {

            val tempStore = this.storeProvider.store

            // Offers are walked by index over the same config that StoreCatalog filled.
            val size = tempStore.offerCount
            val prices = HashMap<String, String>()
            for (i in 0 until size) {
                // A failing offer is logged and skipped, so the other prices are still cached.
                try {
                    val item = tempStore.getOffer(i)
                    val information = com.badlogic.gdx.pay.PurchaseSystem.getInformation(item.identifier)
                    // Keyed by identifier, so a later offer with the same identifier overwrites
                    // the earlier price.
                    prices.put(item.identifier, information.localPricing)
                } catch (e: Exception) {
                    logger.error(e.message, e)
                }

            }
            // Prices are cached before installed becomes true, so any purchase allowed afterwards
            // already has prices available.
            PurchaseSystem.savePrices(system, prices)
            // Set even when every lookup failed.
            PurchaseSystem.setInstalled(this.system, true)
        }

        /**
         * Called when the install fails. Install errors are ignored.
         */
        override fun handleInstallError(throwable: Throwable) {
        }

        /**
         * Called when transactions have been restored
         *
         * @param transactions restored transactions
         */
        override fun handleRestore(transactions: Array<Transaction>) {
            // With no listener set, the restored transactions are dropped.
            if (null != system.restoreListener) {
                system.restoreListener?.onRestored(transactions)
            }
        }

        /**
         * Called when store item restoration has failed
         */
        override fun handleRestoreError(e: Throwable) {
            if (null != system.restoreListener) {
                system.restoreListener?.onRestoreFailed(e)
            }
        }

        /**
         *
         * A transaction has been completed successfully
         *
         * @param transaction the transaction that has been completed successfully
         */
        override fun handlePurchase(transaction: Transaction) {
            // Posted before and regardless of the listener, so bus subscribers see every completed
            // purchase.
            EventBus.post(PurchaseWrapper(transaction))

            if (null != system.purchaseListener) {
                system.purchaseListener?.onPurchased(transaction)
            }
        }

        /**
         * Transaction has failed
         */
        override fun handlePurchaseError(e: Throwable) {
            // With no listener set, the error is dropped.
            if (null != system.purchaseListener) {
                system.purchaseListener?.onPurchaseFailed(e)
            }
        }

        /**
         * Transaction was canceled
         */
        override fun handlePurchaseCanceled() {
            if (null != system.purchaseListener) {
                system.purchaseListener?.onPurchaseCancelled()
            }
        }

    }
}
