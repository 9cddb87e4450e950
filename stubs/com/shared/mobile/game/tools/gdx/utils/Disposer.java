// Stand-in for the developers' in-house helper library (no public artifact): disposes each libGDX Disposable it is
// given, skipping nulls and walking into arrays.
package com.shared.mobile.game.tools.gdx.utils;

import com.badlogic.gdx.utils.Disposable;

public final class Disposer {
    private Disposer() {
    }

    public static void dispose(Object... items) {
        for (Object item : items) {
            if (item instanceof Disposable) {
                ((Disposable) item).dispose();
            } else if (item instanceof Object[]) {
                dispose((Object[]) item);
            }
        }
    }
}
