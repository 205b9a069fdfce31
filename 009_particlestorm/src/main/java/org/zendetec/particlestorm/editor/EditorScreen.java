/*
 * Runs the particle editor screen. It owns a private MolangParticleManager whose translucent
 * particles are re-sorted back to front, spawns one emitter for the chosen effect at the player's
 * position, and draws it each frame in a clipped 3D viewport with an optional grid, axes and
 * nearby world blocks. The camera state (yaw, pitch, zoom, focus) feeds updateCamera,
 * sceneProjection and sceneView. Rendering, projectToScreen and the active tab's scene gizmo all
 * use those three, so picking matches drawing. Input goes in a fixed priority: an open atlas
 * viewer, then toolbar buttons and dropdowns, the variables panel, the toolbox tabs, tab-owned
 * scene handles, and finally orbit, pan and zoom. Changing the effect, saving, replaying and
 * editing variable rows each clear the scene and call spawnEmitter, which passes the current
 * effect and the rows as a key-to-expression map.
 */
package org.zendetec.particlestorm.editor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;
import com.mojang.datafixers.util.Either;
import com.mojang.serialization.JsonOps;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.IntArrays;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Vector2f;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;
import org.zendetec.particlestorm.PSGameClient;
import org.zendetec.particlestorm.ParticleStorm;
import org.zendetec.particlestorm.api.IComponent;
import org.zendetec.particlestorm.api.IMolangParticleInstance;
import org.zendetec.particlestorm.api.RegisterCustomParticleTypeEvent;
import org.zendetec.particlestorm.data.DefinedParticleEffect;
import org.zendetec.particlestorm.data.component.EmitterLifetime;
import org.zendetec.particlestorm.data.component.EmitterRate;
import org.zendetec.particlestorm.data.component.EmitterShape;
import org.zendetec.particlestorm.data.component.ParticleAppearanceBillboard;
import org.zendetec.particlestorm.data.component.ParticleInitialSpeed;
import org.zendetec.particlestorm.data.component.ParticleLifetimeExpression;
import org.zendetec.particlestorm.data.description.DescriptionMaterial;
import org.zendetec.particlestorm.data.description.DescriptionParameters;
import org.zendetec.particlestorm.data.description.ParticleDescription;
import org.zendetec.particlestorm.data.molang.FloatMolangExp;
import org.zendetec.particlestorm.data.molang.FloatMolangExp2;
import org.zendetec.particlestorm.data.molang.FloatMolangExp3;
import org.zendetec.particlestorm.data.molang.MolangExp;
import org.zendetec.particlestorm.data.molang.VariableTable;
import org.zendetec.particlestorm.data.molang.compiler.value.Variable;
import org.zendetec.particlestorm.particle.MolangParticleEngine;
import org.zendetec.particlestorm.particle.MolangParticleManager;
import org.zendetec.particlestorm.particle.ParticleEmitter;
import org.zendetec.particlestorm.particle.screen.IParticleManagerScreen;

/**
 * Particle editor screen: previews an effect through its own {@link MolangParticleManager} in an
 * orbitable, pannable and zoomable scene, with a toolbox of editing tabs on the left and a toolbar
 * (File / Loaded / Scene menus, replay / pause, Variables panel) at the top.
 */
public class EditorScreen extends Screen implements IParticleManagerScreen {
    /**
     * Effect shown when the screen opens. The setup method looks it up in the engine's effect map,
     * so `effect` stays null when no effect with this id is loaded, and null is then handed to the
     * emitter.
     */
    private static final ResourceLocation DEFAULT_PARTICLE = ResourceLocation.fromNamespaceAndPath("snowstorm", "loading");
    /**
     * Index into `tabs`. The list built in the setup method puts DescriptionTab first, and
     * onEffectReplaced switches back to it.
     */
    private static final int DESCRIPTION_TAB = 0;
    /**
     * Default orbit angles, restored by resetView.
     */
    private static final float STANDARD_YAW = 45.0F;
    private static final float STANDARD_PITCH = 30.0F;
    /**
     * Half the visible scene height in world units at zoom 1. sceneHalfHeight divides it by zoom,
     * so zoom 2 shows 2 units above and below the centre.
     */
    private static final float BASE_HALF_HEIGHT = 4.0F;
    /**
     * Bounds for wheel zoom. With BASE_HALF_HEIGHT 4 they give a half height from 16 units (zoom
     * 0.25) down to 0.5 units (zoom 8).
     */
    private static final float MIN_ZOOM = 0.25F;
    private static final float MAX_ZOOM = 8.0F;
    // Vertical field of view of the perspective projection; pitch is clamped to +-89 degrees so the
    // camera never flips over.
    private static final float PERSPECTIVE_FOV = 70.0F;
    /**
     * Fixed distance used in orthographic mode, where the image size comes from sceneHalfHeight
     * instead, so this distance doesn't scale the view.
     */
    private static final double ORTHO_CAMERA_DISTANCE = 64.0;
    // Degrees of rotation per pixel of orbit drag.
    private static final float ORBIT_SENSITIVITY = 0.8F;
    private static final float PITCH_LIMIT = 89.0F;
    /**
     * Height of the top bar in pixels. The scene viewport, the toolbox, every dropdown and the
     * variables panel start at this y.
     */
    private static final int TOOLBAR_HEIGHT = 20;
    private static final int FILE_BUTTON_X = 4;
    private static final int TOOLBAR_BUTTON_Y = 2;
    private static final int TOOLBAR_BUTTON_HEIGHT = 16;
    /**
     * Height of each dropdown row. openSceneSizeEditor multiplies by it to place the size box over
     * the matching Scene row.
     */
    private static final int TOOLBAR_ROW_HEIGHT = 12;
    /**
     * Horizontal padding added to a button's text width. Half of it is the text's left inset on
     * the File and Variables buttons.
     */
    private static final int BUTTON_PADDING = 8;
    /**
     * Extra width reserved in each menu button for the arrow drawn by renderDropdownArrow.
     */
    private static final int DROPDOWN_ARROW_AREA = 14;
    /**
     * Gap between neighbouring toolbar buttons. The Loaded and Scene labels are inset by
     * BUTTON_GAP - 2.
     */
    private static final int BUTTON_GAP = 6;
    /**
     * Width of both icon buttons (replay and pause), also used to step from one to the next.
     */
    private static final int PAUSE_BUTTON_WIDTH = 18;
    /**
     * Half-extent of the grid in blocks around sceneOrigin, giving 17 lines each way. It also
     * limits how far panning can move `focus` horizontally from that point.
     */
    private static final int GRID_RADIUS = 8;
    private static final int AXIS_LENGTH = 1;
    /**
     * Fixed Scene dropdown indices. Rows after Blocks move depending on whether the three size
     * rows are shown; see scenePerspectiveRow.
     */
    private static final int SCENE_GRID_ROW = 0;
    private static final int SCENE_AXES_ROW = 1;
    private static final int SCENE_BLOCKS_ROW = 2;
    private static final int SCENE_SIZE_FIRST_ROW = 3;
    /**
     * Values of `dragging`. A press sets DRAG_ORBIT for the left button or DRAG_PAN for the right,
     * and every release resets it to DRAG_NONE.
     */
    private static final int DRAG_NONE = -1;
    private static final int DRAG_ORBIT = 0;
    private static final int DRAG_PAN = 1;
    /**
     * The editor's own particle manager. The setup method creates it with render ordering
     * delegated to sortedForRender, and it is ticked only while `playing`.
     */
    MolangParticleManager manager;
    private PreviewCamera camera;
    /**
     * Replaced every frame in renderScene from the current view and projection, before particles
     * are drawn.
     */
    private Frustum frustum;
    // `focus` is the orbit centre the camera rotates around (moved by right-drag panning). `sceneOrigin` is the
    // emitter spawn point that the grid, axes and blocks anchor at; it does not move while panning.
    private Vec3 focus = Vec3.f_82478_;
    private Vec3 sceneOrigin = Vec3.f_82478_;
    private float yaw = STANDARD_YAW;
    private float pitch = STANDARD_PITCH;
    /**
     * Scale factor clamped to MIN_ZOOM..MAX_ZOOM; larger values show less of the scene.
     */
    private float zoom = 1.0F;
    private int dragging = DRAG_NONE;
    /**
     * Loaded effect ids, sorted by their string form. Positions here match the rows of the Loaded
     * dropdown, which selectLoaded relies on.
     */
    private List<ResourceLocation> particleIds = List.of();
    /**
     * Id of the effect on show; replay and variable changes respawn this id. It is set by
     * spawnEmitter only after the emitter was added, and by saveEffect.
     */
    @Nullable ResourceLocation selectedParticle;
    /**
     * The definition passed to new emitters. newEffect can put an effect here that the engine
     * doesn't hold until it is saved.
     */
    @Nullable DefinedParticleEffect effect;
    // Scene-menu toggles.
    private boolean gridVisible = false;
    private boolean axesVisible = true;
    private boolean blocksVisible = true;
    /**
     * Chooses the projection in sceneProjection and the camera distance in updateCamera.
     */
    private boolean perspective = true;
    private boolean statsVisible = true;
    // Extent of the world blocks drawn around the spawn point (blocks along X/Y/Z), edited in an input box
    // placed over the clicked size row of the Scene dropdown.
    private int blockSizeX = 16;
    private int blockSizeY = 16;
    private int blockSizeZ = 16;
    /**
     * Non-null exactly while a Scene size row is being edited. keyPressed and charTyped send input
     * to it before the active tab sees it.
     */
    @Nullable private EditBox sceneSizeBox;
    /**
     * Which block size the open box edits: 0 for X, 1 for Y, anything else for Z. It is -1 while
     * no box is open.
     */
    private int sceneSizeAxis = -1;
    /**
     * Editor tabs, filled in the setup method. activeTabIndex points into it, and most input not
     * claimed by the toolbar is forwarded to the active tab.
     */
    private List<EditorTab> tabs = List.of();
    private int activeTabIndex;
    /**
     * Created in the setup method; renderToolbar repositions and refills them every frame.
     */
    private DropdownWidget fileDropdown;
    private DropdownWidget loadedDropdown;
    private DropdownWidget sceneDropdown;
    /**
     * Set during the overlay pass by whatever is hovered, and cleared at the start of
     * renderOverlay, so it lasts one frame.
     */
    @Nullable Component hoveredTooltip;
    // A Molang expression under the cursor, rendered as syntax-coloured text instead of a plain tooltip.
    @Nullable String highlightedTooltip;
    // Error and status lines drawn at the bottom of the scene; null lines are not drawn.
    @Nullable Component error;
    /**
     * Green line drawn above `error`; save and export set it and clear it again on failure.
     */
    @Nullable Component status;
    /**
     * While false, the tick skips the manager and renderScene freezes the partial tick.
     */
    boolean playing = true;
    /**
     * Partial tick captured on the first paused frame and reused while paused, so interpolated
     * particle positions stay fixed. It is null while playing and is reset on each pause toggle
     * and on replay.
     */
    @Nullable Float pausePartialTick;
    // The variables panel opened by the `Variables` button: one `key = value -` row per variable, showing
    // the live value read from the emitter, or the typed expression when there is none.
    private static final int VAR_ROW_HEIGHT = 16;
    private static final int VAR_KEY_WIDTH = 112;
    // Prefix of canonical variable keys.
    private static final String VARIABLE_PREFIX = "variable.";
    /**
     * Rows in display order; variablesMap keeps this order in the map handed to emitters.
     */
    private final List<VariableRow> variableRows = new ArrayList<>();
    private boolean variablesOpen;
    /**
     * Pixel offset of the row list, clamped on each render to how far the content overflows the
     * panel.
     */
    private int variablePanelScroll;
    // Cached panel geometry from the last render, for click hit-testing.
    private int variablePanelX;
    private int variablePanelY;
    private int variablePanelWidth;
    private int variablePanelHeight;
    /**
     * The row whose inline box is open, or null; at most one row is edited at a time.
     */
    @Nullable private VariableRow editingVariable;
    /**
     * Which box of editingVariable is open: 0 for the key, 1 for the value, -1 for none.
     */
    private int editingVariableField = -1;
    // The texture-atlas sprite viewer; while open it replaces the scene and takes all input.
    @Nullable private AtlasViewer atlasViewer;

    /**
     * The left toolbox's width: a third of the screen width, but at least 120 pixels.
     */
    int toolboxWidth() {
        // Example: a width of 480 gives 160, while a width of 300 gives 100, which is raised to
        // 120.
        return Math.max(120, this.f_96543_ / 3);
    }

    /**
     * Protected; the static open() is the way to show the screen.
     */
    protected EditorScreen() {
        super(Component.m_237115_("particle_editor.title"));
    }

    @Override
    public MolangParticleManager getManager() {
        return this.manager;
    }

