package com.veldazo.mobile.game.mmquiz.billing

import com.badlogic.gdx.pay.Offer
import com.badlogic.gdx.pay.OfferType

/**
 * Android billing based ShopItem
 *
 * @constructor
 *
 * @param id the offer identifier
 * @param type the offer type
 * @param iconRegionName the name of the region to show for an icon graphic
 * @param amount the amount granted for this billing item (coins for example)
 * @param price the price of the item
 * @param subscribed whether the item is a subscription
 * @param descriptionLines the text lines describing the item
 */
class ShopItem private constructor(
    id: String,
    type: OfferType,
    iconRegionName: String,
    amount: Int,
    price: Float,
    subscribed: Boolean,
    vararg descriptionLines: String
) : Offer() {
    /**
     * @constructor
     *
     * @param id the offer identifier
     * @param type the offer type
     * @param iconRegionName the name of the region to show for an icon graphic
     * @param amount the amount granted for this billing item (coins for example)
     * @param price the price of the item
     * @param descriptionLines the text lines describing the item
     */
    constructor(
        id: String,
        type: OfferType,
        iconRegionName: String,
        amount: Int,
        price: Float,
        vararg descriptionLines: String
    ) : this(id, type, iconRegionName, amount, price, false, *descriptionLines)

    /**
     * The name of the icon region shown for the item
     */
    @JvmField
    val iconRegion: String

    /**
     * The amount property is used to record how much of the stat should be granted
     * as a result of the purchase transaction.
     */
    @JvmField
    val amount: Int

    /**
     * The price of the item
     */
    @JvmField
    val price: Float

    /**
     * Indicates whether or not this item is a subscription item.
     */
    @JvmField
    val subscription: Boolean

    /**
     * The text lines describing the item
     */
    @JvmField
    val descriptions: Array<out String>

    /** The store's product id: the offer identifier. */
    val productId: String get() = identifier

    /**
     * The descriptions array is stored as passed in, not copied, so later writes to that array
     * show up in descriptions.
     */
    init {
        iconRegion = iconRegionName
        this.amount = amount
        this.price = price
        this.subscription = subscribed
        // Identifier and type go on the Offer base, because that is what the store config reads
        // when this item is added as an offer.
        super.setIdentifier(id)
        super.setType(type)
        descriptions = descriptionLines
    }
}
