/*
 * Mixin that runs at the head of MinecraftKeyframeHandler.supportsKeyframeChange and returns true
 * for KeyframeChangeTrackSublevel or any subclass of it, so the handler accepts those changes. For
 * every other class it leaves the result unset, and the original method decides.
 */
package net.cysalin.flashbackaero.mixin;

import com.moulberry.flashback.keyframe.change.KeyframeChange;
import com.moulberry.flashback.keyframe.handler.MinecraftKeyframeHandler;

import net.cysalin.flashbackaero.keyframe.change.KeyframeChangeTrackSublevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = MinecraftKeyframeHandler.class, remap = false)
public class MixinMinecraftKeyframeHandler {

    /**
     * Tell Flashback's keyframe system that we support our custom KeyframeChangeTrackSublevel.
     */
    @Inject(method = "supportsKeyframeChange", at = @At("HEAD"), cancellable = true)
    private void flashbackAero$supportsKeyframeChange(Class<? extends KeyframeChange> clazz, CallbackInfoReturnable<Boolean> cir) {
        // isAssignableFrom also matches subclasses. The null check keeps a null class on the
        // original path instead of throwing from isAssignableFrom.
        if (clazz != null && KeyframeChangeTrackSublevel.class.isAssignableFrom(clazz)) {
            // Because the injection is cancellable, setting a return value skips the original
            // method body and returns true.
            cir.setReturnValue(true);
        }
    }
}
