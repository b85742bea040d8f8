/*
 * Shows the settings rows inside the bottom sheet: a close button, an auto-suggestion switch
 * backed by LanguageConfig, and a sticker pack sync row, with the language card hidden.
 * onCreateView wires the clicks, and a sync click asks the shared view model to sync and sets the
 * syncing flag. onViewCreated observes downloadedPacks and maps each LOADING, SUCCESS or ERROR
 * result onto the sync row's text, colour, icon visibility and enabled state. After a user-started
 * sync, it briefly shows a completion message.
 */
package app.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.R
import app.emoji.model.BaseViewModel
import app.preview.StickerViewPool
import app.preview.ColorUtil
import app.preview.LanguageConfig
import app.result.Result.Status
import com.google.android.material.snackbar.Snackbar
import com.zenrovio.mojitokcore.MJTLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Settings list shown inside its parent bottom sheet; the sheet reference is only used to close it.
 */
class SettingsFragment:Fragment() {

    /**
     * This is a getter, so the parent is resolved on each access. It throws if this fragment has
     * no parent or the parent is not a SettingsBottomSheetFragment.
     */
    val bottomSheet get() = requireParentFragment() as SettingsBottomSheetFragment

    /**
     * The view model is scoped to the activity, so it and its downloadedPacks stream are shared
     * with other fragments of that activity.
     */
    private val viewModel by activityViewModels<BaseViewModel>()

    var viewCache: HashMap<*,*>? = null
    /**
     * It is built in onCreateView, which runs before onViewCreated registers the observer that
     * shows it.
     */
    lateinit var syncFailSnackBar: Snackbar
    /**
     * A sync click sets this flag and handling a SUCCESS clears it, so a success shows the
     * completion text only after the user started a sync.
     */
    var syncing = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        MJTLogger.instance.verbose("MJTSettingsFragment: cv")

        return inflater.inflate(R.layout.fragment_m_j_t_settings, container, false).apply {
            syncFailSnackBar = Snackbar.make(this,getString(R.string.settings_sync_failed_body),Snackbar.LENGTH_SHORT)
            findViewById<CardView>(R.id.cardview_language).apply {
                visibility = View.GONE
            }
            findViewById<ImageButton>(R.id.imageview_settings_close).apply {
                setOnClickListener {
                    MJTLogger.instance.verbose("MJTSettingsFragment: setting close click")
                    bottomSheet.closeSheet()
                }
            }
            findViewById<Switch>(R.id.switch_auto_suggestions).apply {
                isChecked = LanguageConfig.isEnabled()
            }
            findViewById<Switch>(R.id.switch_auto_suggestions).apply {
                setOnClickListener {
                    MJTLogger.instance.verbose("MJTSettingsFragment: switch auto suggestion click")
                    // This flips the stored value rather than reading isChecked; for example, a
                    // stored true becomes false on a click.
                    LanguageConfig.setEnabled(!LanguageConfig.isEnabled())
                    MJTLogger.instance.debug("MJTSettingsFragment: Value Check isAutoStickerEnable: ${LanguageConfig.isEnabled()}")
                }
            }
            findViewById<CardView>(R.id.cardview_sync_sticker_packs).apply {
                setOnClickListener {
                    MJTLogger.instance.verbose("MJTSettingsFragment: sync sticker pack click")
                    // Repeat clicks are blocked while a sync runs because the LOADING state
                    // disables this card.
                    viewModel.syncDownloadedPacks()
                    syncing = true
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        MJTLogger.instance.verbose("MJTSettingsFragment: dv")
        clearViewCache()
    }

    override fun onPause() {
        super.onPause()
        MJTLogger.instance.verbose("MJTSettingsFragment: p")
    }

    override fun onResume() {
        super.onResume()
        MJTLogger.instance.verbose("MJTSettingsFragment: r")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MJTLogger.instance.verbose("MJTSettingsFragment: vc")

        // The observer is bound to the view lifecycle and is dropped with the view. LiveData hands
        // its latest value to a new observer, so on a recreated view a stored ERROR shows the
        // snackbar again, while a stored SUCCESS updates the row only if syncing is still set.
        viewModel.downloadedPacks.observe(viewLifecycleOwner, Observer {
            when(it.status){
                Status.SUCCESS -> {
                    // A SUCCESS result must carry data, because the size is read with a non-null
                    // assertion.
                    MJTLogger.instance.debug("MJTSettingsFragment: syncDownloadedPacksLiveData success size=[${it.data!!.size}]")
                    if(syncing) {
                        view.findViewById<TextView>(R.id.textview_synchronization).apply {
                            setText(R.string.settings_sync_complete_body)
                            setTextColor(ContextCompat.getColor(requireContext(), R.color.mjtGrey2))
                        }
                        StickerViewPool.clear()
                        // Restore the sync menu after showing the completion text for a second
                        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                            delay(1000)
                            view.findViewById<TextView>(R.id.textview_synchronization).apply {
                                setText(R.string.settings_sync_sticker_packs_menu)
                                setTextColor(ContextCompat.getColor(requireContext(), R.color.mjtDarkGrey))
                            }
                            view.findViewById<ImageView>(R.id.imageview_synchronization).apply {
                                visibility = View.VISIBLE
                            }
                            view.findViewById<CardView>(R.id.cardview_sync_sticker_packs).apply {
                                isEnabled = true
                            }
                        }
                        // The flag is cleared at once, before the delayed reset, so a further
                        // SUCCESS during that second leaves the row alone.
                        syncing = false
                    }
                }
                // Unlike SUCCESS, this branch does not check syncing, so any error restores the
                // menu row and shows the snackbar.
                Status.ERROR -> {
                    MJTLogger.instance.debug("MJTSettingsFragment: syncDownloadedPacksLiveData error\n${it.message}")
                    view.findViewById<TextView>(R.id.textview_synchronization).apply {
                        setText(R.string.settings_sync_sticker_packs_menu)
                        setTextColor(ContextCompat.getColor(requireContext(),R.color.mjtDarkGrey))
                    }
                    view.findViewById<ImageView>(R.id.imageview_synchronization).apply {
                        visibility = View.VISIBLE
                    }
                    view.findViewById<CardView>(R.id.cardview_sync_sticker_packs).apply {
                        isEnabled = true
                    }
                    syncFailSnackBar.show()
                }
                // INVISIBLE hides the icon but keeps its space, so the row does not shift while
                // syncing.
                Status.LOADING -> {
                    MJTLogger.instance.debug("MJTSettingsFragment: syncDownloadedPacksLiveData loading")
                    view.findViewById<TextView>(R.id.textview_synchronization).apply {
                        setText(R.string.settings_syncing_body)
                        setTextColor(ColorUtil.getMainColor())
                    }
                    view.findViewById<ImageView>(R.id.imageview_synchronization).apply {
                        visibility = View.INVISIBLE
                    }
                    view.findViewById<CardView>(R.id.cardview_sync_sticker_packs).apply {
                        isEnabled = false
                    }
                }
            }
        })
    }

    fun clearViewCache(){
        viewCache?.clear()
    }

}
