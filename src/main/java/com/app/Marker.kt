/*
 * Declares Marker, an empty interface whose implementers gain no members.
 */
package com.app

interface Marker
