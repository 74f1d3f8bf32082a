// Stand-in for Cobblemon's text helper, which cannot be had here: with no language loaded, a key shows as itself.
package com.cobblemon.mod.common.util

import net.minecraft.class_2561

fun String.asTranslated() = class_2561.method_43470(this)
