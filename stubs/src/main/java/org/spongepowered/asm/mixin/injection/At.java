// Stand-in for Mixin's org.spongepowered.asm.mixin.injection.At: where in the target method a handler is called ("HEAD" or "TAIL" here).
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({})
@Retention(RetentionPolicy.CLASS)
public @interface At {
    // Only value here; Mixin's At also has target, shift and ordinal.
    String value();
}
