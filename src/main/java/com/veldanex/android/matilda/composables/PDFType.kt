/*
 * Maps each manual variant to the file name of its PDF, which PDFViewer loads from the app assets.
 */
package com.veldanex.android.matilda.composables

enum class PDFType(val manualLocation: String) {
    Adda("adda_manual_eng.pdf"),
    Matilda("mat_manual_eng.pdf"),
    AddaSpanish("Adda_Manual_Spanish_GEN3_nov.pdf"),
    MatildaSpanish("Matilda_Manual_Spanish_GEN3_nov.pdf"),
    AddaEnglish("ADDA_Manual_ENGLISH_GEN3_nov.pdf"),
    MatildaEnglish("Matilda_Manual_ENG_GEN3_nov.pdf"),
}
