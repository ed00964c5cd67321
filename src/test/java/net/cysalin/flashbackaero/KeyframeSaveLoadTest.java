/*
 * Checks that Track Sublevel keyframes survive a save and load through Gson with Flashback's
 * keyframe adapter. It also checks that missing, null or unknown fields fall back to defaults on
 * read, while other keyframe types still go to Flashback's own reading.
 */
package net.cysalin.flashbackaero;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.moulberry.flashback.keyframe.Keyframe;
import com.moulberry.flashback.keyframe.interpolation.InterpolationType;

import java.lang.reflect.Type;
import java.util.List;
import java.util.UUID;

import net.cysalin.flashbackaero.keyframe.impl.TrackSublevelKeyframe;

import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class KeyframeSaveLoadTest {
    // As Flashback saves a replay's keyframes.
    private static final Gson GSON = new GsonBuilder().registerTypeAdapter(Keyframe.class, new Keyframe.TypeAdapter()).create();
    /**
     * The List<Keyframe> type makes Gson pass each element through the registered Keyframe
     * adapter.
     */
    private static final Type KEYFRAMES = new TypeToken<List<Keyframe>>() {}.getType();

    @Test
    void savedKeyframesReadBackTheSame() {
        UUID target = new UUID(5, 6);
        TrackSublevelKeyframe keyframe = new TrackSublevelKeyframe(target, TrackingMode.LOOK_AT, 10, 20,
                new Vector3d(1, 2, 3), new Vector3d(4, 5, 6), 7, InterpolationType.LINEAR);
        String json = GSON.toJson(List.of(keyframe), KEYFRAMES);
        // This type tag is what the mixin checks on load to route the object back to the mod's
        // adapter.
        assertTrue(json.contains("\"type\":\"track_sublevel\""));

        List<Keyframe> loaded = GSON.fromJson(json, KEYFRAMES);
        // The cast holds only if the load gave back the mod's keyframe class.
        TrackSublevelKeyframe read = (TrackSublevelKeyframe) loaded.get(0);
        assertEquals(target, read.targetSublevel);
        assertEquals(TrackingMode.LOOK_AT, read.trackingMode);
        assertEquals(10f, read.yawOffset);
        assertEquals(20f, read.pitchOffset);
        assertEquals(new Vector3d(1, 2, 3), read.positionOffset);
        assertEquals(new Vector3d(4, 5, 6), read.viewOffset);
        assertEquals(7f, read.roll);
        assertEquals(InterpolationType.LINEAR, read.interpolationType());
    }

    @Test
    void missingOrUnknownFieldsGetTheDefaults() {
        TrackSublevelKeyframe read = (TrackSublevelKeyframe) GSON.fromJson(
                "{\"type\":\"track_sublevel\",\"target\":null,\"trackingMode\":\"SIDEWAYS\",\"viewOffset\":null}", Keyframe.class);
        assertNull(read.targetSublevel);
        assertEquals(TrackingMode.RIGID, read.trackingMode);
        assertEquals(0f, read.yawOffset);
        assertEquals(new Vector3d(), read.positionOffset);
        assertEquals(new Vector3d(), read.viewOffset);
        // With no interpolation field, the keyframe reads back as LINEAR.
        assertEquals(InterpolationType.LINEAR, read.interpolationType());

        // Other types still go to Flashback's own code.
        assertThrows(JsonParseException.class, () -> GSON.fromJson("{\"type\":\"camera\"}", Keyframe.class));
    }
}
