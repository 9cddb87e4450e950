// Stand-in for the in-house helper library's disposal helper under this name (see Disposer.java).
package com.shared.gdx.core.util.ext.disposal;

import com.shared.mobile.game.tools.gdx.utils.Disposer;

public final class Disposables {
    private Disposables() {
    }

    public static void dispose(Object... items) {
        Disposer.dispose(items);
    }
}
