package com.veldazo.mobile.game.mmquiz.callbacks

/**
 * PriceRecord
 *
 * Holds the locally stored and the server value of a synced key, each with its data version,
 * and decides which of them should be used.
 *
 */
class PriceRecord {

	/**
	 * @property key identifies the synced value.
	 */
	@JvmField
	var key: String? = null

	/**
	 * @property serverVersion represents the version of the server value
	 */
	@JvmField
	var serverVersion: Long = 0

	/**
	 * @property localVersion represents the version of the locally stored value
	 */
	@JvmField
	var localVersion: Long = 0

	/**
	 * @property value is the value that should be used
	 */
	@JvmField
	var value: String? = null

	/**
	 * Set the final value to the server value
	 */
	fun useServerValue() {
		// This sets value to null if no server value was read.
		value = this.serverValue
	}

	/**
	 * @property localValue represents the locally stored value of the synced key
	 */
	@JvmField
	var localValue: String? = null

	/**
	 * @property serverValue is the value that was last read from the server
	 */
	@JvmField
	var serverValue: String? = null

	/**
	 * Decides whether to use the latest value
	 *
	 * Decision is based on the version of the server and the local value
	 * @return **true** if the newest version can be decided on the server or local value version
	 */
	fun useNewest(): Boolean {
		// Equal versions, including both at the default 0, leave value unchanged and return
		// false.
		var used = true
		// Local 5 and server 3 picks localValue, and the reverse picks serverValue.
		if (localVersion > serverVersion) {
			this.value = this.localValue
		} else if (serverVersion > localVersion) {
			this.value = this.serverValue
		} else {
			used = false
		}
		return used
	}

	/**
	 * Sets the final value to whatever is higher between the server and local values.
	 * A value that is missing or can't be parsed counts as 0.
	 */
	fun useHigherValue() {
		try {
			// A missing or unparsable value counts as 0, so "1.79" against "abc" picks the local
			// "1.79".
			val local = localValue?.toFloatOrNull() ?: 0.0f
			val server = serverValue?.toFloatOrNull() ?: 0.0f
			// Ties go to the server, so "2.99" and "2.99" picks serverValue, and two unparsable
			// values also pick serverValue.
			if (local > server) {
				this.value = this.localValue
			} else {
				this.value = this.serverValue
			}
		} catch (ignored: Exception) { }
	}

}
