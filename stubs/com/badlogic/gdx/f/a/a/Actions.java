// Stand-in for scene2d.actions.Actions under the readable name in the ProGuard package: the same facade as a_2.
package com.badlogic.gdx.f.a.a;

public final class Actions extends a_2 {
    private Actions() {
    }
}
