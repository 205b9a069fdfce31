/*
 * Tests the model appearance component three ways: the editor grid loads and rebuilds a component,
 * the full effect codec parses and re-exports it from JSON, and the editor screen adds it through
 * simulated clicks and typing. boot runs once and fills shared static state: it constructs both
 * mods, opens the editor through the command, and keeps the screen and the last drawn GuiGraphics.
 * Every click or key goes to the screen and is followed by a redraw, so clickText and shown read
 * the latest frame.
 */
package org.zendetec.thr_dim_particle.client.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.serialization.JsonOps;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.random.Weight;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.zendetec.particlestorm.ParticleStorm;
import org.zendetec.particlestorm.data.DefinedParticleEffect;
import org.zendetec.particlestorm.data.component.ParticleAppearanceBillboard.Direction;
import org.zendetec.particlestorm.data.component.ParticleAppearanceBillboard.FaceCameraMode;
import org.zendetec.particlestorm.data.molang.FloatMolangExp;
import org.zendetec.particlestorm.data.molang.FloatMolangExp3;
import org.zendetec.particlestorm.editor.EditorScreen;
import org.zendetec.thr_dim_particle.TDP;
import org.zendetec.thr_dim_particle.client.impl.TDParticleAppearance.ModelAnimation;
import org.zendetec.thr_dim_particle.client.impl.TDParticleAppearance.WeightedModel;
import org.zendetec.thr_dim_particle.client.impl.TDParticleAppearance.WeightedModelEntry;

import static org.junit.jupiter.api.Assertions.*;

class TDParticleAppearanceTest {
    /**
     * Prefix of the labels drawn for this component's editor rows; the screen draws these keys as
     * they are, so the tests look labels up by key.
     */
    private static final String KEY = "particle_editor.thr_dim_particle.appearance.";
    /**
     * JUnit fills this static field before boot runs; it becomes the game directory, and the
     * export test reads the written file from under it.
     */
    @TempDir
    static Path gameDir;
    private static EditorScreen screen;
    /**
     * Replaced on every redraw, so text positions found in it belong to the screen as it was last
     * drawn.
     */
    private static GuiGraphics frame;

    /** Boots both mods and runs `/particlestorm editor` as a player. */
    @BeforeAll
    static void boot() throws Exception {
        new ParticleStorm();
        new TDP();
        // Posts client setup on the mod bus so listeners added by the two constructors run before
        // the client is created.
        FMLJavaModLoadingContext.get().getModEventBus().post(new FMLClientSetupEvent());
        Minecraft mc = new Minecraft(gameDir.toFile(), 960, 540);
        mc.f_91073_ = new ClientLevel(Level.OVERWORLD, 0L);
        mc.f_91074_ = new LocalPlayer(mc.f_91073_, 0.5, 0.0, 0.5);
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        // Posting RegisterCommandsEvent lets the mods add their commands to this dispatcher, which
        // lets the execute below find the particlestorm command.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        dispatcher.execute("particlestorm editor", new CommandSourceStack(new ServerPlayer()));
        // The command is expected to have set the editor as the current screen; if another screen
        // is open, the cast throws ClassCastException.
        screen = (EditorScreen) mc.screen;
        draw();
    }

    /**
     * Builds a frame with a single entry; for example, frame("a", 4) holds model
     * thr_dim_particle:a with weight 4.
     */
    private static WeightedModel frame(String model, int weight) {
        return new WeightedModel(List.of(new WeightedModelEntry(TDP.asResource(model), Weight.m_146282_(weight))));
    }

    /**
     * Components are compared through their encoded JSON; any encode error is turned into an
     * AssertionError, which fails the test.
     */
    private static JsonElement json(TDParticleAppearance appearance) {
        return TDParticleAppearance.CODEC.encodeStart(JsonOps.INSTANCE, appearance).getOrThrow(false, AssertionError::new);
    }

    @Test
    void gridBuildsWhatItLoadedWithWeightsClamped() {
        TDParticleAppearanceGrid grid = new TDParticleAppearanceGrid(screen, new Font());
        TDParticleAppearance loaded = new TDParticleAppearance(FloatMolangExp3.ZERO, Optional.of(FaceCameraMode.LOOKAT_Y),
                new Direction(Direction.Mode.CUSTOM_DIRECTION, 0.0F, new FloatMolangExp3(FloatMolangExp.ONE, FloatMolangExp.ZERO, FloatMolangExp.ONE)),
                new ModelAnimation(List.of(frame("a", 4), frame("b", 1)), 12.0F, true, true));
        grid.load(loaded);
        assertEquals(TDParticleAppearance.ID, grid.build().id());
        // Loading and then building must give back JSON equal to the original, including the
        // optional facing mode, the custom direction and both frames.
        assertEquals(json(loaded), json((TDParticleAppearance) grid.build().component()));
        // Loaded weights bypass the editor's bounds; build() holds them to 1..1000000.
        grid.load(new TDParticleAppearance(FloatMolangExp3.ZERO, Optional.empty(), Direction.DEFAULT,
                new ModelAnimation(List.of(frame("a", 0), frame("b", 2000000)), 0.0F, false, false)));
        // The weight 0 comes back as 1 and 2000000 as 1000000, and a frames-per-second of 0 comes
        // back as 0.001.
        ModelAnimation built = ((TDParticleAppearance) grid.build().component()).modelAnimation();
        assertEquals(1, built.typeFrames().get(0).m_146338_().get(0).weight().m_146281_());
        assertEquals(1000000, built.typeFrames().get(1).m_146338_().get(0).weight().m_146281_());
        assertEquals(0.001F, built.framesPerSecond());
    }

