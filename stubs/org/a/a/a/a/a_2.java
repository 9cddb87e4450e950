// commons-codec's Hex (org.apache.commons.codec.binary.Hex) under its ProGuard name: a(bytes) is encodeHex.
package org.a.a.a.a;

import org.apache.commons.codec.binary.Hex;

public final class a_2 {
    private a_2() {
    }

    public static char[] a(byte[] data) {
        return Hex.encodeHex(data);
    }
}
