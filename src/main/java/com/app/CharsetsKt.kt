/*
 * Wraps Charset.forName to look up a charset by its name.
 */
package com.app

import java.nio.charset.Charset

private inline fun charsetForName(charsetName: String): Charset {
    return Charset.forName(charsetName)
}
