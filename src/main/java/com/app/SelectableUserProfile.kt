package com.app

/** A game offered by the exit dialog's intention survey, with whether the player ticked it. */
data class SelectableUserProfile(
    val profile: UserProfile,
    var isSelected: Boolean = false,
) {
    /** The game as the list cell shows it: its name and picture. */
    val timing: Timing
        get() = Timing(profile.id.toString(), profile.name, com.lanmelor.Timing.ChannelConfig(ratio = 0.0, imageUrl = profile.pictureUrl))
}

typealias GameIntention = SelectableUserProfile
