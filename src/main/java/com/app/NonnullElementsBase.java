/*
 * Empty abstract base carrying Guava's GWT-compatible marker and its default of non-null element
 * types.
 */
package com.app;

import com.google.common.annotations.GwtCompatible;
import com.google.common.base.ElementTypesAreNonnullByDefault;

@GwtCompatible(emulated = true)
@ElementTypesAreNonnullByDefault
public abstract class NonnullElementsBase {
}
