// Small working replacement for Cobblemon's Pokémon, which cannot be had here: its data and its NBT.
package com.cobblemon.mod.common.pokemon

import com.cobblemon.mod.common.PokeBalls
import com.cobblemon.mod.common.api.pokemon.stats.Stats
import net.minecraft.class_2487
import net.minecraft.class_2561
import net.minecraft.class_7225

enum class Gender { MALE, FEMALE, GENDERLESS }

class Species(val name: String)

class FormData(val name: String)

class Ability(val name: String) {
    val displayName get() = "cobblemon.ability.$name"
}

class Nature(val name: String) {
    val displayName get() = "cobblemon.nature.$name"
}

class IVs {
    private val values = HashMap<Stats, Int>()

    fun getOrDefault(stat: Stats) = values[stat] ?: 0
    operator fun set(stat: Stats, value: Int) { values[stat] = value }
}

class Pokemon {
    lateinit var species: Species
    var level = 1
    var gender = Gender.GENDERLESS
    var shiny = false
    var ability = Ability("none")
    var nature = Nature("hardy")
    var form = FormData("Normal")
    var caughtBall = PokeBalls.get("poke_ball")
    val ivs = IVs()

    /**
     * showTitle is ignored and the text is the species name exactly as stored, whereas Cobblemon
     * gives the species' translated name.
     */
    fun getDisplayName(showTitle: Boolean) = class_2561.method_43470(species.name)

    fun saveToNBT(registryAccess: class_7225.class_7874, nbt: class_2487) = nbt.apply {
        method_10582("Species", species.name)
        putInt("Level", level)
        method_10582("Gender", gender.name)
        method_10556("Shiny", shiny)
        method_10582("Ability", ability.name)
        method_10582("Nature", nature.name)
        method_10582("Form", form.name)
        method_10582("CaughtBall", caughtBall.name.method_12832())
        method_10566("IVs", class_2487().apply { Stats.entries.forEach { putInt(it.name, ivs.getOrDefault(it)) } })
    }

    fun loadFromNBT(registryAccess: class_7225.class_7874, nbt: class_2487) = apply {
        species = Species(nbt.method_10558("Species"))
        level = nbt.getInt("Level")
        gender = Gender.valueOf(nbt.method_10558("Gender"))
        shiny = nbt.method_10577("Shiny")
        ability = Ability(nbt.method_10558("Ability"))
        nature = Nature(nbt.method_10558("Nature"))
        form = FormData(nbt.method_10558("Form"))
        caughtBall = PokeBalls.get(nbt.method_10558("CaughtBall"))
        Stats.entries.forEach { ivs[it] = nbt.method_10562("IVs").getInt(it.name) }
    }
}
