package com.daltatix.yhyyb.utils

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** The app's ViewModel factory: builds view models through their no-argument constructors. */
class VmFactory private constructor() : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.getDeclaredConstructor().newInstance()

    companion object {
        private val instance = VmFactory()

        @JvmStatic
        fun getInstance(): VmFactory = instance
    }
}
