// Stand-in for DataFixerUpper's com.mojang.serialization.DynamicOps: how codecs read and build one data format.
package com.mojang.serialization;

import java.util.Map;
import java.util.stream.Stream;

public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number value);

    T createBoolean(boolean value);

    T createString(String value);

    T createList(Stream<T> items);

    /** Keys must be strings of this format. */
    T createMap(Map<T, T> map);

    DataResult<Number> getNumberValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Stream<T>> getStream(T input);

    DataResult<MapLike<T>> getMap(T input);

    default RecordBuilder<T> mapBuilder() {
        return new RecordBuilder<>(this);
    }
}
