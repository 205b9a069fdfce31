// Stand-in for Mixin's org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable: the callback info of a method with a result.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfoReturnable<R> extends CallbackInfo {
    /**
     * No getReturnValue or setReturnValue here, unlike Mixin.
     */
    public CallbackInfoReturnable(String name, boolean cancellable) {
        super(name, cancellable);
    }
}
