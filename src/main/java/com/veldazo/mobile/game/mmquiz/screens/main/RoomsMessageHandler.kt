/*
 * Wraps each incoming current-rooms message in a RoomList and posts it on the event bus, so
 * subscribers handle the rooms update.
 */
package com.veldazo.mobile.game.mmquiz.screens.main

import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.model.RoomList
import com.veldazo.mobile.mqtt.codec.TypedMessageHandler
import com.garbevik.multiplayer.to.CurrentRoomsTO

internal class RoomsMessageHandler : TypedMessageHandler<CurrentRoomsTO>() {
    public override fun onMessage(mqttMessage: CurrentRoomsTO) {
        EventBus.post(RoomList(mqttMessage))
    }
}
