/*
 * Holds the editor's state for one emitter shape: a selected subtype index plus every parameter
 * any of the five shapes can use. load copies a shape's values into these fields, and addRows lays
 * out only the rows the current subtype, direction mode and plane mode need. Each row callback
 * writes its edit back into the same fields before calling markChanged. build then assembles a
 * fresh shape from the fields, so values entered for one subtype survive a switch to another
 * subtype and back.
 */
package org.zendetec.particlestorm.editor;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;
import org.zendetec.particlestorm.data.component.EmitterShape;
import org.zendetec.particlestorm.data.molang.FloatMolangExp;
import org.zendetec.particlestorm.data.molang.FloatMolangExp3;

/**
 * Subtype selector plus parameter fields for all five emitter shapes, backing the
 * {@link EmitterShape} component section.
 */
final class ShapeFields {
    /**
     * Order matches the subtype indexes below, so the type selector's index 2 is BOX.
     */
    static final List<ResourceLocation> IDS = List.of(
            EmitterShape.Point.ID,
            EmitterShape.Sphere.ID,
            EmitterShape.Box.ID,
            EmitterShape.Disc.ID,
            EmitterShape.EntityAABB.ID
    );

    /**
     * subtype holds one of these; every switch over subtype treats any other value as POINT.
     */
    private static final int POINT = 0;
    private static final int SPHERE = 1;
    private static final int BOX = 2;
    private static final int DISC = 3;
    private static final int ENTITY_AABB = 4;

    /**
     * Positions in these lists are the select indexes stored in directionMode and planeMode; build
     * and the load helpers write indexes 0 and 2 as literals matching this order.
     */
    private static final List<String> DIRECTION_OPTIONS = List.of("inwards", "outwards", "custom");
    private static final List<String> PLANE_OPTIONS = List.of("x", "y", "z", "custom");
    private static final int DIRECTION_OUTWARDS = 1;
    private static final int DIRECTION_CUSTOM = 2;
    private static final int PLANE_Y = 1;
    private static final int PLANE_CUSTOM = 3;

    /**
     * Invoked by each selector callback, ahead of grid.markChanged.
     */
    private final Runnable structuralChange;
    /**
     * When null, labels come from the grid's own field label; otherwise the supplied text is
     * prepended to the raw field name.
     */
    @Nullable
    private final Supplier<String> prefix;

    /**
     * Defaults describe a point at zero offset emitting outwards, with radius one and plane Y
     * ready if another subtype is picked.
     */
    private int subtype = POINT;
    private FloatMolangExp3 offset = FloatMolangExp3.ZERO;
    private FloatMolangExp radius = FloatMolangExp.ONE;
    private FloatMolangExp3 halfDimensions = FloatMolangExp3.ZERO;
    private boolean surfaceOnly;
    private int directionMode = DIRECTION_OUTWARDS;
    private FloatMolangExp3 customDirection = FloatMolangExp3.ZERO;
    private int planeMode = PLANE_Y;
    private FloatMolangExp3 customPlane = FloatMolangExp3.ZERO;

    ShapeFields(Runnable structuralChange, @Nullable Supplier<String> prefix) {
        this.structuralChange = structuralChange;
        this.prefix = prefix;
    }

    /**
     * Any index outside 1 to 4 yields the point id.
     */
    ResourceLocation subtypeId() {
        return switch (subtype) {
            case SPHERE -> EmitterShape.Sphere.ID;
            case BOX -> EmitterShape.Box.ID;
            case DISC -> EmitterShape.Disc.ID;
            case ENTITY_AABB -> EmitterShape.EntityAABB.ID;
            default -> EmitterShape.Point.ID;
        };
    }

