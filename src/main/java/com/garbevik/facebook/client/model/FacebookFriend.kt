package com.garbevik.facebook.client.model

/** A Facebook friend: the platform's StringPair. */
typealias FacebookFriend = com.garbevik.facebook.model.StringPair
