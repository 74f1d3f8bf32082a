/*
 * Defines a block backed by a PokeGiftBlockEntity that uses one fixed box for both shape
 * overrides. When the block is placed outside the client branch, it records a player placer as the
 * owner. In a class_3218 world it also spawns a display through PokeGiftDisplay.spawn and stores
 * the returned UUID on the entity. Using the block calls PokeGiftMod.claim if the entity is loaded
 * and PokeGiftMod.tryOpenLoader if it is not. Replacing the block with a different block hands any
 * loaded data to PokeGiftMod.returnToOwner and removes the stored display.
 */
package com.example.pokegift

import com.mojang.serialization.MapCodec
import net.minecraft.class_1269
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_1922
import net.minecraft.class_1937
import net.minecraft.class_2237
import net.minecraft.class_2338
import net.minecraft.class_2464
import net.minecraft.class_2586
import net.minecraft.class_265
import net.minecraft.class_2680
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3726
import net.minecraft.class_3965
import net.minecraft.class_4970

class PokeGiftBlock(settings: class_4970.class_2251) : class_2237(settings) {

    companion object {
        /**
         * The codec is built from the constructor reference, and method_53969 returns this same
         * instance.
         */
        val CODEC: MapCodec<PokeGiftBlock> = method_54094(::PokeGiftBlock)

        /**
         * The box spans 4 to 12 on the first and third axes and 0 to 8 on the second, and both
         * shape overrides return it, so the two shapes always match.
         */
        private val SHAPE: class_265 = method_9541(4.0, 0.0, 4.0, 12.0, 8.0, 12.0)
    }

    override fun method_53969(): MapCodec<out class_2237> = CODEC

    override fun method_10123(pos: class_2338, state: class_2680): class_2586 =
        PokeGiftBlockEntity(pos, state)

    override fun method_9604(state: class_2680): class_2464 = class_2464.field_11455

    override fun method_9530(
        state: class_2680,
        world: class_1922,
        pos: class_2338,
        context: class_3726
    ): class_265 = SHAPE

    override fun method_9549(
        state: class_2680,
        world: class_1922,
        pos: class_2338,
        context: class_3726
    ): class_265 = SHAPE

    override fun method_9567(
        world: class_1937,
        pos: class_2338,
        state: class_2680,
        placer: class_1309?,
        itemStack: class_1799
    ) {
        super.method_9567(world, pos, state, placer, itemStack)
        // The owner and stand are only set up on the server.
        if (world.field_9236) return
        val be = world.method_8321(pos) as? PokeGiftBlockEntity ?: return
        // A placer that is not a player leaves ownerUuid null and ownerName empty.
        if (placer is class_1657) {
            be.setOwner(placer.method_5667(), placer.method_5477().string)
        }
        if (world is class_3218) {
            // The stand is turned by the placer's method_36454 value, or by 0 if there is no
            // placer. Its UUID is stored so that method_9536 can find and remove the stand later.
            be.displayStandUuid = PokeGiftDisplay.spawn(world, pos, placer?.method_36454() ?: 0f)
        }
    }

    override fun method_55766(state: class_2680, world: class_1937, pos: class_2338, player: class_1657, hit: class_3965): class_1269 {
        // The client side returns field_5812 without touching the entity.
        if (world.field_9236) return class_1269.field_5812
        val be = world.method_8321(pos) as? PokeGiftBlockEntity ?: return class_1269.field_5811
        val sp = player as? class_3222 ?: return class_1269.field_5811
        if (be.isLoaded) {
            PokeGiftMod.claim(sp, be)
        } else {
            PokeGiftMod.tryOpenLoader(sp, be)
        }
        return class_1269.field_21466
    }

    override fun method_9536(state: class_2680, world: class_1937, pos: class_2338, newState: class_2680, moved: Boolean) {
        // Cleanup is skipped when newState still holds this block, so a change of state within the
        // same block neither returns the Pokémon nor removes the stand.
        if (!state.method_27852(newState.method_26204()) && !world.field_9236) {
            val be = world.method_8321(pos) as? PokeGiftBlockEntity
            if (be != null) {
                if (be.isLoaded) {
                    PokeGiftMod.returnToOwner(world, be)
                }
                if (world is class_3218) {
                    val uuid = be.displayStandUuid
                    if (uuid != null) PokeGiftDisplay.remove(world, uuid)
                }
            }
        }
        super.method_9536(state, world, pos, newState, moved)
    }
}
