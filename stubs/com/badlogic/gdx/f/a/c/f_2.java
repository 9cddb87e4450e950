// Stand-in for scene2d.utils.DragListener under its ProGuard name: dragStart, drag and dragStop hand on to
// b, c and d, each overridable with the real InputEvent or the stub f_2 (whose pool makes every Stage event one).
package com.badlogic.gdx.f.a.c;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;

public class f_2 extends DragListener {
    static {
        com.badlogic.gdx.f.a.f_2.install();
    }

    @Override
    public void dragStart(InputEvent event, float x, float y, int pointer) {
        b(event, x, y, pointer);
    }

    @Override
    public void drag(InputEvent event, float x, float y, int pointer) {
        c(event, x, y, pointer);
    }

    @Override
    public void dragStop(InputEvent event, float x, float y, int pointer) {
        d(event, x, y, pointer);
    }

    public void b(InputEvent event, float x, float y, int pointer) {
        b((com.badlogic.gdx.f.a.f_2) event, x, y, pointer);
    }

    public void c(InputEvent event, float x, float y, int pointer) {
        c((com.badlogic.gdx.f.a.f_2) event, x, y, pointer);
    }

    public void d(InputEvent event, float x, float y, int pointer) {
        d((com.badlogic.gdx.f.a.f_2) event, x, y, pointer);
    }

    public void b(com.badlogic.gdx.f.a.f_2 event, float x, float y, int pointer) {
    }

    public void c(com.badlogic.gdx.f.a.f_2 event, float x, float y, int pointer) {
    }

    public void d(com.badlogic.gdx.f.a.f_2 event, float x, float y, int pointer) {
    }
}
