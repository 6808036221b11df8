package com.app

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The response of RewardApi.fetchProfile; the legacy game list shows it as a card, playing its video while it is
 * the first playable card in view (none is: the profile carries no video), or as the guide's card.
 */
@Serializable
class ProfileResult {
    @Transient
    @JvmField
    var playing = false

    @Transient
    @JvmField
    var guideMode = false

    fun isPlayable() = false
}
