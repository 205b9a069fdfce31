/*
 * Runs EditorScreen as a player reaches it. The mod and a client are booted once; each test then
 * issues the particlestorm editor command, takes the screen it opened and feeds it pointer, key
 * and character input. Every input helper ends by drawing a new GuiGraphics frame, and find,
 * clickText and shown look only at the texts of that last frame, so input without a redraw is
 * invisible to them. Texts are matched by their translation keys as drawn, and exports are read
 * back from files under the temporary game directory.
 */
package org.zendetec.particlestorm.editor;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.serialization.JsonOps;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.joml.Vector2f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.zendetec.particlestorm.ParticleStorm;
import org.zendetec.particlestorm.data.DefinedParticleEffect;
import org.zendetec.particlestorm.data.component.EmitterRate;
import org.zendetec.particlestorm.data.component.EmitterShape;
import org.zendetec.particlestorm.data.component.ParticleInitialSpin;
import org.zendetec.particlestorm.data.curve.CurveNode;
import org.zendetec.particlestorm.particle.MolangParticleEngine;

import static org.junit.jupiter.api.Assertions.*;

/** The editor as a player opens and drives it: by `/particlestorm editor`, then clicks and keys at what the frame shows. */
class EditorScreenTest {
    /**
     * Key codes sent through m_7933_; enterText uses BACKSPACE to clear a row and ENTER to commit
     * it.
     */
    private static final int ENTER = 257;
    private static final int BACKSPACE = 259;
    /**
     * Static, so JUnit makes one directory for the whole class: the client's game files and every
     * exported effect share it across tests.
     */
    @TempDir
    static Path gameDir;
    private EditorScreen screen;
    private GuiGraphics frame;

    @BeforeAll
    static void boot() {
        // Guards against constructing the mod a second time when MOLANG is already present.
        if (!ParticleStorm.MOLANG.isPresent()) new ParticleStorm();
        FMLJavaModLoadingContext.get().getModEventBus().post(new FMLClientSetupEvent());
        // Resources come from the test class loader; this reload runs once, while openEditor
        // builds a fresh client per test without reloading.
        new Minecraft(gameDir.toFile(), 960, 540).reloadResources(new MultiPackResourceManager(EditorScreenTest.class.getClassLoader()));
    }

    @BeforeEach
    void openEditor() throws Exception {
        // Each test gets a new client with its own level and player; openEditor is also called
        // mid-test to reopen the editor after effects were saved to the engine.
        Minecraft mc = new Minecraft(gameDir.toFile(), 960, 540);
        ClientLevel level = new ClientLevel(Level.OVERWORLD, 0L);
        mc.f_91073_ = level;
        mc.f_91074_ = new LocalPlayer(level, 0.5, 0.0, 0.5);
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        // Posting RegisterCommandsEvent lets the mod add its commands to this dispatcher, which
        // then runs the editor command for a server player.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        dispatcher.execute("particlestorm editor", new CommandSourceStack(new ServerPlayer()));
        // The command must leave an EditorScreen on the new client; the first draw fills the frame
        // the lookups read.
        screen = assertInstanceOf(EditorScreen.class, mc.screen);
        draw();
    }

    private void draw() {
        // A new GuiGraphics each time, so texts() holds only what this frame drew; the pointer is
        // passed as 0, 0.
        frame = new GuiGraphics();
        screen.m_88315_(frame, 0, 0, 0.0F);
    }

    private void click(double x, double y) {
        // Sends the point to m_6375_ and then m_6348_ with button 0 before redrawing, so one click
        // is that pair of calls.
        screen.m_6375_(x, y, 0);
        screen.m_6348_(x, y, 0);
        draw();
    }

    private GuiGraphics.DrawnText find(String text) {
        // The whole text must match and the first one drawn wins; a miss fails with every text of
        // the frame listed.
        return frame.texts().stream().filter(t -> t.text().equals(text)).findFirst()
                .orElseThrow(() -> new AssertionError("not on screen: " + text + " in " + shown()));
    }

    private void clickText(String text) {
        GuiGraphics.DrawnText drawn = find(text);
        // One pixel in from where the text was drawn, so the click lands on the widget that drew
        // it.
        click(drawn.x() + 1, drawn.y() + 1);
    }

    /** Tabs are picked by their place in the strip: their centred keys are wider than the tabs. */
    private void clickTab(int index) {
        // With a toolbox 324 wide each tab is (324 - 4) / 4 = 80 wide, so tab 3 is clicked at 2 +
        // 3 * 80 + 10 = 252, y 26.
        click(2 + index * ((screen.toolboxWidth() - 4) / 4) + 10, 26);
    }

