package com.app

/** The content (product) of a rolling banner row: the same bean as ProductInfo. */
typealias ContentBean = ProductInfo
