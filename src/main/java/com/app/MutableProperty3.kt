/*
 * Describes a property written through two receivers, adding a typed setter.
 */
package com.app

interface MutableProperty3<in D, in E, V> : Property3<D, E, V>, SettableProperty<V> {
    public val setter: Setter<D, E, V>

    /**
     * Being an operator, it allows the indexed form prop[d, e] = v.
     */
    public operator fun set(receiver1: D, receiver2: E, value: V)

    public interface Setter<in D, in E, in V> : SettableProperty.Setter<V>, Function3<D, E, V, UnitValue>
}
