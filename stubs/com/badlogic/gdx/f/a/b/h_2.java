// Stand-in for scene2d.ui.Stack under its ProGuard name (h in some imports).
package com.badlogic.gdx.f.a.b;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;

public class h_2 extends Stack {
    public h_2(Actor... actors) {
        super(actors);
    }
}
