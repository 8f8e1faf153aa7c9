/*
 * Shows a modal dialog, drawn with Compose, that collects one line of text. A caller sets the
 * public properties (title, text, image, button texts and callbacks) before showing it.
 * onCreateView hosts a ComposeView whose Screen reads those properties and leaves out each element
 * whose value is empty or zero. The typed text lives in Compose state inside Screen and reaches
 * the caller only through positiveButtonCallback when the positive button is pressed. After that
 * the dialog dismisses itself, and the negative button does the same after running its own
 * callback. Cancelling is turned off in both onCreateDialog and onCreateView, so back presses and
 * outside taps do not close it.
 */
package com.evlevel.commoncodemodule

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.DialogFragment
import com.tencent.mmkv.MMKV
import unnamed.FormComponents
import unnamed.OnInputListener

/**
 * Dialog with an optional title, text and image, a single-line input field and up to two buttons.
 * The positive button hands the typed text to positiveButtonCallback.
 */
// The context is not used; its default gives the no-argument constructor that the fragment
// manager recreates the dialog with.
class df_input(context: Context? = null): DialogFragment() {
	/**
	 * These are plain properties, not Compose state, so set them before the dialog is shown:
	 * changing one later does not recompose Screen. An empty string hides the matching element.
	 */
	var title = ""
	var text = ""
	/**
	 * A drawable resource id. The value 0 leaves out both the image and the spacer above it.
	 */
	var image  = 0
	var notificationText = ""
	/**
	 * An empty value hides the whole button row, so the negative button is not drawn either,
	 * whatever negativeButtonText holds.
	 */
	var positiveButtonText = ""
	var showButtonImages = true
	var negativeButtonText = ""
	/**
	 * Receives the field's text exactly as typed, which may be empty. The default does nothing.
	 */
	var positiveButtonCallback: (String) -> Unit = { value: String -> }
	
	private var inputListener: OnInputListener? = null
	
	
	var negativeButtonCallback: () -> Unit = { }
	
	
	private val kv: MMKV = MMKV.defaultMMKV()
	
	fun setInputListener(listener: OnInputListener?) {
	}
	
	fun getInputListener(): OnInputListener? {
		return null
	}
	
	fun initListener(listener: OnInputListener) {
	}
	
	
	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		// dialog!! throws if the fragment reaches this point without a dialog.
		dialog!!.window?.attributes?.windowAnimations = R.style.a
	}
	
	// Recreated by the fragment manager after a rotation or a restore, the dialog has lost its
	// texts and callbacks, so it closes.
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		if (savedInstanceState != null) dismiss()
	}

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		val dialog = super.onCreateDialog(savedInstanceState)
		// With cancelling off, the dialog closes only through the dismiss calls in the two button
		// handlers and in onCreate.
		dialog.setCancelable(false)
		dialog.setCanceledOnTouchOutside(false)
		return dialog
	}
	
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		Log.e("dfNotification", "OnCreate called")
		dialog?.let {
			if (it.window != null) {
				// The window is transparent so that the Surface's rounded corners, not the
				// window's default background, form the visible edge.
				it.window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
				// Android accepts requestFeature only before the window has content, so it runs
				// here, before the ComposeView is returned and attached.
				it.window!!.requestFeature(Window.FEATURE_NO_TITLE)
				it.setCanceledOnTouchOutside(false)
				it.setCancelable(false)
			}
		}
		
		return ComposeView(requireContext()).apply {
			setContent {
				Screen()
			}
		}
	}
	
	override fun onDismiss(dialog: DialogInterface) {
		super.onDismiss(dialog)
		Log.e("dfNotification", "onDismiss called")
	}
	
	@Composable
	fun Screen() {
		var showNoMore by remember { mutableStateOf(false) }
		// The typed text is held only by this composition and is not saved. That fits onCreate,
		// which dismisses any dialog recreated from saved state.
		var inputText by remember { mutableStateOf("") }
		
		Surface(
			modifier = Modifier.clip(RoundedCornerShape(10)),
			color = Color.LightGray // Set the background color of the dialog
		) {
			Box(
				modifier = Modifier
					.clipToBounds()
					.padding(35.dp),
				contentAlignment = Alignment.TopStart
			) {
				Column(
					verticalArrangement = Arrangement.Center,
					horizontalAlignment = Alignment.CenterHorizontally,
					modifier = Modifier.align(Alignment.Center)
				) {
					if (title != "") {
						Text(
							text = title,
							color = Color.DarkGray,
							fontSize = 24.sp
						)
					}
					if (text != "") {
						Spacer(modifier = Modifier.height(20.dp))
						Text(
							text = text,
							color = Color.DarkGray,
							fontSize = 16.sp
						)
					}
					if (image != 0) {
						Spacer(modifier = Modifier.height(20.dp))
						Image(
							painter = painterResource(id = image),
							contentDescription = "",
							modifier = Modifier.width(50.dp).height(50.dp)
						)
					}
					Spacer(modifier = Modifier.height(25.dp))
					
					// Each keystroke writes inputText, which recomposes the field with the new
					// value.
					FormComponents.drawInputField(
						value = inputText,
						paddingStart = 25,
						150,
						50,
						backgroundColor = Color(0xFFF0F0F0),
						fillMaxWidth = true,
						singleLine = true,
						false,
						setOnValueChangeCallback = { newValue -> inputText = newValue },
						)
					
					if (positiveButtonText != "") {
						Spacer(modifier = Modifier.height(25.dp))
						Row(
							verticalAlignment = Alignment.Top,
							horizontalArrangement = Arrangement.Start,
						) {
							// The click reads inputText at tap time and hands it to
							// positiveButtonCallback before dismiss is called.
							FormComponents.drawImageTextRow(
								text = positiveButtonText,
								imageResource = if (showButtonImages) {
									R.drawable.b
								} else {
									null
								},
								null,
								false,
								fontSize = 14,
								color = Color(0xFFF0F0F0),
								padding = 25,
								onClick = {
									Log.e("dfNotification", "confirm button clicked")
									if (showNoMore) {
										kv.encode("showNoMore", "true")
										Thread.sleep(500)
										
									}
									if (positiveButtonCallback != null) {
										Log.e(tag, "positiveButtonCallback not null")
									} else {
										Log.e(tag, "positiveButtonCallback null")
									}
									positiveButtonCallback.invoke(inputText)
									dismiss()
								},
								paddingTop = 10.dp,
								paddingBottom = 10.dp
							)
							// This button is nested in the positive button's Row, so it sits to
							// the right of it with a 25 dp gap.
							if (negativeButtonText != "") {
								Spacer(modifier = Modifier.width(25.dp))
								
								// Runs negativeButtonCallback, a no-op by default, and then
								// dismisses. The typed text is dropped.
								FormComponents.drawImageTextRow(
									text = negativeButtonText,
									imageResource = if (showButtonImages) {
										R.drawable.d
									} else {
										null
									},
									null,
									false,
									fontSize = 14,
									color = Color(0xFFF0F0F0),
									padding = 25,
									onClick = {
										negativeButtonCallback()
										dismiss()
									},
									paddingTop = 10.dp,
									paddingBottom = 10.dp
								)
							}
						}
					}
				}
			}
		}
	}
}
