/*
 * Models emitter shapes as subclasses that share offset, direction and surface_only field codecs,
 * with the direction and surface flag stored in the base class. CODEC reads the shape kind from a
 * type field in the same JSON object and hands the rest to that subclass's map codec; a type that
 * is none of sphere, box, disc or entity box, including an unknown one, decodes as a point. Each
 * subclass also has a plain codec for use as a standalone component. Direction and
 * Disc.PlaneNormal accept a name or an [x, y, z] vector and turn unknown names into a default.
 */
package org.zendetec.particlestorm.data.component;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.ResourceLocation;

import org.zendetec.particlestorm.api.IComponent;
import org.zendetec.particlestorm.data.molang.FloatMolangExp;
import org.zendetec.particlestorm.data.molang.FloatMolangExp3;

/** Where an emitter spawns its particles, and which way they start moving. */
public abstract class EmitterShape implements IComponent {
    /**
     * Field codecs shared by every subclass that has the field, so JSON names and defaults match
     * across shapes: offset defaults to zero, direction to outwards, surface_only to false.
     */
    private static final MapCodec<FloatMolangExp3> OFFSET = FloatMolangExp3.CODEC.optionalFieldOf("offset", FloatMolangExp3.ZERO);
    private static final MapCodec<Direction> DIRECTION = Direction.CODEC.optionalFieldOf("direction", Direction.OUTWARDS);
    private static final MapCodec<Boolean> SURFACE_ONLY = Codec.BOOL.optionalFieldOf("surface_only", false);
    /** A shape of any kind, its id under `type` (the entries of `minecraft:emitter_multi_shape`). */
    public static final Codec<EmitterShape> CODEC = ResourceLocation.f_135803_.dispatch("type", shape -> shape.id, id ->
            id.equals(Sphere.ID) ? Sphere.MAP_CODEC : id.equals(Box.ID) ? Box.MAP_CODEC : id.equals(Disc.ID) ? Disc.MAP_CODEC
                    : id.equals(EntityAABB.ID) ? EntityAABB.MAP_CODEC : Point.MAP_CODEC);

    /**
     * The kind id that CODEC writes under type when encoding; each subclass passes its own ID.
     */
    private final ResourceLocation id;
    public final Direction direction;
    private final boolean surfaceOnly;

    /**
     * Package-private, so only the shapes in this package can extend it.
     */
    EmitterShape(ResourceLocation id, Direction direction, boolean surfaceOnly) {
        this.id = id;
        this.direction = direction;
        this.surfaceOnly = surfaceOnly;
    }

    @Override
    public int order() {
        // Same order as EmitterMultiShape.
        return 40;
    }

    /** Spawns on the surface only, not in the whole volume. */
    public boolean isSurfaceOnly() {
        return surfaceOnly;
    }

    /**
     * `inwards`, `outwards` (from the shape's centre) or any other name for the custom vector
     * `direct`. JSON: the name or `[x, y, z]`.
     */
    public record Direction(String name, FloatMolangExp3 direct) {
        /**
         * Both named directions carry a zero vector; only custom directions use direct.
         */
        public static final Direction INWARDS = new Direction("inwards", FloatMolangExp3.ZERO);
        public static final Direction OUTWARDS = new Direction("outwards", FloatMolangExp3.ZERO);
        /**
         * Decoding tries a string first: inwards gives INWARDS and any other string, e.g. up,
         * gives OUTWARDS, while a vector gives a Direction named custom. Encoding writes the name
         * for inwards or outwards and the vector for any other name.
         */
        public static final Codec<Direction> CODEC = Codec.either(Codec.STRING, FloatMolangExp3.CODEC).xmap(
                e -> e.map(name -> name.equals("inwards") ? INWARDS : OUTWARDS, vec -> new Direction("custom", vec)),
                d -> d.name.equals("inwards") || d.name.equals("outwards") ? Either.left(d.name) : Either.right(d.direct));
    }

