/*
 * Each call returns a new RowScope composable holding one Text. The open label uses
 * ColorPalette.primaryColor's colour value, and the close label is dark grey.
 */
package unnamed

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// The labels of the storage access dialog's two buttons.
object StorageAccessButtonContent {
    fun openButtonContent(): @Composable RowScope.() -> Unit = { Text(text = "去打开", color = Color(0xFF30A0FF)) }

    fun closeButtonContent(): @Composable RowScope.() -> Unit = { Text(text = "关闭", color = Color.DarkGray) }
}
