/*
 * Checks the gift block end to end through host lines: a player gets a gift with the operator-only
 * command, places it, loads a party Pokémon through a picker screen, and another player claims it,
 * with breaks, reloads and tooltips checked around that path. The helpers build each step with run
 * and read results back from the world, the player's last message and Cobblemon storage. Every
 * test shares one server, world and storage, so each uses its own player names and its own x
 * coordinate at y 64, z 0 to keep gifts and parties apart. gift and stored look up the block
 * entity at that x.
 */
package com.example.pokegift

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.PokeBalls
import example.boot
import example.play
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertSame
import kotlin.test.assertTrue
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback
import net.minecraft.class_1531
import net.minecraft.class_1799
import net.minecraft.class_2168
import net.minecraft.class_2338
import net.minecraft.class_243
import net.minecraft.class_2464
import net.minecraft.class_2487
import net.minecraft.class_2561
import net.minecraft.class_265
import net.minecraft.class_2680
import net.minecraft.class_3726
import net.minecraft.class_7923

// The mod starts once for the run, as the example host starts it; each test acts through the host's lines.
val server = boot()
val world get() = server.world

fun run(vararg lines: String) = lines.forEach { play(server, it) }
fun player(name: String) = server.join(name)
/**
 * Only the latest message counts; a player with no messages makes last throw.
 */
fun said(name: String) = player(name).messages.last()
fun party(name: String) = Cobblemon.storage.getParty(player(name))
/**
 * The cast fails, failing the test, if no gift block entity stands at that x.
 */
fun gift(x: Int) = world.method_8321(class_2338(x, 64, 0)) as PokeGiftBlockEntity
/**
 * Null when the gift holds no Pokémon, else the stored species name.
 */
fun stored(x: Int) = gift(x).pokemonNbt?.method_10558("Species")

/**
 * The default two species let the owner load one and still keep one in the party.
 */
fun placeGift(owner: String, x: Int, vararg species: String = arrayOf("pikachu", "eevee")) {
    species.forEach { run("$owner catch $it") }
    // The owner is made operator before give, since give hands nothing to a non-operator, and the
    // gift goes to x, 64, 0.
    run("$owner op", "$owner /pokegift give", "$owner place $x 64 0")
}

// The owner loads their first Pokémon.
fun loadGift(owner: String, x: Int) {
    placeGift(owner, x)
    // Clicking slot 0 of the picker loads the first party Pokémon, pikachu with the defaults.
    run("$owner use $x 64 0", "$owner click 0")
}

class PokeGiftTest {
    @Test
    fun `start registers the block, item and entity type`() {
        // The block, its item and its block entity type share one id across the three registries.
        assertSame(PokeGiftMod.BLOCK, class_7923.field_41175.method_10223(PokeGiftMod.BLOCK_ID))
        assertSame(PokeGiftMod.BLOCK_ITEM, class_7923.field_41178.method_10223(PokeGiftMod.BLOCK_ID))
        assertSame(PokeGiftMod.BLOCK_ENTITY_TYPE, class_7923.field_41181.method_10223(PokeGiftMod.BLOCK_ID))
    }

    @Test
    fun `give hands an operator a gift, and other players and the console nothing`() {
        // The first give comes before op and hands nothing; only the third line yields a gift.
        run("gary /pokegift give", "gary op", "gary /pokegift give")
        // Counts of the first two stacks, [1, 0], show exactly one gift was handed out.
        assertEquals(listOf(1, 0), player("gary").inventory.stacks.take(2).map { it.count })
        assertEquals("Gave you a Poke Gift.", said("gary"))
        // The command runs for the console without throwing but returns 0.
        assertEquals(0, server.dispatcher.execute("pokegift give", class_2168(null, world, class_243(0.0, 0.0, 0.0))))
    }

