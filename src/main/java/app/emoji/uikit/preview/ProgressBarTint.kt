package app.emoji.uikit.preview

import android.widget.ProgressBar
import app.preview.ColorUtil

/** Tints the bar's spinner with the SDK's main colour. */
fun ProgressBar.tintProgressBar() = ColorUtil.tintProgressBar(this)
