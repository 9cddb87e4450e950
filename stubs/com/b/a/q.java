// Stands in for Moshi's com.squareup.moshi.Moshi (final there) under its ProGuard name: a wrapper handing on to a real
// Moshi; adapter is a(Class), and the nested a_2 is Moshi.Builder with build as a().
package com.b.a;

import com.squareup.moshi.Moshi;

public final class q {
    private final Moshi moshi;

    q(Moshi moshi) {
        this.moshi = moshi;
    }

    /** adapter */
    public <T> f_2<T> a(Class<T> type) {
        return new f_2<>(moshi.adapter(type));
    }

    public static final class a_2 {
        private final Moshi.Builder builder = new Moshi.Builder();

        /** build */
        public q a() {
            return new q(builder.build());
        }
    }
}
