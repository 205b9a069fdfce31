/*
 * Draws and edits an in-scene plane stored as (a, b, c, d) with a*x + b*y + c*z + d == 0. It reads
 * the current plane through a PlaneSource and writes edits through a PlaneSink. Each frame and
 * each click rebuild a Geometry from the plane: the unit normal, the plane point nearest the scene
 * origin, two in-plane axes, an arrow tip and a half size tied to the scene height. render draws
 * one translucent quad batch and then one line batch. mouseClicked hit-tests the projected centre
 * and tip, mouseDragged sends previews with commit false, and mouseReleased sends one commit only
 * if a preview was sent.
 */
package org.zendetec.particlestorm.editor;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector2f;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL11;

/**
 * In-scene handles for a directed plane {@code (a, b, c, d)} satisfying
 * {@code a*x + b*y + c*z + d == 0}. Two handles: a centre square that slides the
 * plane along its normal, and an arrow tip that rotates the normal.
 */
final class PlaneGizmo implements SceneGizmo {
    /**
     * Sizes are in screen pixels and are multiplied by worldPerPixel when drawn, so the handles
     * keep the same on-screen size at any zoom; the hit radius is 4 px larger than the drawn 6 px.
     */
    private static final float HANDLE_RADIUS = 6f;
    private static final float HANDLE_HIT_RADIUS = HANDLE_RADIUS + 4f;
    private static final float HOVER_SCALE = 1.3f;
    /**
     * The plane's half size is the scene half height times 0.75, clamped to 0.6..12; for example,
     * a half height of 4 gives 3 and a half height of 20 gives 12.
     */
    private static final float PLANE_SIZE_FACTOR = 0.75f;
    private static final float MIN_PLANE_HALF_SIZE = 0.6f;
    private static final float MAX_PLANE_HALF_SIZE = 12f;
    private static final float ARROW_LENGTH_FACTOR = 0.6f;
    private static final int GRID_DIVISIONS = 4;
    /**
     * Threshold on the squared normal length; below it the plane has no usable direction, so
     * geometry() returns null and drags are swallowed without edits.
     */
    private static final float DEGENERATE_NORMAL = 1e-8f;

    /**
     * hitTest returns these same codes, so 0 doubles as "no handle under the mouse".
     */
    private static final int DRAG_NONE = 0;
    private static final int DRAG_MOVE = 1;
    private static final int DRAG_ROTATE = 2;

    record Plane(float a, float b, float c, float d) {
        // Unnormalized normal direction.
        Vector3f normal() {
            return new Vector3f(a, b, c);
        }
    }

    @FunctionalInterface
    interface PlaneSource {
        Plane plane();
    }

    @FunctionalInterface
    interface PlaneSink {
        void apply(Plane plane, boolean commit);
    }

    /**
     * normal is unit length, center is in world space, centerLocal is the same point relative to
     * the scene origin, and uAxis and vAxis are orthonormal directions lying in the plane.
     */
    private record Geometry(
            Vector3f normal, Vec3 center, Vector3f centerLocal,
            Vec3 uAxis, Vec3 vAxis, Vec3 arrowEnd, float halfSize) {
    }

    private final EditorScreen screen;
    private final PlaneSource source;
    private final PlaneSink sink;
    private final Component hint = Component.m_237115_("particle_editor.gizmo.kill_plane");

    // Captured at drag start.
    private final Vector3f rotateAnchor = new Vector3f();
    /**
     * Pixels of mouse travel per unit of the rotation sphere; set on each rotate click.
     */
    private float rotateRadius = 1.0f;
    private float rotateStartRight;
    private float rotateStartUp;
    /**
     * The value is +1 when the normal faced the viewer at drag start and -1 when it pointed away,
     * so the rotated normal stays on that hemisphere.
     */
    private float rotateTowardSign = 1f;
    private double rotateStartMouseX;
    private double rotateStartMouseY;
    private int dragging = DRAG_NONE;
    /**
     * Set once a preview has been sent; mouseReleased commits only when it is set.
     */
    private boolean dirty;
    /**
     * Previous mouse position, used for per-event deltas in move mode and as the release point in
     * cancelDrag.
     */
    private double lastMouseX;
    private double lastMouseY;

    PlaneGizmo(EditorScreen screen, PlaneSource source, PlaneSink sink) {
        this.screen = screen;
        this.source = source;
        this.sink = sink;
    }

