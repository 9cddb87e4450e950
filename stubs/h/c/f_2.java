// Stands in for Retrofit's @retrofit2.http.GET under its ProGuard name; kept so that import lines compile (the API
// interfaces carry Retrofit's own annotations).
package h.c;

public @interface f_2 {
}
