package org.zendetec.particlestorm.particle;

import java.io.Reader;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import org.jetbrains.annotations.Nullable;
import org.zendetec.particlestorm.ParticleStorm;
import org.zendetec.particlestorm.api.IntAllocator;
import org.zendetec.particlestorm.api.RegisterCustomParticleTypeEvent;
import org.zendetec.particlestorm.data.DefinedParticleEffect;
import org.zendetec.particlestorm.data.description.DescriptionMaterial;
import org.zendetec.particlestorm.data.description.DescriptionParameters;

/**
 * The world's particle manager: it holds every loaded effect by its identifier and the presets
 * built from them, and its emitter ids are the ones every manager allocates from.
 */
public class MolangParticleEngine extends MolangParticleManager {
    /**
     * The one world engine. The constructor is private.
     */
    public static final MolangParticleEngine INSTANCE = new MolangParticleEngine();

    /**
     * Keeps load order for id2Effect. A later file with the same identifier replaces the value but
     * keeps the first one's place.
     */
    private final Map<ResourceLocation, DefinedParticleEffect> effects = new LinkedHashMap<>();
    /**
     * Both preset maps are built lazily and emptied on reload and save, so presets always come
     * from the current effect.
     */
    private final Map<ResourceLocation, EmitterPreset> emitterPresets = new HashMap<>();
    private final Map<ResourceLocation, ParticlePreset> particlePresets = new HashMap<>();

    private MolangParticleEngine() {
        super(new IntAllocator());
    }

    /**
     * Loads every `assets/<namespace>/particles/*.json` effect; a file that fails is skipped with a warning, and one
     * without `particle_effect` (the game's own particle definitions) is no effect and skipped without one. The
     * particle atlas is loaded anew, so the effects' sprites are registered again as their emitters start, and a
     * texture the atlas lacks draws with its missing sprite.
     */
    public void reload(ResourceManager resourceManager) {
        effects.clear();
        emitterPresets.clear();
        particlePresets.clear();
        // The sprites are emptied and the missing sprite bound before any addSprite from a preset
        // built later.
        RegisterCustomParticleTypeEvent.sprites().clear();
        RegisterCustomParticleTypeEvent.sprites().bindMissing(DescriptionMaterial.PARTICLE_SHEET_OPAQUE.getAtlas().m_118316_(MissingTextureAtlasSprite.m_118071_()));
        resourceManager.listResources("particles", id -> id.getPath().endsWith(".json")).forEach((file, resource) -> {
            try (Reader reader = resource.openAsReader()) {
                JsonElement json = JsonParser.parseReader(reader).getAsJsonObject().get("particle_effect");
                // Returns from this file's lambda only, so the other files still load.
                if (json == null) return;
                // getOrThrow throws on a parse error. Its message ends up in the warning below,
                // and the rest of the file is skipped.
                DefinedParticleEffect effect = DefinedParticleEffect.CODEC.parse(JsonOps.INSTANCE, json).getOrThrow(false, error -> {
                });
                effects.put(effect.description.identifier(), effect);
            } catch (Exception e) {
                ParticleStorm.LOGGER.warn("Failed to load particle effect {}: {}", file, e.getMessage());
            }
        });
    }

    /**
     * The live map, not a copy. Changes made through it leave the cached presets as they were.
     */
    public Map<ResourceLocation, DefinedParticleEffect> id2Effect() {
        return effects;
    }

    /** Puts the effect under its identifier, replacing one loaded before; emitters started afterwards play it. */
    public void saveEffect(DefinedParticleEffect effect) {
        ResourceLocation id = effect.description.identifier();
        effects.put(id, effect);
        // Dropping the presets makes the next emitter rebuild them. Emitters already running keep
        // the presets they read at construction.
        emitterPresets.remove(id);
        particlePresets.remove(id);
    }

    @Nullable
    EmitterPreset getEmitterPreset(ResourceLocation id) {
        DefinedParticleEffect effect = effects.get(id);
        // Logged on every call, so each emitter made for an unknown id warns once.
        if (effect == null) {
            ParticleStorm.LOGGER.warn("Unknown particle effect {}", id);
            return null;
        }
        return emitterPresets.computeIfAbsent(id, k -> new EmitterPreset(effect.description.type(), effect.orderedEmitterComponents, effect.events));
    }

    /** Built as the first emitter of the effect starts, which registers the sprite of the effect's texture (as the editor does). */
    @Nullable
    ParticlePreset getParticlePreset(ResourceLocation id) {
        DefinedParticleEffect effect = effects.get(id);
        // No warning here for an unknown id. Emitters ask getEmitterPreset first, which already
        // warned.
        return effect == null ? null : particlePresets.computeIfAbsent(id, k -> {
            DescriptionParameters parameters = effect.description.parameters();
            // Runs only on the first build per id after a reload or save.
            RegisterCustomParticleTypeEvent.sprites().addSprite(parameters.material().getAtlas().m_118316_(parameters.texture()));
            return new ParticlePreset(effect);
        });
    }
}
