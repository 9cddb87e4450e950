package com.garbevik.social.facebook.model

/** The signed-in Facebook user: the platform's StringPair. */
typealias FacebookUser = com.garbevik.facebook.model.StringPair
