package com.app

import kotlinx.serialization.Serializable

/** The response of RewardApi.fetchProductList3. */
@Serializable
class ProductList3
