// Stand-in for Fabric API's block entity type builder, which cannot be had here.
package net.fabricmc.fabric.api.`object`.builder.v1.block.entity

import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2586
import net.minecraft.class_2591
import net.minecraft.class_2680

class FabricBlockEntityTypeBuilder<T : class_2586>(private val factory: (class_2338, class_2680) -> T) {
    fun build() = class_2591(factory)

    companion object {
        fun <T : class_2586> create(factory: (class_2338, class_2680) -> T, vararg blocks: class_2248) = FabricBlockEntityTypeBuilder(factory)
    }
}
