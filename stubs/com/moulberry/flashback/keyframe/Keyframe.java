package com.moulberry.flashback.keyframe;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.moulberry.flashback.keyframe.change.KeyframeChange;
import com.moulberry.flashback.keyframe.interpolation.InterpolationType;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Stand-in for Flashback's keyframe: the members a keyframe type overrides, its interpolation
 * type, and the Gson adapter a replay's keyframes are saved and loaded with.
 */
public abstract class Keyframe {
    private InterpolationType interpolationType;

    public InterpolationType interpolationType() {
        return interpolationType;
    }

    public void interpolationType(InterpolationType interpolationType) {
        this.interpolationType = interpolationType;
    }

    public abstract KeyframeType<?> keyframeType();

    public abstract Keyframe copy();

    public abstract KeyframeChange createChange();

    public abstract KeyframeChange createSmoothInterpolatedChange(Keyframe p0, Keyframe p1, Keyframe p2, float tension, float continuity, float bias, float t, float dt);

    public abstract KeyframeChange createHermiteInterpolatedChange(Map<Float, Keyframe> keyframes, float t);

    public abstract void renderEditKeyframe(Consumer<Consumer<Keyframe>> changeConsumer);

    /**
     * Writes and reads keyframes by their "type" field. Flashback's own keyframe types are not
     * part of this stand-in, so every type it is handed is unknown and refused.
     */
    public static class TypeAdapter implements JsonSerializer<Keyframe>, JsonDeserializer<Keyframe> {
        @Override
        public JsonElement serialize(Keyframe src, Type typeOfSrc, JsonSerializationContext context) {
            throw new JsonParseException("Unknown keyframe type: " + src.keyframeType().id());
        }

        @Override
        public Keyframe deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            throw new JsonParseException("Unknown keyframe type: " + json.getAsJsonObject().get("type"));
        }
    }
}
