/*
 * A (Float) -> Unit callback that does nothing with its argument.
 */
package com.veldanex.android.matilda.composables

private object PreviewPickerValueChange : (Float) -> Unit {
    override fun invoke(value: Float) = Unit
}
