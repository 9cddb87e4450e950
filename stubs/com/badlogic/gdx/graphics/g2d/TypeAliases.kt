// Stand-ins for libGDX g2d names under their ProGuard names that must accept the library's own objects.
package com.badlogic.gdx.graphics.g2d

typealias a_2 = Batch
typealias m = SpriteBatch
typealias o = TextureRegion
