/*
 * Edits particle_lifetime_kill_plane through four number rows a, b, c, d and a PlaneGizmo in the
 * scene, both bound to the same four fields. Row edits write the fields directly. The gizmo reads
 * the current fields through a supplier and reports back through applyPlane, which refills all
 * four rows. The starting plane (0, 1, 0, 0), with b at 1, is the same one createDefault returns.
 */
package org.zendetec.particlestorm.editor;

import java.util.Locale;

import net.minecraft.client.gui.Font;

import org.zendetec.particlestorm.api.IComponent;
import org.zendetec.particlestorm.data.component.ParticleLifetimeKillPlane;

/// `particle_lifetime_kill_plane`: the plane coefficients `a`, `b`, `c`, `d`, also editable through a gizmo.
final class ParticleKillPlaneGrid extends ComponentGrid {

    private float a;
    private float b = 1;
    private float c;
    private float d;

    private final TextRow aRow;
    private final TextRow bRow;
    private final TextRow cRow;
    private final TextRow dRow;

    /**
     * The supplier reads the fields on each call, so the gizmo sees row edits made after
     * construction.
     */
    private final PlaneGizmo gizmo;

    ParticleKillPlaneGrid(final EditorScreen screen, final Font font) {
        super(screen, font);
        this.setComponentId(ParticleLifetimeKillPlane.ID);

        this.aRow = this.text("a", planeText(this.a), value -> {
            this.a = floatOf(value);
            this.markChanged();
        });
        this.bRow = this.text("b", planeText(this.b), value -> {
            this.b = floatOf(value);
            this.markChanged();
        });
        this.cRow = this.text("c", planeText(this.c), value -> {
            this.c = floatOf(value);
            this.markChanged();
        });
        this.dRow = this.text("d", planeText(this.d), value -> {
            this.d = floatOf(value);
            this.markChanged();
        });
        this.gizmo = new PlaneGizmo(screen, () -> new PlaneGizmo.Plane(this.a, this.b, this.c, this.d), this::applyPlane);
    }

    @Override
    public BuiltComponent createDefault() {
        return new BuiltComponent(ParticleLifetimeKillPlane.ID, new ParticleLifetimeKillPlane(0, 1, 0, 0));
    }

    @Override
    public BuiltComponent build() {
        return new BuiltComponent(ParticleLifetimeKillPlane.ID, new ParticleLifetimeKillPlane(this.a, this.b, this.c, this.d));
    }

    @Override
    public void load(final IComponent component) {
        final var plane = (ParticleLifetimeKillPlane) component;
        this.a = plane.A;
        this.b = plane.B;
        this.c = plane.C;
        this.d = plane.D;
        // A zero normal falls back to the +Y normal.
        if (this.a == 0 && this.b == 0 && this.c == 0) {
            this.b = 1;
        }
        this.aRow.setValue(planeText(this.a));
        this.bRow.setValue(planeText(this.b));
        this.cRow.setValue(planeText(this.c));
        this.dRow.setValue(planeText(this.d));
    }

    @Override
    SceneGizmo sceneGizmo() {
        return this.gizmo;
    }

    @Override
    void closeEditing() {
        // Any gizmo drag is cancelled first, then the base class closes editing.
        this.gizmo.cancelDrag();
        super.closeEditing();
    }

    /// Takes a plane from the gizmo; only a commit marks the component as changed.
    private void applyPlane(final PlaneGizmo.Plane plane, final boolean commit) {
        // Calls with commit false still update the fields and all four rows, so the rows follow
        // the gizmo as it moves.
        this.a = plane.a();
        this.b = plane.b();
        this.c = plane.c();
        this.d = plane.d();
        this.aRow.setValue(planeText(this.a));
        this.bRow.setValue(planeText(this.b));
        this.cRow.setValue(planeText(this.c));
        this.dRow.setValue(planeText(this.d));
        if (commit) {
            this.markChanged();
        }
    }

    /// Up to four decimals, with trailing zeros and a trailing point dropped.
    private static String planeText(final float value) {
        // Values within 1e-5 of zero print as "0" outright.
        if (Math.abs(value) < 1.0e-5f) {
            return "0";
        }
        // Locale.ROOT forces a dot separator, so the trimming below finds '.'; e.g. 0.5 gives
        // "0.5000", trimmed to "0.5", and 2 gives "2.0000", trimmed to "2".
        final String text = String.format(Locale.ROOT, "%.4f", value);
        int end = text.length();
        // %.4f always writes a point with four digits after it, so this loop stops at the point at
        // the latest; 10 becomes "10." here, not "1".
        while (end > 0 && text.charAt(end - 1) == '0') {
            end--;
        }
        if (end > 0 && text.charAt(end - 1) == '.') {
            end--;
        }
        // For example, -0.00004 passes the first check but formats as "-0.0000" and trims to "-0".
        final String trimmed = text.substring(0, end);
        // A negative value that rounds to zero at four decimals leaves "-0", shown as "0".
        return trimmed.equals("-0") ? "0" : trimmed;
    }
}
