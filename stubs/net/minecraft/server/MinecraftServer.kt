// Stand-in for Minecraft's server, which cannot be had here: one world, its players, operators and commands.
package net.minecraft.server

import com.mojang.brigadier.CommandDispatcher
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback
import net.minecraft.class_2168
import net.minecraft.class_2170
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3324
import net.minecraft.class_7157

/**
 * Only one world is held here, whereas the game's server keeps one world for each dimension.
 */
class MinecraftServer {
    val world = class_3218(this)
    val dispatcher = CommandDispatcher<class_2168>()
    val ops = mutableSetOf<String>()
    private val playerManager = class_3324()

    fun method_3760() = playerManager
    fun method_30611() = world.method_30349()
    fun start() = CommandRegistrationCallback.EVENT.invoker().register(dispatcher, class_7157, class_2170.class_5364)

    fun join(name: String) = playerManager.players.find { it.playerName == name } ?: class_3222(world, name).also { playerManager.players += it }
    fun leave(player: class_3222) = playerManager.players.remove(player)
}
