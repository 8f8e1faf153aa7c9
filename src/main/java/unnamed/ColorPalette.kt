/*
 * Returns fixed ARGB colours and a 1 dp border; button width and height come back as bare Int
 * numbers, not Dp.
 */
package unnamed

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// The library dialogs' colours and button sizes.
object ColorPalette {
    fun primaryColor() = Color(0xFF30A0FF)

    fun secondaryColor() = Color(0xFFFF9000)

    fun negativeColor() = Color(0xFFA0A0A0)

    fun textColor() = Color.DarkGray

    fun borderWidth(): Dp = 1.dp

    fun buttonWidth() = 130

    fun buttonHeight() = 40
}
