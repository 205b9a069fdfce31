/*
 * The mod's entry point. Static fields create the logger, the deferred particle type register and
 * the network channel when the class loads. The constructor attaches the particle register to the
 * mod bus, registers two server-to-client packets, adds the command listener to the game bus, and
 * starts the client wiring only on the physical client.
 */
package org.zendetec.particlestorm;

import java.util.Optional;

import net.minecraft.commands.Commands;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zendetec.particlestorm.network.EmitterRemovalPacketS2C;
import org.zendetec.particlestorm.network.OpenEditorPacketS2C;

@Mod(ParticleStorm.MODID)
public class ParticleStorm {
    public static final String MODID = "particlestorm";
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);
    /** Iris (Oculus on Forge) brings its own particle shaders. */
    public static final boolean IRIS_LOADED = ModList.get().isLoaded("oculus");

    /**
     * Entries wait in this register until it is attached to the mod bus in the constructor.
     */
    private static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, MODID);
    /** The mod's own particle, run by Molang components. */
    public static final RegistryObject<SimpleParticleType> MOLANG = PARTICLE_TYPES.register("molang", () -> new SimpleParticleType(false));

    private static final String PROTOCOL = "1";
    /**
     * The channel's version is "1", and both the client check and the server check accept only an
     * exact "1", so a peer with any other version string is refused.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(asResource("main"), () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals);

    public ParticleStorm() {
        PARTICLE_TYPES.register(FMLJavaModLoadingContext.get().getModEventBus());
        // Message ids 0 and 1 identify the packets on this channel. Both can only be sent from
        // server to client.
        CHANNEL.registerMessage(0, OpenEditorPacketS2C.class, OpenEditorPacketS2C::encode, OpenEditorPacketS2C::decode, OpenEditorPacketS2C::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(1, EmitterRemovalPacketS2C.class, EmitterRemovalPacketS2C::encode, EmitterRemovalPacketS2C::decode, EmitterRemovalPacketS2C::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        MinecraftForge.EVENT_BUS.addListener(ParticleStorm::registerCommands);
        // The nested supplier means PSGameClient is only referenced when running on the client, so
        // a dedicated server never loads it.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> PSGameClient.init(FMLJavaModLoadingContext.get().getModEventBus()));
    }

    /** `/particlestorm editor` opens the particle editor for the player who runs it. */
    private static void registerCommands(RegisterCommandsEvent event) {
        // Builds the command tree particlestorm → editor. Running it sends the open-editor packet
        // to the player from the source's m_81375_.
        event.getDispatcher().register(Commands.m_82127_(MODID).then(Commands.m_82127_("editor").executes(context -> {
            OpenEditorPacketS2C.sendToClient(context.getSource().m_81375_());
            // Returning 1 reports one success to the command dispatcher.
            return 1;
        })));
    }

    public static ResourceLocation asResource(String path) {
        // Puts the path in the mod's namespace; for example, asResource("main") gives
        // particlestorm:main, the channel id.
        return new ResourceLocation(MODID, path);
    }
}
