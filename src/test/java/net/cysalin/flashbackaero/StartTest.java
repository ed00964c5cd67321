/*
 * Checks the mod's start-up wiring. The Track Sublevel type appears in Flashback's registry once,
 * even after init runs again, and it shows the name, icon, id and change class the editor uses.
 * Handler support for its change follows each handler's own answer, with the Minecraft handler
 * made to accept it.
 */
package net.cysalin.flashbackaero;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.moulberry.flashback.keyframe.KeyframeRegistry;
import com.moulberry.flashback.keyframe.change.KeyframeChange;
import com.moulberry.flashback.keyframe.handler.KeyframeHandler;
import com.moulberry.flashback.keyframe.handler.MinecraftKeyframeHandler;

import net.cysalin.flashbackaero.keyframe.change.KeyframeChangeTrackSublevel;
import net.cysalin.flashbackaero.keyframe.types.TrackSublevelKeyframeType;
import net.minecraft.class_310;

import org.joml.Vector3dc;
import org.junit.jupiter.api.Test;

class StartTest {

    /**
     * A handler that answers supportsKeyframeChange with a fixed value, to show that the type
     * defers to that answer.
     */
    private record OtherHandler(boolean supportsChange) implements KeyframeHandler {
        @Override
        public boolean supportsKeyframeChange(Class<? extends KeyframeChange> clazz) {
            return supportsChange;
        }

        @Override
        public void applyCameraPosition(Vector3dc position, double yaw, double pitch, double roll) {}
    }

    /**
     * Counting by id means a second registration would show as 2.
     */
    private static long registeredTrackSublevelTypes() {
        return KeyframeRegistry.getTypes().stream().filter(type -> type.id().equals("TRACK_SUBLEVEL")).count();
    }

    @Test
    void loaderRegistersTheKeyframeTypeOnce() {
        // The loader stand-in called the client entrypoint before any test ran.
        assertEquals(1, registeredTrackSublevelTypes());
        // Running init a second time must not add a second entry.
        FlashbackAeroCommon.init();
        assertEquals(1, registeredTrackSublevelTypes());
    }

    @Test
    void keyframeTypeAsTheEditorShowsIt() {
        TrackSublevelKeyframeType type = TrackSublevelKeyframeType.INSTANCE;
        assertEquals("Track Sublevel", type.name());
        assertEquals("S", type.icon());
        assertEquals("TRACK_SUBLEVEL", type.id());
        assertEquals(KeyframeChangeTrackSublevel.class, type.keyframeChangeType());
        // A null handler is reported as unsupported.
        assertFalse(type.supportsHandler(null));
        assertTrue(type.supportsHandler(new MinecraftKeyframeHandler(class_310.method_1551())));
        // For other handlers, support follows what their supportsKeyframeChange returns.
        assertFalse(type.supportsHandler(new OtherHandler(false)));
        assertTrue(type.supportsHandler(new OtherHandler(true)));
    }

    @Test
    void mixinMakesMinecraftHandlerSupportTheTrackSublevelChange() {
        // The handler stand-in supports no change class of its own.
        MinecraftKeyframeHandler handler = new MinecraftKeyframeHandler(class_310.method_1551());
        assertTrue(handler.supportsKeyframeChange(KeyframeChangeTrackSublevel.class));
        // Only the mod's change class is accepted; the base class and null stay unsupported.
        assertFalse(handler.supportsKeyframeChange(KeyframeChange.class));
        assertFalse(handler.supportsKeyframeChange(null));
    }
}