    @Test
    fun `cleanup, for operators only, discards only invisible markers inside the box`() {
        // Only the first stand is both invisible and a marker; the other two lack one flag each.
        run("brock summon 3 0 3 invisible marker", "brock summon 4 0 4 invisible", "brock summon 5 0 5 marker")
        // The stand at x 60 has both flags but lies outside the cleanup box, and the cleanup
        // before op removes nothing.
        run("brock summon 60 0 0 invisible marker", "brock /pokegift cleanup", "brock op", "brock /pokegift cleanup")
        assertEquals("Removed 1 stray display entities.", said("brock"))
        assertEquals(listOf(4.0, 5.0, 60.0), world.entities.filterIsInstance<class_1531>().map { it.pos.x })
    }

    @Test
    fun `placing records the owner and spawns the display`() {
        // The fifth word, 90, is the player's yaw when placing.
        run("ash op", "ash /pokegift give", "ash place 10 64 0 90")
        assertEquals(player("ash").method_5667() to "ash", gift(10).ownerUuid to gift(10).ownerName)
        val display = world.method_14190(gift(10).displayStandUuid!!)!!
        val shown = display.data.run { "${this["item"]} ${method_10562("transformation")}" }
        // The display sits at the block's centre in x and z, 0.5 in, and 0.2 above its base.
        assertEquals(class_243(10.5, 64.2, 0.5), display.pos)
        assertTrue("{id=cobblemon:cherish_ball, count=1}" in shown && "scale=[1.4f, 1.4f, 1.4f]" in shown)
        // A turn of θ about Y is the quaternion (0, sin θ/2, 0, cos θ/2), so 90 degrees gives
        // 0.70710677 in both y and w.
        assertTrue("left_rotation=[0.0f, 0.70710677f, 0.0f, 0.70710677f]" in shown)

        // Placing with no player leaves no owner: a null UUID and an empty name.
        PokeGiftMod.BLOCK_ITEM.place(world, class_2338(11, 64, 0), null, class_1799(PokeGiftMod.BLOCK_ITEM))
        assertEquals(null to "", gift(11).ownerUuid to gift(11).ownerName)
        // A y component of 1 means sin θ/2 = 1, a half turn about Y, for the gift placed with no
        // player.
        assertTrue("left_rotation=[0.0f, 1.0f, 0.0f, -0.0f]" in "${world.method_14190(gift(11).displayStandUuid!!)!!.data}")
    }

    @Test
    fun `the owner opens a picker of their party`() {
        // This pikachu goes in first, so it fills slot 0 of the picker.
        run("dawn catch pikachu level=12 gender=MALE shiny=true ball=great_ball ivs=31,20,15,31,10,28")
        // Options ride along in the species string, since placeGift prefixes each with catch.
        placeGift("dawn", 12, "bulbasaur gender=FEMALE", "eevee")
        run("dawn use 12 64 0")
        assertEquals("Choose a Pokemon to gift", player("dawn").screenTitle?.string)
        // Slots 0 to 2 hold the three party members in party order.
        val stacks = (0..2).map { player("dawn").screen!!.method_7611(it).method_7677() }
        assertTrue(stacks.all(PokeGiftMod::isPickerStack))
        // The picker icon is the item of the ball the Pokémon was caught in.
        assertSame(PokeBalls.get("great_ball").stack().item, stacks[0].item)
        val lines = stacks.map { stack -> stack.tooltip().map { it.string } }
        // Each tooltip starts with the name, then the level with a gender sign and a shiny mark
        // where they apply; the genderless eevee shows neither.
        assertEquals(listOf("pikachu", "Lv. 12 ♂ ✦ Shiny", "bulbasaur", "Lv. 1 ♀", "eevee", "Lv. 1"), lines.flatMap { it.take(2) })
        // The IVs sum to 135 over six stats, 22.5, shown rounded as 23.
        assertEquals(listOf("Pokéball: Great Ball", "Average IV: 23"), listOf(lines[0][5], lines[0].last()))
    }

