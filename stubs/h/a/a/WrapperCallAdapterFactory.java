// Serves the ProGuard-named RxJava Observable c.a.m as a Retrofit return type: hands the call to adapter-rxjava2's
// RxJava2CallAdapterFactory for the real Observable of the same element type, and wraps the Observable it makes.
package h.a.a;

import c.a.m;
import com.squareup.moshi.Types;
import io.reactivex.Observable;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public final class WrapperCallAdapterFactory extends CallAdapter.Factory {
    private final RxJava2CallAdapterFactory rxJava2 = RxJava2CallAdapterFactory.create();

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != m.class || !(returnType instanceof ParameterizedType)) {
            return null;
        }
        Type observableType = Types.newParameterizedType(Observable.class, getParameterUpperBound(0, (ParameterizedType) returnType));
        @SuppressWarnings("unchecked")
        CallAdapter<Object, Object> adapter = (CallAdapter<Object, Object>) rxJava2.get(observableType, annotations, retrofit);
        return new CallAdapter<Object, m<?>>() {
            @Override
            public Type responseType() {
                return adapter.responseType();
            }

            @Override
            public m<?> adapt(Call<Object> call) {
                return m.of((Observable<?>) adapter.adapt(call));
            }
        };
    }
}
