// Otto's package-private EventHandler under its ProGuard name; only EventBus.kt's import line names it.
package com.b.b;

public final class d_2 {
    private d_2() {
    }
}
