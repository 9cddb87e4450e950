/*
 * Wraps a string-to-string map as the read-only payload of the event.
 */
package com.veldazo.mobile.game.mmquiz.model

class DataEvent (val data: Map<String,String>)
