/*
 * Shows a network-failure screen whose refresh button retries a command handed in through
 * newInstance under the "RETRY_COMMAND" argument. On click, the fragment removes itself from its
 * parent fragment manager. It then refreshes connections on the IO dispatcher and afterwards, back
 * on Main, hands the command to the parent fragment, but only when that parent implements
 * SelectionListener.
 */
package app.emoji.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.R
import app.sticker.listener.SelectionListener
import app.preview.ColorUtil
import com.zenrovio.mojitokcore.MJTConnectivityManager
import com.zenrovio.mojitokcore.MJTLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NetworkFailFragment : Fragment() {

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        MJTLogger.instance.verbose("MJTNetworkFailStateFragment: cv")

        // Read here only for the debug log; onViewCreated reads the same argument again for the
        // click handler.
        val cmd = arguments?.getString("RETRY_COMMAND")
        MJTLogger.instance.debug("MJTNetworkFailStateFragment: cmd=[$cmd]")

        return inflater.inflate(R.layout.fragment_m_j_t_network_fail_state, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        MJTLogger.instance.verbose("MJTNetworkFailStateFragment: dv")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MJTLogger.instance.verbose("MJTNetworkFailStateFragment: vc")

        // Captured by the click lambda below, so the command sent back is the one present when the
        // view was created.
        val cmd = arguments?.getString("RETRY_COMMAND")
        requireView().findViewById<TextView>(R.id.mjt_network_refresh).setBackgroundColor(ColorUtil.getMainColor())

        requireView().findViewById<TextView>(R.id.mjt_network_refresh).setOnClickListener {
            MJTLogger.instance.verbose("MJTNetworkFailStateFragment: network refresh click")

            // Kept in a local before the fragment removes itself, so the coroutine below works
            // with this reference rather than reading the property later.
            val parentFragment = this.parentFragment
            parentFragmentManager.beginTransaction().apply {
                remove(this@NetworkFailFragment)
            }.commit()


            if (parentFragment != null) {
                // A parent that does not implement SelectionListener gets no callback and nothing
                // is logged.
                if (parentFragment is SelectionListener) {
                    // The refresh runs off the main thread; onSelected is called on Main only
                    // after refreshConnections returns.
                    CoroutineScope(Dispatchers.Main).launch {
                        withContext(Dispatchers.IO) {
                            MJTConnectivityManager.refreshConnections()
                        }
                        // A missing argument is passed on as an empty string.
                        parentFragment.onSelected(cmd ?: "")
                    }
                }
            } else {
                MJTLogger.instance.error("MJTNetworkFailStateFragment: parentFragment is null")
            }
        }
    }

    companion object Factory {
        /**
         * Stores cmd under the same key that onCreateView and onViewCreated read back.
         */
        fun newInstance(cmd: String): NetworkFailFragment {
            val fragment = NetworkFailFragment()
            val args = Bundle()
            args.putString("RETRY_COMMAND", cmd)
            fragment.arguments = args
            return fragment
        }
    }
}
