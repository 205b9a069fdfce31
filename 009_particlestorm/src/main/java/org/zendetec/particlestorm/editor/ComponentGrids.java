/*
 * Fills a RegisterComponentGridEvent with an editor grid factory for each built-in emitter and
 * particle component, using the same event.register calls any other registrant would use. Three
 * families (rate, lifetime, shape) use the long form: a first id, a string key, a list of several
 * component ids, a true flag and a factory. Every other component uses the two-argument form, with
 * one id and a grid constructor reference. ComponentsTab later finds these entries through
 * RegisterComponentGridEvent.entryFor and entries() to group, label, open and add components.
 */
package org.zendetec.particlestorm.editor;

import java.util.List;

import org.zendetec.particlestorm.api.RegisterComponentGridEvent;
import org.zendetec.particlestorm.data.component.EmitterInitialization;
import org.zendetec.particlestorm.data.component.EmitterLifetime;
import org.zendetec.particlestorm.data.component.EmitterLifetimeEvents;
import org.zendetec.particlestorm.data.component.EmitterLocalSpace;
import org.zendetec.particlestorm.data.component.EmitterMultiShape;
import org.zendetec.particlestorm.data.component.EmitterRate;
import org.zendetec.particlestorm.data.component.EmitterShape;
import org.zendetec.particlestorm.data.component.ParticleAppearanceBillboard;
import org.zendetec.particlestorm.data.component.ParticleAppearanceLighting;
import org.zendetec.particlestorm.data.component.ParticleAppearanceTinting;
import org.zendetec.particlestorm.data.component.ParticleExpireIfInBlocks;
import org.zendetec.particlestorm.data.component.ParticleExpireIfNotInBlocks;
import org.zendetec.particlestorm.data.component.ParticleInitialSpeed;
import org.zendetec.particlestorm.data.component.ParticleInitialSpin;
import org.zendetec.particlestorm.data.component.ParticleInitialization;
import org.zendetec.particlestorm.data.component.ParticleLifeTimeEvents;
import org.zendetec.particlestorm.data.component.ParticleLifetimeExpression;
import org.zendetec.particlestorm.data.component.ParticleLifetimeKillPlane;
import org.zendetec.particlestorm.data.component.ParticleMotionCollision;
import org.zendetec.particlestorm.data.component.ParticleMotionDynamic;
import org.zendetec.particlestorm.data.component.ParticleMotionParametric;

/**
 * Wires the editor's component grids into {@link RegisterComponentGridEvent}. Everything routes
 * through the event's {@code register} API; built-in components are no exception.
 */
public final class ComponentGrids {
    /**
     * Private and empty, so this final holder of the static registerBuiltins cannot be
     * instantiated from outside.
     */
    private ComponentGrids() {
    }

    /**
     * Each factory given here is later called as entry.factory().apply(screen, font) to make a
     * fresh grid. Registration order here does not set the on-screen order: ComponentsTab sorts
     * families by their components' order() and add candidates by label().
     */
    public static void registerBuiltins(RegisterComponentGridEvent event) {
        // Multi-variant families: one required entry covers every mode of the component.
        event.register(EmitterRate.Instant.ID, "emitter_rate", List.of(
            EmitterRate.Instant.ID,
            EmitterRate.Steady.ID,
            EmitterRate.Manual.ID
        ), true, EmitterRateGrid::new);
        event.register(EmitterLifetime.Looping.ID, "emitter_lifetime", List.of(
            EmitterLifetime.Looping.ID,
            EmitterLifetime.Once.ID,
            EmitterLifetime.Expression.ID
        ), true, EmitterLifetimeGrid::new);
        // ComponentsTab keeps a family's present ids in this list order, because it filters
        // entry.variants() by presence. If both Point and Box were present, Point would come first
        // and be the id openGrid loads.
        event.register(EmitterShape.Point.ID, "emitter_shape", List.of(
            EmitterShape.Point.ID,
            EmitterShape.Sphere.ID,
            EmitterShape.Box.ID,
            EmitterShape.Disc.ID,
            EmitterShape.EntityAABB.ID
        ), true, EmitterShapeGrid::new);
        // From here on each call pairs a single component id with its grid constructor. Such an
        // entry can show in the add menu while its id is absent from the effect and its grid's
        // canAdd allows it.
        event.register(EmitterLocalSpace.ID, EmitterLocalSpaceGrid::new);
        event.register(EmitterInitialization.ID, EmitterInitializationGrid::new);
        event.register(EmitterLifetimeEvents.ID, EmitterLifetimeEventsGrid::new);
        event.register(EmitterMultiShape.ID, EmitterMultiShapeGrid::new);
        event.register(ParticleInitialSpeed.ID, ParticleInitialSpeedGrid::new);
        event.register(ParticleInitialSpin.ID, ParticleInitialSpinGrid::new);
        event.register(ParticleInitialization.ID, ParticleInitializationGrid::new);
        event.register(ParticleMotionDynamic.ID, ParticleMotionDynamicGrid::new);
        event.register(ParticleMotionParametric.ID, ParticleMotionParametricGrid::new);
        event.register(ParticleLifetimeExpression.ID, ParticleLifetimeExpressionGrid::new);
        event.register(ParticleLifetimeKillPlane.ID, ParticleKillPlaneGrid::new);
        event.register(ParticleExpireIfInBlocks.ID, ParticleExpireIfInBlocksGrid::new);
        event.register(ParticleExpireIfNotInBlocks.ID, ParticleExpireIfNotInBlocksGrid::new);
        event.register(ParticleAppearanceBillboard.ID, ParticleAppearanceBillboardGrid::new);
        event.register(ParticleAppearanceLighting.ID, ParticleAppearanceLightingGrid::new);
        event.register(ParticleAppearanceTinting.ID, ParticleAppearanceTintingGrid::new);
        event.register(ParticleLifeTimeEvents.ID, ParticleLifeTimeEventsGrid::new);
        event.register(ParticleMotionCollision.ID, ParticleMotionCollisionGrid::new);
    }
}