    /**
     * Setup: creates the manager, camera, dropdowns and tabs, reads the loaded ids, resets the
     * view and spawns the default effect. The steps depend on one another's order.
     */
    @Override
    protected void m_7856_() {
        // This manager subclass hands the per-render-type particle order to sortedForRender, so
        // translucent particles can be drawn back to front.
        this.manager = new MolangParticleManager(MolangParticleEngine.INSTANCE.allocator) {
            @Override
            protected Iterator<IMolangParticleInstance> orderForRender(ParticleRenderType renderType, Queue<IMolangParticleInstance> particles, Camera camera, float partialTick) {
                return EditorScreen.this.sortedForRender(renderType, particles, camera, partialTick);
            }
        };
        // The camera must exist before resetView below, because resetView calls updateCamera,
        // which orbits it.
        this.camera = new PreviewCamera();
        // Starts from identity matrices; renderScene replaces it before its first use.
        this.frustum = new Frustum(new Matrix4f(), new Matrix4f());
        // Dropdowns start at their buttons' positions. renderToolbar repositions them every frame,
        // so these values matter only before the first render.
        this.fileDropdown = new DropdownWidget(fileButtonX(), TOOLBAR_HEIGHT, fileButtonWidth(), TOOLBAR_ROW_HEIGHT);
        this.loadedDropdown = new DropdownWidget(loadedButtonX(), TOOLBAR_HEIGHT, loadedButtonWidth(), TOOLBAR_ROW_HEIGHT);
        this.sceneDropdown = new DropdownWidget(sceneButtonX(), TOOLBAR_HEIGHT, sceneButtonWidth(), TOOLBAR_ROW_HEIGHT);
        // This order fixes the tab indices, DESCRIPTION_TAB included, and the left-to-right order
        // of the tab strip.
        this.tabs = List.of(
                new DescriptionTab(this, this.f_96547_),
                new ComponentsTab(this, this.f_96547_),
                new EventsTab(this, this.f_96547_),
                new CurvesTab(this, this.f_96547_)
        );
        // Snapshot of the engine's loaded ids; only saveEffect refreshes it afterwards.
        List<ResourceLocation> ids = new ArrayList<>(MolangParticleEngine.INSTANCE.id2Effect().keySet());
        ids.sort(Comparator.comparing(ResourceLocation::toString));
        this.particleIds = ids;
        resetView();
        // `effect` must be set before spawnEmitter, which reads it for the emitter and for sprite
        // registration.
        this.effect = MolangParticleEngine.INSTANCE.id2Effect().get(DEFAULT_PARTICLE);
        spawnEmitter(DEFAULT_PARTICLE);
    }

    @Override
    public void m_86600_() {
        // When paused the manager isn't ticked, so particles keep their state while rendering
        // continues with the frozen partial tick.
        if (!this.playing) {
            return;
        }
        this.manager.tick(this.f_96541_, this.f_96541_.f_91074_);
    }

    /**
     * Draws a black backdrop, then the clipped 3D scene unless the atlas viewer is open, then the
     * 2D chrome on top.
     */
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Resets the shader colour and blend so state left by earlier GUI drawing doesn't tint the
        // backdrop.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Black backdrop behind the scene and the chrome.
        guiGraphics.m_285944_(RenderType.m_286086_(), 0, 0, this.f_96543_, this.f_96544_, 0xFF000000);
        guiGraphics.m_280262_();
        int viewLeft = toolboxWidth();
        // While the atlas viewer is open the 3D scene isn't drawn at all; renderOverlay draws the
        // viewer last.
        if (this.atlasViewer == null) {
            // The scene clips to the viewport (right of the left toolbox, below the top toolbar).
            guiGraphics.m_280588_(viewLeft, TOOLBAR_HEIGHT, this.f_96543_, this.f_96544_);
            try {
                // Start the scene with a cleared depth buffer.
                RenderSystem.depthMask(true);
                RenderSystem.clear(GL11.GL_DEPTH_BUFFER_BIT, Minecraft.f_91002_);
                renderScene(partialTick, mouseX, mouseY);
            } finally {
                guiGraphics.m_280618_();
            }
            // Cleared again so the 2D overlay drawn next isn't depth-tested against the scene's
            // depth values.
            RenderSystem.clear(GL11.GL_DEPTH_BUFFER_BIT, Minecraft.f_91002_);
        }
        // renderScene and its helpers change blend state, so blending is restored before the
        // overlay.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        renderOverlay(guiGraphics, mouseX, mouseY);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Puts yaw, pitch and zoom back to their defaults and moves both the orbit focus and the spawn
     * anchor to the player. The setup method calls it before the first spawn, so the emitter
     * appears at that point.
     */
    private void resetView() {
        this.yaw = STANDARD_YAW;
        this.pitch = STANDARD_PITCH;
        this.zoom = 1.0F;
        // Orbit around the player's position; the emitter spawns there as well.
        this.focus = this.f_96541_.f_91074_.m_20182_();
        this.sceneOrigin = this.focus;
        updateCamera();
    }

    private void updateCamera() {
        // In perspective the distance is chosen so the scene's half height fills the vertical field of view.
        double distance = this.perspective ? perspectiveCameraDistance() : ORTHO_CAMERA_DISTANCE;
        this.camera.orbit(this.focus, this.yaw, this.pitch, distance);
    }

    private double perspectiveCameraDistance() {
        // With a 70-degree FOV, tan(35°) ≈ 0.700, so zoom 1 (half height 4) gives about 5.71 units
        // and zoom 8 about 0.71. The 0.05 floor keeps the camera off the focus.
        return Math.max(0.05D, sceneHalfHeight() / Math.tan(Math.toRadians(PERSPECTIVE_FOV) * 0.5D));
    }

    /**
     * Both modes use the same 0.05 to 2048 clip range. The result is used as-is by renderScene,
     * and projectToScreen combines it with sceneView.
     */
    private Matrix4f sceneProjection() {
        // The scene occupies the screen minus the left toolbox and the top toolbar, so the projection is
        // centred on the viewport midpoint instead of the screen midpoint.
        int viewLeft = toolboxWidth();
        int viewTop = TOOLBAR_HEIGHT;
        // Clamped to 1 so a screen narrower than the toolbox still yields a positive size.
        int viewWidth = Math.max(1, this.f_96543_ - viewLeft);
        int viewHeight = Math.max(1, this.f_96544_ - viewTop);
        // The aspect comes from the full screen, not the viewport: the projection maps the whole
        // screen and is then shifted, and the scissor keeps only the viewport part.
        float aspect = (float) Math.max(1, this.f_96543_) / Math.max(1, this.f_96544_);
        float viewCenterX = viewLeft + viewWidth * 0.5F;
        float viewCenterY = viewTop + viewHeight * 0.5F;
        if (this.perspective) {
            Matrix4f projection = new Matrix4f().setPerspective((float) Math.toRadians(PERSPECTIVE_FOV), aspect, 0.05F, 2048.0F);
            // Shift in NDC applied after the projection, moving the screen centre to the viewport centre.
            float offsetNdcX = 2.0F * viewCenterX / this.f_96543_ - 1.0F;
            // The sign flips because screen y grows downwards while NDC y grows upwards. A centre
            // y of 145 on a height of 270 gives about -0.074.
            float offsetNdcY = 1.0F - 2.0F * viewCenterY / this.f_96544_;
            // m30/m31 add the offset times w, which becomes a constant NDC shift after the divide.
            // Multiplying on the left applies it after the projection.
            Matrix4f shift = new Matrix4f().identity().m30(offsetNdcX).m31(offsetNdcY);
            return shift.mul(projection);
        } else {
            float halfHeight = sceneHalfHeight();
            float halfWidth = halfHeight * aspect;
            // Ortho has no perspective divide, so the viewport-centre shift becomes an offset of the bounds.
            float offsetX = halfWidth * (this.f_96543_ - 2.0F * viewCenterX) / this.f_96543_;
            float offsetY = halfHeight * (2.0F * viewCenterY - this.f_96544_) / this.f_96544_;
            return new Matrix4f().setOrtho(-halfWidth + offsetX, halfWidth + offsetX, -halfHeight + offsetY, halfHeight + offsetY, 0.05F, 2048.0F);
        }
    }

    /**
     * Feeds the ortho bounds, the perspective distance and the pixel-to-world scale, so all three
     * follow zoom together.
     */
    float sceneHalfHeight() {
        return BASE_HALF_HEIGHT / this.zoom;
    }

    /** World units per screen pixel at the current zoom. */
    float worldPerPixel() {
        // Example: zoom 1 at a height of 270 gives 8/270 ≈ 0.0296 units per pixel.
        return 2.0F * sceneHalfHeight() / Math.max(1, this.f_96544_);
    }

    /**
     * Projects a world point to screen pixels with the same projection and view matrices the scene uses.
     */
    Vector2f projectToScreen(Vec3 world) {
        // Made camera-relative first, like every vertex the scene emits, because the view matrix
        // holds only rotation.
        Vec3 relative = world.m_82546_(this.camera.m_90583_());
        Matrix4f projection = sceneProjection().mul(sceneView());
        Vector4f clip = projection.transform(new Vector4f((float) relative.f_82479_, (float) relative.f_82480_, (float) relative.f_82481_, 1.0F));
        float inverseW = 1.0F / clip.w;
        // NDC x from -1 to 1 becomes 0 to the screen width, and NDC y 1 becomes pixel row 0 at the
        // top.
        return new Vector2f((clip.x * inverseW * 0.5F + 0.5F) * this.f_96543_, (0.5F - clip.y * inverseW * 0.5F) * this.f_96544_);
    }

    /**
     * Rotation only; translation is handled by subtracting the camera position from each vertex.
     */
    private Matrix4f sceneView() {
        // Camera orbit rotation from pitch and yaw.
        return new Matrix4f().rotationX((float) Math.toRadians(this.pitch)).rotateY((float) Math.toRadians(this.yaw + 180.0F));
    }

    /**
     * Direction helpers from PreviewCamera that use the same yaw and pitch as sceneView, for code
     * that places handles or turns drags into world motion.
     */
    Vec3 cameraForward() {
        return PreviewCamera.forwardOf(this.yaw, this.pitch);
    }

    Vec3 cameraRight() {
        return PreviewCamera.rightOf(this.yaw);
    }

    Vec3 cameraUp() {
        return PreviewCamera.upOf(this.yaw, this.pitch);
    }

    /** The emitter's fixed preview position (the grid/axis/block anchor) - never the orbit focus. */
    Vec3 sceneOriginPos() {
        return this.sceneOrigin;
    }

    /**
     * Adds one emitter at sceneOrigin with the current effect and variables map. selectLoaded,
     * newEffect, saveEffect, replay and applyVariables clear the scene before calling it. On a
     * RuntimeException, selectedParticle is left unchanged and the message becomes the error line.
     */
    void spawnEmitter(ResourceLocation particle) {
        try {
            // Runs before the emitter is constructed; with no effect it does nothing.
            ensureSpriteRegistered();
            this.manager._addEmitter(new EditorParticleEmitter(this.f_96541_.f_91073_, this.sceneOrigin, particle, MolangExp.EMPTY, this.effect, variablesMap()));
            this.selectedParticle = particle;
            this.error = null;
        } catch (RuntimeException e) {
            // String.valueOf turns a null message into the text "null" instead of failing.
            this.error = Component.m_237113_(String.valueOf(e.getMessage()));
            ParticleStorm.LOGGER.warn("Editor failed to spawn emitter for {}", particle, e);
        }
    }

    /**
     * Non-translucent types, and queues with fewer than two particles, keep the queue's own order.
     */
    private Iterator<IMolangParticleInstance> sortedForRender(ParticleRenderType renderType, Queue<IMolangParticleInstance> particles, Camera camera, float partialTick) {
        if (PSGameClient.isTranslucent(renderType) && particles.size() >= 2) {
            // Translucent particles are drawn back-to-front: snapshot each instance's interpolated world
            // position once, then order by distance to the camera.
            Object[] instances = particles.toArray();
            // Keys hold negated distances, so the ascending sort puts the farthest particle first.
            // Distances 3 and 5 give keys -3 and -5, so the particle at 5 is drawn first.
            double[] keys = new double[instances.length];
            int[] order = new int[instances.length];
            Vec3 cameraPos = camera.m_90583_();
            // A single scratch vector is shared, because each position is read into it and turned
            // into a key straight away.
            Vector3f scratch = new Vector3f();
            for (int i = 0; i < instances.length; ++i) {
                order[i] = i;
                IMolangParticleInstance instance = (IMolangParticleInstance) instances[i];
                instance.getWorldPosition(scratch, partialTick);
                keys[i] = -Mth.m_211592_(
                        scratch.x - cameraPos.f_82479_,
                        scratch.y - cameraPos.f_82480_,
                        scratch.z - cameraPos.f_82481_
                );
            }
            // Sorts indices rather than the particles, which keeps `instances` and `keys` aligned.
            IntArrays.quickSort(order, (a, b) -> Double.compare(keys[a], keys[b]));
            // The iterator walks the snapshot array from toArray, not the live queue.
            return new Iterator<>() {
                private int index;

                @Override
                public boolean hasNext() {
                    return this.index < order.length;
                }

                @Override
                public IMolangParticleInstance next() {
                    return (IMolangParticleInstance) instances[order[this.index++]];
                }
            };
        }
        return particles.iterator();
    }

