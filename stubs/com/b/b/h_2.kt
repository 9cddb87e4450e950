// Otto's @Subscribe (com.squareup.otto.Subscribe) under its ProGuard name, so Kotlin @h_2 handlers are found by Otto.
package com.b.b

typealias h_2 = com.squareup.otto.Subscribe
