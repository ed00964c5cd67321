/*
 * Runs the mod once from start to end in a client world built on the spot. It adds two sub-levels,
 * makes a Track Sublevel keyframe through its create popup and applies the keyframe's change to
 * the player camera. It then draws one editor frame with the sub-level list window open, and saves
 * the keyframe to JSON and reads it back. Input for each ImGui frame is queued with pick and click
 * before newFrame, and the widgets drawn between newFrame and render take that input.
 */
package example;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.moulberry.flashback.editor.ui.ReplayUI;
import com.moulberry.flashback.keyframe.Keyframe;
import com.moulberry.flashback.keyframe.KeyframeRegistry;
import com.moulberry.flashback.keyframe.KeyframeType;
import com.moulberry.flashback.keyframe.handler.MinecraftKeyframeHandler;

import dev.ryanhcode.sable.api.sublevel.ClientSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import imgui.moulberry90.ImGui;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.cysalin.flashbackaero.SubLevelHelper;
import net.cysalin.flashbackaero.TrackingMode;
import net.cysalin.flashbackaero.ui.SubLevelListWindow;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.joml.Quaterniond;
import org.joml.Vector3d;

/**
 * The host's part of an example, not part of the mod, run with the mod started by the stand-in
 * loader: two sub-levels, one turned, and a player in the client world; a Track Sublevel
 * keyframe made in the create popup and played back; one editor frame with the sub-level list
 * window open; the keyframe saved and read back.
 */
public final class FlashbackAeroExample {
    private FlashbackAeroExample() {}

    public static void main(String[] args) {
        // The world and player are replaced first, because the sub-level container comes from this
        // world and the applied change moves this player.
        class_310 client = class_310.method_1551();
        client.field_1687 = new class_638();
        client.field_1724 = new class_746();
        ClientSubLevelContainer container = SubLevelContainer.getContainer(client.field_1687);
        container.addSubLevel(new ClientSubLevel(id("ferry"), "Ferry",
                new Pose3d(new Vector3d(100, 64, 200), new Quaterniond()), new BoundingBox3d(0, 0, 0, 12, 4, 20)));
        // Airship is turned 90 degrees about y, so modes that follow the sub-level's rotation
        // place the camera differently from those that do not.
        container.addSubLevel(new ClientSubLevel(id("airship"), "Airship",
                new Pose3d(new Vector3d(-40, 90, 30), new Quaterniond().rotationY(Math.toRadians(90))),
                new BoundingBox3d(0, 0, 0, 8, 6, 16)));

        // orElseThrow ends the run here if the keyframe type was never registered.
        KeyframeType<?> type = KeyframeRegistry.getTypes().stream()
                .filter(registered -> registered.id().equals("TRACK_SUBLEVEL")).findFirst().orElseThrow();
        System.out.println("Keyframe type: " + type.name() + " [" + type.icon() + "]");

        System.out.println("-- create popup: pick the second sub-level, a mode, and Add --");
        KeyframeType.KeyframeCreatePopup<?> popup = type.createPopup();
        // Index 1 of the loaded list is Airship, since Ferry was added first.
        ImGui.pick(text("flashback_aero.active_sublevels"), SubLevelHelper.getLoadedSubLevels().get(1).getDisplayName());
        ImGui.pick(text("flashback_aero.tracking_mode"), TrackingMode.RIGID.text());
        ImGui.click(text("flashback.add"));
        ImGui.newFrame();
        // render must run inside the frame to take the queued picks and click, and it gives the
        // keyframe only in the frame where Add is taken.
        Keyframe keyframe = popup.render();
        ImGui.render();

        MinecraftKeyframeHandler handler = new MinecraftKeyframeHandler(client);
        // The change is applied only when the type reports that this handler can take it.
        if (type.supportsHandler(handler)) {
            keyframe.createChange().apply(handler);
        }
        class_746 player = client.field_1724;
        System.out.printf(Locale.ROOT, "Camera (player feet): x=%.2f y=%.2f z=%.2f yaw=%.1f pitch=%.1f roll=%.1f%n",
                player.method_23317(), player.method_23318(), player.method_23321(),
                player.method_36454(), player.method_36455(), handler.roll());

        System.out.println("-- editor frame with the sub-level list window open --");
        SubLevelListWindow.open();
        ReplayUI.drawOverlayInternal();

        // The adapter is registered as Flashback registers it; the mixin on it writes and reads
        // the Track Sublevel keyframe.
        Gson gson = new GsonBuilder().registerTypeAdapter(Keyframe.class, new Keyframe.TypeAdapter()).create();
        // The TypeToken keeps the element type, so each list element is passed through the
        // Keyframe adapter.
        Type keyframeList = new TypeToken<List<Keyframe>>() {}.getType();
        String saved = gson.toJson(List.of(keyframe), keyframeList);
        System.out.println("Saved keyframes: " + saved);
        List<Keyframe> loaded = gson.fromJson(saved, keyframeList);
        System.out.println("Read back and saved again: " + gson.toJson(loaded, keyframeList));
    }

    /**
     * A name-based UUID, so the same name gives the same id on every run.
     */
    private static UUID id(String name) {
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Widgets are matched by their drawn label, so a key is turned into its string through
     * method_43471 before input is queued.
     */
    private static String text(String key) {
        return class_2561.method_43471(key).getString();
    }
}
