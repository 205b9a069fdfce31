// Stand-in for DataFixerUpper's com.mojang.serialization.RecordBuilder: collects the fields of a map being encoded.
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

public final class RecordBuilder<T> {
    private final DynamicOps<T> ops;
    private final Map<String, T> fields = new LinkedHashMap<>();
    private String error;

    public RecordBuilder(DynamicOps<T> ops) {
        this.ops = ops;
    }

    public RecordBuilder<T> add(String key, DataResult<T> value) {
        value.result().ifPresent(v -> fields.put(key, v));
        return withErrorsFrom(value.mapError(m -> "Field " + key + ": " + m));
    }

    public RecordBuilder<T> withErrorsFrom(DataResult<?> result) {
        result.error().ifPresent(e -> error = error == null ? e.message() : error + "; " + e.message());
        return this;
    }

    /** The fields as a map of this format, laid over the prefix when it is a map. */
    public DataResult<T> build(T prefix) {
        if (error != null) {
            return DataResult.error(error);
        }
        Map<T, T> map = new LinkedHashMap<>();
        // A prefix that is not a map is silently dropped here; DataFixerUpper's map builders give
        // an error for it.
        ops.getMap(prefix).result().ifPresent(m -> m.entries().forEach(e -> map.put(e.getFirst(), e.getSecond())));
        fields.forEach((k, v) -> map.put(ops.createString(k), v));
        return DataResult.success(ops.createMap(map));
    }
}
