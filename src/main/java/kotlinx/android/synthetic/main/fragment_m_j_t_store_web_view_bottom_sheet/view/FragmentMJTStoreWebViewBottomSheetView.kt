package kotlinx.android.synthetic.main.fragment_m_j_t_store_web_view_bottom_sheet.view

import android.view.View
import android.view.ViewGroup
import app.R

/** The views of fragment_m_j_t_store_web_view_bottom_sheet, looked up under an inflated root. */
val View.mjt_store_web_view_container: ViewGroup
    get() = findViewById(R.id.mjt_store_web_view_container)
