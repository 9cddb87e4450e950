// Otto's ThreadEnforcer (com.squareup.otto.ThreadEnforcer) under its ProGuard name: a is ANY.
package com.b.b;

import com.squareup.otto.ThreadEnforcer;

public final class i {
    public static final ThreadEnforcer a = ThreadEnforcer.ANY;

    private i() {
    }
}
