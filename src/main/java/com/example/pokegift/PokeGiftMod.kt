/*
 * Registers a gift block, its item and its block entity under one id, plus an operator command,
 * and moves Pokemon between party storage and a gift block. Loading starts in tryOpenLoader, which
 * fills a picker inventory with the owner's party and opens PokeGiftScreenHandler. That screen's
 * onSelect callback calls loadSelectedPokemon, which removes the chosen Pokemon from the party and
 * stores its NBT in the block entity. claim rebuilds the Pokemon from that NBT for whoever claims
 * it, and returnToOwner sends it back to the owner. Both deliver through giveToPlayer, which tries
 * the party first and then the PC, and they empty the gift with takePokemonNbt.
 */
package com.example.pokegift

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.api.pokemon.stats.Stats
import com.cobblemon.mod.common.pokemon.Gender
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.mod.common.util.asTranslated
import com.mojang.brigadier.context.CommandContext
import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback
import net.fabricmc.fabric.api.`object`.builder.v1.block.entity.FabricBlockEntityTypeBuilder
import net.minecraft.class_124
import net.minecraft.class_1277
import net.minecraft.class_1299
import net.minecraft.class_1657
import net.minecraft.class_1661
import net.minecraft.class_1703
import net.minecraft.class_1747
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1814
import net.minecraft.class_1937
import net.minecraft.class_2168
import net.minecraft.class_2170
import net.minecraft.class_238
import net.minecraft.class_2378
import net.minecraft.class_2487
import net.minecraft.class_2561
import net.minecraft.class_2591
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3908
import net.minecraft.class_4970
import net.minecraft.class_7923
import net.minecraft.class_9279
import net.minecraft.class_9290
import net.minecraft.class_9334

object PokeGiftMod : ModInitializer {
    const val MOD_ID = "pokegift"

    /**
     * The block, the block item and the block entity type are all registered under this one id,
     * built from MOD_ID and "poke_gift".
     */
    val BLOCK_ID: class_2960 = class_2960.method_60655(MOD_ID, "poke_gift")

    // custom-data key marking the stacks shown in the loader picker, so the real block item is never confused with one
    private const val PICKER_STACK_KEY = "PokeGiftPicker"

    /**
     * These are assigned only in onInitialize, and the private setters keep other code from
     * reassigning them; reading one before initialization throws
     * UninitializedPropertyAccessException.
     */
    lateinit var BLOCK: PokeGiftBlock
        private set
    lateinit var BLOCK_ITEM: class_1747
        private set
    lateinit var BLOCK_ENTITY_TYPE: class_2591<PokeGiftBlockEntity>
        private set

    /** True for the per-slot stacks shown to a player while loading a gift - not for the real block item. */
    fun isPickerStack(stack: class_1799): Boolean = stack.method_57824(class_9334.field_49628)?.method_57461()?.method_10577(PICKER_STACK_KEY) == true

