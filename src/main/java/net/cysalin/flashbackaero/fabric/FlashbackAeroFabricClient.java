/*
 * Fabric client entry point that runs the shared one-time initialization.
 */
package net.cysalin.flashbackaero.fabric;

import net.fabricmc.api.ClientModInitializer;
import net.cysalin.flashbackaero.FlashbackAeroCommon;

public class FlashbackAeroFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        FlashbackAeroCommon.init();
    }
}
