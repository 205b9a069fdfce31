package org.dorveza.examples;

import com.mojang.brigadier.CommandDispatcher;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.joml.Matrix4f;
import org.zendetec.particlestorm.ParticleStorm;
import org.zendetec.particlestorm.particle.MolangParticleManager;
import org.zendetec.particlestorm.particle.screen.IParticleManagerScreen;

/**
 * 009_particlestorm, the editor: boots the mod as Forge would, runs `/particlestorm editor` as a player standing in a
 * flat level, then plays a script of input (args[0]) on the screen that opens, drawing a frame after each step. At the
 * end it prints the text of the last frame, the status and error lines, the preview's counts and the exported files
 * (under the game directory args[1]).
 * Script lines: `click X Y [button]`, `drag X1 Y1 X2 Y2 [button]`, `scroll X Y AMOUNT`, `type TEXT`,
 * `key CODE [shift|ctrl]`, `tick [N]`, `show` (prints the current frame), `counts` (the preview's); `#` starts a comment.
 */
public class ParticleEditorExample {
    private static final int WIDTH = 960;
    private static final int HEIGHT = 540;
    /**
     * This is replaced on every draw, and printFrame reads the latest one. Before the first draw
     * it holds nothing to print.
     */
    private static GuiGraphics frame = new GuiGraphics();
    /**
     * The pointer position persists between script steps, and each frame is drawn at it.
     */
    private static int mouseX;
    private static int mouseY;

    public static void main(String[] args) throws Exception {
        // The game directory is optional. Exported files are looked for under it at the end.
        Path gameDir = Path.of(args.length > 1 ? args[1] : "target/editor-game");
        Minecraft mc = new Minecraft(gameDir.toFile(), WIDTH, HEIGHT);
        // The game's window: its OpenGL context is current on the render thread before anything draws.
        OffscreenGL.makeCurrent();
        // Forge: construct the mod, set the client up, load the resources (effects, the particle atlas and the shaders).
        new ParticleStorm();
        // Further arguments name other mods' classes to construct too (org.zendetec.thr_dim_particle.TDP).
        for (int i = 2; i < args.length; i++) {
            // Each named class needs a public no-argument constructor. It is constructed before
            // client setup is posted, so it sees that event.
            Class.forName(args[i]).getConstructor().newInstance();
        }
        // The order is setup, then the resource reload, then shader registration on the same
        // resource manager.
        FMLJavaModLoadingContext.get().getModEventBus().post(new FMLClientSetupEvent());
        MultiPackResourceManager resources = new MultiPackResourceManager(ParticleEditorExample.class.getClassLoader());
        mc.reloadResources(resources);
        FMLJavaModLoadingContext.get().getModEventBus().post(new RegisterShadersEvent(resources));
        TextureAtlas particles = (TextureAtlas) mc.m_91097_().m_118506_(TextureAtlas.f_118260_);
        // These sprites are stitched at 8 by 8 into the particle atlas after the reload.
        for (String sprite : List.of("generic_0", "generic_1", "flame", "heart", "note")) {
            particles.stitch(new ResourceLocation(sprite), 8, 8);
        }
        // A flat stone level with the player standing on it.
        ClientLevel level = ParticleStormExample.flatStoneLevel();
        mc.f_91073_ = level;
        mc.f_91074_ = new LocalPlayer(level, 0.5, 0.0, 0.5);
        // The server side: the command, run by the player; its packet opens the screen on the client.
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        dispatcher.execute("particlestorm editor", new CommandSourceStack(new ServerPlayer()));
        // The screen stays null if the command opened nothing. The script is then skipped.
        System.out.println("/particlestorm editor opened " + (mc.screen == null ? "nothing" : mc.screen.getClass().getSimpleName()));
        drawFrame(mc);
        // Without a script file only the initial frame is drawn.
        List<String> script = args.length > 0 ? Files.readAllLines(Path.of(args[0])) : List.of();
        for (String line : script) {
            // The '#' test runs on the untrimmed line, so a comment must start in the first
            // column. Once the screen closes, remaining lines are ignored.
            if (!line.isBlank() && !line.startsWith("#") && mc.screen != null) {
                // The line is split once, so "type" keeps the spaces in its text.
                step(mc, mc.screen, line.trim().split(" ", 2));
                drawFrame(mc);
            }
        }
        if (mc.screen == null) {
            System.out.println("The editor was closed.");
            return;
        }
        System.out.println("--- last frame ---");
        printFrame();
        printCounts(mc.screen);
        Path exported = gameDir.resolve("particlestorm");
        if (Files.isDirectory(exported)) {
            try (Stream<Path> files = Files.walk(exported)) {
                // Files are sorted so the listing order does not depend on the file system.
                for (Path file : files.filter(Files::isRegularFile).sorted().toList()) {
                    System.out.println("--- exported " + gameDir.relativize(file) + ":");
                    System.out.println(Files.readString(file));
                }
            }
        }
    }