    override fun onInitialize() {
        BLOCK = PokeGiftBlock(
            class_4970.class_2251.method_9637()
                .method_9632(1.0f)
                .method_22488()
        )
        class_2378.method_10230(class_7923.field_41175, BLOCK_ID, BLOCK)

        // The item wraps BLOCK, so BLOCK must already be assigned; this is why the block is
        // created and registered first.
        BLOCK_ITEM = class_1747(BLOCK, class_1792.class_1793().method_7894(class_1814.field_8903))
        class_2378.method_10230(class_7923.field_41178, BLOCK_ID, BLOCK_ITEM)

        // The factory lambda builds a new PokeGiftBlockEntity for each position and state, and
        // BLOCK is the only block passed to the builder.
        BLOCK_ENTITY_TYPE = FabricBlockEntityTypeBuilder
            .create({ pos, state -> PokeGiftBlockEntity(pos, state) }, BLOCK)
            .build()
        class_2378.method_10230(class_7923.field_41181, BLOCK_ID, BLOCK_ENTITY_TYPE)

        // Both subcommands sit under one root literal gated by a requires check at level 2; each
        // returns 0 when its precondition fails and 1 on success.
        CommandRegistrationCallback.EVENT.register { dispatcher, _, _ ->
            dispatcher.register(
                class_2170.method_9247("pokegift")
                    .requires { it.method_9259(2) }
                    // /pokegift give -> hands the player a gift item (testing/utility)
                    .then(
                        class_2170.method_9247("give")
                            .executes { ctx: CommandContext<class_2168> ->
                                val player = ctx.source.method_44023() ?: return@executes 0
                                // This is reached only when the source is a player; any other
                                // source already returned 0 above.
                                player.method_7270(class_1799(BLOCK_ITEM))
                                ctx.source.method_9226({ class_2561.method_43470("Gave you a Poke Gift.") }, false)
                                1
                            }
                    )
                    // /pokegift cleanup -> removes invisible marker armor stands around the command source
                    .then(
                        class_2170.method_9247("cleanup")
                            .executes { ctx: CommandContext<class_2168> ->
                                val world = ctx.source.method_9225() as? class_3218 ?: return@executes 0
                                val center = ctx.source.method_9222()
                                val box = class_238.method_30048(center, 100.0, 100.0, 100.0)
                                // An entity is collected only when both predicates hold, so one
                                // that matches just one of them stays in the world.
                                val leftovers = world.method_18023(
                                    class_1299.field_6131,
                                    box
                                ) { it.method_5767() && it.method_6912() }
                                leftovers.forEach { it.method_31472() }
                                // The count comes from the matched list, so it reads 0 when
                                // nothing matched.
                                ctx.source.method_9226({ class_2561.method_43470("Removed ${leftovers.size} stray display entities.") }, false)
                                1
                            }
                    )
            )
        }
    }

    /**
     * The owner check runs first, so a gift whose ownerUuid is null never equals the player's id
     * and is always refused.
     */
    fun tryOpenLoader(player: class_3222, entity: PokeGiftBlockEntity) {
        // only the gift's owner can load it
        if (entity.ownerUuid != player.method_5667()) {
            player.method_7353(class_2561.method_43470("This gift isn't yours to fill."), true)
            return
        }

        val party = Cobblemon.storage.getParty(player)
        // block loading if it would leave the player with zero usable Pokemon
        if (party.occupied() <= 1) {
            player.method_7353(class_2561.method_43470("You need to keep at least one Pokemon in your party."), true)
            return
        }

        // one stack per party Pokemon, shown as the ball it was caught in
        val inventory = class_1277(9)
        // picker slot -> party index, since empty party slots are skipped
        val slotToPartyIndex = HashMap<Int, Int>()
        // slotIndex moves only for occupied party slots, so picker slots stay contiguous; with
        // Pokemon at party indices 0 and 2, picker slots 0 and 1 map to 0 and 2.
        var slotIndex = 0
        for (i in 0 until party.size()) {
            // This stops at 9, the size of the picker inventory, so a stack is never placed past
            // its last slot.
            if (slotIndex >= 9) break
            val pokemon = party.get(i) ?: continue
            val stack = pokemon.caughtBall.stack(1).method_7972()
            stack.method_57379(class_9334.field_49631, pokemon.getDisplayName(true))
            stack.method_57379(class_9334.field_49632, class_9290(pickerLore(pokemon)))
            // The PICKER_STACK_KEY flag is what isPickerStack reads back to tell these stacks from
            // the real block item.
            class_9279.method_57453(
                class_9334.field_49628,
                stack,
                class_2487().apply { method_10556(PICKER_STACK_KEY, true) }
            )
            inventory.method_5447(slotIndex, stack)
            slotToPartyIndex[slotIndex] = i
            slotIndex++
        }

        // The menu captures inventory and slotToPartyIndex; a selected slot with no mapping passes
        // null, which loadSelectedPokemon ignores.
        player.method_17355(object : class_3908 {
            override fun method_5476(): class_2561 = class_2561.method_43470("Choose a Pokemon to gift")

            override fun createMenu(syncId: Int, playerInventory: class_1661, viewer: class_1657): class_1703 {
                return PokeGiftScreenHandler(
                    syncId,
                    playerInventory,
                    inventory,
                    onSelect = { selectingPlayer, selectedSlot ->
                        loadSelectedPokemon(selectingPlayer, entity, slotToPartyIndex[selectedSlot])
                    }
                )
            }
        })
    }

