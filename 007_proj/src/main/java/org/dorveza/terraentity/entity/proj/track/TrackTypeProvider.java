package org.dorveza.terraentity.entity.proj.track;

import com.mojang.serialization.MapCodec;

/**
 * ITrackType型Codec提供器,集中创建管理ITrackType Codec
 *
 * @param codec 对应ITrackType的Codec
 */
public record TrackTypeProvider(MapCodec<? extends ITrackType> codec) {
}
