package com.veldazo.mobile.game.mmquiz.callbacks

/**
 * PriceRecord
 *
 * Holds the locally stored and the server price of a store item
 * and decides which of them should be used.
 *
 */
class PriceRecord {

	/**
	 * @property label identifies the store item.
	 */
	@JvmField
	var label: String? = null

	/**
	 * @property serverTimestamp represents the time of the server price
	 */
	@JvmField
	var serverTimestamp: Long = 0

	/**
	 * @property localTimestamp represents the time of the locally stored price
	 */
	@JvmField
	var localTimestamp: Long = 0

	/**
	 * @property price is the price that should be used
	 */
	@JvmField
	var price: String? = null

	/**
	 * Set the final price to the server price
	 */
	fun useServerPrice() {
		// This sets price to null if no server price was read.
		price = this.serverPrice
	}

	/**
	 * @property localPrice represents the locally stored price of the store item
	 */
	@JvmField
	var localPrice: String? = null

	/**
	 * @property serverPrice is the price that was last read from the server
	 */
	@JvmField
	var serverPrice: String? = null

	/**
	 * Decides whether to use the latest price
	 *
	 * Decision is based on the timestamp of the server and the local price record
	 * @return **true** if the newest timestamp can be decided on the server or local price timestamp
	 */
	fun useNewest(): Boolean {
		// Equal timestamps, including both at the default 0, leave price unchanged and return
		// false.
		var used = true
		// Local 5 and server 3 picks localPrice, and the reverse picks serverPrice.
		if (localTimestamp > serverTimestamp) {
			this.price = this.localPrice
		} else if (serverTimestamp > localTimestamp) {
			this.price = this.serverPrice
		} else {
			used = false
		}
		return used
	}

	/**
	 * Sets the final price to whatever is higher between the server and local prices.
	 * A price that is missing or can't be parsed counts as 0.
	 */
	fun useHigherPrice() {
		try {
			// A missing or unparsable price counts as 0, so "1.79" against "abc" picks the local
			// "1.79".
			val local = localPrice?.toFloatOrNull() ?: 0.0f
			val server = serverPrice?.toFloatOrNull() ?: 0.0f
			// Ties go to the server, so "2.99" and "2.99" picks serverPrice, and two unparsable
			// prices also pick serverPrice.
			if (local > server) {
				this.price = this.localPrice
			} else {
				this.price = this.serverPrice
			}
		} catch (ignored: Exception) { }
	}

}
