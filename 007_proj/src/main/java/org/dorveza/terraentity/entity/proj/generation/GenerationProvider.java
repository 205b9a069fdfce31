package org.dorveza.terraentity.entity.proj.generation;

import com.mojang.serialization.MapCodec;

/**
 * IGeneration型Codec提供器,集中创建管理IGeneration Codec
 *
 * @param codec 对应IGeneration的Codec
 * @see IGeneration#TYPED_CODEC
 */
public record GenerationProvider(MapCodec<? extends IGeneration> codec) {
}
