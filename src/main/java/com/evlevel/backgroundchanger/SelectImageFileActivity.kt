/*
 * Lets the user pick an image from several storage folders in a searchable grid, newest first, and
 * sends the choice to MainActivity. SelectImageFileContent scans the folders while composing and
 * adds matches to chooseImageFilePreliminaryList. From that list it builds filteredChooseImageList
 * by filtering on the search text, dropping duplicates by canonical path and sorting with
 * LastModifiedComparator. onCreate reads the screen title and an earlier media path from the
 * intent extras before composing. Tapping a cell calls openMultipleActivity, which uses the title
 * to choose the extras; the back action and the cross icon both start MainActivity with no extras.
 */
package com.evlevel.backgroundchanger

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Environment
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.SearchView
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.bumptech.glide.Glide
import com.evlevel.backgroundchanger.common.df_notification
import java.io.File

/**
 * Screen state is kept in plain fields rather than Compose state, so changing these lists does not
 * by itself trigger recomposition.
 */
class SelectImageFileActivity : AppCompatActivity() {
    /**
     * Folder under the app's external files directory, scanned only for images whose path contains
     * a fixed marker string.
     */
    val selfiePath = File(com.evlevel.backgroundchanger.application.appContext.getExternalFilesDir(null).toString())
    val pictureFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
    val DCIMFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
    val moviesFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
    val sdcardDCIMPath = "/sdcard/DCIM"
    /**
     * Every image found by the folder scans; it is never cleared, so each composition that runs
     * the scans appends to it again.
     */
    var chooseImageFilePreliminaryList: ArrayList<File> = ArrayList<File>()
    var chooseFileList: ArrayList<File> = ArrayList<File>()
    var chooseFilePreliminaryList: ArrayList<File> = ArrayList<File>()
    /**
     * Display list rebuilt on each grid composition from the preliminary list and the search text.
     */
    var filteredChooseImageList: ArrayList<File> = ArrayList<File>()
    /**
     * Held for the activity's lifetime and released in onDestroy.
     */
    val retriever = MediaMetadataRetriever()
    /**
     * Filled from the "title" extra in onCreate and compared with resource strings in
     * openMultipleActivity.
     */
    var title = ""
    /**
     * Media path received from the caller; it is passed back only when the title is the
     * selectMedia string.
     */
    var mediaFilePath = ""
    var dfNotification = df_notification()

