// Kotlin's kotlin.collections.CollectionsKt under its ProGuard name: b(list) is reversed(list) (the one call site does
// not show which one-argument function it was).
package d.a;

import java.util.List;
import kotlin.collections.CollectionsKt;

public final class f_2 {
    private f_2() {
    }

    public static <T> List<T> b(Iterable<? extends T> items) {
        return CollectionsKt.reversed(items);
    }
}