    @Override
    public void render(int mouseX, int mouseY, Vec3 cameraPos) {
        Geometry ge = geometry();
        if (ge == null) return;

        int hover = hitTest(mouseX, mouseY);
        // During a drag, the dragged handle stays highlighted even when the cursor leaves it.
        int active = dragging != DRAG_NONE ? dragging : hover;

        Vec3 cr = screen.cameraRight();
        Vec3 cu = screen.cameraUp();
        float wpp = screen.worldPerPixel();
        // Half extent in world units; hovering grows it by 1.3, e.g. from 6 px to 7.8 px on
        // screen.
        float moveR = HANDLE_RADIUS * wpp * (active == DRAG_MOVE ? HOVER_SCALE : 1f);
        float rotateR = HANDLE_RADIUS * wpp * (active == DRAG_ROTATE ? HOVER_SCALE : 1f);

        BufferBuilder quad = Tesselator.m_85913_().m_85915_();
        quad.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        addPlaneFill(quad, cameraPos, ge);
        addHandleQuads(quad, cameraPos, ge, cr, cu, moveR, rotateR, active);

        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Depth testing is off so the handles show through scene geometry.
        RenderSystem.disableDepthTest();
        // Translucent pass: skip the depth write.
        RenderSystem.depthMask(false);
        // Culling is turned off so quads show whatever their winding, and it is turned back on
        // afterwards only if it was on before.
        boolean cull = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        if (cull) RenderSystem.disableCull();
        try {
            // Fills are uploaded before lines, so outlines, grid and arrow draw over them.
            BufferUploader.m_231202_(quad.m_231175_());

            BufferBuilder line = Tesselator.m_85913_().m_85915_();
            line.m_166779_(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.f_85815_);
            addPlaneLines(line, cameraPos, ge);
            addHandleLines(line, cameraPos, ge, cr, cu, moveR, rotateR, active);
            BufferUploader.m_231202_(line.m_231175_());
        } finally {
            if (cull) RenderSystem.enableCull();
            RenderSystem.enableDepthTest();
            RenderSystem.depthMask(true);
        }
    }

    /**
     * Fills a square of side 2 * halfSize whose corners are center plus or minus uAxis and vAxis,
     * at 0.10 alpha.
     */
    private void addPlaneFill(BufferBuilder b, Vec3 camera, Geometry g) {
        Vec3 uv = g.uAxis().m_82490_(g.halfSize());
        Vec3 vv = g.vAxis().m_82490_(g.halfSize());
        Vec3 c = g.center();
        Vec3 p0 = c.m_82546_(uv).m_82546_(vv);
        Vec3 p1 = c.m_82549_(uv).m_82546_(vv);
        Vec3 p2 = c.m_82549_(uv).m_82549_(vv);
        Vec3 p3 = c.m_82546_(uv).m_82549_(vv);
        addQuad(b, camera, p0, p1, p2, p3, 0.35f, 0.65f, 1f, 0.10f);
    }

    private void addPlaneLines(BufferBuilder b, Vec3 camera, Geometry g) {
        Vec3 c = g.center();
        Vec3 uv = g.uAxis().m_82490_(g.halfSize());
        Vec3 vv = g.vAxis().m_82490_(g.halfSize());
        Vec3 p0 = c.m_82546_(uv).m_82546_(vv);
        Vec3 p1 = c.m_82549_(uv).m_82546_(vv);
        Vec3 p2 = c.m_82549_(uv).m_82549_(vv);
        Vec3 p3 = c.m_82546_(uv).m_82549_(vv);
        addLine(b, camera, p0, p1, 0.55f, 0.80f, 1f, 0.85f);
        addLine(b, camera, p1, p2, 0.55f, 0.80f, 1f, 0.85f);
        addLine(b, camera, p2, p3, 0.55f, 0.80f, 1f, 0.85f);
        addLine(b, camera, p3, p0, 0.55f, 0.80f, 1f, 0.85f);

        // With 4 divisions, i = 1..3 gives t = -0.5, 0 and 0.5, drawing three interior lines each
        // way across the square.
        for (int i = 1; i < GRID_DIVISIONS; i++) {
            float t = -1f + 2f * i / GRID_DIVISIONS;
            addLine(b, camera, c.m_82549_(uv.m_82490_(t)).m_82546_(vv), c.m_82549_(uv.m_82490_(t)).m_82549_(vv), 0.35f, 0.65f, 1f, 0.28f);
            addLine(b, camera, c.m_82549_(vv.m_82490_(t)).m_82546_(uv), c.m_82549_(vv.m_82490_(t)).m_82549_(uv), 0.35f, 0.65f, 1f, 0.28f);
        }

        // The arrow runs from the centre to arrowEnd; its two head strokes step back 18% of
        // halfSize along the normal and spread 12% of halfSize either way along uAxis.
        Vec3 normal = new Vec3(g.normal().x, g.normal().y, g.normal().z);
        addLine(b, camera, c, g.arrowEnd(), 1f, 0.85f, 0.20f, 0.95f);
        Vec3 spread = g.uAxis().m_82490_(g.halfSize() * 0.12f);
        Vec3 retract = normal.m_82490_(g.halfSize() * 0.18f);
        addLine(b, camera, g.arrowEnd(), g.arrowEnd().m_82546_(retract).m_82549_(spread), 1f, 0.85f, 0.20f, 0.95f);
        addLine(b, camera, g.arrowEnd(), g.arrowEnd().m_82546_(retract).m_82546_(spread), 1f, 0.85f, 0.20f, 0.95f);
    }

