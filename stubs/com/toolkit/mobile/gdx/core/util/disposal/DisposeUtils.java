// Stand-in for the in-house helper library's disposal helper under this name (see Disposer.java).
package com.toolkit.mobile.gdx.core.util.disposal;

import com.shared.mobile.game.tools.gdx.utils.Disposer;

public final class DisposeUtils {
    private DisposeUtils() {
    }

    public static void dispose(Object... items) {
        Disposer.dispose(items);
    }
}
