// commons-codec's DigestUtils (org.apache.commons.codec.digest.DigestUtils) under its ProGuard name: a(text) is md5.
package org.a.a.a.b;

import org.apache.commons.codec.digest.DigestUtils;

public final class a_2 {
    private a_2() {
    }

    public static byte[] a(String data) {
        return DigestUtils.md5(data);
    }
}
