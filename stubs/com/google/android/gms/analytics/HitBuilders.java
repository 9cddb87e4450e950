// Stand-in for Google Analytics v4's HitBuilders: each builder makes the hit's Measurement Protocol parameters.
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    protected static class HitBuilder<T extends HitBuilder<T>> {
        final Map<String, String> hit = new HashMap<>();
        private int products;

        @SuppressWarnings("unchecked")
        T put(String key, Object value) {
            if (value != null) hit.put(key, String.valueOf(value));
            return (T) this;
        }

        public T addProduct(Product product) {
            products++;
            Map<String, String> fields = new HashMap<>();
            for (Map.Entry<String, String> e : product.params.entrySet()) fields.put("&pr" + products + e.getKey(), e.getValue());
            return putAll(fields);
        }

        public T setProductAction(ProductAction action) {
            return putAll(action.params);
        }

        @SuppressWarnings("unchecked")
        private T putAll(Map<String, String> params) {
            hit.putAll(params);
            return (T) this;
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            put("&t", "screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            return put("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return put("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return put("&el", label);
        }

        public EventBuilder setValue(long value) {
            return put("&ev", value);
        }
    }
}
