/*
 * Supplies ViewModelProvider with a HomeViewModel built around the given Boolean Flow.
 */
package com.veldanex.android.matilda.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import kotlinx.coroutines.flow.Flow

class HomeViewModelFactory(private val bluetooth: Flow<Boolean>) :
    ViewModelProvider.NewInstanceFactory() {
    /**
     * modelClass is ignored, so every request yields a HomeViewModel cast to T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return HomeViewModel(bluetooth) as T
    }
}
