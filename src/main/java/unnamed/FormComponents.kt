/*
 * drawImageTextRow accepts several aliases for the same setting, with defaults that chain to one
 * another. It resolves them and hands the row to CustomComponents.ButtonRow inside a Box that adds
 * extra padding, height and border. drawImageTextColumn stacks an optional 30 dp image over white
 * 16 sp text in a clickable column. drawInputField sizes a Material TextField from its arguments
 * and masks it when isPassword is set.
 */
package unnamed

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// The library dialogs' buttons and input field, drawn with CustomComponents.ButtonRow.
object FormComponents {

    /**
     * The default chains set precedence: an explicit clickfunction wins over onClick, which wins
     * over clickCallback. Likewise color wins over backColor, which wins over backgroundColor, and
     * textcolor wins over textColor.
     */
    @Composable
    fun drawImageTextRow(
        text: String,
        imageResource: Int? = null,
        next_imagecolor: Color? = null,
        centered: Boolean = false,
        backgroundColor: Color = ColorPalette.primaryColor(),
        backColor: Color = backgroundColor,
        color: Color = backColor,
        fontSize: Int = 16,
        textColor: Color = Color.White,
        textcolor: Color = textColor,
        iconSize: Int = 20,
        horizontalPadding: Dp = ButtonRowDefaults.horizontalPadding,
        verticalPadding: Dp = ButtonRowDefaults.verticalPadding,
        padding: Int? = null,
        paddingTop: Dp = verticalPadding,
        paddingBottom: Dp = verticalPadding,
        borderWidth: Dp = 0.dp,
        width: Int? = null,
        height: Int? = null,
        clickCallback: () -> Unit = {},
        onClick: () -> Unit = clickCallback,
        clickfunction: () -> Unit = onClick
    ) {
        // Only the part of paddingTop or paddingBottom above verticalPadding, which ButtonRow also
        // receives, is added here. If verticalPadding is 8 dp, a paddingTop of 20 dp gives 12 dp,
        // and 4 dp clamps to 0 because Compose padding can't be negative.
        var modifier = Modifier.padding(top = (paddingTop - verticalPadding).coerceAtLeast(0.dp), bottom = (paddingBottom - verticalPadding).coerceAtLeast(0.dp))
        if (height != null) modifier = modifier.height(height.dp)
        // The border appears only for a positive width, drawn in the text colour with
        // ButtonRowDefaults' corner percent.
        if (borderWidth > 0.dp) modifier = modifier.border(BorderStroke(borderWidth, textcolor), RoundedCornerShape(ButtonRowDefaults.cornerPercent))
        Box(modifier = modifier, contentAlignment = Alignment.Center) {
            // An Int padding, when given, replaces horizontalPadding; width goes to ButtonRow,
            // while height was already applied to the Box.
            CustomComponents.ButtonRow(
                text, imageResource, width, centered, color, fontSize, textcolor,
                horizontalPadding = padding?.dp ?: horizontalPadding,
                verticalPadding = verticalPadding,
                onClick = clickfunction
            )
        }
    }

    // A button with its label under an image.
    @Composable
    fun drawImageTextColumn(text: String, imageResource: Int? = null, clickfunction: () -> Unit) {
        Column(
            modifier = Modifier.clickable { clickfunction() }.padding(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Without an imageResource only the text is drawn.
            if (imageResource != null) Image(painterResource(imageResource), "", Modifier.size(30.dp))
            Text(text = text, color = Color.White, fontSize = 16.sp)
        }
    }

    @Composable
    fun drawInputField(
        value: String,
        paddingStart: Int,
        width: Int,
        height: Int,
        backgroundColor: Color,
        fillMaxWidth: Boolean,
        singleLine: Boolean,
        isPassword: Boolean,
        setOnValueChangeCallback: (String) -> Unit
    ) {
        var modifier = Modifier.padding(start = paddingStart.dp).height(height.dp)
        // fillMaxWidth takes precedence, so width counts only when it is false.
        modifier = if (fillMaxWidth) modifier.fillMaxWidth() else modifier.width(width.dp)
        // Both the masking and the keyboard type follow isPassword.
        TextField(
            value = value,
            onValueChange = setOnValueChangeCallback,
            modifier = modifier,
            singleLine = singleLine,
            visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
            keyboardOptions = KeyboardOptions(keyboardType = if (isPassword) KeyboardType.Password else KeyboardType.Text),
            colors = TextFieldDefaults.textFieldColors(backgroundColor = backgroundColor)
        )
    }
}
