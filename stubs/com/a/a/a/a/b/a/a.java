// Stand-in for the in-house helper library's Disposer, the second spelling of a_2 (see Disposer.java).
package com.a.a.a.a.b.a;

import com.shared.mobile.game.tools.gdx.utils.Disposer;

public final class a {
    private a() {
    }

    public static void a(Object... items) {
        Disposer.dispose(items);
    }
}
