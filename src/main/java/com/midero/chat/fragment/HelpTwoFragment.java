/*
 * Builds the second help screen from its layout, keeping references to three text views and giving
 * only the web text view the typeface from AppUtils.
 */
package com.midero.chat.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midero.chat.R;
import com.midero.chat.utils.AppUtils;

public class HelpTwoFragment extends Fragment {

    private TextView headerText,footerText,webText;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.helpscreen_two_fragment, container, false);

        headerText = (TextView)v.findViewById(R.id.tv_help_two_text_header);
        footerText = (TextView)v.findViewById(R.id.tv_help_two_text_footer);
        webText  = (TextView)v.findViewById(R.id.tv_help_two_web);

        Typeface ttfSource_light = AppUtils.getTypeface(getActivity().getApplicationContext());
        AppUtils.loadFonts(getActivity().getApplicationContext());
        // Header and footer text are left with whatever typeface the layout sets.
        webText.setTypeface(ttfSource_light);

        return v;
        
    }
}
