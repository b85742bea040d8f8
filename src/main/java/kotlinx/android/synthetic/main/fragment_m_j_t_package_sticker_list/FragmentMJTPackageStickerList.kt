package kotlinx.android.synthetic.main.fragment_m_j_t_package_sticker_list

import android.view.View
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import app.R

/** The views of fragment_m_j_t_package_sticker_list that its fragments name directly. */
val Fragment.progressBar: View
    get() = requireView().findViewById(R.id.progressBar)

val Fragment.progressBarObject: ProgressBar
    get() = requireView().findViewById(R.id.progressBarObject)