    private void drag(double fromX, double fromY, double toX, double toY) {
        screen.m_6375_(fromX, fromY, 0);
        // The whole move goes in one m_7979_ call, with the delta of to minus from.
        screen.m_7979_(toX, toY, 0, toX - fromX, toY - fromY);
        screen.m_6348_(toX, toY, 0);
        draw();
    }

    private void key(int code) {
        screen.m_7933_(code, 0, 0);
        draw();
    }

    private void type(String text) {
        // Each character goes in separately through m_5534_; one redraw follows the last.
        text.chars().forEach(c -> screen.m_5534_((char) c, 0));
        draw();
    }

    /** Opens the text row under its label, clears it and enters the text. */
    private void enterText(String label, String text) {
        clickText(label);
        // 64 backspaces clear rows of up to 64 characters; they are sent without redraws.
        for (int i = 0; i < 64; i++) {
            screen.m_7933_(BACKSPACE, 0, 0);
        }
        type(text);
        key(ENTER);
    }

    private List<String> shown() {
        // Texts of the last frame in draw order, used in assertions and failure messages.
        return frame.texts().stream().map(GuiGraphics.DrawnText::text).toList();
    }

    private void fileMenu(String item) {
        clickText("particle_editor.file");
        // The item is found only because the first click redrew the frame with the menu open.
        clickText("particle_editor.file." + item);
    }

    private JsonObject exported(String path) throws Exception {
        fileMenu("export");
        // Export must show its confirmation text in 0x55FF55 before the file is read; for
        // new_particle the file is particlestorm/particlestorm/new_particle.particle.json in the
        // game directory.
        assertEquals(0x55FF55, find("particle_editor.file.exported").color());
        return JsonParser.parseString(Files.readString(gameDir.resolve("particlestorm/particlestorm/" + path + ".particle.json"))).getAsJsonObject();
    }

    private static JsonObject component(JsonObject exported, String id) {
        // Descends particle_effect, then components, then the component id, as the export writes
        // them.
        return exported.getAsJsonObject("particle_effect").getAsJsonObject("components").getAsJsonObject(id);
    }

    @Test
    void newThenExportWritesTheEffectThatDecodesBack() throws Exception {
        // Before any file action the editor already lists snowstorm:loading.
        assertTrue(shown().contains("snowstorm:loading"));
        fileMenu("new");
        assertEquals(ParticleStorm.asResource("new_particle"), screen.effect.description.identifier());
        JsonObject root = exported("new_particle");
        assertEquals("1.10.0", root.get("format_version").getAsString());
        JsonElement written = root.get("particle_effect");
        DefinedParticleEffect decoded = DefinedParticleEffect.CODEC.parse(JsonOps.INSTANCE, written).getOrThrow(false, AssertionError::new);
        assertEquals(screen.effect.description, decoded.description);
        assertEquals(screen.effect.components.keySet(), decoded.components.keySet());
        // Re-encoding the decoded effect must reproduce the written JSON exactly, so export loses
        // nothing the codec reads.
        assertEquals(written, DefinedParticleEffect.CODEC.encodeStart(JsonOps.INSTANCE, decoded).getOrThrow(false, AssertionError::new));
    }

    @Test
    void saveListsTheEffectUnderLoaded() {
        fileMenu("new");
        fileMenu("save");
        assertEquals(0x55FF55, find("particle_editor.file.saved").color());
        // Saving puts the editor's own effect object into the engine under its identifier, not a
        // copy.
        assertSame(screen.effect, MolangParticleEngine.INSTANCE.id2Effect().get(ParticleStorm.asResource("new_particle")));
        clickText("particle_editor.loaded");
        // Choosing an entry under Loaded replaces the edited effect; choosing the saved one sets
        // selectedParticle.
        clickText("snowstorm:loading");
        assertEquals("snowstorm:loading", screen.effect.description.identifier().toString());
        clickText("particle_editor.loaded");
        clickText("particlestorm:new_particle");
        assertEquals(ParticleStorm.asResource("new_particle"), screen.selectedParticle);
    }

