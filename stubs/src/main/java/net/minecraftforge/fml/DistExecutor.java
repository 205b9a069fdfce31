// Stand-in for Forge's net.minecraftforge.fml.DistExecutor: runs code only on the named physical side; this stand-in runs as the client unless `dist` is changed.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public final class DistExecutor {
    /** The physical side this stand-in runs as. */
    public static Dist dist = Dist.CLIENT;

    public static void unsafeRunWhenOn(Dist side, Supplier<Runnable> toRun) {
        // Checks the settable dist field, not the side the game really runs on as Forge does.
        if (dist == side) toRun.get().run();
    }
}