    public static class Point extends EmitterShape {
        public static final ResourceLocation ID = new ResourceLocation("emitter_shape_point");
        /**
         * No surface_only field is read or written, and a point is always built with the flag
         * false.
         */
        static final MapCodec<Point> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                OFFSET.forGetter(s -> s.offset),
                DIRECTION.forGetter(s -> s.direction)
        ).apply(i, Point::new));
        /**
         * Standalone codec for the component form; it wraps the same map codec the dispatch uses,
         * so both read the same fields.
         */
        public static final Codec<Point> CODEC = MAP_CODEC.codec();

        public final FloatMolangExp3 offset;

        public Point(FloatMolangExp3 offset, Direction direction) {
            super(ID, direction, false);
            this.offset = offset;
        }
    }

    public static class Sphere extends EmitterShape {
        public static final ResourceLocation ID = new ResourceLocation("emitter_shape_sphere");
        /**
         * An absent radius is zero, so an empty object gives a sphere of radius zero at zero
         * offset that spawns outwards through its whole volume.
         */
        static final MapCodec<Sphere> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                OFFSET.forGetter(s -> s.offset),
                FloatMolangExp.CODEC.optionalFieldOf("radius", FloatMolangExp.ZERO).forGetter(s -> s.radius),
                DIRECTION.forGetter(s -> s.direction),
                SURFACE_ONLY.forGetter(Sphere::isSurfaceOnly)
        ).apply(i, Sphere::new));
        public static final Codec<Sphere> CODEC = MAP_CODEC.codec();

        public final FloatMolangExp3 offset;
        public final FloatMolangExp radius;

        public Sphere(FloatMolangExp3 offset, FloatMolangExp radius, Direction direction, boolean surfaceOnly) {
            super(ID, direction, surfaceOnly);
            this.offset = offset;
            this.radius = radius;
        }
    }

    public static class Box extends EmitterShape {
        public static final ResourceLocation ID = new ResourceLocation("emitter_shape_box");
        /**
         * Unlike the other shapes, half_dimensions is required, so a box object without it fails
         * to decode.
         */
        static final MapCodec<Box> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                OFFSET.forGetter(s -> s.offset),
                FloatMolangExp3.CODEC.fieldOf("half_dimensions").forGetter(s -> s.halfDimensions),
                DIRECTION.forGetter(s -> s.direction),
                SURFACE_ONLY.forGetter(Box::isSurfaceOnly)
        ).apply(i, Box::new));
        public static final Codec<Box> CODEC = MAP_CODEC.codec();

        public final FloatMolangExp3 offset;
        public final FloatMolangExp3 halfDimensions;

        public Box(FloatMolangExp3 offset, FloatMolangExp3 halfDimensions, Direction direction, boolean surfaceOnly) {
            super(ID, direction, surfaceOnly);
            this.offset = offset;
            this.halfDimensions = halfDimensions;
        }
    }

    public static class Disc extends EmitterShape {
        public static final ResourceLocation ID = new ResourceLocation("emitter_shape_disc");
        /**
         * Defaults: radius zero, normal along y.
         */
        static final MapCodec<Disc> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                OFFSET.forGetter(s -> s.offset),
                FloatMolangExp.CODEC.optionalFieldOf("radius", FloatMolangExp.ZERO).forGetter(s -> s.radius),
                PlaneNormal.CODEC.optionalFieldOf("plane_normal", PlaneNormal.Y).forGetter(s -> s.planeNormal),
                DIRECTION.forGetter(s -> s.direction),
                SURFACE_ONLY.forGetter(Disc::isSurfaceOnly)
        ).apply(i, Disc::new));
        public static final Codec<Disc> CODEC = MAP_CODEC.codec();

        public final FloatMolangExp3 offset;
        public final FloatMolangExp radius;
        public final PlaneNormal planeNormal;

        public Disc(FloatMolangExp3 offset, FloatMolangExp radius, PlaneNormal planeNormal, Direction direction, boolean surfaceOnly) {
            super(ID, direction, surfaceOnly);
            this.offset = offset;
            this.radius = radius;
            this.planeNormal = planeNormal;
        }

        /** The disc's normal: the axis `x`, `y`, `z`, or a custom vector. JSON: the axis name or `[x, y, z]`. */
        public record PlaneNormal(String name, FloatMolangExp3 normal) {
            /**
             * X reuses FloatMolangExp3.X; Y and Z are built here from unit components.
             */
            public static final PlaneNormal X = new PlaneNormal("x", FloatMolangExp3.X);
            public static final PlaneNormal Y = new PlaneNormal("y", new FloatMolangExp3(FloatMolangExp.ZERO, FloatMolangExp.ONE, FloatMolangExp.ZERO));
            public static final PlaneNormal Z = new PlaneNormal("z", new FloatMolangExp3(FloatMolangExp.ZERO, FloatMolangExp.ZERO, FloatMolangExp.ONE));
            /**
             * A name of x or z picks that axis and any other name, e.g. up, picks Y; a vector
             * gives a normal named custom, which encodes back as the vector, while x, y and z
             * encode as their names.
             */
            public static final Codec<PlaneNormal> CODEC = Codec.either(Codec.STRING, FloatMolangExp3.CODEC).xmap(
                    e -> e.map(name -> name.equals("x") ? X : name.equals("z") ? Z : Y, vec -> new PlaneNormal("custom", vec)),
                    p -> p.isCustom() ? Either.right(p.normal) : Either.left(p.name));

            /**
             * True for any name other than the three axes, such as the custom name the codec gives
             * to vectors.
             */
            public boolean isCustom() {
                return !name.equals("x") && !name.equals("y") && !name.equals("z");
            }
        }
    }

    /** The bounding box of the entity the emitter is attached to. */
    public static class EntityAABB extends EmitterShape {
        public static final ResourceLocation ID = new ResourceLocation("emitter_shape_entity_aabb");
        /**
         * Reads only direction and surface_only; there is no offset or size field.
         */
        static final MapCodec<EntityAABB> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                DIRECTION.forGetter(s -> s.direction),
                SURFACE_ONLY.forGetter(EntityAABB::isSurfaceOnly)
        ).apply(i, EntityAABB::new));
        public static final Codec<EntityAABB> CODEC = MAP_CODEC.codec();

        public EntityAABB(Direction direction, boolean surfaceOnly) {
            super(ID, direction, surfaceOnly);
        }
    }
}