    private static void step(Minecraft mc, Screen screen, String[] line) {
        // Arguments split on runs of spaces. A step missing a required argument throws
        // ArrayIndexOutOfBoundsException.
        String[] a = line.length > 1 ? line[1].trim().split(" +") : new String[0];
        switch (line[0]) {
            case "click" -> {
                mouseX = Integer.parseInt(a[0]);
                mouseY = Integer.parseInt(a[1]);
                int button = a.length > 2 ? Integer.parseInt(a[2]) : 0;
                screen.m_6375_(mouseX, mouseY, button);
                screen.m_6348_(mouseX, mouseY, button);
            }
            case "drag" -> {
                int button = a.length > 4 ? Integer.parseInt(a[4]) : 0;
                mouseX = Integer.parseInt(a[0]);
                mouseY = Integer.parseInt(a[1]);
                int toX = Integer.parseInt(a[2]);
                int toY = Integer.parseInt(a[3]);
                screen.m_6375_(mouseX, mouseY, button);
                // Ten moves, as the mouse would report them on the way.
                for (int i = 1; i <= 10; i++) {
                    // Both points come from the fixed start, so the deltas sum exactly to the
                    // distance. Going from 0 to 25 visits 2, 5, 7, 10, …, 25 with deltas
                    // alternating 2 and 3.
                    int x = mouseX + (toX - mouseX) * i / 10;
                    int y = mouseY + (toY - mouseY) * i / 10;
                    int prevX = mouseX + (toX - mouseX) * (i - 1) / 10;
                    int prevY = mouseY + (toY - mouseY) * (i - 1) / 10;
                    screen.m_7979_(x, y, button, x - prevX, y - prevY);
                }
                // mouseX stays at the start until the loop ends, because every interpolated point
                // is measured from it.
                mouseX = toX;
                mouseY = toY;
                screen.m_6348_(mouseX, mouseY, button);
            }
            case "scroll" -> {
                mouseX = Integer.parseInt(a[0]);
                mouseY = Integer.parseInt(a[1]);
                screen.m_6050_(mouseX, mouseY, Double.parseDouble(a[2]));
            }
            // Every character is sent, spaces included. "type" with no text throws, since line[1]
            // is missing.
            case "type" -> line[1].chars().forEach(c -> screen.m_5534_((char) c, 0));
            case "key" -> {
                // shift gives 1 and ctrl gives 2. A missing or other word gives 0.
                int modifiers = a.length < 2 ? 0 : a[1].equals("shift") ? 1 : a[1].equals("ctrl") ? 2 : 0;
                // The modifiers are held only for this one key call, then cleared so later steps
                // see none.
                Screen.heldModifiers = modifiers;
                screen.m_7933_(Integer.parseInt(a[0]), 0, modifiers);
                Screen.heldModifiers = 0;
            }
            case "tick" -> {
                // The count defaults to 1. The loop stops early once a tick closes the screen.
                for (int i = a.length > 0 ? Integer.parseInt(a[0]) : 1; i > 0 && mc.screen != null; i--) {
                    // Each tick is START, then the screen's tick, then END, in that order.
                    MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
                    mc.screen.m_86600_();
                    MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
                }
            }
            case "show" -> printFrame();
            case "counts" -> printCounts(screen);
            default -> System.out.println("unknown script line: " + String.join(" ", line));
        }
    }

    private static void printCounts(Screen screen) {
        MolangParticleManager manager = ((IParticleManagerScreen) screen).getManager();
        System.out.println("--- preview: " + manager.totalEmitterCount() + " emitter(s), " + manager.totalParticleCount() + " particle(s)");
    }

    /** The game's frame: the level (with the engine's particles), then the screen over it. */
    private static void drawFrame(Minecraft mc) {
        // The level stage is posted even with no screen open, so the particles are still drawn.
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, 0.5F, new Camera(), new Frustum(new Matrix4f(), new Matrix4f())));
        if (mc.screen == null) {
            return;
        }
        // A fresh GuiGraphics per frame keeps text from earlier frames out of this one.
        frame = new GuiGraphics();
        mc.screen.m_88315_(frame, mouseX, mouseY, 0.5F);
    }

    /** The frame's text by line, top to bottom: pieces drawn side by side are joined; status and error lines are marked. */
    private static void printFrame() {
        // The copy is sorted, leaving the frame's own list in draw order.
        List<GuiGraphics.DrawnText> texts = new ArrayList<>(frame.texts());
        texts.sort(Comparator.comparingInt(GuiGraphics.DrawnText::y).thenComparingInt(GuiGraphics.DrawnText::x));
        StringBuilder line = new StringBuilder();
        // This value makes the first text always start a new line.
        int lineY = Integer.MIN_VALUE;
        int endX = 0;
        for (GuiGraphics.DrawnText text : texts) {
            // Colours are compared without their alpha byte.
            String mark = (text.color() & 0xFFFFFF) == 0x55FF55 ? "status: " : (text.color() & 0xFFFFFF) == 0xFF5555 ? "error: " : "";
            if (text.y() != lineY) {
                flush(line);
                line.append(String.format("(%3d,%3d) ", text.x(), text.y()));
                lineY = text.y();
            } else if (text.x() != endX) {
                line.append(String.format(" | (%d) ", text.x()));
            }
            line.append(mark).append(text.text());
            // The end is estimated as x + length × CHAR_WIDTH, which assumes every character has
            // that width.
            endX = text.x() + text.text().length() * Font.CHAR_WIDTH;
        }
        flush(line);
    }

    private static void flush(StringBuilder line) {
        if (!line.isEmpty()) {
            System.out.println(line);
            line.setLength(0);
        }
    }
}