    /**
     * Changing the subtype, direction or plane selector calls structuralChange so the rows are
     * rebuilt, because each choice shows a different row set, then markChanged; plain value edits
     * only call markChanged.
     */
    void addRows(ComponentGrid grid) {
        // The chosen index is stored as the subtype directly, which relies on IDS listing shapes
        // in index order.
        grid.select(label(grid, "type"), ComponentGrid.variantOptionLabels(IDS, "emitter_shape"), subtype,
                index -> {
                    subtype = index;
                    this.structuralChange.run();
                    grid.markChanged();
                });
        // The default branch covers POINT. Disc puts its plane selector before the direction rows,
        // and EntityAABB gets no offset row because its shape carries no offset.
        switch (subtype) {
            default -> {
                addOffsetRow(grid);
                addDirectionRows(grid);
            }
            case SPHERE -> {
                addOffsetRow(grid);
                // Radius is edited as text and converted back through expOf on every change.
                grid.text(label(grid, "radius"), ComponentGrid.expText(radius), text -> {
                    radius = ComponentGrid.expOf(text);
                    grid.markChanged();
                });
                addDirectionRows(grid);
                addSurfaceOnlyRow(grid);
            }
            case BOX -> {
                addOffsetRow(grid);
                grid.vector(label(grid, "half_dimensions"), halfDimensions, value -> {
                    halfDimensions = value;
                    grid.markChanged();
                });
                addDirectionRows(grid);
                addSurfaceOnlyRow(grid);
            }
            case DISC -> {
                addOffsetRow(grid);
                grid.text(label(grid, "radius"), ComponentGrid.expText(radius), text -> {
                    radius = ComponentGrid.expOf(text);
                    grid.markChanged();
                });
                addPlaneRows(grid);
                addDirectionRows(grid);
                addSurfaceOnlyRow(grid);
            }
            case ENTITY_AABB -> {
                addDirectionRows(grid);
                addSurfaceOnlyRow(grid);
            }
        }
    }

    EmitterShape build() {
        // Only the selected mode matters: for example directionMode 2 gives a custom direction
        // wrapping customDirection, while modes 0 and 1 ignore that vector.
        EmitterShape.Direction shapeDirection = switch (directionMode) {
            case 0 -> EmitterShape.Direction.INWARDS;
            case DIRECTION_OUTWARDS -> EmitterShape.Direction.OUTWARDS;
            default -> new EmitterShape.Direction("custom", customDirection);
        };
        // Computed for every subtype but used only by the Disc branch; mode 3 wraps customPlane.
        EmitterShape.Disc.PlaneNormal planeNormal = switch (planeMode) {
            case 0 -> EmitterShape.Disc.PlaneNormal.X;
            case PLANE_Y -> EmitterShape.Disc.PlaneNormal.Y;
            case 2 -> EmitterShape.Disc.PlaneNormal.Z;
            default -> new EmitterShape.Disc.PlaneNormal("custom", customPlane);
        };
        // Each subtype takes only its own fields, so a Point built here ignores radius,
        // halfDimensions, surfaceOnly and the plane even if they were edited.
        return switch (subtype) {
            case SPHERE -> new EmitterShape.Sphere(offset, radius, shapeDirection, surfaceOnly);
            case BOX -> new EmitterShape.Box(offset, halfDimensions, shapeDirection, surfaceOnly);
            case DISC -> new EmitterShape.Disc(offset, radius, planeNormal, shapeDirection, surfaceOnly);
            case ENTITY_AABB -> new EmitterShape.EntityAABB(shapeDirection, surfaceOnly);
            default -> new EmitterShape.Point(offset, shapeDirection);
        };
    }

