/*
 * Subclass of AbstractHelper whose private constructor blocks creating instances elsewhere.
 */
package com.app

class HelperBase private constructor() : AbstractHelper()
