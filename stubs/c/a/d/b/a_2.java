// Stands in for RxJava 2's internal Functions helpers under their ProGuard names (emptyConsumer, EMPTY_ACTION,
// createHashSet), written on the public functional interfaces.
package c.a.d.b;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

public final class a_2 {
    /** EMPTY_ACTION */
    public static final Action c_4 = () -> { };

    private a_2() {
    }

    /** emptyConsumer */
    public static <T> Consumer<T> b() {
        return value -> { };
    }

    /** createHashSet */
    public static <T> HashSetCallable<T> d() {
        return new HashSetCallable<>();
    }

    /** A class rather than a lambda, so that Observable's distinct overload takes no lambda there. */
    public static final class HashSetCallable<T> implements Callable<Set<T>> {
        @Override
        public Set<T> call() {
            return new HashSet<>();
        }
    }
}
