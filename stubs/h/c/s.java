// Stands in for Retrofit's @retrofit2.http.Path under its ProGuard name (value is a); kept so that import lines and the
// one plain method that carries it compile (the API interfaces carry Retrofit's own annotations).
package h.c;

public @interface s {
    String a();
}