    @Test
    fun `the loader refuses others and an owner with one Pokemon`() {
        placeGift("erika", 13, "oddish")
        // The first player does not own the gift; the owner has only one Pokémon, so both are
        // refused.
        run("misty use 13 64 0", "erika use 13 64 0")
        assertEquals("This gift isn't yours to fill.", said("misty"))
        assertEquals("You need to keep at least one Pokemon in your party.", said("erika"))
        assertNull(player("misty").screen ?: player("erika").screen)
    }

    @Test
    fun `clicking a Pokemon loads it into the gift`() {
        loadGift("flint", 14)
        assertEquals("pikachu", stored(14))
        // Loading empties slot 0 without shifting, so eevee stays at index 1 and one slot is
        // occupied.
        assertEquals("eevee", party("flint").get(1)?.species?.name)
        assertEquals(1, party("flint").occupied())
        assertEquals("Loaded pikachu into the gift.", said("flint"))
        assertNull(player("flint").screen)
    }

    @Test
    fun `the picker ignores empty and outside slots and shift-moves, and checks the party again`() {
        placeGift("gale", 15)
        // Slot 5 is empty with a two-Pokémon party, and 9 and -1 lie outside the picker; none of
        // these loads anything or closes the screen.
        run("gale use 15 64 0", "gale click 5", "gale click 9", "gale click -1")
        val screen = player("gale").screen!!
        // A shift-move of slot 0 gives class_1799.field_8037 back and leaves the slot's stack in
        // place.
        assertSame(class_1799.field_8037, screen.method_7601(player("gale"), 0))
        assertFalse(screen.method_7611(0).method_7677().method_7960() || gift(15).isLoaded)
        // With eevee gone, pikachu is the last Pokémon, so the next click must be refused even
        // though the picker opened with two.
        party("gale").remove(party("gale").get(1)!!)
        run("gale click 0")
        assertEquals("You need to keep at least one Pokemon in your party.", said("gale"))
        assertFalse(gift(15).isLoaded)
    }

    @Test
    fun `anyone claims a loaded gift with all its data`() {
        // Every field is set to a non-default value, so the NBT comparison below covers each one.
        run("hilda catch pikachu level=30 gender=FEMALE shiny=true ball=ultra_ball ability=static nature=bold ivs=1,2,3,4,5,6")
        loadGift("hilda", 16)
        val sent = gift(16).pokemonNbt.toString()
        run("iris use 16 64 0")
        // The claimed Pokémon saves to the same NBT text the gift held.
        assertEquals(sent, party("iris").get(0)!!.saveToNBT(world.method_30349(), class_2487()).toString())
        assertFalse(gift(16).isLoaded)
        assertEquals("You have received a gift from hilda", said("iris"))
    }

    @Test
    fun `a claim into a full party goes to the PC, and the owner's is from yourself`() {
        loadGift("jasmine", 17)
        // Loading freed slot 0, so five magikarp fill slots 0 and 2 to 5, leaving the party full
        // for the claim.
        repeat(5) { run("jasmine catch magikarp") }
        run("jasmine use 17 64 0")
        assertEquals("pikachu", Cobblemon.storage.getPC(player("jasmine")).pokemon.single().species.name)
        assertEquals("You have received a gift from yourself", said("jasmine"))
    }

    @Test
    fun `breaking a loaded gift returns the Pokemon to its online owner`() {
        loadGift("karen", 18)
        val display = gift(18).displayStandUuid!!
        // A player other than the owner breaks it; the returned pikachu refills the owner's empty
        // slot 0.
        run("lance break 18 64 0")
        assertEquals("pikachu", party("karen").get(0)?.species?.name)
        assertEquals("Your Poke Gift was broken before it was claimed - pikachu has been returned to you.", said("karen"))
        // Both the display entity and the block entity must be gone.
        assertNull(world.method_14190(display) ?: world.method_8321(class_2338(18, 64, 0)))
    }

