/*
 * Exposes the list of annotations attached to an element.
 */
package com.app

interface AnnotatedElement {
    val annotations: List<Annotation>
}
