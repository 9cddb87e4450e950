/*
 * Declares EventHolder as a singleton object that has no members.
 */
package com.veldazo.mobile.game.mmquiz.model

object EventHolder
