// Stand-in for Fabric Loader's entrypoint types, which cannot be had here.
package net.fabricmc.api

interface ModInitializer {
    fun onInitialize()
}

interface ClientModInitializer {
    fun onInitializeClient()
}
