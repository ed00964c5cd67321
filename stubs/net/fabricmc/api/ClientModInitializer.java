package net.fabricmc.api;

/**
 * Stand-in for Fabric Loader's client entrypoint type: the loader calls it once at start.
 */
public interface ClientModInitializer {
    void onInitializeClient();
}
