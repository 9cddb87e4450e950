// Otto's package-private EventProducer under its ProGuard name; only EventBus.kt's import line names it.
package com.b.b;

public final class e_2 {
    private e_2() {
    }
}
