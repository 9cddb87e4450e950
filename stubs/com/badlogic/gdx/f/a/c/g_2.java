// Stand-in for scene2d.utils.Drawable under its ProGuard name, for the stub drawables j, m and n.
package com.badlogic.gdx.f.a.c;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public interface g_2 extends Drawable {
}
