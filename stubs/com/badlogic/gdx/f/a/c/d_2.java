// Stand-in for scene2d.utils.ClickListener under its ProGuard name: touchDown and clicked hand on to
// a(event, x, y, pointer, button) and a(event, x, y), typed with the stub InputEvent f_2 whose pool
// makes every Stage event one.
package com.badlogic.gdx.f.a.c;

import com.badlogic.gdx.f.a.f_2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class d_2 extends ClickListener {
    static {
        f_2.install();
    }

    public boolean a(f_2 event, float x, float y, int pointer, int button) {
        return super.touchDown(event, x, y, pointer, button);
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        return a((f_2) event, x, y, pointer, button);
    }

    public void a(f_2 event, float x, float y) {
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        a((f_2) event, x, y);
    }
}
