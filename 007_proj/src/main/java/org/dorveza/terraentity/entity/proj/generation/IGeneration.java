package org.dorveza.terraentity.entity.proj.generation;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;

import org.dorveza.terraentity.registries.GenerationProviders;

/**
 * 武器/弹幕生成接口,管理弹幕在发射瞬间的特化行为
 * 通过dispatch codec以泛型kv结构串行化游戏内注册的所有Generation类型
 * @see #TYPED_CODEC
 */
public interface IGeneration {

    /**
     * 静态串行化主入口,按注册名分派到GenerationProvider record中的MapCodec<? extends IGeneration>
     * 在强类型系统下MapCodec<? extends IGeneration>可以兼容各具体实现的拓展Codec类型
     */
    Codec<IGeneration> TYPED_CODEC = GenerationProviders.GENERATION_PROVIDER_REGISTRY
            .byNameCodec()
            .dispatch(IGeneration::getCodec, GenerationProvider::codec);

    //生成并发射弹幕,mProjectileSupplier为惰性提供弹幕的方法
    void genProjectile(LivingEntity player, ItemStack weapon, float power, Supplier<? extends Projectile> mProjectileSupplier);

    //获得上面提到的包裹Codec的record
    GenerationProvider getCodec();
}
