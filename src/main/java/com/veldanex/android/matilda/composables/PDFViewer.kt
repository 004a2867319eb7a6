/*
 * Shows a manual PDF in Compose by inflating a view binding and loading the asset PDFType names.
 */
package com.veldanex.android.matilda.composables

import androidx.compose.runtime.Composable
import androidx.compose.ui.viewinterop.AndroidViewBinding
import com.veldanex.android.matilda.databinding.PdfViewerBinding
import com.veldanex.android.matilda.repository.machineCommunicator.Type
import com.veldanex.android.matilda.repository.machineCommunicator.isAdda

@Composable
fun PDFViewer(pdfType: PDFType) {
    AndroidViewBinding(PdfViewerBinding::inflate, update = {
        pdfViewer
            .fromAsset(pdfType.manualLocation)
            .load()
    })
}

/**
 * Yields only Adda or Matilda, never a language variant.
 */
fun Type.typeToPDFType(): PDFType {
    return if (isAdda()) {
        PDFType.Adda
    } else {
        PDFType.Matilda
    }
}
