package com.app

import kotlinx.serialization.Serializable

/** The response of RewardApi.fetchRecordPage. */
@Serializable
class RecordPageResult
