/*
 * Provides a reusable Compose button: a rounded, colored, clickable box holding an optional 20dp
 * icon followed by optional text in one row. ButtonRow picks one of three sizing layouts from
 * width and centered, and each layout repeats the same icon-then-text content. ButtonRowDefaults
 * supplies the corner and padding values used when callers leave those arguments out.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object CustomComponents{
    /**
     * The width argument is read as dp and fontSize as sp. When centered is true, the last branch
     * is taken and width is ignored. iconRes is handed straight to painterResource, so it must be
     * a drawable resource id.
     */
    @Composable
    fun ButtonRow(
        text: String,
        iconRes: Int?,
        width: Int?,
        centered: Boolean,
        backgroundColor: Color,
        fontSize: Int,
        textColor: Color,
        cornerPercent: Int = ButtonRowDefaults.cornerPercent,
        horizontalPadding: Dp = ButtonRowDefaults.horizontalPadding,
        verticalPadding: Dp = ButtonRowDefaults.verticalPadding,
        onClick: (() -> Unit)
    ) {
        // Surface sizes to the button, so its default theme surface color shows in the corners cut
        // away by the rounded clip.
        Surface {
            // Without a width and not centered the button wraps its content; with a width it is fixed;
            // otherwise it fills the available width and centers its content.
            if (width == null && !centered) {
                // Modifier order matters here. The clip comes before the background, so the fill
                // is rounded. The clickable comes after the padding, so only the inner content
                // area reacts to taps, not the padding ring.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(cornerPercent))
                        .background(backgroundColor)
                        .padding(horizontal = horizontalPadding, vertical = verticalPadding)
                        .clickable(onClick = { onClick() }),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Center alignment overrides the box's TopStart for this row. Top vertical
                    // alignment means a 20dp icon and shorter text share a top edge rather than a
                    // center line.
                    Row(
                        modifier = Modifier.align(Alignment.Center),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        if (iconRes != null) {
                            Image(
                                painter = painterResource(iconRes),
                                contentDescription = "",
                                modifier = Modifier.size(20.dp)
                            )
                            // This gap only exists when an icon is shown, so a text-only button
                            // has no leading space.
                            Spacer(modifier = Modifier.width(9.dp))
                        }
                        if(text != ""){
                            Text(
                                text = text,
                                color = textColor,
                                fontSize = fontSize.sp,
                            )
                        }
                    }
                }
            } else if (width != null && !centered) {
                // Width is applied before padding, so it includes the padding. For example, width
                // 120 with the default 10dp on each side leaves 100dp for the icon and text, and
                // longer content is squeezed into that space.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(cornerPercent))
                        .background(backgroundColor)
                        .width(width.dp)
                        .padding(horizontal = horizontalPadding, vertical = verticalPadding)
                        .clickable(onClick = { onClick() }),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The row wraps its children, so Start arrangement has no spare room to act
                    // on. The Center alignment from the box still centers the content within the
                    // fixed width.
                    Row(
                        modifier = Modifier.align(Alignment.Center),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        if (iconRes != null) {
                            Image(
                                painter = painterResource(iconRes),
                                contentDescription = "",
                                modifier = Modifier.size(20.dp)
                            )
                            Spacer(modifier = Modifier.width(9.dp))
                        }
                        if(text != ""){
                            Text(
                                text = text,
                                color = textColor,
                                fontSize = fontSize.sp,
                            )
                        }
                    }
                }
            } else {
                // fillMaxWidth comes first so that the clip, background and click target all span
                // the full available width.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(cornerPercent))
                        .background(backgroundColor)
                        .padding(horizontal = horizontalPadding, vertical = verticalPadding)
                        .clickable(onClick = { onClick() }),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Center arrangement has no visible effect on a wrapping row, because
                    // centering comes from the box alignment, as in the other branches.
                    Row(
                        modifier = Modifier.align(Alignment.Center),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top
                    ) {
                        if (iconRes != null) {
                            Image(
                                painter = painterResource(iconRes),
                                contentDescription = "",
                                modifier = Modifier.size(20.dp)
                            )
                            // This branch uses a 7dp gap, while the other two use 9dp, so icon
                            // spacing differs by layout.
                            Spacer(modifier = Modifier.width(7.dp))
                        }
                        if(text != ""){
                            Text(
                                text = text,
                                color = textColor,
                                fontSize = fontSize.sp,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * These shared defaults keep all three ButtonRow layouts consistent when callers pass no shape or
 * padding.
 */
object ButtonRowDefaults {
    /**
     * RoundedCornerShape reads this as a percent of the shorter side, so 50 yields fully rounded,
     * pill-shaped ends.
     */
    const val cornerPercent = 50
    val horizontalPadding: Dp = 10.dp
    val verticalPadding: Dp = 10.dp
}