    @Test
    void editingAGridFieldChangesTheExportedComponent() throws Exception {
        fileMenu("new");
        clickTab(1);
        // Tab 1 shows the component families; picking emitter_rate opens its fields.
        clickText("particle_editor.minecraft.emitter_rate");
        enterText("particle_editor.minecraft.emitter_rate_steady.spawn_rate", "25");
        // The typed 25 reaches the Steady component as a constant and the exported spawn_rate as
        // 25.
        assertEquals(25.0F, ((EmitterRate.Steady) screen.effect.components.get(EmitterRate.Steady.ID)).getSpawnRate().getConstant());
        assertEquals(25.0F, component(exported("new_particle"), "minecraft:emitter_rate_steady").get("spawn_rate").getAsFloat());
        // Text that is no Molang leaves the effect as it was and shows why.
        DefinedParticleEffect before = screen.effect;
        enterText("particle_editor.minecraft.emitter_rate_steady.spawn_rate", "1 +* (");
        assertSame(before, screen.effect);
        assertNotNull(screen.error);
    }

    @Test
    void addingAndRemovingAComponent() {
        fileMenu("new");
        clickTab(1);
        // The add button lists the components that can be added; picking one adds it and shows its
        // fields.
        clickText("+ particle_editor.component.add");
        clickText("particle_editor.minecraft.particle_initial_spin");
        assertInstanceOf(ParticleInitialSpin.class, screen.effect.components.get(ParticleInitialSpin.ID));
        assertTrue(shown().contains("particle_editor.minecraft.particle_initial_spin.rotation_rate"));
        clickText("particle_editor.component.remove");
        assertFalse(screen.effect.components.containsKey(ParticleInitialSpin.ID));
        assertTrue(shown().contains("+ particle_editor.component.add"));
        // A required family offers no removal.
        clickText("particle_editor.minecraft.emitter_rate");
        assertFalse(shown().contains("particle_editor.component.remove"));
    }

    @Test
    void addingAnEventNodeAndACurveNode() {
        fileMenu("new");
        clickTab(2);
        enterText("particle_editor.event.new", "on_spawn");
        // A new event is listed with (0) after its name; clicking it opens its nodes.
        clickText("on_spawn (0)");
        clickText("+ particle_editor.event.add_node");
        clickText("particle_editor.event_node.log");
        // Node types become keys of the event's map, so the one added node gives exactly [log].
        assertEquals(List.of("log"), List.copyOf(screen.effect.events.get("on_spawn").keySet()));

        clickTab(3);
        enterText("particle_editor.curve.new", "variable.wave");
        clickText("variable.wave (particle_editor.curve_type.linear)");
        // A linear curve keeps its values on the right side of nodes.either, and a new one starts
        // with three.
        assertEquals(3, screen.effect.curves.get("variable.wave").nodes.either.right().orElseThrow().size());
        // A click on empty graph space, a quarter across and near the top, adds a point there.
        int graphTop = find("particle_editor.curve.horizontal_range").y() - 2 + ComponentGrid.ROW_HEIGHT + 2;
        click(2 + (screen.toolboxWidth() - 4) / 4.0, graphTop + 6);
        assertEquals(4, screen.effect.curves.get("variable.wave").nodes.either.right().orElseThrow().size());
    }

    @Test
    void theCameraLooksAtTheSpawnPointAsItOrbits() {
        // The scene fills the screen right of the toolbox and below y 20, so its centre is halfway
        // along each of those spans.
        float centreX = (screen.toolboxWidth() + screen.f_96543_) / 2.0F;
        float centreY = (20 + screen.f_96544_) / 2.0F;
        for (int orbit = 0; orbit < 3; orbit++) {
            Vector2f origin = screen.projectToScreen(screen.sceneOriginPos());
            // Checked before each of three drags: the origin stays within half a pixel of the
            // centre, a step along cameraRight moves right on screen, and a step along cameraUp
            // moves up, since screen y grows downwards.
            assertEquals(centreX, origin.x, 0.5F);
            assertEquals(centreY, origin.y, 0.5F);
            assertTrue(screen.projectToScreen(screen.sceneOriginPos().m_82549_(screen.cameraRight())).x > origin.x + 1);
            assertTrue(screen.projectToScreen(screen.sceneOriginPos().m_82549_(screen.cameraUp())).y < origin.y - 1);
            // Each drag moves 40 right and 30 down before the next check.
            screen.m_6375_(600, 300, 0);
            screen.m_7979_(640, 330, 0, 40, 30);
            screen.m_6348_(640, 330, 0);
        }
    }

    @Test
    void anInvalidIdentifierShowsItsError() {
        DefinedParticleEffect before = screen.effect;
        clickText("particle_editor.description.identifier");
        // heldModifiers is static, so it is set only around the one key and put back to 0 before
        // typing, or later input would see it too.
        Screen.heldModifiers = 2;
        key(65);
        Screen.heldModifiers = 0;
        type("Not An Id!");
        key(ENTER);
        // The bad text is rejected: the error shows in 0xFF5555 and the effect is left as it was.
        assertEquals(0xFF5555, find("particle_editor.error.unknown_identifier").color());
        assertSame(before, screen.effect);
    }

