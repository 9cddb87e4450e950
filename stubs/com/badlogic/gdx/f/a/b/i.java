// Stand-in for scene2d.ui.Table under its ProGuard name.
package com.badlogic.gdx.f.a.b;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class i extends Table {
}
