package com.veldazo.mobile.game.mmquiz.billing

import com.badlogic.gdx.pay.Offer
import com.badlogic.gdx.pay.OfferType
import com.badlogic.gdx.pay.PurchaseManagerConfig

/**
 * As an object, this is built on first access, and its init block registers every offer at that
 * point.
 */
object StoreCatalog : StoreProvider {

    override val store = PurchaseManagerConfig()

    /** Kotlin callers' name for the object itself (BuyNoAddsPopup). */
    val INSTANCE get() = this

    /* =============== Store Items ================== */

    private val items = ArrayList<Offer>()

    /**
     * Coin stash purchases
     */
    @JvmField
    val shopItems: List<ShopItem> = listOf(
        ShopItem("coins.200", OfferType.CONSUMABLE, "coins_icon", 200, 1.79f),
        ShopItem("coins.400", OfferType.CONSUMABLE, "coins_icon", 400, 2.99f),
        ShopItem("coins.1000", OfferType.CONSUMABLE, "coins_icon", 1000, 5.99f)
    )

    /** Purchasing this item will recharge your lives stash */
    @JvmField
    val livesRecharge = Offer().apply {
        setType(OfferType.CONSUMABLE)
        setIdentifier("lives.recharge")
    }

    /** Purchasing this item entitles the user to endless lives */
    @JvmField
    val livesEndless = Offer().apply {
        setType(OfferType.ENTITLEMENT)
        setIdentifier("lives.endless")
    }

    /* =============== Catalog Initialization  ================== */

    init {
        // Property initializers and init blocks run in textual order, so items and shopItems must
        // stay declared above this block or they would still be null here.
        addItems(store, shopItems)

        store.addOffer(livesRecharge)
        store.addOffer(livesEndless)

        items.add(livesRecharge)
        items.add(livesEndless)

        // Reading publicKey here runs StoreKeys' init first, so the value passed is the one it
        // assigns, not the empty default.
        store.addStoreParam("GooglePlay", StoreKeys.publicKey)
    }

    /* =============== Utility Initialization  ================== */

    private fun addItems(storeToFill: PurchaseManagerConfig, list: List<ShopItem>) {
        // Every offer goes into both the store config and items, keeping the two lists in the same
        // order.
        for (item in list) (item as Offer).let {
            storeToFill.addOffer(it)
            items.add(it)
        }
    }
}