    /**
     * Both handles are built from the camera right and up vectors, so they always face the viewer;
     * the move handle is an upright square.
     */
    private void addHandleQuads(BufferBuilder b, Vec3 camera, Geometry g, Vec3 cr, Vec3 cu, float moveR, float rotateR, int active) {
        Vec3 mr = cr.m_82490_(moveR);
        Vec3 mu = cu.m_82490_(moveR);
        Vec3 c = g.center();
        addQuad(b, camera, c.m_82546_(mr).m_82546_(mu), c.m_82549_(mr).m_82546_(mu), c.m_82549_(mr).m_82549_(mu), c.m_82546_(mr).m_82549_(mu),
                active == DRAG_MOVE ? 1f : 0.95f, active == DRAG_MOVE ? 0.95f : 0.78f, active == DRAG_MOVE ? 0.45f : 0.20f, 1f);

        Vec3 rr = cr.m_82490_(rotateR);
        Vec3 ru = cu.m_82490_(rotateR);
        Vec3 t = g.arrowEnd();
        // The rotate handle's corners sit on the up and right axes, so it appears as a diamond at
        // the arrow tip.
        addQuad(b, camera, t.m_82549_(ru), t.m_82549_(rr), t.m_82546_(ru), t.m_82546_(rr),
                active == DRAG_ROTATE ? 0.75f : 0.35f, 0.95f, 1f, 1f);
    }

    private void addHandleLines(BufferBuilder b, Vec3 camera, Geometry g, Vec3 cr, Vec3 cu, float moveR, float rotateR, int active) {
        Vec3 mr = cr.m_82490_(moveR);
        Vec3 mu = cu.m_82490_(moveR);
        Vec3 c = g.center();
        Vec3 m0 = c.m_82546_(mr).m_82546_(mu);
        Vec3 m1 = c.m_82549_(mr).m_82546_(mu);
        Vec3 m2 = c.m_82549_(mr).m_82549_(mu);
        Vec3 m3 = c.m_82546_(mr).m_82549_(mu);
        float move = active == DRAG_MOVE ? 1f : 0.9f;
        addLine(b, camera, m0, m1, 1f, 1f, move, 0.9f);
        addLine(b, camera, m1, m2, 1f, 1f, move, 0.9f);
        addLine(b, camera, m2, m3, 1f, 1f, move, 0.9f);
        addLine(b, camera, m3, m0, 1f, 1f, move, 0.9f);

        Vec3 rr = cr.m_82490_(rotateR);
        Vec3 ru = cu.m_82490_(rotateR);
        Vec3 tip = g.arrowEnd();
        Vec3 r0 = tip.m_82549_(ru);
        Vec3 r1 = tip.m_82549_(rr);
        Vec3 r2 = tip.m_82546_(ru);
        Vec3 r3 = tip.m_82546_(rr);
        float rotate = active == DRAG_ROTATE ? 1f : 0.9f;
        addLine(b, camera, r0, r1, 0.85f, 1f, rotate, 0.9f);
        addLine(b, camera, r1, r2, 0.85f, 1f, rotate, 0.9f);
        addLine(b, camera, r2, r3, 0.85f, 1f, rotate, 0.9f);
        addLine(b, camera, r3, r0, 0.85f, 1f, rotate, 0.9f);
    }

    /**
     * Vertices are stored relative to the camera before the float cast, keeping precision near the
     * viewer.
     */
    private void addLine(BufferBuilder b, Vec3 camera, Vec3 from, Vec3 to, float red, float green, float blue, float alpha) {
        b.m_5483_((float) (from.f_82479_ - camera.f_82479_), (float) (from.f_82480_ - camera.f_82480_), (float) (from.f_82481_ - camera.f_82481_)).m_85950_(red, green, blue, alpha).m_5752_();
        b.m_5483_((float) (to.f_82479_ - camera.f_82479_), (float) (to.f_82480_ - camera.f_82480_), (float) (to.f_82481_ - camera.f_82481_)).m_85950_(red, green, blue, alpha).m_5752_();
    }

