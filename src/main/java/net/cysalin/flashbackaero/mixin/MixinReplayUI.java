package net.cysalin.flashbackaero.mixin;

import com.moulberry.flashback.editor.ui.ReplayUI;

import net.cysalin.flashbackaero.ui.SubLevelListWindow;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ReplayUI.class, remap = false)
public class MixinReplayUI {

    /**
     * Flashback draws its editor windows here once a frame, so the sub-level list window is drawn
     * with them, before the frame ends.
     */
    @Inject(method = "drawOverlayInternal", at = @At(value = "INVOKE", target = "Limgui/moulberry90/ImGui;render()V"))
    private static void flashbackAero$drawSubLevelList(CallbackInfo ci) {
        SubLevelListWindow.render();
    }
}
