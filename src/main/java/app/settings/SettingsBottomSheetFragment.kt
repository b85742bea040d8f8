/*
 * Hosts the settings list in a bottom sheet dialog that opens fully expanded at full height and
 * cannot be swiped away. onCreateView inflates a container and puts a SettingsFragment into it.
 * onCreateDialog adds a show listener that reshapes the sheet view supplied by the material
 * library. The child closes the sheet by calling closeSheet through its parent-fragment link.
 */
package app.settings

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zenrovio.mojitokcore.MJTLogger

class SettingsBottomSheetFragment:BottomSheetDialogFragment() {

    var viewCache: HashMap<*,*>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        MJTLogger.instance.verbose("MJTSettingsBottomSheetFragment: cv")

        val v = inflater.inflate(R.layout.fragment_m_j_t_settings_bottom_sheet, container, false)

        // On a restore the child comes back with the sheet, so it is added only on a first creation.
        if (savedInstanceState == null) childFragmentManager.beginTransaction().run {
            // The child reaches this sheet as its parent fragment so its close button can dismiss it.
            this.add(R.id.framelayout_settings_fragment, SettingsFragment())
            this.commit()
        }

        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onPause() {
        super.onPause()
        MJTLogger.instance.verbose("MJTSettingsBottomSheetFragment: p")
    }

    override fun onResume() {
        super.onResume()
        MJTLogger.instance.verbose("MJTSettingsBottomSheetFragment: r")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        MJTLogger.instance.verbose("MJTSettingsBottomSheetFragment: cd")
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        return dialog.apply {
            // This runs when the dialog is shown. The sheet view is looked up with safe calls, so
            // if it is absent the dialog is left unchanged.
            setOnShowListener{
                val bottomSheet = findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)

                // Clearing the sheet's own background leaves only the inflated layout's background
                // visible.
                bottomSheet?.setBackgroundColor(Color.TRANSPARENT)

                bottomSheet?.run {
                    setViewHeightMatchParent(this)

                    // Fit-to-contents removes the half-expanded stop, the expanded state opens the
                    // sheet fully, and turning off hiding stops a downward drag from collapsing it
                    // away.
                    BottomSheetBehavior.from(this).apply {
                        isFitToContents = true
                        state = BottomSheetBehavior.STATE_EXPANDED
                        isHideable = false
                    }
                }
            }

        }
    }

    /**
     * The params are read, changed and set back, so the view requests a new layout with the full
     * height.
     */
    private fun setViewHeightMatchParent(view : View){
        val layoutParams = view.layoutParams
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        view.layoutParams = layoutParams
    }

    fun clearViewCache(){
        viewCache?.clear()
    }

    fun closeSheet(){
        dismiss()
    }
}
