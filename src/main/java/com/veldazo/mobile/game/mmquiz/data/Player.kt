/*
 * Holds a player's name, picture URL, email and id; all are mutable and nullable.
 */
package com.veldazo.mobile.game.mmquiz.data

data class Player ( var name: String? = null,
                    var pictureUrl: String? = null,
                    var email: String? = "",
                    var id: String? = "")
