package com.app

import kotlinx.serialization.Serializable

/** The response of RewardApi.fetchEntryList. */
@Serializable
class EntryListData