    @Test
    fun `a state change keeps the gift, and a break returns to an offline owner`() {
        loadGift("lorelei", 19)
        // Setting the same block again keeps the block entity, since it is removed only when the
        // block changes.
        world.setBlockState(class_2338(19, 64, 0), class_2680(PokeGiftMod.BLOCK))
        assertEquals("pikachu", stored(19))
        assertNotNull(world.method_14190(gift(19).displayStandUuid!!))
        val owner = player("lorelei").method_5667()
        server.leave(player("lorelei"))
        run("lance break 19 64 0")
        // Storage is kept by UUID, so the offline owner's party holds eevee and the returned
        // pikachu, 2 in all.
        assertEquals(2, Cobblemon.storage.getParty(owner, world.method_30349()).occupied())
    }

    @Test
    fun `a gift survives a save and reload`() {
        loadGift("marnie", 20)
        val old = gift(20)
        val fields = { gift(20).run { "$ownerUuid $ownerName $pokemonNbt $displayStandUuid" } }
        val saved = fields()
        run("restart")
        // restart made a new block entity, and the saved text shows an owner and a Pokémon were
        // really present.
        assertTrue(old !== gift(20) && "marnie {Species=pikachu" in saved)
        assertEquals(saved, fields())
    }

    @Test
    fun `absent keys reset the fields, and the Pokemon is taken once`() {
        loadGift("nate", 21)
        assertNotNull(gift(21).takePokemonNbt())
        // The first take hands over the NBT and clears it, so a second take gives null.
        assertNull(gift(21).takePokemonNbt())
        gift(21).load(class_2487())
        gift(21).method_11014(class_2487(), world.method_30349())
        // Reading an empty compound through either path resets every field to its empty value.
        assertEquals(listOf(null, "", null, null), gift(21).run { listOf(ownerUuid, ownerName, pokemonNbt, displayStandUuid) })
    }

    @Test
    fun `picker tooltips lose every catch rate line, other stacks keep theirs`() {
        // This listener runs after Cobblemon's and stays registered for later tests; its line is
        // upper case, checking that the picker's filter ignores case.
        ItemTooltipCallback.EVENT.register { _, _, _, lines -> lines += class_2561.method_43470("A late CATCH RATE note") }
        placeGift("opal", 22)
        run("opal use 22 64 0")
        val picker = player("opal").screen!!.method_7611(0).method_7677().tooltip().map { it.string }
        assertTrue(picker[0] == "pikachu" && picker.none { "catch rate" in it.lowercase() })
        val ball = PokeBalls.get("poke_ball").stack().tooltip().map { it.string }
        // An ordinary ball's tooltip keeps its id line, its catch rate and the late note.
        assertEquals(listOf("cobblemon:poke_ball", "Catch rate: 1.0x", "A late CATCH RATE note"), ball)
    }

    @Test
    fun `the block's shape, render type and resources`() {
        val state = class_2680(PokeGiftMod.BLOCK)
        // A box from 4 to 12 sixteenths in x and z and 0 to 8 in y.
        val shape = class_265(0.25, 0.0, 0.25, 0.75, 0.5, 0.75)
        assertEquals(shape, PokeGiftMod.BLOCK.method_9530(state, world, class_2338(0, 0, 0), class_3726))
        assertEquals(shape, PokeGiftMod.BLOCK.method_9549(state, world, class_2338(0, 0, 0), class_3726))
        // The render type must differ from the default field_11458.
        assertEquals(class_2464.field_11455, PokeGiftMod.BLOCK.method_9604(state))
        // Resources are read from the classpath under the mod's asset folder.
        fun asset(path: String) = javaClass.getResource("/assets/pokegift/$path")
        assertTrue("\"pokegift:block/poke_gift\"" in asset("blockstates/poke_gift.json")!!.readText())
        assertTrue("\"particle\"" in asset("models/block/poke_gift.json")!!.readText())
        assertTrue("\"layer0\"" in asset("models/item/poke_gift.json")!!.readText())
        assertNotNull(asset("textures/block/poke_gift.png"))
        assertTrue("\"block.pokegift.poke_gift\": \"Poke Gift\"" in asset("lang/en_us.json")!!.readText())
    }
}
