// Stands in for Moshi's com.squareup.moshi.JsonAdapter under its ProGuard name: a wrapper handing on to a real
// adapter; fromJson is a(String), toJson is a(value).
package com.b.a;

import com.squareup.moshi.JsonAdapter;
import java.io.IOException;

public final class f_2<T> {
    private final JsonAdapter<T> adapter;

    f_2(JsonAdapter<T> adapter) {
        this.adapter = adapter;
    }

    /** fromJson */
    public T a(String json) throws IOException {
        return adapter.fromJson(json);
    }

    /** toJson */
    public String a(T value) {
        return adapter.toJson(value);
    }
}
