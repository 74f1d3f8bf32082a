// Stand-in for Fabric API's event, which cannot be had here: listeners in ordered phases.
package net.fabricmc.fabric.api.event

import net.minecraft.class_2960

class Event<T>(private val combine: (List<T>) -> T) {
    private val phases = mutableListOf(DEFAULT_PHASE)
    private val listeners = HashMap<class_2960, MutableList<T>>()

    fun register(listener: T) = register(DEFAULT_PHASE, listener)

    fun register(phase: class_2960, listener: T) {
        if (phase !in phases) phases += phase
        listeners.getOrPut(phase) { mutableListOf() } += listener
    }

    // The second phase's listeners run after the first's.
    fun addPhaseOrdering(firstPhase: class_2960, secondPhase: class_2960) {
        phases.remove(secondPhase)
        if (firstPhase !in phases) phases += firstPhase
        phases.add(phases.indexOf(firstPhase) + 1, secondPhase)
    }

    fun invoker() = combine(phases.flatMap { listeners[it].orEmpty() })

    companion object {
        val DEFAULT_PHASE = class_2960.method_60655("fabric", "default")
    }
}
