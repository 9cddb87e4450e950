// Stand-in for scene2d.utils.Layout under its ProGuard name.
package com.badlogic.gdx.f.a.c;

import com.badlogic.gdx.scenes.scene2d.utils.Layout;

public interface i extends Layout {
}