    /**
     * The lore is built in a fixed order: the level line with gender and shiny suffixes, four info
     * lines, a blank spacer, six IV lines and then the average.
     */
    private fun pickerLore(pokemon: Pokemon): List<class_2561> {
        val lines = mutableListOf<class_2561>()

        val genderText = when (pokemon.gender) {
            Gender.MALE -> class_2561.method_43470(" ♂").method_27692(class_124.field_1078)
            Gender.FEMALE -> class_2561.method_43470(" ♀").method_27692(class_124.field_1076)
            else -> null
        }
        var levelLine = class_2561.method_43470("Lv. ${pokemon.level}").method_27692(class_124.field_1068)
        // The gender suffix is added only for MALE or FEMALE; any other gender leaves the level
        // line as it is.
        if (genderText != null) levelLine = levelLine.method_27661().method_10852(genderText)
        if (pokemon.shiny) {
            levelLine = levelLine.method_27661()
                .method_10852(class_2561.method_43470(" ✦ Shiny").method_27692(class_124.field_1054))
        }
        lines += levelLine

        lines += infoLine("Ability", pokemon.ability.displayName.asTranslated())
        lines += infoLine("Nature", pokemon.nature.displayName.asTranslated())
        lines += infoLine("Form", class_2561.method_43470(pokemon.form.name))
        lines += infoLine("Pokéball", class_2561.method_43470(formatIdentifierName(pokemon.caughtBall.name.method_12832())))

        lines += class_2561.method_43470("")

        lines += statLine("HP", pokemon.ivs.getOrDefault(Stats.HP), class_124.field_1060)
        lines += statLine("Attack", pokemon.ivs.getOrDefault(Stats.ATTACK), class_124.field_1061)
        lines += statLine("Defense", pokemon.ivs.getOrDefault(Stats.DEFENCE), class_124.field_1054)
        lines += statLine("Sp. Attack", pokemon.ivs.getOrDefault(Stats.SPECIAL_ATTACK), class_124.field_1076)
        lines += statLine("Sp. Defense", pokemon.ivs.getOrDefault(Stats.SPECIAL_DEFENCE), class_124.field_1075)
        lines += statLine("Speed", pokemon.ivs.getOrDefault(Stats.SPEED), class_124.field_1078)

        // average over all six stats
        val ivStats = listOf(Stats.HP, Stats.ATTACK, Stats.DEFENCE, Stats.SPECIAL_ATTACK, Stats.SPECIAL_DEFENCE, Stats.SPEED)
        // Dividing by a Double avoids integer truncation; IVs 31, 31, 31, 0, 0, 0 give 93 / 6 =
        // 15.5, which rounds to 16.
        val averageIv = ivStats.sumOf { pokemon.ivs.getOrDefault(it) } / ivStats.size.toDouble()
        lines += statLine("Average IV", Math.round(averageIv).toInt(), class_124.field_1068)

        return lines
    }

    /**
     * The label and the value get different formatting codes, so the value's own colour is
     * replaced by the one set here.
     */
    private fun infoLine(label: String, value: class_2561): class_2561 {
        return class_2561.method_43470("$label: ").method_27692(class_124.field_1065)
            .method_10852(value.method_27661().method_27692(class_124.field_1068))
    }

    private fun statLine(label: String, value: Int, valueColor: class_124): class_2561 {
        return class_2561.method_43470("$label: $value").method_27692(valueColor)
    }

