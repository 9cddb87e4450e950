/*
 * Declares Record, an interface with no members, so implementing it requires no methods.
 */
package com.veldazo.mobile.game.mmquiz.callbacks

interface Record {
}
