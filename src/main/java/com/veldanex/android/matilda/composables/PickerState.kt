/*
 * Holds the picker's selected item in Compose state, so reads trigger recomposition.
 */
package com.veldanex.android.matilda.composables

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class PickerState {
    var selectedItem by mutableStateOf("")
}
