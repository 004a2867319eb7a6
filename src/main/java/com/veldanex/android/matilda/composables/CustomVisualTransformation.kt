/*
 * Hides each character in a given set from what a text field displays, while the field's value
 * keeps those characters, and maps cursor offsets between the two texts.
 */
package com.veldanex.android.matilda.composables

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

class CustomVisualTransformation(private val disallowedCharacters: Set<Char>) :
    VisualTransformation {
    override fun filter(text: AnnotatedString): TransformedText {
        val transformedText = text.text.filterNot { it in disallowedCharacters }
        // The offsets of the characters kept, so the cursor maps between the two texts.
        val kept = text.text.indices.filter { text.text[it] !in disallowedCharacters }
        return TransformedText(AnnotatedString(transformedText), object : OffsetMapping {
            // For "a-b" with '-' disallowed, kept is [0, 2], so original offset 2 maps to
            // transformed offset 1.
            override fun originalToTransformed(offset: Int) = kept.count { it < offset }
            // With the same kept list, transformed offset 1 maps back to 2, and the end offset 2
            // maps to the full length 3.
            override fun transformedToOriginal(offset: Int) = kept.getOrElse(offset) { text.length }
        })
    }
}
