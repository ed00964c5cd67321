package net.cysalin.flashbackaero.mixin;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.moulberry.flashback.keyframe.Keyframe;

import java.lang.reflect.Type;

import net.cysalin.flashbackaero.keyframe.impl.TrackSublevelKeyframe;
import net.cysalin.flashbackaero.keyframe.serialization.TrackSublevelKeyframeTypeAdapter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Flashback saves and loads keyframes through this adapter, which refuses types it does not know
 * and has no call to add one, so the Track Sublevel keyframe is handled before its own code runs.
 */
@Mixin(value = Keyframe.TypeAdapter.class, remap = false)
public class MixinKeyframeTypeAdapter {

    @Inject(method = "serialize", at = @At("HEAD"), cancellable = true)
    private void flashbackAero$serialize(Keyframe src, Type typeOfSrc, JsonSerializationContext context, CallbackInfoReturnable<JsonElement> cir) {
        if (src instanceof TrackSublevelKeyframe keyframe) {
            cir.setReturnValue(TrackSublevelKeyframeTypeAdapter.INSTANCE.serialize(keyframe, typeOfSrc, context));
        }
    }

    @Inject(method = "deserialize", at = @At("HEAD"), cancellable = true)
    private void flashbackAero$deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context, CallbackInfoReturnable<Keyframe> cir) {
        // The "type" the adapter writes; anything else goes on to Flashback's own types.
        if (json.isJsonObject() && new JsonPrimitive("track_sublevel").equals(json.getAsJsonObject().get("type"))) {
            cir.setReturnValue(TrackSublevelKeyframeTypeAdapter.INSTANCE.deserialize(json, typeOfT, context));
        }
    }
}