    /**
     * The callback is enabled from the start, so back always opens MainActivity instead of running
     * the default back handling.
     */
    init {
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val intent = Intent(applicationContext, MainActivity::class.java)
                startActivity(intent)
            }

        })
    }

    @Composable
    fun SelectImageFileContent(screenTitle: String) {

        Surface(color = Color(0xFFF7F7F7)) {

            val focusManager = LocalFocusManager.current

            // Closes the notification dialog if it is still attached when this screen composes.
            if (dfNotification.isAdded) {
                dfNotification.dismiss()
            }

            // listFiles() returns null when the folder is missing or unreadable, so the walk is
            // skipped then.
            if (selfiePath.listFiles() != null) {
                // walk() visits the root, subfolders and files top-down; the extension test drops
                // folders and other files.
                val fileTreeWalk = selfiePath.walk()
                for (file in fileTreeWalk) {
                    val fileType = file.extension.lowercase()
                    if (fileType == "jpg" || fileType == "jpeg" || fileType == "png" || fileType == "gif") {
                        // Selfie images need the marker in their path but have no minimum size,
                        // unlike the public folders below.
                        if (file.toString().contains("自拍")) {
                            chooseImageFilePreliminaryList.add(file)
                        }
                    }
                }
            }

            if (pictureFilePath.listFiles() != null) {
                val fileTreeWalk = pictureFilePath.walk()
                for (file in fileTreeWalk) {
                    val fileType = file.extension.lowercase()
                    // Files under 1000 bytes are skipped, e.g. a 999-byte png is left out and a
                    // 1000-byte one is kept.
                    if ((fileType == "jpg" || fileType == "jpeg" || fileType == "png" || fileType == "gif") && file.length() >= 1000) {
                        chooseImageFilePreliminaryList.add(file)
                    }
                }
            }

            if (DCIMFilePath.listFiles() != null) {
                val fileTreeWalk = DCIMFilePath.walk()
                for (file in fileTreeWalk) {
                    val fileType = file.extension.lowercase()
                    if ((fileType == "jpg" || fileType == "jpeg" || fileType == "png" || fileType == "gif") && file.length() >= 1000) {
                        chooseImageFilePreliminaryList.add(file)
                    }
                }
            }

            if (moviesFilePath.listFiles() != null) {
                val fileTreeWalk = moviesFilePath.walk()
                for (file in fileTreeWalk) {
                    val fileType = file.extension.lowercase()
                    if ((fileType == "jpg" || fileType == "jpeg" || fileType == "png" || fileType == "gif") && file.length() >= 1000) {
                        chooseImageFilePreliminaryList.add(file)
                    }
                }
            }
        }

        // This scan runs in the composable body outside the Surface. A file seen here and through
        // the public DCIM folder is listed twice until the canonical-path step below removes the
        // copy.
        if (File(sdcardDCIMPath).listFiles() != null) {
            val fileTreeWalk = File(sdcardDCIMPath).walk()
            for (file in fileTreeWalk) {
                val fileType = file.extension.lowercase()
                if ((fileType == "jpg" || fileType == "jpeg" || fileType == "png" || fileType == "gif") && file.length() >= 1000) {
                    chooseImageFilePreliminaryList.add(file)
                }
            }
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xFF30A0FF))
                    .padding(
                        start = 10.dp, top = 30.dp, end = 10.dp, bottom = 10.dp
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                // The cross icon in the title bar leaves the screen the same way the back action
                // does.
                Image(
                    painter = painterResource(id = R.drawable.cross),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(
                            start = 10.dp, top = 20.dp, end = 10.dp, bottom = 10.dp
                        )
                        .size(20.dp)
                        .align(Alignment.TopStart)
                        .clickable {
                           openMainActivity()
                        }
                )

                Text(
                    text = screenTitle,
                    modifier = Modifier.align(Alignment.Center),
                    color = Color.White,
                    fontSize = 16.sp
                )
            }

            Spacer(modifier = Modifier.height(15.dp))

            // rememberSaveable keeps the typed search text across recomposition and configuration
            // changes.
            var searchTextFieldState by rememberSaveable { mutableStateOf("") }
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Text(
                    text = stringResource(id = R.string.search),
                    color = Color.Black
                )

                Spacer(modifier = Modifier.width(10.dp))

                // The platform SearchView is shown but not connected to searchTextFieldState, so
                // it does not filter the grid.
                AndroidView(
                        factory = { context -> createSearchView(context)}
                )

                Image(
                    painter = painterResource(id = R.drawable.search),
                    contentDescription = "",
                    modifier = Modifier.size(20.dp)
                )

                Spacer(modifier = Modifier.width(10.dp))

                Box(
                    modifier = Modifier
                        .width(100.dp)
                        .height(30.dp),
                    contentAlignment = Alignment.TopStart
                ) {

                    // Only this field drives filtering; each change to searchTextFieldState
                    // recomposes the grid below.
                    BasicTextField(
                        value = searchTextFieldState,
                        onValueChange = { searchTextFieldState = it },
                        modifier = Modifier
                            .width(150.dp)
                            .height(30.dp)
                            .onFocusChanged { }
                            .onFocusEvent { },
                        textStyle = TextStyle(color = Color.Gray),
                        decorationBox = { innerTextField -> innerTextField() }
                    )

                    // The EditText drawn in the same box is likewise not read by the filter.
                    AndroidView(
                        factory = { context -> createEditText(context) }
                    )
                }

                Spacer(modifier = Modifier.height(10.dp))

                // Adaptive cells fit as many columns of at least 90dp as the width allows.
                LazyVerticalGrid(
                    columns = GridCells.Adaptive(minSize = 90.dp)
                ) {
                    // With an empty search the display list is the preliminary list itself.
                    // Otherwise it keeps paths that contain the text, ignoring case: "dcim"
                    // matches /storage/emulated/0/DCIM/Camera/a.jpg because the folder name
                    // counts.
                    filteredChooseImageList = if(searchTextFieldState.isEmpty()) {
                        chooseImageFilePreliminaryList
                    } else {
                        chooseImageFilePreliminaryList.filter {
                            it.path.contains(searchTextFieldState, ignoreCase = true)
                        } as ArrayList<File>
                    }

                    // Remove duplicate files
                    if(filteredChooseImageList.size > 1) {
                        // Canonical paths collapse one file reached under two paths, such as
                        // /sdcard/DCIM and the public DCIM folder.
                        filteredChooseImageList = ArrayList<File>(filteredChooseImageList.distinctBy { it.canonicalPath })
                    }
                    // With more than one item, the distinctBy copy above means sorting leaves the
                    // preliminary list's order alone.
                    filteredChooseImageList.sortWith(LastModifiedComparator())

                    // Each file adds one grid cell, in sorted order.
                    filteredChooseImageList.forEach { file ->
                        item {
                            Column(
                                modifier = Modifier
                                    .padding( 10.dp)
                                    .clickable {
                                        // The tapped file and the title go to
                                        // openMultipleActivity, which picks the extras.
                                        openMultipleActivity( file, screenTitle )
                                    },
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                // The factory creates the view and starts a load; update runs
                                // again with the same file and reloads it.
                                AndroidView(
                                    factory = { context -> createImageView(file, context)},
                                    update = {
                                        loadImageIntoView(file, it)
                                    }
                                )

                                // Shows only the text after the last slash, i.e. the file name; a
                                // path with no slash is shown whole.
                                Text(
                                    text = file.toString().substringAfterLast("/"),
                                    color = Color.Gray
                                )
                            }

                        }
                    }
                }

            }

        }
    }

    @SuppressLint("Recycle", "ResourceAsColor", "QueryPermissionsNeeded")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        AppHelper.setTransparentStatusBar(this)

        // toString() on a missing extra gives the text "null", so title is never null here; the
        // same applies to mediaFilePath.
        title = intent.extras?.getString("title").toString()

        mediaFilePath = intent.extras?.getString("selectedMediaFilePath").toString()

        setContent {
            if (title != null) {
                SelectImageFileContent(title)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the native resources of the MediaMetadataRetriever created with the activity.
        retriever.release()
    }

    /**
     * The context parameter is not used; both the view and Glide use the application context.
     */
    private fun createImageView(file: File, context: Context): ImageView {
        val imageView = ImageView(this.applicationContext)
        // The size is in raw pixels, not dp, so cells look smaller on denser screens.
        val imagePixelSize = 300
        imageView.layoutParams = ViewGroup.LayoutParams(imagePixelSize,imagePixelSize)
        var imagePath = "file://$file"
        Glide.with(this.applicationContext).load(imagePath).into(imageView)
        return imageView
    }

    private fun loadImageIntoView(file: File, view: ImageView) {
        var imagePath = "file://$file"
        Glide.with(this.applicationContext).load(imagePath).into(view)
    }

    /**
     * Sorts newest first by swapping the arguments. If p0 was modified at 200 and p1 at 100,
     * compareValues(100, 200) is negative, so p0 comes first. Files whose lastModified is 0 sort
     * last.
     */
    class LastModifiedComparator : Comparator<File>{
        override fun compare(p0: File, p1: File): Int {
            return compareValues(p1.lastModified(), p0.lastModified())
        }
    }

    /**
     * Starts MainActivity without extras, as the back callback does.
     */
    private fun openMainActivity() {
        val intent = Intent(applicationContext, MainActivity::class.java)
        startActivity(intent)
    }

    /**
     * Starts MainActivity once. The intent carries the chosen file as the media, or the extras
     * chosen by the screen title.
     */
    private fun openMultipleActivity(file: File, screenTitle: String) {
        val intent = Intent(applicationContext, MainActivity::class.java)
        intent.putExtra("selectedMediaFilePath", file.toString())

        // screenTitle is matched against the localized resource strings, so callers must pass
        // exactly those strings. If neither matches, the chosen file stays the media.
        when (screenTitle) {
            // A video title writes the same extra again, so the result matches the unmatched case.
            resources.getString(R.string.selectVideoFile) -> {
                intent.putExtra("selectedMediaFilePath", file.toString())
            }
            // Under selectMedia the tapped file becomes the background, and the media path
            // received in onCreate is sent back with it.
            resources.getString(R.string.selectMedia) -> {
                intent.putExtra("selectedMediaFilePath", mediaFilePath)
                intent.putExtra("selectedBackgroundFilePath", file.toString())
            }
        }
        startActivity(intent)
    }

    /**
     * A bare SearchView with no query listener, built on the application context.
     */
    private fun createSearchView(context: Context): SearchView {
        return SearchView(this.applicationContext)
    }

    /**
     * White text on a 150 by 30 pixel view; the context parameter is not used.
     */
    private fun createEditText(context: Context): EditText {
        var editText = EditText(this.applicationContext)
        editText.setTextColor(android.graphics.Color.parseColor("#FFFFFFFF"))
        editText.layoutParams = ViewGroup.LayoutParams(150,30)
        return editText
    }
}
