// Otto's Bus (com.squareup.otto.Bus) under its ProGuard name: a(event) is post(event).
package com.b.b;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class b_2 extends Bus {
    public b_2(ThreadEnforcer enforcer) {
        super(enforcer);
    }

    public void a(Object event) {
        super.post(event);
    }
}
