/*
 * Holds one loaded ad's identifiers and eCPM together with the placement ids and source label
 * given by the caller. The create function copies these values out of an AdInstance.
 */
package com.app

data class AdInfo(
    val positionId: String,
    val gamePositionId: String,
    val sourceId: String,
    val ecpm: Double,
    val sessionId: String,
    val adCodeId: String,
    val adSourceType: Int,
    val isSameResource: Boolean,
    val sourceType: String
) {
    companion object {
        /**
         * A null isSameResource from the ad is stored as false because the field is non-nullable.
         * adSourceType keeps the numeric type of the ad's source.
         */
        fun create(
            ad: AdInstance,
            positionId: String,
            gamePositionId: String,
            sourceType: String
        ): AdInfo {
            return AdInfo(
                positionId = positionId,
                gamePositionId = gamePositionId,
                sourceId = ad.getSourceId(),
                ecpm = ad.getEcpm(),
                sessionId = ad.getSessionId(),
                adCodeId = ad.getAdCodeId(),
                adSourceType = ad.getAdSource().type,
                isSameResource = ad.isSameResource() ?: false,
                sourceType = sourceType
            )
        }
    }
}