    /**
     * Each frame: re-orbit the camera (so zoom and menu changes apply here), install the scene
     * projection and view, and draw grid, blocks, particles, axes and the tab gizmo. The finally
     * block restores the GUI matrices even when drawing throws.
     */
    private void renderScene(float partialTick, int mouseX, int mouseY) {
        updateCamera();
        Matrix4f projection = sceneProjection();
        Matrix4f view = sceneView();
        this.frustum = new Frustum(view, projection);
        Vec3 cameraPos = this.camera.m_90583_();
        // The frustum is given the camera position because all submitted geometry is
        // camera-relative.
        this.frustum.m_113002_(cameraPos.f_82479_, cameraPos.f_82480_, cameraPos.f_82481_);
        RenderSystem.backupProjectionMatrix();
        // The vertex sorting is chosen to match the projection type.
        RenderSystem.setProjectionMatrix(projection, this.perspective ? VertexSorting.f_276450_ : VertexSorting.f_276633_);
        PoseStack modelViewStack = RenderSystem.getModelViewStack();
        // Pushed, reset to identity and set to the view, so GUI transforms in effect before this
        // pass don't reach the scene; the finally pops it.
        modelViewStack.m_85836_();
        modelViewStack.m_85850_().m_252922_().identity();
        modelViewStack.m_85850_().m_252922_().mul(view);
        RenderSystem.applyModelViewMatrix();
        RenderSystem.enableDepthTest();
        try {
            if (this.gridVisible) {
                renderGrid(cameraPos);
            }
            if (this.blocksVisible) {
                // Blocks write depth, so particles behind them fail the depth test.
                RenderSystem.depthMask(true);
                Lighting.m_252756_(view);
                renderBlocks(cameraPos);
            }
            // Particles test depth but do not write it, like Minecraft's translucent particle pass.
            RenderSystem.enableDepthTest();
            RenderSystem.depthMask(false);
            // When paused, the ternary stores partialTick in pausePartialTick on the first paused
            // frame and reuses it afterwards. The last argument is an always-true filter over
            // render types.
            this.manager.renderParticles(this.f_96541_.f_91063_.m_109154_(), this.f_96541_.m_91097_(), this.camera, this.playing ? partialTick : (this.pausePartialTick == null ? (this.pausePartialTick = partialTick) : this.pausePartialTick), this.frustum, type -> true);
            if (this.axesVisible) {
                // Drawn after the particles; renderAxes turns depth testing off so the markers
                // stay visible.
                renderAxes(cameraPos);
            }
            // The active tab's 3D handle, drawn after the blocks and particles.
            SceneGizmo activeGizmo = this.tabs.get(this.activeTabIndex).sceneGizmo();
            if (activeGizmo != null) {
                activeGizmo.render(mouseX, mouseY, cameraPos);
            }
        } finally {
            // Restoring depth writes and the projection here keeps later GUI drawing correct even
            // if a scene step throws.
            RenderSystem.depthMask(true);
            modelViewStack.m_85849_();
            RenderSystem.applyModelViewMatrix();
            RenderSystem.restoreProjectionMatrix();
        }
    }

    /**
     * Builds 2*GRID_RADIUS+1 = 17 lines along each horizontal axis, one unit apart, at the spawn
     * point's height.
     */
    private void renderGrid(Vec3 cameraPos) {
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder builder = tesselator.m_85915_();
        builder.m_166779_(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.f_85815_);
        // Anchored at the emitter spawn point (sceneOrigin), not `focus`.
        double y = this.sceneOrigin.f_82480_;
        double minX = this.sceneOrigin.f_82479_ - GRID_RADIUS;
        double maxX = this.sceneOrigin.f_82479_ + GRID_RADIUS;
        double minZ = this.sceneOrigin.f_82481_ - GRID_RADIUS;
        double maxZ = this.sceneOrigin.f_82481_ + GRID_RADIUS;
        if (this.gridVisible) {
            for (int i = -GRID_RADIUS; i <= GRID_RADIUS; ++i) {
                double x = this.sceneOrigin.f_82479_ + i;
                double z = this.sceneOrigin.f_82481_ + i;
                // The two lines through the spawn point use a brighter grey.
                float shade = i == 0 ? 0.55F : 0.32F;
                gridLine(builder, cameraPos, x, y, minZ, x, y, maxZ, shade, shade, shade, 0.7F);
                gridLine(builder, cameraPos, minX, y, z, maxX, y, z, shade, shade, shade, 0.7F);
            }
        }
        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Grid lines don't write depth, so blocks and particles drawn later aren't hidden behind
        // them.
        RenderSystem.depthMask(false);
        BufferUploader.m_231202_(builder.m_231175_());
        RenderSystem.depthMask(true);
    }

    /**
     * Appends one segment as two vertices in camera-relative float coordinates. Subtracting in
     * double first keeps precision far from the world origin.
     */
    private void gridLine(BufferBuilder builder, Vec3 cameraPos, double x0, double y0, double z0, double x1, double y1, double z1, float red, float green, float blue, float alpha) {
        builder.m_5483_((float) (x0 - cameraPos.f_82479_), (float) (y0 - cameraPos.f_82480_), (float) (z0 - cameraPos.f_82481_))
                .m_85950_(red, green, blue, alpha)
                .m_5752_();
        builder.m_5483_((float) (x1 - cameraPos.f_82479_), (float) (y1 - cameraPos.f_82480_), (float) (z1 - cameraPos.f_82481_))
                .m_85950_(red, green, blue, alpha)
                .m_5752_();
    }

    private void renderAxes(Vec3 cameraPos) {
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder builder = tesselator.m_85915_();
        builder.m_166779_(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.f_85815_);
        // Anchored at the emitter spawn point (sceneOrigin), not `focus`.
        double ox = this.sceneOrigin.f_82479_;
        double oy = this.sceneOrigin.f_82480_;
        double oz = this.sceneOrigin.f_82481_;
        // X in red, Y in green, Z in blue, each AXIS_LENGTH (one block) long.
        gridLine(builder, cameraPos, ox, oy, oz, ox + AXIS_LENGTH, oy, oz, 1.0F, 0.25F, 0.25F, 1.0F);
        gridLine(builder, cameraPos, ox, oy, oz, ox, oy + AXIS_LENGTH, oz, 0.25F, 1.0F, 0.25F, 1.0F);
        gridLine(builder, cameraPos, ox, oy, oz, ox, oy, oz + AXIS_LENGTH, 0.25F, 0.45F, 1.0F, 1.0F);
        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Axes are a reference marker, drawn on top of the scene without depth testing.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        BufferUploader.m_231202_(builder.m_231175_());
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
    }

