/*
 * Shows a video file in a dialog that plays it on a loop, with a close button drawn over it.
 * onCreateView reads the path and pixel size from the fragment arguments and hosts a Compose tree:
 * playerContent passes to Screen, Screen to screenContent, and screenContent stacks a VideoView
 * built by createVideoView under a close image. The dialog cannot be cancelled, so tapping that
 * image, which calls dismiss, is the only way to close it in this code.
 */
package com.evlevel.backgroundchanger

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.VideoView
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.DialogFragment
import com.evlevel.backgroundchanger.application.AppContext

@Suppress("UNNECESSARY_SAFE_CALL", "SENSELESS_COMPARISON", "UNUSED_EXPRESSION")
class df_videoplayer:DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val bottomSheetDialog = super.onCreateDialog(savedInstanceState)
        // With this set, neither the back key nor a tap outside closes the dialog.
        isCancelable = false
        bottomSheetDialog.setCanceledOnTouchOutside(false)

        return bottomSheetDialog
    }

    //usa-se OnCreateView para fazer os update
    @SuppressLint("SuspiciousIndentation")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // requireArguments throws if no arguments bundle was set, and getInt returns 0 for a
        // missing key, which gives a 0x0 video.
        val videoPath = requireArguments().getString("videoPath")
        val mediaDisplayHeight = requireArguments().getInt("mediaDisplayHeight")
        val mediaDisplayWidth = requireArguments().getInt("mediaDisplayWidth")

        val composeView = ComposeView(requireContext())

        // Inside this lambda, this is the fragment, since setContent's content lambda has no
        // receiver.
        composeView.setContent {playerContent(videoPath, this, mediaDisplayWidth, mediaDisplayHeight)
                                // esta é sua função @Composable
        }



        return composeView
    }

    @Composable
    private fun playerContent(videoPath: String?,
                              thisDf_videoplayer:df_videoplayer,
                              mediaDisplayWidth:Int,
                              mediaDisplayHeight:Int )
    {
        // With a null path nothing is composed, so the close button is not shown either.
        if (videoPath != null) {
            Screen(videoPath, mediaDisplayWidth, mediaDisplayHeight, )
        }
    }

    @Composable
    fun Screen(videoPath: String, mediaDisplayWidth:Int, mediaDisplayHeight:Int ) {
        // Aqui estará o seu conteúdo compose
        Surface(color = Color.LightGray)
        {screenContent(
            videoPath,
            mediaDisplayWidth,
            mediaDisplayHeight,
            thisDf_videoplayer = this@df_videoplayer
        )


        }
    }

    // Função para fechar o diálogo
    private fun closeDialog(thisDf_videoplayer: df_videoplayer) {
        thisDf_videoplayer.dismiss()
    }

    @Composable
    private fun screenContent(
        videoPath: String,
        mediaDisplayWidth:Int,
        mediaDisplayHeight:Int,
        thisDf_videoplayer: df_videoplayer
    ) {
        // The Box wraps its largest child, normally the video, so TopEnd on the image puts the
        // button at the video's top-right corner.
        Box(contentAlignment = Alignment.TopStart) {//botão e video sobrepostos.


            // The factory runs once when the view is first composed; there is no update block, so
            // recomposition does not reload or restart the video.
            AndroidView(
                factory = { context ->
                    createVideoView(videoPath,mediaDisplayWidth,mediaDisplayHeight, context)
                })


            // size(40.dp) comes before padding(10.dp), so the icon and the clickable area fill
            // only the inner 20 by 20 dp of the 40 dp box.
            Image(painter = painterResource(id = R.drawable.plain_white_cancel_svgrepo_com),
                contentDescription = "",
                modifier = Modifier
                    .size(40.dp)
                    .align(Alignment.TopEnd)//botão em cima apenas.
                    .padding(10.dp)//PADDING PARA UM BOCADINHO ESPAÇADO do sides
                    .clickable {
                        closeDialog(thisDf_videoplayer)

                    }
            )
        }
    }//fim fun screenContent

    private fun createVideoView(
        videoPath: String,
        mediaDisplayWidth:Int,
        mediaDisplayHeight:Int,
        context: Context
    ): VideoView {

        // Usa o contexto da aplicação
        val videoView = VideoView(AppContext.appContext)

        videoView.setVideoPath(videoPath)

        // Width and height are raw pixels, for example 1080 by 1920, not dp.
        val videoViewParams = ViewGroup.LayoutParams(mediaDisplayWidth, mediaDisplayHeight)
        videoView.layoutParams = videoViewParams



        // Configurando o MediaPlayer para entrar em loop
        videoView.setOnPreparedListener { mediaPlayer ->
            enableLooping(mediaPlayer)
        }

        // VideoView holds a start request until the player is prepared, and the prepared listener
        // set above then turns looping on.
        videoView.start()


        return videoView
    }

    // Função para habilitar a reprodução em loop
    private fun enableLooping(mediaPlayer: MediaPlayer) {
        mediaPlayer.isLooping = true
    }

    /**
     * The dialog exists here because onCreateDialog already built it, which the non-null assertion
     * relies on.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        //define o tipo de animação da janela do dialogfragment
        dialog!!.window?.attributes?.windowAnimations = R.style.AnimationDialog
    }

    /**
     * Reached after closeDialog calls dismiss; it only passes the call on to DialogFragment.
     */
    override fun onDismiss(dialog:DialogInterface){
        super.onDismiss(dialog)
    }

}//fim class fragment_( dialogFragment)