    @Test
    void shapeTypeDirectionAndPlaneChoicesReachTheEffect() {
        fileMenu("new");
        clickTab(1);
        clickText("particle_editor.minecraft.emitter_shape");
        clickText("particle_editor.minecraft.emitter_shape_point.type");
        // Picking disc in the type row swaps the point component for a disc under its own id; a
        // new disc has plane normal y.
        clickText("particle_editor.minecraft.emitter_shape.emitter_shape_disc");
        EmitterShape.Disc disc = assertInstanceOf(EmitterShape.Disc.class, screen.effect.components.get(EmitterShape.Disc.ID));
        assertFalse(screen.effect.components.containsKey(EmitterShape.Point.ID));
        assertEquals("y", disc.planeNormal.name());
        // Plane and direction rows each open a list of choices; the picked one is stored on the
        // disc.
        clickText("particle_editor.minecraft.emitter_shape_disc.plane_normal");
        clickText("particle_editor.minecraft.emitter_shape.plane_x");
        assertEquals("x", ((EmitterShape.Disc) screen.effect.components.get(EmitterShape.Disc.ID)).planeNormal.name());
        clickText("particle_editor.minecraft.emitter_shape_disc.direction");
        clickText("particle_editor.minecraft.emitter_shape.direction_inwards");
        assertEquals("inwards", ((EmitterShape.Disc) screen.effect.components.get(EmitterShape.Disc.ID)).direction.name());
    }

    @Test
    void curveValuesBecomeBezierNodesSpreadOverZeroToOne() {
        fileMenu("new");
        clickTab(3);
        enterText("particle_editor.curve.new", "variable.wave");
        clickText("variable.wave (particle_editor.curve_type.linear)");
        clickText("particle_editor.curve_type.linear");
        clickText("particle_editor.curve_type.bezier_chain");
        // Switching to bezier_chain moves the three values to the left side of nodes.either, keyed
        // by their places 0.0, 0.5 and 1.0.
        assertEquals(List.of("0.0", "0.5", "1.0"), List.copyOf(screen.effect.curves.get("variable.wave").nodes.either.left().orElseThrow().keySet()));
        // The middle node dragged down to half height; its slope handle points where it was dragged, so it is
        // grabbed again where it was let go (at 45 degrees on screen: slope 5.4 in the 314x58 graph).
        int graphTop = find("particle_editor.curve.horizontal_range").y() - 2 + ComponentGrid.ROW_HEIGHT + 2;
        // The graph starts 3 pixels in and spans toolboxWidth - 6; for a 314-wide graph the middle
        // node is at 3 + 157 = 160.
        int x = 3 + Math.round((screen.toolboxWidth() - 6) * 0.5F);
        drag(x, graphTop + 1, x, graphTop + 30);
        drag(x + 18, graphTop + 27, x + 13, graphTop + 17);
        drag(x + 13, graphTop + 17, x + 18, graphTop + 27);
        Map<String, CurveNode> nodes = screen.effect.curves.get("variable.wave").nodes.either.left().orElseThrow();
        // The drags change value and slope only: the node keys stay as they were.
        assertEquals(List.of("0.0", "0.5", "1.0"), List.copyOf(nodes.keySet()));
        assertEquals(0.9F, nodes.get("0.5").slope(), 0.01F);
    }

