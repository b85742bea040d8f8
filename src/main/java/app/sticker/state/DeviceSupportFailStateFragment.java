/*
 * Shows a fixed layout for the device support failure state, inflated with attachToRoot false so
 * the fragment manager attaches it. Creating and destroying the view are each logged at verbose
 * level. When the view is destroyed, viewCache is emptied, and nothing is done while it is still
 * null.
 */
package app.sticker.state;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.R;

import com.zenrovio.mojitokcore.MJTLogger;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DeviceSupportFailStateFragment extends Fragment {
    public HashMap viewCache;

    @NotNull
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MJTLogger.instance.verbose("MJTDeviceSupportFailStateFragment: cv");
        return inflater.inflate(R.layout.fragment_m_j_t_device_support_fail_state, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MJTLogger.instance.verbose("MJTDeviceSupportFailStateFragment: dv");
        this.clearViewCache();
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }
}