    /**
     * Draws world blocks in a box around the spawn point. Example: blockSizeX 16 gives halfX 8 and
     * dx from -8 to 8, which is 17 columns; size 1 gives half 0, which is a single column.
     */
    private void renderBlocks(Vec3 cameraPos) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        PoseStack poseStack = new PoseStack();
        // Integer block coordinates derived from the spawn point anchor the box.
        int originX = Mth.m_14107_(this.sceneOrigin.f_82479_);
        int originY = Mth.m_14107_(this.sceneOrigin.f_82480_);
        int originZ = Mth.m_14107_(this.sceneOrigin.f_82481_);
        int halfX = this.blockSizeX / 2;
        int halfY = this.blockSizeY / 2;
        int halfZ = this.blockSizeZ / 2;
        for (int dx = -halfX; dx <= halfX; ++dx) {
            for (int dy = -halfY; dy <= halfY; ++dy) {
                for (int dz = -halfZ; dz <= halfZ; ++dz) {
                    int x = originX + dx;
                    int y = originY + dy;
                    int z = originZ + dz;
                    pos.m_122178_(x, y, z);
                    BlockState state = this.f_96541_.f_91073_.m_8055_(pos);
                    // Positions whose block state passes this check are skipped and not
                    // tessellated.
                    if (state.m_60795_()) {
                        continue;
                    }
                    poseStack.m_85836_();
                    // Translation is camera-relative, like the rest of the scene geometry.
                    poseStack.m_85837_(x - cameraPos.f_82479_, y - cameraPos.f_82480_, z - cameraPos.f_82481_);
                    // True for positions on any face of the box. The last argument to
                    // tesselateWithoutAO is its negation, so shell blocks are passed false and
                    // interior ones true.
                    boolean boundary = dx == -halfX || dx == halfX || dy == -halfY || dy == halfY || dz == -halfZ || dz == halfZ;
                    BlockScene.tesselateWithoutAO(this.f_96541_, state, pos, poseStack.m_85850_(), !boundary);
                    poseStack.m_85849_();
                }
            }
        }
        this.f_96541_.m_91269_().m_110104_().m_109911_();
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // The atlas viewer takes all clicks while it is open.
        if (this.atlasViewer != null) {
            this.atlasViewer.mouseClicked(mouseX, mouseY, button);
            return true;
        }
        // The first matching case wins. Left clicks are tried against the three menu buttons,
        // replay, pause, Variables, an open variables panel, open dropdowns, the toolbox, a
        // capturing tab and the tab's scene handles before an orbit starts. Right clicks go
        // straight to panning.
        if (button == 0 && mouseOverFileButton(mouseX, mouseY)) {
            // toggleMenu closes the other menus first, so at most one dropdown is open.
            toggleMenu(this.fileDropdown);
            return true;
        }
        if (button == 0 && mouseOverLoadedButton(mouseX, mouseY)) {
            toggleMenu(this.loadedDropdown);
            return true;
        }
        if (button == 0 && mouseOverSceneButton(mouseX, mouseY)) {
            toggleMenu(this.sceneDropdown);
            return true;
        }
        // Playback: replay restarts the effect from the beginning; pause stops ticking at the current
        // frame. Neither closes menus.
        if (button == 0 && mouseOverReplayButton(mouseX, mouseY)) {
            replayFromStart();
            return true;
        }
        if (button == 0 && mouseOverPauseButton(mouseX, mouseY)) {
            this.playing = !this.playing;
            this.pausePartialTick = null; // resume/pause re-captures the freeze frame
            return true;
        }
        // Variables: opens/closes the variables panel beneath that button. A click inside the open panel
        // is handled by the panel, hit-testing rows by their cached geometry.
        if (button == 0 && mouseOverVariablesButton(mouseX, mouseY)) {
            if (this.variablesOpen) {
                closeVariablesPanel();
            } else {
                closeMenus();
                openVariablesPanel();
            }
            return true;
        }
        if (button == 0 && this.variablesOpen) {
            if (mouseOverVariablePanel(mouseX, mouseY)) {
                onVariablesPanelClick(mouseX, mouseY);
                return true;
            }
            // A click outside the panel closes it and is then handled as usual.
            closeVariablesPanel();
        }
        // The click is consumed and the menu closed whatever was hit; indices other than 0, 1 or 2
        // trigger nothing.
        if (button == 0 && this.fileDropdown.isOpen()) {
            int index = this.fileDropdown.hitTest(mouseX, mouseY);
            this.fileDropdown.close();
            // Indices follow the item order set in renderToolbar: New, Save, Export.
            if (index == 0) {
                newEffect();
            } else if (index == 1) {
                saveEffect();
            } else if (index == 2) {
                exportEffect();
            }
            return true;
        }
        if (button == 0 && this.loadedDropdown.isOpen()) {
            // selectLoaded ignores out-of-range indices, so a click off the list just closes it.
            selectLoaded(this.loadedDropdown.hitTest(mouseX, mouseY));
            this.loadedDropdown.close();
            return true;
        }
        if (button == 0 && this.sceneDropdown.isOpen()) {
            // A click on the open size box goes to the box and leaves the menu open.
            if (this.sceneSizeBox != null && this.sceneSizeBox.m_5953_(mouseX, mouseY)) {
                this.sceneSizeBox.m_6375_(mouseX, mouseY, button);
                return true;
            }
            int sceneIndex = this.sceneDropdown.hitTest(mouseX, mouseY);
            // Branch order matters. With blocks hidden, the Perspective row is index 3, the same
            // as SCENE_SIZE_FIRST_ROW, so Perspective is tested before the size rows. The size
            // branch also requires blocksVisible.
            if (sceneIndex == SCENE_GRID_ROW) {
                this.gridVisible = !this.gridVisible;
            } else if (sceneIndex == SCENE_AXES_ROW) {
                this.axesVisible = !this.axesVisible;
            } else if (sceneIndex == SCENE_BLOCKS_ROW) {
                this.blocksVisible = !this.blocksVisible;
                // Hiding blocks removes the size rows, so an open size box would sit over the
                // wrong row.
                closeSceneSizeEditor();
            } else if (sceneIndex == scenePerspectiveRow()) {
                this.perspective = !this.perspective;
                // The camera distance differs between the two modes, so the camera is re-orbited
                // at once.
                updateCamera();
            } else if (sceneIndex == sceneStatsRow()) {
                this.statsVisible = !this.statsVisible;
            } else if (sceneIndex >= SCENE_SIZE_FIRST_ROW && sceneIndex < SCENE_SIZE_FIRST_ROW + 3 && this.blocksVisible) {
                openSceneSizeEditor(sceneIndex - SCENE_SIZE_FIRST_ROW);
            } else {
                // Clicks outside the known rows close the menu and any size box; the toggles above
                // keep the menu open.
                this.sceneDropdown.close();
                closeSceneSizeEditor();
            }
            return true;
        }
        if (button == 0 && isInToolbox(mouseX, mouseY)) {
            onToolboxClick(mouseX, mouseY);
            return true;
        }
        // While the active tab captures input, a left click outside the toolbox only closes menus and
        // editors and is consumed.
        if (button == 0 && this.tabs.get(this.activeTabIndex).isCapturingInput()) {
            closeMenus();
            return true;
        }
        // The active tab's scene handles get the click before the camera orbit.
        if (button == 0 && isInScene(mouseX, mouseY) && this.tabs.get(this.activeTabIndex).sceneMouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        // Any other left click, including one on the bare toolbar background, starts an orbit
        // drag.
        if (button == 0) {
            this.dragging = DRAG_ORBIT;
            return true;
        }
        if (button == 1) {
            this.dragging = DRAG_PAN;
            return true;
        }
        // Other buttons fall through to the Screen default.
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (this.atlasViewer != null) {
            this.atlasViewer.mouseDragged(mouseX, mouseY, button, dragX, dragY);
            return true;
        }
        // The editing box gets the drag as button 0 with zero deltas; only a true result consumes
        // it.
        MolangEditBox editingBox = editingVariableBox();
        if (editingBox != null && editingBox.m_7979_(mouseX, mouseY, 0, 0.0D, 0.0D)) {
            return true;
        }
        // Scene-handle drags are offered first and tab drags second, so grabbing a handle never
        // orbits the camera.
        if (this.tabs.get(this.activeTabIndex).sceneMouseDragged(mouseX, mouseY)) {
            return true;
        }
        // Tab-level drags (e.g. the Curves keyframe drag) come before the camera orbit and pan.
        if (this.tabs.get(this.activeTabIndex).mouseDragged(mouseX, mouseY)) {
            return true;
        }
        if (this.dragging == DRAG_ORBIT && button == 0) {
            // Example: a 10-pixel horizontal drag adds 8 degrees of yaw. Yaw isn't wrapped; only
            // pitch is clamped.
            this.yaw += (float) dragX * ORBIT_SENSITIVITY;
            this.pitch = Mth.m_14036_(this.pitch + (float) dragY * ORBIT_SENSITIVITY, -PITCH_LIMIT, PITCH_LIMIT);
            updateCamera();
            return true;
        }
        if (this.dragging == DRAG_PAN && button == 1) {
            // Scale the drag to world units so the grabbed point follows the cursor.
            float halfHeight = BASE_HALF_HEIGHT / this.zoom;
            // Same value as worldPerPixel(). At zoom 1 and a height of 270, a 27-pixel drag moves
            // the focus about 0.8 units.
            double worldPerPixel = (2.0D * halfHeight) / Math.max(1, this.f_96544_);
            Vec3 right = PreviewCamera.rightOf(this.yaw);
            // Pan along the screen plane.
            Vec3 up = PreviewCamera.upOf(this.yaw, this.pitch);
            // Positive dragY adds along `up` and positive dragX subtracts along `right`.
            Vec3 moved = this.focus.m_82549_(up.m_82490_(dragY * worldPerPixel)).m_82546_(right.m_82490_(dragX * worldPerPixel));
            // Keep the focus horizontally within GRID_RADIUS of the emitter spawn point.
            double minX = this.sceneOrigin.f_82479_ - GRID_RADIUS;
            double maxX = this.sceneOrigin.f_82479_ + GRID_RADIUS;
            double minZ = this.sceneOrigin.f_82481_ - GRID_RADIUS;
            double maxZ = this.sceneOrigin.f_82481_ + GRID_RADIUS;
            // Y is not clamped, so vertical panning has no limit.
            this.focus = new Vec3(Mth.m_14008_(moved.f_82479_, minX, maxX), moved.f_82480_, Mth.m_14008_(moved.f_82481_, minZ, maxZ));
            updateCamera();
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (this.atlasViewer != null) {
            this.atlasViewer.mouseReleased(mouseX, mouseY, button);
            return true;
        }
        // Release goes to the editing box and both tab handlers, and resets `dragging` whatever
        // was pressed. A drag therefore never outlives a release.
        MolangEditBox editingBox = editingVariableBox();
        if (editingBox != null) {
            editingBox.m_6348_(mouseX, mouseY, 0);
        }
        this.tabs.get(this.activeTabIndex).sceneMouseReleased(mouseX, mouseY);
        this.tabs.get(this.activeTabIndex).mouseReleased(mouseX, mouseY);
        this.dragging = DRAG_NONE;
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollY) {
        if (this.atlasViewer != null) {
            this.atlasViewer.scroll(mouseX, mouseY, scrollY);
            return true;
        }
        // A dropdown under the cursor owns the wheel.
        for (DropdownWidget dropdown : List.of(this.fileDropdown, this.loadedDropdown, this.sceneDropdown)) {
            if (dropdown.contains(mouseX, mouseY)) {
                dropdown.scroll(scrollY);
                return true;
            }
        }
        if (this.variablesOpen && mouseOverVariablePanel(mouseX, mouseY)) {
            // Matches the content height in renderVariablesPanel (6 pixels of margin, one row per
            // variable, plus the add row) minus the cached panel height. Each wheel unit scrolls
            // 12 pixels.
            int maxScroll = Math.max(0, 6 + this.variableRows.size() * VAR_ROW_HEIGHT + VAR_ROW_HEIGHT - this.variablePanelHeight);
            this.variablePanelScroll = Mth.m_14045_(this.variablePanelScroll - (int) (scrollY * 12.0D), 0, maxScroll);
            return true;
        }
        if (this.tabs.get(this.activeTabIndex).scroll(mouseX, mouseY, scrollY)) {
            return true;
        }
        // Otherwise the wheel zooms the scene by a constant factor per step.
        this.zoom = Mth.m_14036_(this.zoom * (scrollY > 0.0D ? 1.15F : 1.0F / 1.15F), MIN_ZOOM, MAX_ZOOM);
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (this.atlasViewer != null) {
            this.atlasViewer.keyPressed(keyCode, scanCode, modifiers);
            return true;
        }
        // The variable row editor takes keys first while editing: Escape cancels, Enter commits, every
        // other key edits the field.
        if (this.variablesOpen) {
            MolangEditBox editing = editingVariableBox();
            if (editing != null) {
                // While an editor is open, every other key goes to the box and its result is
                // returned, so nothing reaches the tab or the menus.
                if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                    cancelVariableEditing();
                    return true;
                }
                if (keyCode == GLFW.GLFW_KEY_ENTER) {
                    commitVariableEditing();
                    return true;
                }
                // The box's own result is returned, so an unhandled key is reported as unhandled
                // but still never reaches the tab or menus.
                return editing.m_7933_(keyCode, scanCode, modifiers);
            }
            // Without an open editor, Escape closes the panel.
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                closeVariablesPanel();
                return true;
            }
        }
        // The scene-size box captures typing while open: Escape cancels, Enter commits.
        if (this.sceneSizeBox != null) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                closeSceneSizeEditor();
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_ENTER) {
                commitSceneSize();
                return true;
            }
            // As with the variable box, no key reaches the tab or the menus while the size box
            // exists.
            return this.sceneSizeBox.m_7933_(keyCode, scanCode, modifiers);
        }
        if (this.tabs.get(this.activeTabIndex).keyPressed(keyCode, scanCode, modifiers)) {
            return true;
        }
        // Escape closes menus only when the tab didn't take it; otherwise the Screen default
        // handles the key.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && (this.fileDropdown.isOpen() || this.loadedDropdown.isOpen() || this.sceneDropdown.isOpen())) {
            closeMenus();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (this.atlasViewer != null) {
            return this.atlasViewer.charTyped(codePoint, modifiers);
        }
        MolangEditBox editing = editingVariableBox();
        // Unlike keyPressed, a character the variable box rejects falls through to the size box
        // and then to the tab.
        if (editing != null && editing.m_5534_(codePoint, modifiers)) {
            return true;
        }
        if (this.sceneSizeBox != null) {
            return this.sceneSizeBox.m_5534_(codePoint, modifiers);
        }
        if (this.tabs.get(this.activeTabIndex).charTyped(codePoint, modifiers)) {
            return true;
        }
        return super.m_5534_(codePoint, modifiers);
    }

    private void renderOverlay(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Cleared first so only widgets hovered this frame set a tooltip. The drawing order below
        // puts tooltips and then the atlas viewer on top.
        this.hoveredTooltip = null;
        this.highlightedTooltip = null;
        renderToolbox(guiGraphics, mouseX, mouseY);
        renderToolbar(guiGraphics, mouseX, mouseY);
        if (this.statsVisible) {
            // Shows the manager's emitter and particle counts plus a static Minecraft value,
            // right-aligned 8 pixels from the edge.
            Component stats = Component.m_237110_("particle_editor.stats", this.manager.totalEmitterCount(), this.manager.totalParticleCount(), Minecraft.f_91021_);
            guiGraphics.m_280614_(this.f_96547_, stats, this.f_96543_ - this.f_96547_.m_92852_(stats) - 8, 6, 0xFFFFFF, true);
        }
        // The active tab's scene handle describes its own controls.
        SceneGizmo activeHintGizmo = this.tabs.get(this.activeTabIndex).sceneGizmo();
        if (activeHintGizmo != null) {
            int hintX = toolboxWidth() + 6;
            guiGraphics.m_280614_(this.f_96547_, activeHintGizmo.hint(), hintX, 26, 0xFFB8D8FF, true);
        }
        int infoX = toolboxWidth() + 6;
        if (this.status != null) {
            guiGraphics.m_280614_(this.f_96547_, this.status, infoX, this.f_96544_ - 36, 0x55FF55, true);
        }
        if (this.error != null) {
            guiGraphics.m_280614_(this.f_96547_, this.error, infoX, this.f_96544_ - 24, 0xFF5555, true);
        }
        renderVariablesPanel(guiGraphics, mouseX, mouseY);
        // The coloured Molang tooltip takes precedence when both are set.
        if (this.highlightedTooltip != null) {
            renderMolangTooltip(guiGraphics, this.highlightedTooltip, mouseX, mouseY);
        } else if (this.hoveredTooltip != null) {
            guiGraphics.m_280557_(this.f_96547_, this.hoveredTooltip, mouseX, mouseY);
        }
        if (this.atlasViewer != null) {
            this.atlasViewer.render(guiGraphics, mouseX, mouseY);
        }
    }

    /** Syntax-coloured tooltip for a Molang expression (wrapped, following the mouse). */
    private void renderMolangTooltip(GuiGraphics guiGraphics, String text, int mouseX, int mouseY) {
        int padding = 4;
        int lineHeight = 10;
        // Wrapped by pixel width, built from the coloured token stream.
        int maxTextWidth = Math.min(this.f_96543_ - 24, 260);
        // Lines wrap at 260 pixels or at the screen width minus 24, whichever is smaller. Tokens
        // are split across lines where needed, and each piece keeps its token's colour.
        List<List<MolangSyntax.Token>> lines = new ArrayList<>();
        List<MolangSyntax.Token> line = new ArrayList<>();
        int lineWidth = 0;
        for (MolangSyntax.Token token : MolangSyntax.tokenize(text)) {
            String remaining = token.text();
            while (!remaining.isEmpty()) {
                // Room left on the current line; a token that doesn't fit is cut at the width the
                // font allows.
                int space = maxTextWidth - lineWidth;
                int width = this.f_96547_.m_92895_(remaining);
                if (width <= space) {
                    line.add(new MolangSyntax.Token(remaining, token.color()));
                    lineWidth += width;
                    remaining = "";
                    continue;
                }
                // The font's cut of `remaining` to at most `space` pixels.
                String part = this.f_96547_.m_92834_(remaining, space);
                // An empty cut means nothing fits. On a non-empty line, that line is ended and the
                // loop retries; on an empty line, one character is forced so the loop always
                // advances.
                if (part.isEmpty()) {
                    if (!line.isEmpty()) {
                        lines.add(line);
                        line = new ArrayList<>();
                        lineWidth = 0;
                        continue;
                    }
                    part = remaining.substring(0, 1);
                }
                remaining = remaining.substring(part.length());
                line.add(new MolangSyntax.Token(part, token.color()));
                lineWidth += this.f_96547_.m_92895_(part);
                // After a split, the rest of the token continues on a fresh line.
                if (!remaining.isEmpty()) {
                    lines.add(line);
                    line = new ArrayList<>();
                    lineWidth = 0;
                }
            }
        }
        // Adds the trailing line, or one empty line for empty input, so the box still gets a
        // height.
        if (!line.isEmpty() || lines.isEmpty()) {
            lines.add(line);
        }
        int maxLine = 0;
        for (List<MolangSyntax.Token> current : lines) {
            int width = 0;
            for (MolangSyntax.Token token : current) {
                width += this.f_96547_.m_92895_(token.text());
            }
            maxLine = Math.max(maxLine, width);
        }
        int boxWidth = maxLine + padding * 2;
        int boxHeight = lines.size() * lineHeight + padding * 2;
        // Example: mouse x 470 on a 480-wide screen with a 100-pixel box gives clamp(480, 4, 376)
        // = 376, which keeps the box on screen. When the box is wider than the screen, the 4-pixel
        // floor wins.
        int x = Mth.m_14045_(mouseX + 10, 4, Math.max(4, this.f_96543_ - boxWidth - 4));
        int y = Mth.m_14045_(mouseY - 12, 4, Math.max(4, this.f_96544_ - boxHeight - 4));
        guiGraphics.m_280509_(x, y, x + boxWidth, y + boxHeight, 0xF0100010);
        guiGraphics.m_280637_(x, y, boxWidth, boxHeight, 0xFF5050FF);
        int textY = y + padding;
        for (List<MolangSyntax.Token> current : lines) {
            int textX = x + padding;
            for (MolangSyntax.Token token : current) {
                guiGraphics.m_280056_(this.f_96547_, token.text(), textX, textY, token.color(), false);
                textX += this.f_96547_.m_92895_(token.text());
            }
            textY += lineHeight;
        }
    }

    /** Truncates text by pixel width with an ellipsis; when hovered, the full text becomes the tooltip. */
    String truncatedFor(String fullText, int maxWidth, boolean hovered) {
        // Text that fits is returned unchanged and sets no tooltip.
        if (this.f_96547_.m_92895_(fullText) <= maxWidth) {
            return fullText;
        }
        if (hovered) {
            this.hoveredTooltip = Component.m_237113_(fullText);
        }
        // Leaves room for the ellipsis: with maxWidth 50 and "..." measuring 9 pixels, the text is
        // cut to 41 pixels before "..." is appended.
        return this.f_96547_.m_92834_(fullText, maxWidth - this.f_96547_.m_92895_("...")) + "...";
    }

    private void renderToolbar(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        guiGraphics.m_280509_(0, 0, this.f_96543_, TOOLBAR_HEIGHT, 0xF0181820);

        // Boxed text buttons with hover feedback and a dropdown arrow, each with its own dropdown menu.
        int fileWidth = fileButtonWidth();
        String fileLabel = fileButtonText();
        boolean fileHovered = mouseOverFileButton(mouseX, mouseY);
        // File also stays highlighted while its menu is open; Loaded and Scene highlight only on
        // hover.
        guiGraphics.m_280509_(FILE_BUTTON_X, TOOLBAR_BUTTON_Y, FILE_BUTTON_X + fileWidth, TOOLBAR_BUTTON_Y + TOOLBAR_BUTTON_HEIGHT, (fileHovered || this.fileDropdown.isOpen()) ? 0xFF3A3A48 : 0xFF2A2A34);
        guiGraphics.m_280637_(FILE_BUTTON_X, TOOLBAR_BUTTON_Y, fileWidth, TOOLBAR_BUTTON_HEIGHT, 0xFF4A4A58);
        guiGraphics.m_280056_(this.f_96547_, fileLabel, FILE_BUTTON_X + BUTTON_PADDING / 2, TOOLBAR_BUTTON_Y + 4, 0xFFFFFF, true);
        renderDropdownArrow(guiGraphics, FILE_BUTTON_X + fileWidth - BUTTON_PADDING - 3, TOOLBAR_BUTTON_Y + 7);

        int loadedX = loadedButtonX();
        int loadedWidth = loadedButtonWidth();
        String loadedLabel = loadedButtonText();
        boolean loadedHovered = mouseOverLoadedButton(mouseX, mouseY);
        guiGraphics.m_280509_(loadedX, TOOLBAR_BUTTON_Y, loadedX + loadedWidth, TOOLBAR_BUTTON_Y + TOOLBAR_BUTTON_HEIGHT, loadedHovered ? 0xFF3A3A48 : 0xFF2A2A34);
        guiGraphics.m_280637_(loadedX, TOOLBAR_BUTTON_Y, loadedWidth, TOOLBAR_BUTTON_HEIGHT, 0xFF4A4A58);
        guiGraphics.m_280056_(this.f_96547_, loadedLabel, loadedX + BUTTON_GAP - 2, TOOLBAR_BUTTON_Y + 4, 0xFFFFFF, true);
        renderDropdownArrow(guiGraphics, loadedX + loadedWidth - BUTTON_PADDING - 3, TOOLBAR_BUTTON_Y + 7);

        int sceneX = sceneButtonX();
        int sceneWidth = sceneButtonWidth();
        String sceneLabel = sceneButtonText();
        boolean sceneHovered = mouseOverSceneButton(mouseX, mouseY);
        guiGraphics.m_280509_(sceneX, TOOLBAR_BUTTON_Y, sceneX + sceneWidth, TOOLBAR_BUTTON_Y + TOOLBAR_BUTTON_HEIGHT, sceneHovered ? 0xFF3A3A48 : 0xFF2A2A34);
        guiGraphics.m_280637_(sceneX, TOOLBAR_BUTTON_Y, sceneWidth, TOOLBAR_BUTTON_HEIGHT, 0xFF4A4A58);
        guiGraphics.m_280056_(this.f_96547_, sceneLabel, sceneX + BUTTON_GAP - 2, TOOLBAR_BUTTON_Y + 4, 0xFFFFFF, true);
        renderDropdownArrow(guiGraphics, sceneX + sceneWidth - BUTTON_PADDING - 3, TOOLBAR_BUTTON_Y + 7);

        renderPlaybackButtons(guiGraphics, mouseX, mouseY);
        renderVariablesButton(guiGraphics, mouseX, mouseY);

        // Positions and items are reapplied every frame, so the menus follow any change in button
        // widths or editor state.
        this.fileDropdown.setPosition(fileButtonX(), TOOLBAR_HEIGHT);
        this.fileDropdown.setItems(List.of(
                Component.m_237115_("particle_editor.file.new").getString(),
                Component.m_237115_("particle_editor.file.save").getString(),
                Component.m_237115_("particle_editor.file.export").getString()));
        this.fileDropdown.render(guiGraphics, this.f_96547_, mouseX, mouseY, this.f_96544_);
        tooltipForMenu(this.fileDropdown, mouseX, mouseY);

        this.loadedDropdown.setPosition(loadedX, TOOLBAR_HEIGHT);
        this.loadedDropdown.setItems(this.particleIds.stream().map(ResourceLocation::toString).toList());
        // indexOf gives -1 when the shown id isn't in the list, for example after New and before
        // saving.
        this.loadedDropdown.setSelectedIndex(this.particleIds.indexOf(this.selectedParticle));
        this.loadedDropdown.render(guiGraphics, this.f_96547_, mouseX, mouseY, this.f_96544_);
        tooltipForMenu(this.loadedDropdown, mouseX, mouseY);

        // Scene-menu checkbox rows; the size rows only appear while blocks are shown.
        List<String> sceneItems = new ArrayList<>();
        sceneItems.add((this.gridVisible ? "[x] " : "[ ] ") + Component.m_237115_("particle_editor.scene.grid").getString());
        sceneItems.add((this.axesVisible ? "[x] " : "[ ] ") + Component.m_237115_("particle_editor.scene.axes").getString());
        sceneItems.add((this.blocksVisible ? "[x] " : "[ ] ") + Component.m_237115_("particle_editor.scene.blocks").getString());
        // These three rows exist only while blocks are shown, which is why the later indices come
        // from scenePerspectiveRow.
        if (this.blocksVisible) {
            sceneItems.add(Component.m_237110_("particle_editor.scene.size_x", this.blockSizeX).getString());
            sceneItems.add(Component.m_237110_("particle_editor.scene.size_y", this.blockSizeY).getString());
            sceneItems.add(Component.m_237110_("particle_editor.scene.size_z", this.blockSizeZ).getString());
        }
        sceneItems.add((this.perspective ? "[x] " : "[ ] ") + Component.m_237115_("particle_editor.scene.perspective").getString());
        sceneItems.add((this.statsVisible ? "[x] " : "[ ] ") + Component.m_237115_("particle_editor.scene.stats").getString());
        this.sceneDropdown.setPosition(sceneX, TOOLBAR_HEIGHT);
        this.sceneDropdown.setItems(sceneItems);
        this.sceneDropdown.render(guiGraphics, this.f_96547_, mouseX, mouseY, this.f_96544_);
        tooltipForMenu(this.sceneDropdown, mouseX, mouseY);
        // Drawn after the Scene menu so it covers the row it edits.
        if (this.sceneSizeBox != null) {
            this.sceneSizeBox.m_88315_(guiGraphics, mouseX, mouseY, 0.0F);
        }
    }

    void renderDropdownArrow(GuiGraphics guiGraphics, int arrowX, int arrowY) {
        // A 3-pixel row with one pixel centred below it, forming a small downward arrow.
        guiGraphics.m_280509_(arrowX, arrowY, arrowX + 3, arrowY + 1, 0xFFCCCCCC);
        guiGraphics.m_280509_(arrowX + 1, arrowY + 1, arrowX + 2, arrowY + 2, 0xFFCCCCCC);
    }

    private void tooltipForMenu(DropdownWidget dropdown, int mouseX, int mouseY) {
        if (!dropdown.isOpen()) {
            return;
        }
        // A tooltip is set only when the hovered item's full text is wider than the menu's
        // textWidth(); a null item sets none.
        int index = dropdown.hitTest(mouseX, mouseY);
        String full = dropdown.item(index);
        if (full != null && this.f_96547_.m_92895_(full) > dropdown.textWidth()) {
            this.hoveredTooltip = Component.m_237113_(full);
        }
    }

    boolean isOverToolbarMenu(double mouseX, double mouseY) {
        // True when the cursor is over a row of any open dropdown.
        return this.fileDropdown.isOpen() && this.fileDropdown.hitTest(mouseX, mouseY) >= 0 || this.loadedDropdown.isOpen() && this.loadedDropdown.hitTest(mouseX, mouseY) >= 0 || this.sceneDropdown.isOpen() && this.sceneDropdown.hitTest(mouseX, mouseY) >= 0;
    }

    void toggleMenu(DropdownWidget dropdown) {
        // Read before closeMenus, which closes this dropdown too. Without it, clicking the button
        // of an open menu would reopen it instead of closing it.
        boolean open = !dropdown.isOpen();
        closeMenus();
        if (open) {
            dropdown.toggle();
        }
    }

    void closeMenus() {
        // Closes all dropdowns, the size box and the active tab's editing; the variables panel is
        // left as it is.
        this.fileDropdown.close();
        this.loadedDropdown.close();
        this.sceneDropdown.close();
        closeSceneSizeEditor();
        this.tabs.get(this.activeTabIndex).closeEditing();
    }

    private void selectLoaded(int index) {
        if (index < 0 || index >= this.particleIds.size()) {
            return;
        }
        ResourceLocation id = this.particleIds.get(index);
        this.effect = MolangParticleEngine.INSTANCE.id2Effect().get(id);
        // Order: the new effect is stored, the old rows are dropped so they aren't passed on, the
        // scene is cleared, the emitter is spawned, and then tab state is reset.
        clearVariables();
        this.manager.clearScene();
        spawnEmitter(id);
        onEffectReplaced();
    }

    /** Drops all variable rows, any open row editor and closes the panel. */
    private void clearVariables() {
        // Doesn't respawn; callers that replace the effect spawn afterwards with the now-empty
        // map.
        cancelVariableEditing();
        this.variableRows.clear();
        this.variablePanelScroll = 0;
        this.variablesOpen = false;
    }

    /** Resets editor state bound to the previous effect. */
    private void onEffectReplaced() {
        // The atlas viewer belongs to the previous effect's texture, so it is closed.
        this.atlasViewer = null;
        // Every tab is notified, then the Description tab becomes active.
        for (EditorTab tab : this.tabs) {
            tab.onEffectReplaced();
        }
        this.activeTabIndex = DESCRIPTION_TAB;
    }

    private String fileButtonText() {
        return Component.m_237115_("particle_editor.file").getString();
    }

    private String loadedButtonText() {
        return Component.m_237115_("particle_editor.loaded").getString();
    }

    private String sceneButtonText() {
        return Component.m_237115_("particle_editor.scene").getString();
    }

    private int fileButtonWidth() {
        // Example: a label 20 pixels wide gives a 42-pixel button (20 + 8 padding + 14 arrow
        // area).
        return this.f_96547_.m_92895_(fileButtonText()) + BUTTON_PADDING + DROPDOWN_ARROW_AREA;
    }

    private int loadedButtonWidth() {
        return this.f_96547_.m_92895_(loadedButtonText()) + BUTTON_PADDING + DROPDOWN_ARROW_AREA;
    }

    private int sceneButtonWidth() {
        return this.f_96547_.m_92895_(sceneButtonText()) + BUTTON_PADDING + DROPDOWN_ARROW_AREA;
    }

    private int fileButtonX() {
        return FILE_BUTTON_X;
    }

    private int loadedButtonX() {
        // Buttons run left to right from FILE_BUTTON_X with BUTTON_GAP between them. With a
        // 42-pixel File button, Loaded starts at 4 + 42 + 6 = 52. Each x depends on the widths
        // before it, which keeps drawing and hit tests aligned.
        return fileButtonX() + fileButtonWidth() + BUTTON_GAP;
    }

    private int sceneButtonX() {
        return loadedButtonX() + loadedButtonWidth() + BUTTON_GAP;
    }

    private boolean mouseOverFileButton(double mouseX, double mouseY) {
        int x = fileButtonX();
        // Half-open rectangle test; every toolbar button uses the same pattern.
        return mouseX >= x && mouseX < x + fileButtonWidth() && mouseY >= TOOLBAR_BUTTON_Y && mouseY < TOOLBAR_BUTTON_Y + TOOLBAR_BUTTON_HEIGHT;
    }

    /**
     * New: builds a simple effect (steady rate, looping lifetime, point shape, billboard appearance) that keeps
     * the current effect's material, texture and particle type when there is one, and spawns it.
     */
    private void newEffect() {
        DefinedParticleEffect base = this.effect;
        // Reuses the previous material, texture and particle type. With no effect it falls back to
        // a translucent sheet with the "missingno" texture and ParticleStorm.MOLANG.
        DescriptionParameters parameters = base != null ? base.description.parameters()
                : new DescriptionParameters(DescriptionMaterial.PARTICLE_SHEET_TRANSLUCENT, ResourceLocation.withDefaultNamespace("missingno"));
        ParticleType<?> type = base != null ? base.description.type() : ParticleStorm.MOLANG.get();
        Map<ResourceLocation, IComponent> components = new HashMap<>();
        // Six components with constant expressions; the effect's other two maps are empty.
        components.put(EmitterRate.Steady.ID, new EmitterRate.Steady(FloatMolangExp.ofConstant(10.0F), FloatMolangExp.ofConstant(50.0F)));
        components.put(EmitterLifetime.Looping.ID, new EmitterLifetime.Looping(FloatMolangExp.ofConstant(10.0F), FloatMolangExp.ZERO));
        components.put(EmitterShape.Point.ID, new EmitterShape.Point(FloatMolangExp3.ZERO, EmitterShape.Direction.OUTWARDS));
        components.put(ParticleInitialSpeed.ID, new ParticleInitialSpeed(Either.left(FloatMolangExp.ofConstant(1.0F))));
        components.put(ParticleLifetimeExpression.ID, new ParticleLifetimeExpression(FloatMolangExp.ZERO, FloatMolangExp.ofConstant(1.0F)));
        components.put(ParticleAppearanceBillboard.ID, new ParticleAppearanceBillboard(FloatMolangExp2.ZERO,
                ParticleAppearanceBillboard.FaceCameraMode.ROTATE_XYZ, ParticleAppearanceBillboard.Direction.DEFAULT,
                ParticleAppearanceBillboard.UV.EMPTY));
        // Every New effect gets the same identifier from asResource.
        ParticleDescription description = new ParticleDescription(ParticleStorm.asResource("new_particle"), parameters, type);
        this.effect = new DefinedParticleEffect(description, Map.of(), components, Map.of());
        this.error = null;
        closeMenus();
        clearVariables();
        this.manager.clearScene();
        // Rows were dropped and the scene cleared just before, so the new emitter gets no
        // variables.
        spawnEmitter(description.identifier());
        onEffectReplaced();
    }

    private boolean mouseOverLoadedButton(double mouseX, double mouseY) {
        int x = loadedButtonX();
        return mouseX >= x && mouseX < x + loadedButtonWidth() && mouseY >= TOOLBAR_BUTTON_Y && mouseY < TOOLBAR_BUTTON_Y + TOOLBAR_BUTTON_HEIGHT;
    }

    /** Writes the effect as a ".particle.json" file with a "particle_effect" wrapper under the game directory. */
    private void exportEffect() {
        // Read once into a local, so the whole export works on one effect.
        DefinedParticleEffect effect = this.effect;
        if (effect == null) {
            this.error = Component.m_237115_("particle_editor.file.no_particle");
            this.status = null;
            return;
        }
        try {
            JsonObject root = new JsonObject();
            root.addProperty("format_version", "1.10.0");
            // getOrThrow with a throwing handler turns an encoding error into an
            // IllegalStateException, which the catch below handles like an I/O error.
            root.add("particle_effect", DefinedParticleEffect.CODEC.encodeStart(JsonOps.INSTANCE, effect).getOrThrow(false, message -> {
                throw new IllegalStateException(message);
            }).getAsJsonObject());
            ResourceLocation id = effect.description.identifier();
            // Example: id `snowstorm:fx/spark` becomes
            // `particlestorm/snowstorm/fx_spark.particle.json` under the game directory.
            String fileName = id.m_135815_().replace('/', '_') + ".particle.json";
            Path dir = this.f_96541_.f_91069_.toPath().resolve("particlestorm").resolve(id.m_135827_());
            Files.createDirectories(dir);
            Path file = dir.resolve(fileName);
            // With HTML escaping off, characters such as '<' or '=' in expressions are written
            // literally.
            Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
            Files.writeString(file, gson.toJson(root), StandardCharsets.UTF_8);
            this.status = Component.m_237110_("particle_editor.file.exported", "particlestorm/" + id.m_135827_() + "/" + fileName);
            this.error = null;
        } catch (Exception e) {
            this.status = null;
            this.error = Component.m_237110_("particle_editor.file.export_failed", String.valueOf(e.getMessage()));
            ParticleStorm.LOGGER.warn("Editor failed to export particle effect", e);
        }
    }

    /** Saves the effect into the engine, refreshes the loaded list and respawns it. */
    private void saveEffect() {
        DefinedParticleEffect effect = this.effect;
        if (effect == null) {
            this.error = Component.m_237115_("particle_editor.file.no_particle");
            this.status = null;
            return;
        }
        try {
            // If the engine throws, the catch leaves the list, the selection and the scene
            // untouched.
            MolangParticleEngine.INSTANCE.saveEffect(effect);
            ResourceLocation id = effect.description.identifier();
            // Refresh the loaded-particles list (a new effect may not be in it yet), select the saved
            // particle and respawn it.
            List<ResourceLocation> ids = new ArrayList<>(MolangParticleEngine.INSTANCE.id2Effect().keySet());
            ids.sort(Comparator.comparing(ResourceLocation::toString));
            this.particleIds = ids;
            this.selectedParticle = id;
            this.manager.clearScene();
            spawnEmitter(id);
            this.status = Component.m_237110_("particle_editor.file.saved", id.toString());
            this.error = null;
        } catch (Exception e) {
            this.status = null;
            this.error = Component.m_237110_("particle_editor.file.save_failed", String.valueOf(e.getMessage()));
            ParticleStorm.LOGGER.warn("Editor failed to save particle effect into engine", e);
        }
    }

    private boolean mouseOverSceneButton(double mouseX, double mouseY) {
        int x = sceneButtonX();
        return mouseX >= x && mouseX < x + sceneButtonWidth() && mouseY >= TOOLBAR_BUTTON_Y && mouseY < TOOLBAR_BUTTON_Y + TOOLBAR_BUTTON_HEIGHT;
    }

    /**
     * Replay and pause follow Scene, each PAUSE_BUTTON_WIDTH (18) wide with BUTTON_GAP between
     * them.
     */
    private int replayButtonX() {
        return sceneButtonX() + sceneButtonWidth() + BUTTON_GAP;
    }

    private int pauseButtonX() {
        return replayButtonX() + PAUSE_BUTTON_WIDTH + BUTTON_GAP;
    }

    private boolean mouseOverReplayButton(double mouseX, double mouseY) {
        int x = replayButtonX();
        return mouseX >= x && mouseX < x + PAUSE_BUTTON_WIDTH && mouseY >= TOOLBAR_BUTTON_Y && mouseY < TOOLBAR_BUTTON_Y + TOOLBAR_BUTTON_HEIGHT;
    }

    private boolean mouseOverPauseButton(double mouseX, double mouseY) {
        int x = pauseButtonX();
        return mouseX >= x && mouseX < x + PAUSE_BUTTON_WIDTH && mouseY >= TOOLBAR_BUTTON_Y && mouseY < TOOLBAR_BUTTON_Y + TOOLBAR_BUTTON_HEIGHT;
    }

    /** Draws the replay and pause buttons, whose icons are plain pixel rects. */
    private void renderPlaybackButtons(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int replayX = replayButtonX();
        renderIconButton(guiGraphics, replayX, mouseOverReplayButton(mouseX, mouseY), false);
        int pauseX = pauseButtonX();
        renderIconButton(guiGraphics, pauseX, mouseOverPauseButton(mouseX, mouseY), true);
    }

    private void renderIconButton(GuiGraphics guiGraphics, int x, boolean hovered, boolean pauseIcon) {
        // Same body and border colours as the text buttons, with the icon drawn in white inside a
        // 4-pixel inset.
        int y = TOOLBAR_BUTTON_Y;
        guiGraphics.m_280509_(x, y, x + PAUSE_BUTTON_WIDTH, y + TOOLBAR_BUTTON_HEIGHT, hovered ? 0xFF3A3A48 : 0xFF2A2A34);
        guiGraphics.m_280637_(x, y, PAUSE_BUTTON_WIDTH, TOOLBAR_BUTTON_HEIGHT, 0xFF4A4A58);
        if (pauseIcon) {
            // Two small vertical bars.
            guiGraphics.m_280509_(x + 6, y + 4, x + 8, y + 12, 0xFFFFFFFF);
            guiGraphics.m_280509_(x + 10, y + 4, x + 12, y + 12, 0xFFFFFFFF);
        } else {
            // A triangle pointing right, built from stacked pixel rows.
            for (int row = 0; row < 8; ++row) {
                int width = row <= 3 ? row + 1 : 8 - row;
                guiGraphics.m_280509_(x + 6, y + 4 + row, x + 6 + width, y + 5 + row, 0xFFFFFFFF);
            }
        }
    }

    /** Replay: restart the selected effect from the beginning - clear the scene and respawn it. */
    private void replayFromStart() {
        // Replay also resumes playback and drops the frozen partial tick; with no selection, the
        // scene is only cleared.
        this.playing = true;
        this.pausePartialTick = null;
        this.manager.clearScene();
        if (this.selectedParticle != null) {
            spawnEmitter(this.selectedParticle);
        }
    }

    private String variablesButtonText() {
        return Component.m_237115_("particle_editor.variables").getString();
    }

    private int variablesButtonWidth() {
        return this.f_96547_.m_92895_(variablesButtonText()) + BUTTON_PADDING;
    }

    /** The Variables button sits just right of the pause button, clamped to stay on-screen. */
    private int variablesButtonX() {
        // If this x would push the button past the right edge, it moves left to width -
        // buttonWidth - 2, and never below 0.
        int x = pauseButtonX() + PAUSE_BUTTON_WIDTH + BUTTON_GAP;
        int max = this.f_96543_ - variablesButtonWidth() - 2;
        return Math.max(0, Math.min(x, max));
    }

    private boolean mouseOverVariablesButton(double mouseX, double mouseY) {
        int x = variablesButtonX();
        return mouseX >= x && mouseX < x + variablesButtonWidth() && mouseY >= TOOLBAR_BUTTON_Y && mouseY < TOOLBAR_BUTTON_Y + TOOLBAR_BUTTON_HEIGHT;
    }

    private void renderVariablesButton(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int x = variablesButtonX();
        int width = variablesButtonWidth();
        boolean hovered = mouseOverVariablesButton(mouseX, mouseY) || this.variablesOpen;
        guiGraphics.m_280509_(x, TOOLBAR_BUTTON_Y, x + width, TOOLBAR_BUTTON_Y + TOOLBAR_BUTTON_HEIGHT, hovered ? 0xFF3A3A48 : 0xFF2A2A34);
        guiGraphics.m_280637_(x, TOOLBAR_BUTTON_Y, width, TOOLBAR_BUTTON_HEIGHT, 0xFF4A4A58);
        guiGraphics.m_280056_(this.f_96547_, variablesButtonText(), x + BUTTON_PADDING / 2, TOOLBAR_BUTTON_Y + 4, 0xFFFFFF, true);
    }

    /**
     * Opens the panel and adds a row for every variable in the first emitter's variable tables (and their
     * parents) that isn't listed yet, sorted by name.
     */
    private void openVariablesPanel() {
        // Rows are added only when an emitter exists; the panel opens either way, showing just the
        // add row.
        this.variablesOpen = true;
        this.variablePanelScroll = 0;
        ParticleEmitter emitter = firstEmitter();
        if (emitter == null) {
            return;
        }
        Set<String> names = new LinkedHashSet<>();
        // Walks the table and its parent chain; the LinkedHashSet drops names found in more than
        // one table.
        for (VariableTable table = emitter.getVars(); table != null; table = table.getParent()) {
            names.addAll(table.table.keySet());
        }
        List<String> keys = new ArrayList<>(names);
        keys.sort(String::compareTo);
        for (String key : keys) {
            String canonical = canonicalVariableKey(key);
            // Existing rows are kept, so reopening keeps typed expressions and only adds new
            // names. Discovered rows start with an empty expression, so variablesMap skips them
            // until one is typed.
            if (!canonical.isEmpty() && findVariableRow(canonical) == null) {
                this.variableRows.add(new VariableRow(canonical));
            }
        }
    }

    private void closeVariablesPanel() {
        // An open box is discarded, not committed.
        cancelVariableEditing();
        this.variablesOpen = false;
    }

    @Nullable
    private VariableRow findVariableRow(String canonicalKey) {
        for (VariableRow row : this.variableRows) {
            if (row.key.equals(canonicalKey)) {
                return row;
            }
        }
        return null;
    }

    /** Normalises a typed variable name to the canonical `variable.*` form; `v.` is expanded. */
    private static String canonicalVariableKey(String text) {
        // Examples: " v.speed " → "variable.speed", "speed" → "variable.speed", "variable.x"
        // unchanged, blank → "".
        String trimmed = text.trim();
        if (trimmed.isEmpty()) {
            return "";
        }
        if (trimmed.startsWith(VARIABLE_PREFIX)) {
            return trimmed;
        }
        if (trimmed.startsWith("v.")) {
            return VARIABLE_PREFIX + trimmed.substring(2);
        }
        return VARIABLE_PREFIX + trimmed;
    }

    /** The short `v.*` form of a canonical key, for display. */
    private static String displayVariableKey(String canonicalKey) {
        return canonicalKey.startsWith(VARIABLE_PREFIX) ? "v." + canonicalKey.substring(VARIABLE_PREFIX.length()) : canonicalKey;
    }

    /**
     * The live value of a variable, read from the first emitter's variable table. Null when there is no
     * emitter, the name isn't known or evaluating it fails.
     */
    @Nullable
    private Float liveVariableValue(String canonicalKey) {
        // Rows without a name never have a live value.
        if (canonicalKey.isEmpty()) {
            return null;
        }
        ParticleEmitter emitter = firstEmitter();
        if (emitter == null) {
            return null;
        }
        Variable variable = emitter.getVars().getVariable(canonicalKey);
        if (variable == null) {
            return null;
        }
        try {
            // Any runtime failure while evaluating counts as no value, so the row falls back to
            // its expression.
            return variable.get(emitter);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The value shown for a row: the live value if there is one, else the typed expression. */
    private String variableRowValueText(VariableRow row) {
        Float live = liveVariableValue(row.key);
        if (live != null) {
            return formatVariableValue(live);
        }
        return row.expr;
    }

    private static String formatVariableValue(float value) {
        // Near-integers print without decimals: 2.0001 → "2", 1.25 → "1.250". Values within 0.0005
        // of zero take the decimal form, e.g. 0.0002 → "0.000".
        if (Math.abs(value) >= 0.0005F && Math.abs(value - Math.round(value)) < 0.0005F) {
            return String.valueOf(Math.round(value));
        }
        return String.format(Locale.ROOT, "%.3f", value);
    }

    /** The rows passed to the emitter: `canonical key -> expression`. Rows without key or expression are skipped. */
    private Map<String, String> variablesMap() {
        Map<String, String> map = new LinkedHashMap<>();
        for (VariableRow row : this.variableRows) {
            // A key appearing twice would keep the later expression; commitVariableEditing removes
            // duplicate keys when a row is renamed.
            if (!row.key.isEmpty() && !row.expr.isEmpty()) {
                map.put(row.key, row.expr);
            }
        }
        return map;
    }

    /** Applies the variables by respawning the selected particle. */
    private void applyVariables() {
        // Respawning is how rows reach the emitter, since spawnEmitter reads variablesMap; the
        // running effect starts over.
        if (this.selectedParticle != null) {
            this.manager.clearScene();
            spawnEmitter(this.selectedParticle);
        }
    }

    // --- Texture-atlas sprite viewer ---

    /**
     * Opens the sprite viewer for the given material and current texture; {@code onSelect} receives the
     * picked sprite.
     */
    void openAtlasViewer(DescriptionMaterial material, @Nullable ResourceLocation currentTexture, Consumer<TextureAtlasSprite> onSelect) {
        // Menus and tab editing close first because the viewer then takes all input until it is
        // closed.
        closeMenus();
        this.tabs.get(this.activeTabIndex).closeEditing();
        this.atlasViewer = new AtlasViewer(this, this.f_96547_, material, currentTexture, onSelect);
    }

    /** Closes the viewer without a selection. */
    void closeAtlasViewer() {
        // Also cleared by onEffectReplaced; no sprite reaches onSelect on this path.
        this.atlasViewer = null;
    }

    /**
     * Registers the sprite of the current effect's texture with the custom particle sprites before an
     * emitter is spawned.
     */
    private void ensureSpriteRegistered() {
        DefinedParticleEffect current = this.effect;
        if (current == null) {
            return;
        }
        DescriptionParameters parameters = current.description.parameters();
        // A null sprite is skipped, leaving the registry unchanged.
        TextureAtlasSprite sprite = AtlasViewer.spriteFor(parameters.material(), parameters.texture());
        if (sprite != null) {
            RegisterCustomParticleTypeEvent.sprites().addSprite(sprite);
        }
    }

    private void renderVariablesPanel(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        if (!this.variablesOpen) {
            return;
        }
        // Anchored at the button's x and clamped on-screen.
        int x = variablesButtonX();
        // Width example: a 160-pixel toolbox gives 220, inside the 200..340 range, then limited to
        // the room right of x but never below 160.
        int width = Math.max(200, Math.min(340, toolboxWidth() + 60));
        width = Math.max(160, Math.min(width, this.f_96543_ - x - 4));
        int y = TOOLBAR_HEIGHT;
        // A 3-pixel margin top and bottom, one row per variable and the add row: three rows give
        // 70 pixels.
        int contentHeight = 6 + this.variableRows.size() * VAR_ROW_HEIGHT + VAR_ROW_HEIGHT;
        int height = Math.max(VAR_ROW_HEIGHT + 4, Math.min(this.f_96544_ - y - 4, contentHeight));
        int maxScroll = Math.max(0, contentHeight - height);
        // Geometry is computed and cached here, so clicks between frames use the last rendered
        // layout; before the first render it is all zero.
        this.variablePanelScroll = Mth.m_14045_(this.variablePanelScroll, 0, maxScroll);
        this.variablePanelX = x;
        this.variablePanelY = y;
        this.variablePanelWidth = width;
        this.variablePanelHeight = height;

        guiGraphics.m_280509_(x, y, x + width, y + height, 0xF0121218);
        guiGraphics.m_280637_(x, y, width, height, 0xFF3A3A46);
        // Clipped to the panel so scrolled rows don't spill out of it.
        guiGraphics.m_280588_(x, y, x + width, y + height);
        try {
            int rowTop = y + 3 - this.variablePanelScroll;
            for (VariableRow row : this.variableRows) {
                // Rows wholly outside the visible band are skipped but still advance rowTop.
                if (rowTop + VAR_ROW_HEIGHT > y && rowTop < y + height) {
                    renderVariableRow(guiGraphics, row, x, width, rowTop, mouseX, mouseY);
                }
                rowTop += VAR_ROW_HEIGHT;
            }
            // The add row follows the last row and scrolls with them; onVariablesPanelClick tests
            // the same position.
            int addTop = rowTop;
            boolean addHover = mouseX >= x + 4 && mouseX < x + width - 4 && mouseY >= addTop && mouseY < addTop + VAR_ROW_HEIGHT;
            if (addHover) {
                guiGraphics.m_280509_(x + 2, addTop, x + width - 2, addTop + VAR_ROW_HEIGHT, 0x203A6FD8);
            }
            String addLabel = "+ " + Component.m_237115_("particle_editor.variable_add").getString();
            guiGraphics.m_280056_(this.f_96547_, addLabel, x + 6, addTop + 4, 0x9CD0FF, false);
        } finally {
            guiGraphics.m_280618_();
        }
    }

    private void renderVariableRow(GuiGraphics guiGraphics, VariableRow row, int panelX, int panelWidth, int rowTop, int mouseX, int mouseY) {
        // An open box replaces the whole row and spans the panel width.
        MolangEditBox editing = row.keyBox != null ? row.keyBox : row.valueBox;
        if (editing != null) {
            editing.m_252865_(panelX + 4);
            editing.m_253211_(rowTop);
            editing.m_93674_(Math.max(20, panelWidth - 8));
            editing.m_88315_(guiGraphics, mouseX, mouseY, 0.0F);
            return;
        }

        int keyX = panelX + 4;
        // Example: a 220-wide panel gives keyWidth 112, the separator at keyX+114, the value at
        // keyX+124 and the delete button 18 pixels from the right. onVariablesPanelClick repeats
        // this layout and must stay in step with it.
        int keyWidth = Math.min(VAR_KEY_WIDTH, panelWidth - 90);
        int sepX = keyX + keyWidth + 2;
        int valueX = sepX + 10;
        // Leave room for the "-" delete button at the right end.
        int valueWidth = Math.max(24, panelX + panelWidth - 22 - valueX);
        int deleteX = panelX + panelWidth - 18;

        boolean keyHover = mouseX >= keyX && mouseX < keyX + keyWidth && mouseY >= rowTop && mouseY < rowTop + VAR_ROW_HEIGHT;
        boolean valueHover = mouseX >= valueX && mouseX < valueX + valueWidth && mouseY >= rowTop && mouseY < rowTop + VAR_ROW_HEIGHT;
        boolean deleteHover = mouseX >= deleteX && mouseX < deleteX + 12 && mouseY >= rowTop && mouseY < rowTop + VAR_ROW_HEIGHT;
        if (keyHover) {
            guiGraphics.m_280509_(keyX, rowTop, keyX + keyWidth, rowTop + VAR_ROW_HEIGHT, 0x20FFFFFF);
        }
        if (valueHover) {
            guiGraphics.m_280509_(valueX, rowTop, valueX + valueWidth, rowTop + VAR_ROW_HEIGHT, 0x20FFFFFF);
        }
        if (deleteHover) {
            guiGraphics.m_280509_(deleteX, rowTop, deleteX + 12, rowTop + VAR_ROW_HEIGHT, 0x40FF5555);
        }

        // Unnamed rows show a grey placeholder; named rows show the short `v.` form.
        String keyText = row.key.isEmpty() ? Component.m_237115_("particle_editor.variable_name").getString() : displayVariableKey(row.key);
        guiGraphics.m_280056_(this.f_96547_, keyText, keyX + 2, rowTop + 4, row.key.isEmpty() ? 0x777777 : 0xFFFFFF, false);
        guiGraphics.m_280056_(this.f_96547_, "=", sepX, rowTop + 4, 0xBBBBBB, false);

        // The live value when available, otherwise the typed expression.
        MolangSyntax.draw(guiGraphics, this.f_96547_, variableRowValueText(row), valueX, rowTop + 4, valueWidth);
        guiGraphics.m_280056_(this.f_96547_, "-", deleteX + 4, rowTop + 4, deleteHover ? 0xFF8080 : 0xCCCCCC, false);
    }

    private boolean mouseOverVariablePanel(double mouseX, double mouseY) {
        return this.variablesOpen
                && mouseX >= this.variablePanelX && mouseX < this.variablePanelX + this.variablePanelWidth
                && mouseY >= this.variablePanelY && mouseY < this.variablePanelY + this.variablePanelHeight;
    }

    private void onVariablesPanelClick(double mouseX, double mouseY) {
        MolangEditBox editing = editingVariableBox();
        if (editing != null) {
            // With a box open, clicks on the box or anywhere in its row band stay with the box.
            // Any other click commits first and is then hit-tested against the rows as usual.
            if (editing.m_5953_(mouseX, mouseY)) {
                editing.m_6375_(mouseX, mouseY, 0);
                return;
            }
            if (mouseX >= this.variablePanelX && mouseX < this.variablePanelX + this.variablePanelWidth
                    && mouseY >= editing.m_252907_() && mouseY < editing.m_252907_() + VAR_ROW_HEIGHT) {
                editing.m_6375_(mouseX, mouseY, 0);
                return;
            }
            commitVariableEditing();
        }
        int x = this.variablePanelX;
        int width = this.variablePanelWidth;
        // Rows are hit-tested at the same scrolled positions renderVariablesPanel drew them.
        int rowTop = this.variablePanelY + 3 - this.variablePanelScroll;
        int keyX = x + 4;
        int keyWidth = Math.min(VAR_KEY_WIDTH, width - 90);
        // Equal to sepX + 10 in renderVariableRow.
        int valueX = keyX + keyWidth + 12;
        int valueWidth = Math.max(24, x + width - 22 - valueX);
        int deleteX = x + width - 18;
        for (int i = 0; i < this.variableRows.size(); i++) {
            if (mouseY >= rowTop && mouseY < rowTop + VAR_ROW_HEIGHT) {
                VariableRow row = this.variableRows.get(i);
                if (mouseX >= deleteX && mouseX < deleteX + 12) {
                    // Deleting respawns at once, so the removed variable stops being passed.
                    this.variableRows.remove(i);
                    applyVariables();
                    return;
                }
                if (mouseX >= keyX && mouseX < keyX + keyWidth) {
                    openVariableEditor(row, 0, rowTop);
                    return;
                }
                if (mouseX >= valueX && mouseX < valueX + valueWidth) {
                    openVariableEditor(row, 1, rowTop);
                    return;
                }
                // Clicks in a row's gaps, such as the "=" area or the right margin, do nothing.
                return;
            }
            rowTop += VAR_ROW_HEIGHT;
        }
        // The band after the last row is the add row. The new row is empty and variablesMap skips
        // it until it has a key and an expression, so nothing respawns here.
        if (mouseY >= rowTop && mouseY < rowTop + VAR_ROW_HEIGHT) {
            this.variableRows.add(new VariableRow(""));
        }
    }

    private void openVariableEditor(VariableRow row, int field, int boxTop) {
        // Any other open box is dropped without being applied.
        cancelVariableEditing();
        int boxX = this.variablePanelX + 4;
        int boxWidth = Math.max(20, this.variablePanelWidth - 8);
        MolangEditBox box = new MolangEditBox(this.f_96547_, boxX, boxTop, boxWidth, VAR_ROW_HEIGHT - 2, Component.m_237119_());
        box.setMaxLength(512);
        String initial;
        if (field == 0) {
            initial = row.key.isEmpty() ? "" : displayVariableKey(row.key);
            row.keyBox = box;
        } else {
            // With no typed expression, the box starts from the displayed live value.
            initial = row.expr.isEmpty() ? variableRowValueText(row) : row.expr;
            row.valueBox = box;
        }
        box.setValue(initial);
        box.m_93692_(true);
        // Remembered so the commit can tell an unchanged pre-filled value from a real edit.
        row.initialText = initial;
        this.editingVariable = row;
        this.editingVariableField = field;
    }

    private void commitVariableEditing() {
        VariableRow row = this.editingVariable;
        int field = this.editingVariableField;
        // Boxes are detached and editing state cleared before anything is applied, so the respawn
        // and later renders see a closed row.
        MolangEditBox box = field == 0 ? (row == null ? null : row.keyBox) : (row == null ? null : row.valueBox);
        String initial = row == null ? "" : row.initialText;
        if (row != null) {
            row.keyBox = null;
            row.valueBox = null;
        }
        this.editingVariable = null;
        this.editingVariableField = -1;
        if (row != null && box != null) {
            String text = box.getValue().trim();
            if (field == 0) {
                String key = canonicalVariableKey(text);
                // A key change removes other rows using the new key and then respawns. Clearing
                // the name leaves the row with an empty key, which variablesMap skips.
                if (!key.equals(row.key)) {
                    removeDuplicateVariableRow(row, key);
                    row.key = key;
                    applyVariables();
                }
            } else if (!text.equals(initial) && !text.equals(row.expr)) {
                row.expr = text;
                applyVariables();
            }
        }
    }

    /** Removes other rows that already use the given key. */
    private void removeDuplicateVariableRow(VariableRow row, String key) {
        // Empty keys are never treated as duplicates, so several unnamed rows can coexist.
        if (key.isEmpty()) {
            return;
        }
        this.variableRows.removeIf(other -> other != row && other.key.equals(key));
    }

    private void cancelVariableEditing() {
        // Drops the open box without applying its text.
        VariableRow row = this.editingVariable;
        if (row != null) {
            row.keyBox = null;
            row.valueBox = null;
        }
        this.editingVariable = null;
        this.editingVariableField = -1;
    }

    @Nullable
    private MolangEditBox editingVariableBox() {
        VariableRow row = this.editingVariable;
        if (row == null) {
            return null;
        }
        return this.editingVariableField == 0 ? row.keyBox : row.valueBox;
    }

    /** The Scene dropdown index of the Perspective row, after Grid/Axes/Blocks [+3 size rows]. */
    private int scenePerspectiveRow() {
        // Example: with blocks shown, Perspective is row 6 and Stats row 7; with blocks hidden
        // they are rows 3 and 4.
        return this.blocksVisible ? SCENE_SIZE_FIRST_ROW + 3 : SCENE_BLOCKS_ROW + 1;
    }

    /** The Scene dropdown index of the stats toggle row. */
    private int sceneStatsRow() {
        return scenePerspectiveRow() + 1;
    }

    /** Opens the size input box over the clicked size row, pre-filled with the current value. */
    private void openSceneSizeEditor(int axis) {
        int value = switch (axis) {
            case 0 -> this.blockSizeX;
            case 1 -> this.blockSizeY;
            default -> this.blockSizeZ;
        };
        // Places the box over its size row; axis 1 gives 20 + 4*12 = 68.
        int rowY = TOOLBAR_HEIGHT + (SCENE_SIZE_FIRST_ROW + axis) * TOOLBAR_ROW_HEIGHT;
        this.sceneSizeAxis = axis;
        int sceneX = sceneButtonX();
        this.sceneSizeBox = new EditBox(this.f_96547_, sceneX + 1, rowY, sceneButtonWidth() - 2, TOOLBAR_ROW_HEIGHT, Component.m_237113_("size"));
        // At most three characters.
        this.sceneSizeBox.m_94199_(3);
        this.sceneSizeBox.m_94144_(String.valueOf(value));
        this.sceneSizeBox.m_93692_(true);
    }

    private void commitSceneSize() {
        EditBox box = this.sceneSizeBox;
        int axis = this.sceneSizeAxis;
        // Closed before parsing, so an invalid entry still closes the box.
        closeSceneSizeEditor();
        if (box == null) {
            return;
        }
        try {
            // Clamped to 1..16: "40" becomes 16 and "0" becomes 1. Non-numeric text sets an error
            // and leaves the sizes unchanged.
            int value = Mth.m_14045_(Integer.parseInt(box.m_94155_().trim()), 1, 16);
            switch (axis) {
                case 0 -> this.blockSizeX = value;
                case 1 -> this.blockSizeY = value;
                default -> this.blockSizeZ = value;
            }
        } catch (NumberFormatException e) {
            this.error = Component.m_237113_("Invalid size: " + box.m_94155_());
        }
    }

    private void closeSceneSizeEditor() {
        this.sceneSizeBox = null;
        this.sceneSizeAxis = -1;
    }

    private void renderToolbox(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int top = TOOLBAR_HEIGHT;
        int width = toolboxWidth();
        guiGraphics.m_280509_(0, top, width, this.f_96544_, 0xF0121218);
        guiGraphics.m_280509_(width - 1, top, width, this.f_96544_, 0xFF3A3A46);

        int tabY = toolboxTabY();
        // Equal-width tabs across the toolbox minus 2-pixel margins; a 160-pixel toolbox gives
        // 39-pixel tabs.
        int tabWidth = Math.max(1, (width - 4) / this.tabs.size());
        for (int i = 0; i < this.tabs.size(); ++i) {
            int tabX = 2 + i * tabWidth;
            boolean active = this.activeTabIndex == i;
            boolean hovered = mouseX >= tabX && mouseX < tabX + tabWidth && mouseY >= tabY && mouseY < tabY + 14;
            guiGraphics.m_280509_(tabX, tabY, tabX + tabWidth - 1, tabY + 14, active ? 0xFF3A3A48 : hovered ? 0xFF2E2E38 : 0xFF1C1C24);
            String label = this.tabs.get(i).title().getString();
            guiGraphics.m_280056_(this.f_96547_, label, tabX + (tabWidth - this.f_96547_.m_92895_(label)) / 2, tabY + 3, active ? 0xFFFFFF : 0xBBBBBB, false);
        }
        // The active tab draws its content below the strip, starting at toolboxContentTop.
        this.tabs.get(this.activeTabIndex).render(guiGraphics, toolboxContentTop(), mouseX, mouseY);
    }

    private int toolboxTabY() {
        return TOOLBAR_HEIGHT + 2;
    }

    int toolboxContentTop() {
        // 22 plus the 14-pixel strip plus 2 gives 38 pixels from the top.
        return toolboxTabY() + 14 + 2;
    }

    private boolean isInToolbox(double mouseX, double mouseY) {
        return mouseX >= 0.0D && mouseX < toolboxWidth() && mouseY >= TOOLBAR_HEIGHT && mouseY < this.f_96544_;
    }

    private boolean isInScene(double mouseX, double mouseY) {
        return mouseX >= toolboxWidth() && mouseX < this.f_96543_ && mouseY >= TOOLBAR_HEIGHT && mouseY < this.f_96544_;
    }

    private void onToolboxClick(double mouseX, double mouseY) {
        int tabY = toolboxTabY();
        if (mouseY >= tabY && mouseY < tabY + 14) {
            int tabWidth = Math.max(1, (toolboxWidth() - 4) / this.tabs.size());
            // Same tab width as renderToolbox. With 39-pixel tabs, x 159 gives index 4, which is
            // out of range, so that click only closes menus.
            int index = (int) ((mouseX - 2.0D) / tabWidth);
            if (index >= 0 && index < this.tabs.size()) {
                // The old tab is told it is hidden before the switch, even when the active tab is
                // clicked again.
                this.tabs.get(this.activeTabIndex).onHidden();
                this.activeTabIndex = index;
            }
            // A click on the tab strip closes any open menus and editors.
            closeMenus();
            return;
        }
        // Clicks below the strip go to the active tab; unhandled ones close menus and editors.
        if (this.tabs.get(this.activeTabIndex).mouseClicked(mouseX, mouseY, 0)) {
            return;
        }
        closeMenus();
    }

    @Nullable
    private ParticleEmitter firstEmitter() {
        // Uses the first emitter the manager iterates; with none, the result of
        // _peekPendingEmitter is returned, which may be null.
        Iterator<Int2ObjectMap.Entry<ParticleEmitter>> iterator = this.manager.getEmitters();
        if (iterator.hasNext()) {
            return iterator.next().getValue();
        }
        return this.manager._peekPendingEmitter();
    }

    /**
     * One editor variable row: an editable `key` and its `expression` (at most one inline box open while
     * editing). The live value is evaluated from the emitter each frame, not stored here.
     */
    private static final class VariableRow {
        /**
         * Canonical `variable.*` key, or empty for a row not named yet.
         */
        String key;
        /**
         * Typed Molang expression; empty for rows discovered from the emitter.
         */
        String expr;
        /**
         * Text the open box started with, compared against by commitVariableEditing.
         */
        String initialText = "";
        /**
         * At most one of the two boxes is set, and only on the row held in editingVariable.
         */
        @Nullable MolangEditBox keyBox;
        @Nullable MolangEditBox valueBox;

        VariableRow(String key) {
            this.key = key;
            this.expr = "";
        }
    }

    /**
     * Shows a fresh editor each time, so a new manager and the default effect are set up rather
     * than a previous session restored.
     */
    public static void open() {
        Minecraft.m_91087_().m_91152_(new EditorScreen());
    }
}
