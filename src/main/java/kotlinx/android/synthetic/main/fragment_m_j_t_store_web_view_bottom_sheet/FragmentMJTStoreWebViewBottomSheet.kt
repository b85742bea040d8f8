/*
 * Extension properties that find two views of the store web-view bottom sheet by id under a
 * fragment's root; requireView throws while the fragment has no view.
 */
package kotlinx.android.synthetic.main.fragment_m_j_t_store_web_view_bottom_sheet

import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import app.R

/** The views of fragment_m_j_t_store_web_view_bottom_sheet that its fragment names directly. */
val Fragment.mjt_store_web_view_container: ViewGroup
    get() = requireView().findViewById(R.id.mjt_store_web_view_container)

val Fragment.webview_progress_bar: ProgressBar
    get() = requireView().findViewById(R.id.webview_progress_bar)
