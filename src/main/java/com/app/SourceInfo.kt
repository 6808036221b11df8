/*
 * Pairs a source id with a time, and create() stamps it with the current millis.
 */
package com.app

data class SourceInfo(val sourceId:String,val showedTime:Long){
    companion object {
        fun create(sourceId: String) = SourceInfo(sourceId,System.currentTimeMillis())
    }
}