    /**
     * The first chain fixes the subtype and the second copies the shape's own values. Fields a
     * shape lacks, such as radius for a Box, keep whatever they held before. A shape of none of
     * these five types sets POINT and copies nothing.
     */
    void load(EmitterShape shape) {
        if (shape instanceof EmitterShape.Sphere) {
            subtype = SPHERE;
        } else if (shape instanceof EmitterShape.Box) {
            subtype = BOX;
        } else if (shape instanceof EmitterShape.Disc) {
            subtype = DISC;
        } else if (shape instanceof EmitterShape.EntityAABB) {
            subtype = ENTITY_AABB;
        } else {
            subtype = POINT;
        }
        if (shape instanceof EmitterShape.Sphere sphere) {
            offset = sphere.offset;
            radius = sphere.radius;
            surfaceOnly = sphere.isSurfaceOnly();
            loadDirection(sphere.direction);
        } else if (shape instanceof EmitterShape.Box box) {
            offset = box.offset;
            halfDimensions = box.halfDimensions;
            surfaceOnly = box.isSurfaceOnly();
            loadDirection(box.direction);
        } else if (shape instanceof EmitterShape.Disc disc) {
            offset = disc.offset;
            radius = disc.radius;
            surfaceOnly = disc.isSurfaceOnly();
            loadPlane(disc.planeNormal);
            loadDirection(disc.direction);
        } else if (shape instanceof EmitterShape.EntityAABB aabb) {
            surfaceOnly = aabb.isSurfaceOnly();
            loadDirection(aabb.direction);
        } else if (shape instanceof EmitterShape.Point point) {
            offset = point.offset;
            loadDirection(point.direction);
        }
    }

    /**
     * Returns a supplier, so the text is computed when the supplier is called, not when the row is
     * made. With a prefix of "shape." the radius row reads "shape.radius".
     */
    private Supplier<String> label(ComponentGrid grid, String field) {
        return this.prefix == null ? () -> grid.fieldLabel(field) : () -> this.prefix.get() + field;
    }

    private void addOffsetRow(ComponentGrid grid) {
        grid.vector(label(grid, "offset"), offset, value -> {
            offset = value;
            grid.markChanged();
        });
    }

    private void addDirectionRows(ComponentGrid grid) {
        grid.select(label(grid, "direction"), ComponentGrid.localizedOptions("emitter_shape",
                        DIRECTION_OPTIONS.stream().map(value -> "direction_" + value).toList()), directionMode,
                index -> {
                    directionMode = index;
                    this.structuralChange.run();
                    grid.markChanged();
                });
        // The vector row exists only in custom mode, but customDirection keeps its value while
        // hidden.
        if (directionMode == DIRECTION_CUSTOM) {
            grid.vector(label(grid, "custom_direction"), customDirection, value -> {
                customDirection = value;
                grid.markChanged();
            });
        }
    }

    private void addPlaneRows(ComponentGrid grid) {
        grid.select(label(grid, "plane_normal"), ComponentGrid.localizedOptions("emitter_shape",
                        PLANE_OPTIONS.stream().map(value -> "plane_" + value).toList()), planeMode,
                index -> {
                    planeMode = index;
                    this.structuralChange.run();
                    grid.markChanged();
                });
        if (planeMode == PLANE_CUSTOM) {
            grid.vector(label(grid, "custom_plane"), customPlane, value -> {
                customPlane = value;
                grid.markChanged();
            });
        }
    }

    private void addSurfaceOnlyRow(ComponentGrid grid) {
        grid.toggle(label(grid, "surface_only"), surfaceOnly, value -> {
            surfaceOnly = value;
            grid.markChanged();
        });
    }

    private void loadDirection(EmitterShape.Direction direction) {
        // Any name other than inwards or outwards selects custom mode.
        directionMode = switch (direction.name()) {
            case "inwards" -> 0;
            case "outwards" -> DIRECTION_OUTWARDS;
            default -> DIRECTION_CUSTOM;
        };
        // The vector is stored in every mode, so later switching the selector to custom shows the
        // loaded vector.
        customDirection = direction.direct();
    }

    private void loadPlane(EmitterShape.Disc.PlaneNormal plane) {
        // isCustom is checked before the name, so a custom normal never reaches the name switch; a
        // non-custom name other than x or z maps to Y.
        if (plane.isCustom()) {
            planeMode = PLANE_CUSTOM;
        } else {
            planeMode = switch (plane.name()) {
                case "x" -> 0;
                case "z" -> 2;
                default -> PLANE_Y;
            };
        }
        customPlane = plane.normal();
    }
}
