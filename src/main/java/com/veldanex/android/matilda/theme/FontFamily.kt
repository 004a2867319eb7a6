/*
 * Groups Source Sans Pro font resources into one family keyed by weight, so text styles asking for
 * Bold, Medium, Normal or Light resolve to a file here.
 */
package com.veldanex.android.matilda.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

import com.veldanex.android.matilda.R

val CommonsFontFamily = FontFamily(
    Font(R.font.source_sans_pro_bold, weight = FontWeight.Bold),
    Font(R.font.source_sans_pro, weight= FontWeight.Medium),
    Font(R.font.source_sans_pro, weight = FontWeight.Normal),
    Font(R.font.source_sans_pro, weight= FontWeight.Light)

)
