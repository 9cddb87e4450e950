// Stands in for RxJava 2's internal ErrorMode under its ProGuard name (the one mode the code names).
package c.a.d.j;

public enum h_2 {
    IMMEDIATE
}