    private void addQuad(BufferBuilder b, Vec3 camera, Vec3 p0, Vec3 p1, Vec3 p2, Vec3 p3, float red, float green, float blue, float alpha) {
        addVertex(b, camera, p0, red, green, blue, alpha);
        addVertex(b, camera, p1, red, green, blue, alpha);
        addVertex(b, camera, p2, red, green, blue, alpha);
        addVertex(b, camera, p3, red, green, blue, alpha);
    }

    private void addVertex(BufferBuilder b, Vec3 camera, Vec3 p, float red, float green, float blue, float alpha) {
        b.m_5483_((float) (p.f_82479_ - camera.f_82479_), (float) (p.f_82480_ - camera.f_82480_), (float) (p.f_82481_ - camera.f_82481_)).m_85950_(red, green, blue, alpha).m_5752_();
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Only button 0 can start a drag.
        if (button != 0) return false;
        Geometry ge = geometry();
        if (ge == null) return false;
        int hit = hitTest(ge, mx, my);
        if (hit == DRAG_NONE) return false;

        dragging = hit;
        dirty = false;
        lastMouseX = mx;
        lastMouseY = my;
        if (hit == DRAG_ROTATE) {
            rotateAnchor.set(ge.centerLocal());
            // The radius is the arrow length in pixels, e.g. halfSize 3 * 0.6 / 0.01 world per
            // pixel = 180 px, floored at 1 so the division in mouseDragged stays bounded.
            rotateRadius = Math.max(1f, ge.halfSize() * ARROW_LENGTH_FACTOR / screen.worldPerPixel());
            rotateStartMouseX = mx;
            rotateStartMouseY = my;
            Vec3 cr = screen.cameraRight();
            Vec3 cu = screen.cameraUp();
            // These are the starting normal's components along camera right and up, so the sphere
            // mapping starts exactly at the current normal.
            rotateStartRight = (float) dot(ge.normal(), cr);
            rotateStartUp = (float) dot(ge.normal(), cu);
            Vec3 cf = screen.cameraForward();
            rotateTowardSign = dot(ge.normal(), cf) > 0 ? -1f : 1f;
        }
        return true;
    }

    @Override
    public boolean mouseDragged(double mx, double my) {
        if (dragging == DRAG_NONE) return false;
        double dx = mx - lastMouseX;
        double dy = my - lastMouseY;
        lastMouseX = mx;
        lastMouseY = my;
        // A move event with no offset is consumed without sending a preview.
        if (dx == 0 && dy == 0) return true;

        Plane p = source.plane();
        Vector3f n = p.normal();
        if (n.lengthSquared() < DEGENERATE_NORMAL) return true;

        if (dragging == DRAG_MOVE) {
            float wpp = screen.worldPerPixel();
            // Screen y grows downward, hence -dy. Subtracting n·move from d translates the plane
            // by move, since n·(x - move) + d = 0. For example, for the plane y = 2 as (0,1,0,-2),
            // dragging 10 px up at 0.05 world per pixel with world-up camera gives d = -2.5, i.e.
            // y = 2.5.
            Vec3 move = screen.cameraRight().m_82490_(dx * wpp).m_82549_(screen.cameraUp().m_82490_(-dy * wpp));
            float deltaD = (float) move.m_82526_(new Vec3(n.x, n.y, n.z));
            sink.apply(new Plane(p.a(), p.b(), p.c(), p.d() - deltaD), false);
            dirty = true;
            return true;
        }

        // Map the mouse offset onto a unit sphere in camera space; the remaining
        // component points toward or away from the viewer.
        double x = rotateStartRight + (mx - rotateStartMouseX) / rotateRadius;
        // The y offset is subtracted because screen y grows downward while camera up points
        // upward.
        double y = rotateStartUp - (my - rotateStartMouseY) / rotateRadius;
        double r2 = x * x + y * y;
        final double cap = 0.9999;
        // Points past the sphere's rim are pulled back along their own direction, e.g. x=1.2,
        // y=0.9 (r2=2.25) becomes roughly 0.8, 0.6, so the drag direction is kept.
        if (r2 > cap) {
            double k = Math.sqrt(cap / r2);
            x *= k;
            y *= k;
            r2 = cap;
        }
        double z = rotateTowardSign * Math.sqrt(Math.max(0, 1 - r2));
        Vec3 cr = screen.cameraRight();
        Vec3 cu = screen.cameraUp();
        // Negated forward points at the viewer, matching the sign convention of rotateTowardSign.
        Vec3 toward = screen.cameraForward().m_82490_(-1);
        Vector3f nn = new Vector3f(
                (float) (cr.f_82479_ * x + cu.f_82479_ * y + toward.f_82479_ * z),
                (float) (cr.f_82480_ * x + cu.f_82480_ * y + toward.f_82480_ * z),
                (float) (cr.f_82481_ * x + cu.f_82481_ * y + toward.f_82481_ * z)).normalize();
        // d is chosen so the rotated plane still passes through the centre captured at drag start,
        // making that point the pivot.
        float nd = -nn.dot(rotateAnchor);
        sink.apply(new Plane(nn.x, nn.y, nn.z, nd), false);
        dirty = true;
        return true;
    }