    // turns Cobblemon's internal identifier-style path ("poke_ball", "great_ball") into a readable name ("Poke Ball")
    private fun formatIdentifierName(path: String): String {
        // Empty segments are kept unchanged, so "a__b" splits into "a", "" and "b" and becomes "A
        // B" with two spaces.
        return path.split('_').joinToString(" ") { word ->
            if (word.isEmpty()) word else word[0].uppercase() + word.substring(1)
        }
    }

    /**
     * A null partyIndex means the selected picker slot held no Pokemon, so nothing happens.
     */
    private fun loadSelectedPokemon(player: class_3222, entity: PokeGiftBlockEntity, partyIndex: Int?) {
        if (partyIndex == null) return

        val party = Cobblemon.storage.getParty(player)
        // The party is read again when the choice is made, so if that slot emptied after the
        // picker opened, the method returns without loading.
        val pokemon = party.get(partyIndex) ?: return

        // The one-Pokemon rule from tryOpenLoader is checked again because the party can change
        // while the picker is open.
        if (party.occupied() <= 1) {
            player.method_7353(class_2561.method_43470("You need to keep at least one Pokemon in your party."), true)
            return
        }

        // take it out of the party before storing it in the gift
        party.remove(pokemon)
        // The NBT is saved after removal and passed to entity.load, which makes the block entity
        // the only holder of this Pokemon.
        val nbt = pokemon.saveToNBT(player.method_56673(), class_2487())
        entity.load(nbt)
        player.method_7353(class_2561.method_43470("Loaded ${pokemon.species.name} into the gift."), true)
    }

    fun claim(player: class_3222, entity: PokeGiftBlockEntity) {
        // An empty gift returns without a message.
        val storedNbt = entity.pokemonNbt ?: return
        // The owner id and name are read before the gift is emptied, so the message below uses the
        // values stored at the time of the claim.
        val originalOwnerUuid = entity.ownerUuid
        val originalOwnerName = entity.ownerName

        val pokemon = Pokemon()
        pokemon.loadFromNBT(player.method_56673(), storedNbt)

        // The Pokemon is delivered before takePokemonNbt runs, so if delivery throws, the stored
        // NBT is still in the gift.
        giveToPlayer(player, pokemon)
        entity.takePokemonNbt()

        // When the owner claims their own gift, the message says "yourself" instead of the stored
        // name.
        val fromWhom = if (originalOwnerUuid == player.method_5667()) "yourself" else originalOwnerName
        player.method_7353(class_2561.method_43470("You have received a gift from $fromWhom"), false)
    }

    /**
     * This needs an owner id, stored NBT and a server world, and it returns at the first one that
     * is missing.
     */
    fun returnToOwner(world: class_1937, entity: PokeGiftBlockEntity) {
        val originalOwner = entity.ownerUuid ?: return
        val storedNbt = entity.takePokemonNbt() ?: return
        val server = (world as? class_3218)?.method_8503() ?: return
        val pokemon = Pokemon().apply { loadFromNBT(server.method_30611(), storedNbt) }

        // An online owner goes through giveToPlayer and gets a message; an offline owner's storage
        // is looked up by UUID with the same party-then-PC order and no message.
        val onlineOwner = server.method_3760().method_14602(originalOwner)
        if (onlineOwner != null) {
            giveToPlayer(onlineOwner, pokemon)
            onlineOwner.method_7353(
                class_2561.method_43470("Your Poke Gift was broken before it was claimed - ${pokemon.species.name} has been returned to you."),
                false
            )
        } else {
            val storage = Cobblemon.storage
            val party = storage.getParty(originalOwner, server.method_30611())
            if (!party.add(pokemon)) {
                storage.getPC(originalOwner, server.method_30611()).add(pokemon)
            }
        }
    }

    /**
     * When party.add returns false, the Pokemon is added to the player's PC instead.
     */
    private fun giveToPlayer(player: class_3222, pokemon: Pokemon) {
        val party = Cobblemon.storage.getParty(player)
        if (!party.add(pokemon)) {
            Cobblemon.storage.getPC(player).add(pokemon)
        }
    }
}
