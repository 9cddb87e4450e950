// Stand-in for the in-house helper library's Disposer under its ProGuard name (see Disposer.java): a(items) disposes them.
package com.a.a.a.a.b.a;

import com.shared.mobile.game.tools.gdx.utils.Disposer;

public final class a_2 {
    private a_2() {
    }

    public static void a(Object... items) {
        Disposer.dispose(items);
    }
}