    @Test
    void aLoadedCurveKeepsItsEditsAcrossTypeSwitches() throws Exception {
        JsonElement json = JsonParser.parseString("""
                {"description": {"identifier": "particlestorm:curved", "basic_render_parameters": {"material": "particles_alpha", "texture": "textures/particle/particles"}},
                 "curves": {"variable.c": {"type": "linear", "input": "v.particle_age", "horizontal_range": "v.particle_lifetime", "nodes": [0, 0.2, 1]}},
                 "components": {"minecraft:emitter_rate_instant": {}, "minecraft:emitter_lifetime_once": {}}}""");
        // Saved into the engine before the editor is reopened, so the Loaded list offers
        // particlestorm:curved.
        MolangParticleEngine.INSTANCE.saveEffect(DefinedParticleEffect.CODEC.parse(JsonOps.INSTANCE, json).getOrThrow(false, AssertionError::new));
        openEditor();
        clickText("particle_editor.loaded");
        clickText("particlestorm:curved");
        clickTab(3);
        clickText("variable.c (particle_editor.curve_type.linear)");
        int graphTop = find("particle_editor.curve.horizontal_range").y() - 2 + ComponentGrid.ROW_HEIGHT + 2;
        int x = 3 + Math.round((screen.toolboxWidth() - 6) * 0.5F);
        // The loaded values become nodes over 0-1; the middle one, dragged to the top as a linear value, keeps that value.
        switchCurveType("linear", "bezier_chain");
        // Three loaded values become three nodes at 0.0, 0.5 and 1.0.
        assertEquals(List.of("0.0", "0.5", "1.0"), List.copyOf(screen.effect.curves.get("variable.c").nodes.either.left().orElseThrow().keySet()));
        switchCurveType("bezier_chain", "linear");
        // Starts at graphTop + 46, where the loaded middle value 0.2 lies, and ends at graphTop +
        // 1, the top, which the bezier switch reads back as 1.0.
        drag(x, graphTop + 46, x, graphTop + 1);
        switchCurveType("linear", "bezier_chain");
        assertEquals(1.0F, screen.effect.curves.get("variable.c").nodes.either.left().orElseThrow().get("0.5").value());
        // Every value removed leaves none.
        switchCurveType("bezier_chain", "linear");
        // Clicks at the graph's left edge near its bottom, where the first value 0 lies; three
        // removals then empty the list.
        click(3, graphTop + 57);
        for (int i = 0; i < 3; i++) {
            clickText("- particle_editor.curve.node_remove");
        }
        assertEquals(0, screen.effect.curves.get("variable.c").nodes.either.right().orElseThrow().size());
    }

    /**
     * Opens the type row, found by the current type's name, and picks the new type from its list.
     */
    private void switchCurveType(String from, String to) {
        clickText("particle_editor.curve_type." + from);
        clickText("particle_editor.curve_type." + to);
    }

    @Test
    void theGridHoversNoSpriteRightOfItsLastColumn() {
        // 40 sprites at 28 a row fill one row and 12 cells of the next.
        TextureAtlas particles = (TextureAtlas) Minecraft.m_91087_().m_91097_().m_118506_(TextureAtlas.f_118260_);
        for (int i = 0; i < 40; i++) {
            particles.stitch(new ResourceLocation("sprite_" + i), 8, 8);
        }
        clickTab(0);
        clickText("particle_editor.description.texture");
        clickText("particle_editor.texture.view_grid");
        // 28 cells of 32 fill 896 of the 920 pixels that the grid is wide; the strip to their right holds no sprite.
        screen.m_88315_(frame = new GuiGraphics(), 20 + 28 * 32 + 4, 64 + 4, 0.0F);
        // 20 + 28 * 32 + 4 = 920 is 4 pixels past the last cell's right edge at 916; a hovered
        // sprite would show its size ending in (8×8).
        assertFalse(shown().stream().anyMatch(text -> text.endsWith("(8×8)")), shown()::toString);
        screen.m_88315_(frame = new GuiGraphics(), 20 + 4, 64 + 32 + 4, 0.0F);
        // 24, 100 falls 4 pixels into the first cell of the second row, which does show a sprite.
        assertTrue(shown().stream().anyMatch(text -> text.endsWith("(8×8)")), shown()::toString);
    }

    @Test
    void aRandomizeEntryWithOnlyAWeightIsSavedAsTheWeight() throws Exception {
        JsonElement json = JsonParser.parseString("""
                {"description": {"identifier": "particlestorm:weighted", "basic_render_parameters": {"material": "particles_alpha", "texture": "textures/particle/particles"}},
                 "components": {"minecraft:emitter_rate_instant": {}, "minecraft:emitter_lifetime_once": {}},
                 "events": {"pick": {"randomize": [{"weight": 3}, {"weight": 1, "log": "rare"}]}}}""");
        MolangParticleEngine.INSTANCE.saveEffect(DefinedParticleEffect.CODEC.parse(JsonOps.INSTANCE, json).getOrThrow(false, AssertionError::new));
        openEditor();
        clickText("particle_editor.loaded");
        clickText("particlestorm:weighted");
        clickTab(2);
        // Any change applies the drafts of every event.
        enterText("particle_editor.event.new", "other");
        JsonObject pick = exported("weighted").getAsJsonObject("particle_effect").getAsJsonObject("events").getAsJsonObject("pick");
        // The weight-only entry must come back as {weight: 3}, unchanged beside the entry that
        // also logs.
        assertEquals(JsonParser.parseString("[{\"weight\": 3}, {\"weight\": 1, \"log\": \"rare\"}]"), pick.get("randomize"));
    }
}
