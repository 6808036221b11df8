/*
 * Marks a type as Loadable, adding nothing to BaseLoadable.
 */
package com.app

interface Loadable : BaseLoadable
