// Stand-in for DataFixerUpper's com.mojang.serialization.Codec: encodes and decodes values through any DynamicOps.
package com.mojang.serialization;

import com.mojang.datafixers.util.Either;
import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

/**
 * Each codec pairs encode and decode, and the combinators wrap another codec, reshaping its value
 * or error. Unlike DataFixerUpper, the primitive, list and map codecs here ignore the prefix
 * passed to encode and build a fresh element. Because DataResult has no partial results, one bad
 * list element or map entry fails the whole value instead of leaving the good ones in a partial
 * result.
 */
public interface Codec<A> extends Encoder<A>, Decoder<A> {
    Codec<Boolean> BOOL = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(Boolean input, DynamicOps<T> ops, T prefix) {
            // Drops the prefix, whereas DataFixerUpper's primitive codecs merge the new value into
            // it, so a non-empty prefix is lost here.
            return DataResult.success(ops.createBoolean(input));
        }

        @Override
        public <T> DataResult<Pair<Boolean, T>> decode(DynamicOps<T> ops, T input) {
            // The second of the pair is the whole input, where DataFixerUpper's primitive codecs
            // pair the value with ops.empty() instead.
            return ops.getBooleanValue(input).map(b -> Pair.of(b, input));
        }
    };
    Codec<String> STRING = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(String input, DynamicOps<T> ops, T prefix) {
            // As with BOOL, the prefix is dropped rather than merged.
            return DataResult.success(ops.createString(input));
        }

        @Override
        public <T> DataResult<Pair<String, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input).map(s -> Pair.of(s, input));
        }
    };
    Codec<Integer> INT = number(Number::intValue);
    Codec<Float> FLOAT = number(Number::floatValue);

    private static <N extends Number> Codec<N> number(Function<Number, N> convert) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(N input, DynamicOps<T> ops, T prefix) {
                // As with BOOL, the prefix is dropped rather than merged.
                return DataResult.success(ops.createNumeric(input));
            }

            @Override
            public <T> DataResult<Pair<N, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getNumberValue(input).map(n -> Pair.of(convert.apply(n), input));
            }
        };
    }

    /** Tries the first codec, then the second. */
    static <F, S> Codec<Either<F, S>> either(Codec<F> first, Codec<S> second) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(Either<F, S> input, DynamicOps<T> ops, T prefix) {
                return input.map(l -> first.encode(l, ops, prefix), r -> second.encode(r, ops, prefix));
            }

            @Override
            public <T> DataResult<Pair<Either<F, S>, T>> decode(DynamicOps<T> ops, T input) {
                DataResult<Pair<F, T>> left = first.decode(ops, input);
                if (left.isSuccess()) {
                    return left.map(p -> Pair.of(Either.left(p.getFirst()), input));
                }
                DataResult<Pair<S, T>> right = second.decode(ops, input);
                if (right.isSuccess()) {
                    return right.map(p -> Pair.of(Either.right(p.getFirst()), input));
                }
                return DataResult.error("Fits neither form: " + left.error().get().message() + "; " + right.error().get().message());
            }
        };
    }

    /** A map with keys of any codec that reads from (and writes to) the format's map keys. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return dispatchedMap(keyCodec, key -> valueCodec);
    }

    /** A map whose values are read and written by the codec their key names; an unknown key is an error. */
    @SuppressWarnings("unchecked")
    static <K, V> Codec<Map<K, V>> dispatchedMap(Codec<K> keyCodec, Function<K, ? extends Codec<? extends V>> valueCodec) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(Map<K, V> input, DynamicOps<T> ops, T prefix) {
                Map<T, T> out = new LinkedHashMap<>();
                String error = null;
                for (Map.Entry<K, V> e : input.entrySet()) {
                    Codec<V> codec = (Codec<V>) valueCodec.apply(e.getKey());
                    DataResult<T> k = keyCodec.encodeStart(ops, e.getKey());
                    DataResult<T> v = codec == null ? DataResult.error("Unknown key " + e.getKey()) : codec.encodeStart(ops, e.getValue());
                    String m = k.isError() ? k.error().get().message() : v.isError() ? "Key " + e.getKey() + ": " + v.error().get().message() : null;
                    if (m != null) {
                        error = error == null ? m : error + "; " + m;
                    } else {
                        out.put(k.result().get(), v.result().get());
                    }
                }
                // The map is built fresh and the prefix dropped, unlike DataFixerUpper, which
                // merges the entries into the prefix.
                return error != null ? DataResult.error(error) : DataResult.success(ops.createMap(out));
            }

            @Override
            public <T> DataResult<Pair<Map<K, V>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(map -> {
                    Map<K, V> out = new LinkedHashMap<>();
                    String error = null;
                    for (Pair<T, T> e : (Iterable<Pair<T, T>>) map.entries()::iterator) {
                        DataResult<K> k = keyCodec.parse(ops, e.getFirst());
                        Codec<? extends V> codec = k.isError() ? null : valueCodec.apply(k.result().get());
                        DataResult<? extends V> v = codec == null ? DataResult.error("Unknown key " + e.getFirst()) : codec.parse(ops, e.getSecond());
                        String m = k.isError() ? k.error().get().message() : v.isError() ? "Key " + e.getFirst() + ": " + v.error().get().message() : null;
                        if (m != null) {
                            error = error == null ? m : error + "; " + m;
                        } else {
                            out.put(k.result().orElse(null), v.result().orElse(null));
                        }
                    }
                    return error != null ? DataResult.error(error) : DataResult.success(Pair.of(out, input));
                });
            }
        };
    }

    /** Reads anything as the value; writes an empty map. */
    static <A> Codec<A> unit(A value) {
        return new MapCodec<A>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
                return DataResult.success(value);
            }

            @Override
            public <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return prefix;
            }
        }.codec();
    }

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return encode(input, ops, ops.empty());
    }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return decode(ops, input).map(Pair::getFirst);
    }

    default MapCodec<A> fieldOf(String name) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
                T value = input.get(name);
                return value == null ? DataResult.error("Missing field " + name + " in " + input)
                        : codec.parse(ops, value).mapError(m -> "Field " + name + ": " + m);
            }

            @Override
            public <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return prefix.add(name, codec.encodeStart(ops, input));
            }
        };
    }

    /** Missing (or null) reads as empty; a present value that does not decode is an error. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, MapLike<T> input) {
                T value = input.get(name);
                return value == null ? DataResult.success(Optional.empty())
                        : codec.parse(ops, value).<Optional<A>>map(Optional::of).mapError(m -> "Field " + name + ": " + m);
            }

            @Override
            public <T> RecordBuilder<T> encode(Optional<A> input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return input.isPresent() ? prefix.add(name, codec.encodeStart(ops, input.get())) : prefix;
            }
        };
    }

    /** Missing reads as the default; the default is left out when encoding. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue),
                a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }

    default Codec<List<A>> listOf() {
        Codec<A> codec = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(List<A> input, DynamicOps<T> ops, T prefix) {
                List<T> out = new ArrayList<>();
                String error = null;
                for (int i = 0; i < input.size(); i++) {
                    DataResult<T> r = codec.encodeStart(ops, input.get(i));
                    if (r.isError()) {
                        String m = "Element " + i + ": " + r.error().get().message();
                        error = error == null ? m : error + "; " + m;
                    } else {
                        out.add(r.result().get());
                    }
                }
                // The prefix is dropped here too, rather than being extended with the elements.
                return error != null ? DataResult.error(error) : DataResult.success(ops.createList(out.stream()));
            }

            @Override
            public <T> DataResult<Pair<List<A>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> {
                    List<A> out = new ArrayList<>();
                    String error = null;
                    int i = 0;
                    for (T element : (Iterable<T>) stream::iterator) {
                        DataResult<A> r = codec.parse(ops, element);
                        if (r.isError()) {
                            String m = "Element " + i + ": " + r.error().get().message();
                            error = error == null ? m : error + "; " + m;
                        } else {
                            out.add(r.result().orElse(null));
                        }
                        i++;
                    }
                    // Returns no list at all when any element fails, while DataFixerUpper keeps
                    // the decoded elements as a partial result beside the error.
                    return error != null ? DataResult.error(error) : DataResult.success(Pair.of(out, input));
                });
            }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
                                  Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> codec = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return from.apply(input).flatMap(a -> codec.encode(a, ops, prefix));
            }

            @Override
            public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return codec.decode(ops, input).flatMap(p -> to.apply(p.getFirst()).map(s -> Pair.<S, T>of(s, p.getSecond())));
            }
        };
    }

    /** DFU 7 form: {"type": key, ...the fields of that key's MapCodec}. */
    default <V> Codec<V> dispatch(Function<? super V, ? extends A> type, Function<? super A, ? extends MapCodec<? extends V>> codec) {
        return dispatch("type", type, codec);
    }

    @SuppressWarnings("unchecked")
    default <V> Codec<V> dispatch(String typeKey, Function<? super V, ? extends A> type,
                                  Function<? super A, ? extends MapCodec<? extends V>> codec) {
        Codec<A> keyCodec = this;
        return new MapCodec<V>() {
            @Override
            public <T> DataResult<V> decode(DynamicOps<T> ops, MapLike<T> input) {
                T key = input.get(typeKey);
                if (key == null) {
                    return DataResult.error("Missing type key " + typeKey + " in " + input);
                }
                return keyCodec.parse(ops, key).mapError(m -> "Field " + typeKey + ": " + m)
                        .flatMap(k -> ((MapCodec<V>) codec.apply(k)).decode(ops, input));
            }

            @Override
            public <T> RecordBuilder<T> encode(V input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                A key = type.apply(input);
                prefix.add(typeKey, keyCodec.encodeStart(ops, key));
                return ((MapCodec<V>) codec.apply(key)).encode(input, ops, prefix);
            }
        }.codec();
    }
}
