// Stand-in for Mixin's org.spongepowered.asm.mixin.injection.callback.CallbackInfo: what an injected handler gets about the call (nothing the parts read).
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfo {
    /**
     * No cancel() or isCancelled() here, unlike Mixin's CallbackInfo.
     */
    public CallbackInfo(String name, boolean cancellable) {
    }
}
