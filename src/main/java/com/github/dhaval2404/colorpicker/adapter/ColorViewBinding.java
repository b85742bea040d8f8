/*
 * Singleton helper for the color picker adapter. It inflates one color item view, fills its card
 * with a color parsed from a hex string, and rounds the card's corners only for the square shape.
 */
package com.github.dhaval2404.colorpicker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

import com.github.dhaval2404.colorpicker.R;

/**
 * Adapter helper for color card views
 *
 */
public final class ColorViewBinding {
    public static final ColorViewBinding INSTANCE = new ColorViewBinding();

    private ColorViewBinding() {
    }


    public final View inflateAdapterItemView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // With attachToRoot false, the parent's layout params still apply, but the adapter
        // attaches the view itself.
        View itemView = inflater.inflate(
                R.layout.adapter_material_color_picker,
                parent,
                false
        );
        return itemView;
    }

    public final void setBackgroundColor(CardView cardView, String hexColor) {
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException for text it cannot parse.
        cardView.setCardBackgroundColor(Color.parseColor(hexColor));
    }

    /**
     * Set Card Shape
     * <p>
     * Only the square shape changes the card radius
     *
     * @param cardView   card layout
     * @param colorShape color shape
     */
    public final void setCardShape(CardView cardView, com.github.dhaval2404.colorpicker.model.ColorShape colorShape) {
        // Every other shape keeps whatever radius the layout gives the card.
        if (colorShape == com.github.dhaval2404.colorpicker.model.ColorShape.SQAURE) {
            final Context context = cardView.getContext();
            float radius = context.getResources().getDimension(R.dimen.color_card_square_radius);
            cardView.setRadius(radius);
        }
    }
}
