package com.app

/** Fills a URL template: each "{name}" is replaced by its value. */
object TemplateFormatter {
    fun format(template: String, values: Map<String, String>): String {
        var result = template
        for ((name, value) in values) {
            result = result.replace("{$name}", value)
        }
        return result
    }
}
