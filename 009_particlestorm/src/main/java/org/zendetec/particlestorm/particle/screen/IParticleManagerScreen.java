/*
 * Declares one accessor through which implementers hand out a MolangParticleManager.
 */
package org.zendetec.particlestorm.particle.screen;

import org.zendetec.particlestorm.particle.MolangParticleManager;

public interface IParticleManagerScreen {
    MolangParticleManager getManager();
}
