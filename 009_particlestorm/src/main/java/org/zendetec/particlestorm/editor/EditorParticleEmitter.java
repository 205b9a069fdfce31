package org.zendetec.particlestorm.editor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.zendetec.particlestorm.ParticleStorm;
import org.zendetec.particlestorm.data.DefinedParticleEffect;
import org.zendetec.particlestorm.data.event.ParticleEffect;
import org.zendetec.particlestorm.data.molang.MolangExp;
import org.zendetec.particlestorm.data.molang.compiler.MolangParser;
import org.zendetec.particlestorm.data.molang.compiler.MolangQueries;
import org.zendetec.particlestorm.data.molang.compiler.value.Variable;
import org.zendetec.particlestorm.particle.EmitterPreset;
import org.zendetec.particlestorm.particle.ParticleEmitter;
import org.zendetec.particlestorm.particle.ParticlePreset;
import org.zendetec.particlestorm.particle.screen.ScreenParticleEmitter;

/**
 * The editor's preview emitter: it plays an in-progress {@link DefinedParticleEffect} instead of
 * a registered one. The effect and variable overrides are stashed before the superclass
 * constructor runs and picked up when the emitter preset is first requested. The overrides are
 * applied when the variables are created and on every tick.
 */
public class EditorParticleEmitter extends ScreenParticleEmitter {

    public static final ResourceLocation TYPE = ParticleStorm.asResource("editor");

    /// Handed from the constructor to `getEmitterPreset`, which clears it.
    @Nullable
    private static DefinedParticleEffect pendingEffect;
    @Nullable
    private static Map<String, String> pendingVariables;

    @Nullable
    private EmitterPreset editorPreset;
    @Nullable
    private ParticlePreset editorParticlePreset;
    /// Compiled variable overrides, applied each tick. `null` until the preset resolves.
    @Nullable
    private List<MolangExp> variableExpressions;

    public EditorParticleEmitter(ParticleEmitter parent, ParticleEffect effect) {
        super(parent, effect);
    }

    public EditorParticleEmitter(Level level, Vec3 pos, ResourceLocation particle, MolangExp lifetime, @Nullable DefinedParticleEffect effect, @Nullable Map<String, String> variables) {
        // stash runs while super's arguments are evaluated, before this instance exists. So the
        // effect and the overrides travel through static fields, and TYPE is passed as the first
        // argument.
        super(stash(effect, variables), level, pos, particle, lifetime);
    }

    private static ResourceLocation stash(@Nullable DefinedParticleEffect effect, @Nullable Map<String, String> variables) {
        pendingEffect = effect;
        pendingVariables = variables;
        return TYPE;
    }

    /** Returns the stashed effect and clears it. */
    @Nullable
    private static DefinedParticleEffect takePendingEffect() {
        DefinedParticleEffect effect = pendingEffect;
        pendingEffect = null;
        return effect;
    }

    @Nullable
    private static Map<String, String> takePendingVariables() {
        Map<String, String> variables = pendingVariables;
        pendingVariables = null;
        return variables;
    }

    /**
     * The editor's in-progress effect when one was stashed for this emitter, otherwise the
     * superclass's preset.
     */
    @Override
    @Nullable
    public EmitterPreset getEmitterPreset() {
        // Both pending values are taken and cleared on every call, by whichever emitter calls
        // first. Overrides stashed without an effect are dropped. Once built, the editor preset is
        // kept and returned on later calls.
        DefinedParticleEffect effect = takePendingEffect();
        Map<String, String> variables = takePendingVariables();
        if (effect != null) {
            editorPreset = new EmitterPreset(effect.description.type(), effect.orderedEmitterComponents, effect.events);
            editorParticlePreset = new ParticlePreset(effect);
            compileVariableExpressions(variables);
        }
        return editorPreset != null ? editorPreset : super.getEmitterPreset();
    }

    /** The editor's particle preset when one was built, otherwise the superclass's. */
    @Override
    public ParticlePreset getParticlePreset() {
        return editorParticlePreset != null ? editorParticlePreset : super.getParticlePreset();
    }

    /** Compiles the variable overrides against the preset's variable table. */
    private void compileVariableExpressions(@Nullable Map<String, String> variables) {
        // Left as an empty list rather than null when there is nothing to compile.
        variableExpressions = new ArrayList<>();
        if (variables == null || variables.isEmpty() || editorPreset == null) {
            return;
        }
        MolangParser parser = new MolangParser(editorPreset.vars);
        // Declare override names the particle doesn't have yet, so compiling them finds a slot.
        variables.keySet().forEach(name -> {
            // putIfAbsent keeps a variable the preset already declares, along with its initial
            // value.
            String key = MolangQueries.applyPrefixAliases(name, "variable.", "v.");
            editorPreset.vars.table.putIfAbsent(key, new Variable(key, 0.0F));
        });
        try {
            // All overrides are tried as one expression first; they are split up only if that
            // fails.
            MolangExp expression = new MolangExp(variables);
            expression.compile(parser);
            variableExpressions.add(expression);
        } catch (RuntimeException ignored) {
            // Compile the entries one by one so a single bad override doesn't drop the others.
            variables.forEach((k, v) -> {
                try {
                    MolangExp expression = new MolangExp(Map.of(k, v));
                    expression.compile(parser);
                    variableExpressions.add(expression);
                } catch (RuntimeException ignoredAgain) {
                    try { // invalid expression → still set the variable, just to 0
                        MolangExp expression = new MolangExp(Map.of(k, "0"));
                        expression.compile(parser);
                        variableExpressions.add(expression);
                    } catch (RuntimeException ignoredWholly) {
                        // uncompilable — leave the variable as it is
                    }
                }
            });
        }
    }

    /** Applies the variable overrides, then ticks. */
    @Override
    public void tick() {
        // Overrides are reapplied before each tick, so each tick starts from the overridden
        // values.
        applyVariableExpressions();
        super.tick();
    }

    /** Applies the variable overrides right after the variables are created. */
    @Override
    protected void createVars() {
        super.createVars();
        // Applied after the superclass creates the variables, so the overrides replace their
        // initial values.
        applyVariableExpressions();
    }

    private void applyVariableExpressions() {
        // Read once into a local, so the null check and the loop see the same list.
        List<MolangExp> variableExpressions = this.variableExpressions;
        if (variableExpressions == null || variableExpressions.isEmpty()) {
            return;
        }
        for (MolangExp expression : variableExpressions) {
            expression.calculate(this);
        }
    }

}
