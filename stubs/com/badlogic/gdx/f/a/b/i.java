// Stand-in for scene2d.ui.Table under its ProGuard name.
package com.badlogic.gdx.f.a.b;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class i extends Table {
    /** An empty cell, typed so that Kotlin can infer setActor's actor type on it (Table's is a raw Cell). */
    @SuppressWarnings("unchecked")
    @Override
    public Cell<Actor> add() {
        return super.add();
    }
}
