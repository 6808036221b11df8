/*
 * Private inline shortcuts that build a Regex from a pattern alone, from a pattern with one
 * RegexOption, or from a pattern with a set of options.
 */
package com.app

open class RegexExtensions : TextExtensionsBase() {
    companion object {
        @Suppress("NOTHING_TO_INLINE")
        private inline fun newRegex(pattern: String): kotlin.text.Regex {
            return kotlin.text.Regex(pattern)
        }

        @Suppress("NOTHING_TO_INLINE")
        private inline fun newRegexWithOptions(pattern: String, options: Set<RegexOption>): kotlin.text.Regex {
            return kotlin.text.Regex(pattern, options)
        }

        @Suppress("NOTHING_TO_INLINE")
        private inline fun newRegexWithOption(pattern: String, option: RegexOption): kotlin.text.Regex {
            return kotlin.text.Regex(pattern, option)
        }
    }
}
