/*
 * Converts `TrackSublevelKeyframe` to and from Gson JSON. `serialize` writes each field plus a
 * fixed `type` tag, and writes `interpolation_type` only when it is set. `deserialize` reads the
 * same keys, falling back to defaults for missing or unreadable values. UUIDs, vectors and
 * interpolation types go through the Gson context.
 */
package net.cysalin.flashbackaero.keyframe.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.moulberry.flashback.keyframe.interpolation.InterpolationType;

import java.lang.reflect.Type;
import java.util.UUID;

import net.cysalin.flashbackaero.TrackingMode;
import net.cysalin.flashbackaero.keyframe.impl.TrackSublevelKeyframe;

import org.joml.Vector3d;

public class TrackSublevelKeyframeTypeAdapter implements JsonSerializer<TrackSublevelKeyframe>,
        JsonDeserializer<TrackSublevelKeyframe> {

    /**
     * Holds no state, so one shared instance serves every call.
     */
    public static final TrackSublevelKeyframeTypeAdapter INSTANCE = new TrackSublevelKeyframeTypeAdapter();

    @Override
    public JsonElement serialize(TrackSublevelKeyframe src, Type typeOfSrc,
                                 JsonSerializationContext context) {
        JsonObject obj = new JsonObject();
        obj.add("target", context.serialize(src.targetSublevel));
        // A null mode is written as RIGID, the same default the keyframe constructor uses.
        obj.addProperty("trackingMode", src.trackingMode != null ? src.trackingMode.name() : TrackingMode.RIGID.name());
        obj.addProperty("yawOffset", src.yawOffset);
        obj.addProperty("pitchOffset", src.pitchOffset);
        obj.add("positionOffset", context.serialize(src.positionOffset));
        obj.add("viewOffset", context.serialize(src.viewOffset));
        obj.addProperty("roll", src.roll);
        obj.addProperty("type", "track_sublevel");
        // When this is omitted, deserialization falls back to LINEAR.
        if (src.interpolationType() != null)
            obj.add("interpolation_type", context.serialize(src.interpolationType()));
        return obj;
    }

    @Override
    public TrackSublevelKeyframe deserialize(JsonElement json, Type typeOfT,
                                             JsonDeserializationContext context) throws JsonParseException {
        JsonObject obj = json.getAsJsonObject();

        UUID target = null;
        // A missing key and a JSON null both leave the target null.
        if (obj.has("target") && !obj.get("target").isJsonNull())
            target = context.deserialize(obj.get("target"), UUID.class);

        TrackingMode mode = TrackingMode.RIGID;
        if (obj.has("trackingMode")) {
            // An unknown name makes `valueOf` throw, and so does a non-string value in
            // `getAsString`; either way the mode stays RIGID.
            try { mode = TrackingMode.valueOf(obj.get("trackingMode").getAsString()); }
            catch (Exception ignored) {}
        }

        // Missing angle keys default to 0.
        float yaw   = obj.has("yawOffset")   ? obj.get("yawOffset").getAsFloat()   : 0.0f;
        float pitch = obj.has("pitchOffset") ? obj.get("pitchOffset").getAsFloat() : 0.0f;

        Vector3d pos = obj.has("positionOffset")
                ? context.deserialize(obj.get("positionOffset"), Vector3d.class) : new Vector3d();
        // The context can return null for a JSON null, so the zero vector is used instead.
        if (pos == null) pos = new Vector3d();

        Vector3d view = obj.has("viewOffset")
                ? context.deserialize(obj.get("viewOffset"), Vector3d.class) : new Vector3d();
        if (view == null) view = new Vector3d();

        float roll = obj.has("roll") ? obj.get("roll").getAsFloat() : 0.0f;

        // LINEAR is the default when the key is absent, unlike the seven-argument constructor,
        // which uses HOLD.
        InterpolationType interp = InterpolationType.LINEAR;
        if (obj.has("interpolation_type")) {
            interp = context.deserialize(obj.get("interpolation_type"), InterpolationType.class);
            if (interp == null) interp = InterpolationType.LINEAR;
        }

        return new TrackSublevelKeyframe(target, mode, yaw, pitch, pos, view, roll, interp);
    }
}
