package net.cysalin.flashbackaero;

import dev.ryanhcode.sable.api.sublevel.ClientSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import imgui.moulberry90.ImGui;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.joml.Quaterniond;
import org.joml.Vector3d;

/**
 * The host's side of the tests: a new client world and player, sub-levels in it, and frames.
 */
final class TestWorld {
    private TestWorld() {}

    static ClientSubLevelContainer reset() {
        class_310 client = class_310.method_1551();
        client.field_1687 = new class_638();
        client.field_1724 = new class_746();
        return SubLevelContainer.getContainer(client.field_1687);
    }

    /** A 12x4x20 sub-level turned by yaw degrees about the y axis. */
    static UUID addSubLevel(String name, double x, double y, double z, double yaw) {
        UUID id = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
        SubLevelContainer.getContainer(class_310.method_1551().field_1687).addSubLevel(new ClientSubLevel(id, name,
                new Pose3d(new Vector3d(x, y, z), new Quaterniond().rotationY(Math.toRadians(yaw))),
                new BoundingBox3d(0, 0, 0, 12, 4, 20)));
        return id;
    }

    static class_746 player() {
        return class_310.method_1551().field_1724;
    }

    static String text(String key) {
        return class_2561.method_43471(key).getString();
    }

    /** Draws one frame with the input given before it. */
    static <T> T frame(Supplier<T> draw) {
        ImGui.newFrame();
        T result = draw.get();
        ImGui.render();
        return result;
    }
}
