/*
 * Spawns and removes the display entity that shows a cherish_ball item on a gift block. spawn
 * encodes the item stack and wraps it with a transformation compound, then loads both through
 * method_5651. It then positions and adds the entity and returns its UUID for the block entity to
 * keep. remove looks that UUID up again and acts only if it still resolves to the same entity
 * class.
 */
package com.example.pokegift

import java.util.UUID
import net.minecraft.class_1299
import net.minecraft.class_1799
import net.minecraft.class_2338
import net.minecraft.class_2487
import net.minecraft.class_2494
import net.minecraft.class_2499
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_7833
import net.minecraft.class_7923
import net.minecraft.class_8113

object PokeGiftDisplay {

    /**
     * Components are written x, y, z, w, the same order yawQuaternion uses, so 0, 0, 0, 1 is the
     * quaternion with no rotation.
     */
    private fun identityQuaternion(): class_2499 = class_2499().apply {
        add(class_2494.method_23244(0f)); add(class_2494.method_23244(0f)); add(class_2494.method_23244(0f)); add(class_2494.method_23244(1f))
    }

    private fun yawQuaternion(yawDegrees: Float): class_2499 {
        // The angle is 180 minus the yaw, so a yaw of 30 gives 150 degrees and a yaw of 0 gives
        // 180.
        val q = class_7833.field_40716.rotationDegrees(180f - yawDegrees)
        return class_2499().apply {
            add(class_2494.method_23244(q.x())); add(class_2494.method_23244(q.y())); add(class_2494.method_23244(q.z())); add(class_2494.method_23244(q.w()))
        }
    }

    private fun vec(x: Float, y: Float, z: Float): class_2499 = class_2499().apply {
        add(class_2494.method_23244(x)); add(class_2494.method_23244(y)); add(class_2494.method_23244(z))
    }

    fun spawn(world: class_3218, pos: class_2338, facingYaw: Float = 0f): UUID {
        val display = class_8113.class_8122(class_1299.field_42456, world)

        val regLookup = world.method_30349()
        val cherishBallId = class_2960.method_60655("cobblemon", "cherish_ball")
        // The !! throws if the cobblemon item id is not present in the registry.
        val cherishBall = class_7923.field_41178.method_10223(cherishBallId)!!
        val item = class_1799(cherishBall)
        val itemNbt = item.method_57358(regLookup)

        val transformation = class_2487().apply {
            method_10566("translation", vec(0f, 0f, 0f))
            method_10566("left_rotation", yawQuaternion(facingYaw))
            method_10566("right_rotation", identityQuaternion())
            // The scale is a uniform 1.4 and the translation is zero, so only the position set
            // below places the model.
            method_10566("scale", vec(1.4f, 1.4f, 1.4f))
        }

        val dataNbt = class_2487().apply {
            method_10566("item", itemNbt)
            method_10582("item_display", "ground")
            method_10566("transformation", transformation)
        }
        display.method_5651(dataNbt)

        // The display is centred on the block's x and z and sits 0.2 above the block's base.
        display.method_5814(
            pos.method_10263() + 0.5,
            pos.method_10264() + 0.2,
            pos.method_10260() + 0.5
        )

        world.method_8649(display)
        return display.method_5667()
    }

    fun remove(world: class_3218, uuid: UUID) {
        // UUIDs that are unknown, or that resolve to an entity of another class, are ignored.
        world.method_14190(uuid)?.let { (it as? class_8113.class_8122)?.method_31472() }
    }
}