    @Test
    void effectCodecLoadsAndExportsTheComponent() {
        // The first entry has no weight, so it decodes to 1; stretch_to_lifetime is left out,
        // while frames_per_second 4 and loop true differ from their defaults.
        JsonObject json = JsonParser.parseString("""
                {"description": {"identifier": "thr_dim_particle:rocks", "basic_render_parameters": {"material": "particle_sheet_opaque", "texture": "minecraft:particles"}},
                 "components": {"thr_dim_particle:appearance": {"size": [0.5, 0.5, "v.size"], "facing_camera_mode": "rotate_y",
                   "direction": {"mode": "custom", "custom_direction": [0.0, 1.0, 0.0]},
                   "model_animation": {"type_frames": [[{"model_type": "thr_dim_particle:rock"}, {"model_type": "thr_dim_particle:pebble", "weight": 3}]],
                     "frames_per_second": 4.0, "loop": true}}}}""").getAsJsonObject();
        DefinedParticleEffect effect = DefinedParticleEffect.CODEC.parse(JsonOps.INSTANCE, json).getOrThrow(false, AssertionError::new);
        TDParticleAppearance appearance = assertInstanceOf(TDParticleAppearance.class, effect.components.get(TDParticleAppearance.ID));
        assertEquals(Optional.of(FaceCameraMode.ROTATE_Y), appearance.faceCameraMode());
        assertEquals(Direction.Mode.CUSTOM_DIRECTION, appearance.direction().mode());
        List<WeightedModelEntry> entries = appearance.modelAnimation().typeFrames().get(0).m_146338_();
        assertEquals(TDP.asResource("pebble"), entries.get(1).modelType());
        assertEquals(3, entries.get(1).m_142631_().m_146281_());
        JsonObject exported = DefinedParticleEffect.CODEC.encodeStart(JsonOps.INSTANCE, effect).getOrThrow(false, AssertionError::new).getAsJsonObject();
        // Only the components are compared; exporting must drop the same defaulted fields the
        // input left out, such as the first entry's weight.
        assertEquals(json.getAsJsonObject("components"), exported.getAsJsonObject("components"));
    }

    @Test
    void editorAddsTheComponentAndRefusesABadModelId() throws Exception {
        clickText("particle_editor.file");
        clickText("particle_editor.file.new");
        click(91, 26);
        clickText("+ particle_editor.component.add");
        clickText("particle_editor.thr_dim_particle.appearance");
        // A malformed id must leave an error on screen; if it doesn't, the failure message lists
        // every drawn text.
        enterText(KEY + "model_entry", "Bad Model!");
        assertTrue(shown().contains("Invalid model id: 'Bad Model!'"), shown().toString());
        enterText(KEY + "model_entry", "thr_dim_particle:rock");
        // 5000000 is above the upper bound, so the export below must contain the clamped value
        // 1000000.
        enterText(KEY + "weight_entry", "5000000");
        clickText("particle_editor.file");
        clickText("particle_editor.file.export");
        JsonObject component = JsonParser.parseString(Files.readString(gameDir.resolve("particlestorm/particlestorm/new_particle.particle.json")))
                .getAsJsonObject().getAsJsonObject("particle_effect").getAsJsonObject("components").getAsJsonObject(TDParticleAppearance.ID.toString());
        // The single rock entry shows that the rejected id added no entry to the frame.
        assertEquals(JsonParser.parseString("[[{\"model_type\": \"thr_dim_particle:rock\", \"weight\": 1000000}]]"),
                component.getAsJsonObject("model_animation").get("type_frames"));
    }

    private static void draw() {
        // A fresh GuiGraphics per pass means texts() holds only what this pass drew.
        frame = new GuiGraphics();
        screen.m_88315_(frame, 0, 0, 0.0F);
    }

    private static List<String> shown() {
        return frame.texts().stream().map(GuiGraphics.DrawnText::text).toList();
    }

    private void clickText(String text) {
        GuiGraphics.DrawnText drawn = frame.texts().stream().filter(t -> t.text().equals(text)).findFirst()
                .orElseThrow(() -> new AssertionError("not on screen: " + text + " in " + shown()));
        // Clicks one pixel right of and below the first exact match in draw order; a text that is
        // missing fails with everything that was shown.
        click(drawn.x() + 1, drawn.y() + 1);
    }

    private void click(int x, int y) {
        screen.m_6375_(x, y, 0);
        screen.m_6348_(x, y, 0);
        draw();
    }

    /** Opens the text row under its label, selects all and enters the text. */
    private void enterText(String label, String text) {
        clickText(label);
        // Modifier flag 2 is held only for the select-all key event and then cleared, so the typed
        // characters replace the row's old contents unmodified.
        Screen.heldModifiers = 2;
        screen.m_7933_(65, 0, 2);
        Screen.heldModifiers = 0;
        text.chars().forEach(c -> screen.m_5534_((char) c, 0));
        // This final key event enters the text, and the redraw that follows shows any error, such
        // as the invalid id message.
        screen.m_7933_(257, 0, 0);
        draw();
    }
}
