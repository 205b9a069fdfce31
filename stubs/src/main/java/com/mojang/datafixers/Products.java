// Stand-in for DataFixerUpper's com.mojang.datafixers.Products: the 1 to 7 field groups of RecordCodecBuilder, and
// the functions of 3 to 7 arguments that build the record from them.
package com.mojang.datafixers;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Each Pn holds its field builders, and apply hands them to RecordCodecBuilder.combine with a
 * lambda that casts the values array by position. The instance argument is ignored here, whereas
 * DataFixerUpper's apply runs through that Applicative. The groups stop at seven, where
 * DataFixerUpper goes to sixteen, and the three- to seven-argument functions are the nested F3 to
 * F7 rather than the library's Function3 to Function7.
 */
@SuppressWarnings("unchecked")
public final class Products {
    public abstract static class P<O> {
        protected final List<RecordCodecBuilder<O, ?>> fields;

        protected P(List<RecordCodecBuilder<O, ?>> fields) {
            this.fields = fields;
        }
    }

    public static final class P1<O, T1> extends P<O> {
        public P1(List<RecordCodecBuilder<O, ?>> fields) {
            super(fields);
        }

        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance, Function<T1, O> f) {
            return RecordCodecBuilder.combine(fields, v -> f.apply((T1) v[0]));
        }
    }

    public static final class P2<O, T1, T2> extends P<O> {
        public P2(List<RecordCodecBuilder<O, ?>> fields) {
            super(fields);
        }

        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance, BiFunction<T1, T2, O> f) {
            return RecordCodecBuilder.combine(fields, v -> f.apply((T1) v[0], (T2) v[1]));
        }
    }

    public static final class P3<O, T1, T2, T3> extends P<O> {
        public P3(List<RecordCodecBuilder<O, ?>> fields) {
            super(fields);
        }

        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance, F3<T1, T2, T3, O> f) {
            return RecordCodecBuilder.combine(fields, v -> f.apply((T1) v[0], (T2) v[1], (T3) v[2]));
        }
    }

    @FunctionalInterface
    public interface F3<T1, T2, T3, R> {
        R apply(T1 t1, T2 t2, T3 t3);
    }

    public static final class P4<O, T1, T2, T3, T4> extends P<O> {
        public P4(List<RecordCodecBuilder<O, ?>> fields) {
            super(fields);
        }

        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance, F4<T1, T2, T3, T4, O> f) {
            return RecordCodecBuilder.combine(fields, v -> f.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3]));
        }
    }

    @FunctionalInterface
    public interface F4<T1, T2, T3, T4, R> {
        R apply(T1 t1, T2 t2, T3 t3, T4 t4);
    }

    public static final class P5<O, T1, T2, T3, T4, T5> extends P<O> {
        public P5(List<RecordCodecBuilder<O, ?>> fields) {
            super(fields);
        }

        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance, F5<T1, T2, T3, T4, T5, O> f) {
            return RecordCodecBuilder.combine(fields, v -> f.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4]));
        }
    }

    @FunctionalInterface
    public interface F5<T1, T2, T3, T4, T5, R> {
        R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5);
    }

    public static final class P6<O, T1, T2, T3, T4, T5, T6> extends P<O> {
        public P6(List<RecordCodecBuilder<O, ?>> fields) {
            super(fields);
        }

        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance, F6<T1, T2, T3, T4, T5, T6, O> f) {
            return RecordCodecBuilder.combine(fields, v -> f.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5]));
        }
    }

    @FunctionalInterface
    public interface F6<T1, T2, T3, T4, T5, T6, R> {
        R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6);
    }

    public static final class P7<O, T1, T2, T3, T4, T5, T6, T7> extends P<O> {
        public P7(List<RecordCodecBuilder<O, ?>> fields) {
            super(fields);
        }

        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance, F7<T1, T2, T3, T4, T5, T6, T7, O> f) {
            return RecordCodecBuilder.combine(fields, v -> f.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5], (T7) v[6]));
        }
    }

    @FunctionalInterface
    public interface F7<T1, T2, T3, T4, T5, T6, T7, R> {
        R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7);
    }
}
