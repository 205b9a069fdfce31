// Stand-in for Minecraft's net.minecraft.client.Minecraft: the one client, holding its screen, level, player, game directory and GUI size; tasks run at once on the caller's thread.
package net.minecraft.client;

import java.io.File;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    public static final boolean f_91002_ = false;
    public static int f_91021_;
    private static Minecraft instance;
    public final Font f_91062_ = new Font();
    public final KeyboardHandler f_91068_ = new KeyboardHandler();
    public final File f_91069_;
    @Nullable public Screen screen;
    public final Options options = new Options();
    /** level */
    @Nullable public ClientLevel f_91073_;
    /** player */
    @Nullable public LocalPlayer f_91074_;
    /** gameRenderer */
    public final GameRenderer f_91063_ = new GameRenderer();
    private final TextureManager textureManager = new TextureManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final BlockColors blockColors = new BlockColors();
    private final int guiWidth;
    private final int guiHeight;

    public Minecraft(File gameDirectory, int guiWidth, int guiHeight) {
        this.f_91069_ = gameDirectory;
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
        instance = this;
    }

    /** The client's resource load: asks the mods for their reload listeners, then runs each over the resources. */
    public void reloadResources(ResourceManager resources) {
        RegisterClientReloadListenersEvent event = new RegisterClientReloadListenersEvent();
        FMLJavaModLoadingContext.get().getModEventBus().post(event);
        // Each listener runs in turn on the calling thread, without the separate prepare and apply
        // stages of the game's own reload.
        event.getListeners().forEach(listener -> listener.m_6213_(resources));
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** setScreen: the new screen is initialised at the GUI size */
    public void m_91152_(@Nullable Screen screen) {
        // The old screen gets no removal call here, unlike Minecraft's setScreen.
        this.screen = screen;
        if (screen != null) {
            screen.m_6575_(this, this.guiWidth, this.guiHeight);
        }
    }

    /**
     * Minecraft's own execute queues the task for the client thread when called from another
     * thread; here nothing is ever queued.
     */
    public void execute(Runnable task) {
        task.run();
    }

    /** getTextureManager */
    public TextureManager m_91097_() {
        return this.textureManager;
    }

    /** renderBuffers */
    public RenderBuffers m_91269_() {
        return this.renderBuffers;
    }

    /** getBlockRenderer */
    public BlockRenderDispatcher m_91289_() {
        return this.blockRenderer;
    }

    /** getBlockColors */
    public BlockColors m_91298_() {
        return this.blockColors;
    }
}
