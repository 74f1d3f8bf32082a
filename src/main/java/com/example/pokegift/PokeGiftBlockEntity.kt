/*
 * Holds a gift's owner, its optional Pokémon compound and the display stand UUID, and persists all
 * of them under fixed keys. setOwner, load and takePokemonNbt each call method_5431 after changing
 * a field. isLoaded is true whenever pokemonNbt is present, so load and takePokemonNbt decide
 * which path PokeGiftBlock takes on use.
 */
package com.example.pokegift

import java.util.UUID
import net.minecraft.class_2338
import net.minecraft.class_2487
import net.minecraft.class_2586
import net.minecraft.class_2680
import net.minecraft.class_7225

class PokeGiftBlockEntity(pos: class_2338, state: class_2680) :
    class_2586(PokeGiftMod.BLOCK_ENTITY_TYPE, pos, state) {

    var ownerUuid: UUID? = null
        private set
    var ownerName: String = ""
        private set
    var pokemonNbt: class_2487? = null
        private set

    val isLoaded: Boolean get() = pokemonNbt != null

    fun setOwner(uuid: UUID, name: String) {
        ownerUuid = uuid
        ownerName = name
        method_5431()
    }

    fun load(nbt: class_2487) {
        pokemonNbt = nbt
        method_5431()
    }

    /**
     * Returns the stored compound and clears it in one step, so a second call returns null and
     * isLoaded becomes false.
     */
    fun takePokemonNbt(): class_2487? {
        val copy = pokemonNbt
        pokemonNbt = null
        method_5431()
        return copy
    }

    override fun method_11014(nbt: class_2487, registryLookup: class_7225.class_7874) {
        super.method_11014(nbt, registryLookup)
        // A missing key resets its field to the empty default instead of keeping the current
        // value.
        ownerName = if (nbt.method_10545("OwnerName")) nbt.method_10558("OwnerName") else ""
        ownerUuid = if (nbt.method_10545("OwnerUuid")) nbt.method_25926("OwnerUuid") else null
        pokemonNbt = if (nbt.method_10545("PokemonNbt")) nbt.method_10562("PokemonNbt") else null
        displayStandUuid = if (nbt.method_10545("DisplayStandUuid")) nbt.method_25926("DisplayStandUuid") else null
    }

    var displayStandUuid: UUID? = null

    override fun method_11007(nbt: class_2487, registryLookup: class_7225.class_7874) {
        super.method_11007(nbt, registryLookup)
        // OwnerName is always written, even when empty. The other keys are written only when they
        // are non-null, which matches the presence checks on read.
        nbt.method_10582("OwnerName", ownerName)
        ownerUuid?.let { nbt.method_25927("OwnerUuid", it) }
        pokemonNbt?.let { nbt.method_10566("PokemonNbt", it) }
        displayStandUuid?.let { nbt.method_25927("DisplayStandUuid", it) }
    }
}
