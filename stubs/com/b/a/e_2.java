// Moshi's @Json (com.squareup.moshi.Json) under its ProGuard name; Moshi reads only its own @Json, so this serves import lines.
package com.b.a;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface e_2 {
    String a();
}