    @Override
    public boolean mouseReleased(double mx, double my) {
        if (dragging == DRAG_NONE) return false;
        boolean changed = dirty;
        dragging = DRAG_NONE;
        dirty = false;
        // The commit re-sends whatever the source now reports; a click with no motion commits
        // nothing.
        if (changed) sink.apply(source.plane(), true);
        return true;
    }

    @Override
    public boolean isDragging() {
        return dragging != DRAG_NONE;
    }

    @Override
    public Component hint() {
        return hint;
    }

    /**
     * Ending the drag through mouseReleased commits any previewed change rather than reverting it.
     */
    void cancelDrag() {
        if (dragging == DRAG_NONE) return;
        mouseReleased(lastMouseX, lastMouseY);
    }

    private Geometry geometry() {
        Plane p = source.plane();
        Vector3f n = p.normal();
        float len2 = n.lengthSquared();
        if (len2 < DEGENERATE_NORMAL) return null;
        float len = Mth.m_14116_(len2);
        Vector3f nn = new Vector3f(n).div(len);
        // The point nearest the origin is -d/|n| along the unit normal; for example, n=(0,2,0) and
        // d=-4 give (0,2,0), and 2*2 - 4 = 0.
        Vector3f local = new Vector3f(nn).mul(-p.d() / len);
        Vec3 center = screen.sceneOriginPos().m_82520_(local.x, local.y, local.z);

        // World Y serves as the helper axis unless the normal is near vertical (|y| >= 0.9), in
        // which case X is used, so the cross product never nears zero.
        Vector3f helper = Math.abs(nn.y) < 0.9f ? new Vector3f(0f, 1f, 0f) : new Vector3f(1f, 0f, 0f);
        Vector3f uAxis = new Vector3f(nn).cross(helper).normalize();
        // v = n × u, so u, v and n form an orthonormal set.
        Vector3f vAxis = new Vector3f(nn).cross(uAxis).normalize();
        float halfSize = Mth.m_14036_(screen.sceneHalfHeight() * PLANE_SIZE_FACTOR, MIN_PLANE_HALF_SIZE, MAX_PLANE_HALF_SIZE);
        Vec3 arrowEnd = center.m_82520_(nn.x * halfSize * ARROW_LENGTH_FACTOR,
                nn.y * halfSize * ARROW_LENGTH_FACTOR,
                nn.z * halfSize * ARROW_LENGTH_FACTOR);
        return new Geometry(nn, center, local,
                new Vec3(uAxis.x, uAxis.y, uAxis.z), new Vec3(vAxis.x, vAxis.y, vAxis.z), arrowEnd, halfSize);
    }

    private int hitTest(double mx, double my) {
        Geometry ge = geometry();
        return ge == null ? DRAG_NONE : hitTest(ge, mx, my);
    }

    /**
     * The tip wins when both handles are within range and it is no farther than the centre, so an
     * overlap goes to rotation.
     */
    private int hitTest(Geometry ge, double mx, double my) {
        Vector2f center = screen.projectToScreen(ge.center());
        Vector2f tip = screen.projectToScreen(ge.arrowEnd());
        double centerDist = dist2(mx, my, center.x, center.y);
        double tipDist = dist2(mx, my, tip.x, tip.y);
        double r2 = HANDLE_HIT_RADIUS * HANDLE_HIT_RADIUS;
        if (tipDist <= r2 && tipDist <= centerDist) return DRAG_ROTATE;
        if (centerDist <= r2) return DRAG_MOVE;
        return DRAG_NONE;
    }

    private static double dist2(double ax, double ay, double bx, double by) {
        double dx = ax - bx;
        double dy = ay - by;
        return dx * dx + dy * dy;
    }

    /**
     * Dot product of a JOML vector with a Minecraft Vec3, computed in double.
     */
    private static double dot(Vector3f a, Vec3 b) {
        return a.x * b.f_82479_ + a.y * b.f_82480_ + a.z * b.f_82481_;
    }
}
