/*
 * Holds the two Molang statements an emitter runs at creation and on each update, decoded from one
 * JSON object.
 */
package org.zendetec.particlestorm.data.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.ResourceLocation;

import org.zendetec.particlestorm.api.IComponent;
import org.zendetec.particlestorm.data.molang.MolangExp;

/** Statements run once when the emitter is created, and on every emitter update. */
public record EmitterInitialization(MolangExp creationExpression, MolangExp perUpdateExpression) implements IComponent {
    public static final ResourceLocation ID = new ResourceLocation("emitter_initialization");
    /**
     * Either field may be left out and then becomes MolangExp.EMPTY, so an empty object decodes to
     * two empty expressions.
     */
    public static final Codec<EmitterInitialization> CODEC = RecordCodecBuilder.create(i -> i.group(
            MolangExp.CODEC.optionalFieldOf("creation_expression", MolangExp.EMPTY).forGetter(EmitterInitialization::creationExpression),
            MolangExp.CODEC.optionalFieldOf("per_update_expression", MolangExp.EMPTY).forGetter(EmitterInitialization::perUpdateExpression)
    ).apply(i, EmitterInitialization::new));

    @Override
    public int order() {
        // Lowest order, so it sorts first among an effect's emitter components.
        return 0;
    }
}
