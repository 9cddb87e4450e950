// Stand-ins for libGDX graphics names under their ProGuard names that must accept the library's own objects.
package com.badlogic.gdx.graphics

typealias f_2 = FPSLogger
