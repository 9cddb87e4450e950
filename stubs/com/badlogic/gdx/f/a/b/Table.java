// Stand-in for scene2d.ui.Table under the readable name in the ProGuard package: the same stub as i.
package com.badlogic.gdx.f.a.b;

public class Table extends i {
}
