/*
 * Shows a failure-state layout whose report text is tinted with the main color and opens a mail
 * chooser when tapped. Views are reached through findCachedView, which fills viewCache on demand
 * from the fragment's current view. onDestroyView empties that cache so that no view from a
 * destroyed hierarchy is returned after the view is recreated.
 */
package app.sticker.state;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.R;
import app.preview.ColorUtil;

import com.zenrovio.mojitokcore.MJTLogger;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EtcFailStateFragment extends Fragment {
    public HashMap viewCache;

    @NotNull
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MJTLogger.instance.verbose("MJTEtcFailStateFragment: cv");
        return inflater.inflate(R.layout.fragment_m_j_t_etc_fail_state, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MJTLogger.instance.verbose("MJTEtcFailStateFragment: dv");
        this.clearViewCache();
    }

    // Looks a view up by id once and keeps it until the view is destroyed
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A miss also happens when an earlier lookup stored null for an id not in the layout, so
        // such ids are searched again on every call.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            // Before onCreateView has produced a view, or after it is gone, the lookup returns
            // null and caches nothing.
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MJTLogger.instance.verbose("MJTEtcFailStateFragment: vc");
        // Both lookups use the same id, so the second call is served from the cache and returns
        // the same TextView.
        TextView reportText = (TextView) this.findCachedView(R.id.mjt_etc_report);
        reportText.setTextColor(ColorUtil.getMainColor());
        TextView reportButton = (TextView) this.findCachedView(R.id.mjt_etc_report);
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Builds a send intent for a mailto URI and shows it through a chooser so the user
                // picks which mail app handles it.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@contact.example", null));
                intent.putExtra(Intent.EXTRA_SUBJECT, "");
                intent.putExtra(Intent.EXTRA_TEXT, "");
                EtcFailStateFragment.this.startActivity(Intent.createChooser(intent, ""));
            }
        });
    }

    /**
     * Does nothing when no lookup has created the cache yet.
     */
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }
}
