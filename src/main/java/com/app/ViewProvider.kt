/*
 * Exposes a View that may be null for callers that need one from the implementer.
 */
package com.app

import android.view.View

interface ViewProvider {
    val view: View?
}
