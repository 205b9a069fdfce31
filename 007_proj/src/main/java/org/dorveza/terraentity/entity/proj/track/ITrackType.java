package org.dorveza.terraentity.entity.proj.track;

/**
 * A projectile's track (how it moves after launch); TrackTypeProvider wraps the codec of each type.
 */
public interface ITrackType {
}
