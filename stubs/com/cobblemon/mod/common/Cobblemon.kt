// Small working replacement for Cobblemon 1.6, which cannot be had here: its poké balls and the party and PC
// storage, kept by player UUID whether the player is online or not.
package com.cobblemon.mod.common

import com.cobblemon.mod.common.pokemon.Pokemon
import java.util.UUID
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_2378
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_5455
import net.minecraft.class_7923

object Cobblemon {
    val storage = PokemonStoreManager()

    // Registers the balls' items and puts each ball's catch rate on its tooltip.
    fun initialize() {
        PokeBalls.all.values.forEach { class_2378.method_10230(class_7923.field_41178, it.name, PokeBallItem(it)) }
        ItemTooltipCallback.EVENT.register { stack, _, _, lines ->
            (stack.item as? PokeBallItem)?.let { lines += class_2561.method_43470("Catch rate: ${it.pokeBall.catchRateModifier}x") }
        }
    }
}

class PokeBall(val name: class_2960, val catchRateModifier: Float) {
    fun stack(count: Int = 1) = class_1799(class_7923.field_41178.method_10223(name)!!, count)
}

class PokeBallItem(val pokeBall: PokeBall) : class_1792(class_1792.class_1793())

object PokeBalls {
    val all = listOf("poke_ball" to 1f, "great_ball" to 1.5f, "ultra_ball" to 2f, "cherish_ball" to 1f)
        .associate { (path, rate) -> path to PokeBall(class_2960.method_60655("cobblemon", path), rate) }

    fun get(path: String) = all.getValue(path)
}

class PartyStore {
    private val slots = arrayOfNulls<Pokemon>(6)

    // Fills the first free slot; false when the party is full.
    fun add(pokemon: Pokemon): Boolean {
        val free = slots.indexOf(null)
        if (free >= 0) slots[free] = pokemon
        return free >= 0
    }

    fun remove(pokemon: Pokemon) { slots[slots.indexOf(pokemon)] = null }
    fun get(index: Int) = slots.getOrNull(index)
    fun size() = slots.size
    fun occupied() = slots.count { it != null }
}

class PCStore {
    val pokemon = mutableListOf<Pokemon>()

    fun add(pokemon: Pokemon) = this.pokemon.add(pokemon)
}

class PokemonStoreManager {
    private val parties = HashMap<UUID, PartyStore>()
    private val pcs = HashMap<UUID, PCStore>()

    fun getParty(player: class_3222) = getParty(player.method_5667(), player.method_56673())
    fun getParty(playerId: UUID, registryAccess: class_5455) = parties.getOrPut(playerId) { PartyStore() }
    fun getPC(player: class_3222) = getPC(player.method_5667(), player.method_56673())
    fun getPC(playerId: UUID, registryAccess: class_5455) = pcs.getOrPut(playerId) { PCStore() }
}
