// Kotlin's kotlin.jvm.internal.Ref under its ProGuard name: q.c_2 is Ref.IntRef, its field a is element.
package d.d.b;

public final class q {
    private q() {
    }

    public static final class c_2 {
        public int a;
    }
}
