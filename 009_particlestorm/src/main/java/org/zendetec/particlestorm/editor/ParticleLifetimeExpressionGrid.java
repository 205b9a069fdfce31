/*
 * Edits a particle lifetime expression component through two text rows, one per expression. Each
 * row's callback parses the typed text with expOf into its field and calls markChanged. build()
 * wraps the current fields in a new component. load() replaces both fields and then pushes their
 * text back into the stored rows so the display matches the loaded values.
 */
package org.zendetec.particlestorm.editor;

import net.minecraft.client.gui.Font;

import org.zendetec.particlestorm.api.IComponent;
import org.zendetec.particlestorm.data.component.ParticleLifetimeExpression;
import org.zendetec.particlestorm.data.molang.FloatMolangExp;

final class ParticleLifetimeExpressionGrid extends ComponentGrid {
    private FloatMolangExp expiration = FloatMolangExp.ZERO;
    private FloatMolangExp maxLifetime = FloatMolangExp.ZERO;
    private final TextRow expirationRow;
    private final TextRow maxLifetimeRow;

    ParticleLifetimeExpressionGrid(EditorScreen screen, Font font) {
        super(screen, font);
        setComponentId(ParticleLifetimeExpression.ID);
        // The rows are kept in fields so load() can overwrite their text later. The rows get the
        // current field values as their first text, which are ZERO until load() runs.
        expirationRow = text("expiration_expression", expText(expiration), text -> {
            expiration = expOf(text);
            markChanged();
        });
        maxLifetimeRow = text("max_lifetime", expText(maxLifetime), text -> {
            maxLifetime = expOf(text);
            markChanged();
        });
    }

    @Override
    public BuiltComponent createDefault() {
        return new BuiltComponent(ParticleLifetimeExpression.ID,
                new ParticleLifetimeExpression(FloatMolangExp.ZERO, FloatMolangExp.ZERO));
    }

    @Override
    public BuiltComponent build() {
        return new BuiltComponent(ParticleLifetimeExpression.ID,
                new ParticleLifetimeExpression(expiration, maxLifetime));
    }

    /**
     * The cast is unchecked, so passing any other component type throws ClassCastException. The
     * fields are assigned before setValue, so the rows show the values just loaded.
     */
    @Override
    public void load(IComponent component) {
        ParticleLifetimeExpression expression = (ParticleLifetimeExpression) component;
        expiration = expression.expirationExpression();
        maxLifetime = expression.maxLifetime();
        expirationRow.setValue(expText(expiration));
        maxLifetimeRow.setValue(expText(maxLifetime));
    }
}
