/*
 * Runs a swipeable intro backed by ContactsPagerAdapter, with five icon-font dots as a page
 * indicator and two labels that lead to SignupActivity. onCreate loads the icon typeface, then
 * setupViews wires the pager, labels and dots, then setupPageListener handles page changes. When
 * the page listener sees pages 0 and 1, it redraws all dots. Reaching the third page (index 2)
 * launches sign-up and closes the intro. A non-empty help_screen_prf_more extra hides both labels.
 */
package com.midero.chat.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.midero.chat.R;
import com.midero.chat.utils.AppUtils;

import app.chat.adapter.ContactsPagerAdapter;

public class HelpScreenActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private TextView dotView1;
    private TextView dotView2;
    private TextView dotView3;
    private TextView dotView4;
    private TextView dotView5;
    /**
     * Must be loaded before setupViews, which applies it to every dot.
     */
    Typeface iconTypeface;
    ContactsPagerAdapter pagerAdapter;
    TextView skipView, registerView;
    /**
     * Written by onPageSelected and read by the skip label to choose between turning the page and
     * leaving.
     */
    private int currentPage = 0;
    private String moreExtra = null;

    /**
     * Fills the dot for pos without clearing the others. Index 2 does not draw a dot; it opens
     * SignupActivity and finishes. Positions outside 0 to 4 do nothing.
     */
    private void updateDots(final int pos) {
        switch (pos) {
            case 0:
                dotView1.setTypeface(iconTypeface);
                dotView1.setText(getResources().getString(R.string.icon_fill_circle));
                break;
            case 1:
                dotView2.setTypeface(iconTypeface);
                dotView2.setText(getResources().getString(R.string.icon_fill_circle));
                break;
            case 2:
                Intent intent = new Intent(getApplicationContext(), SignupActivity.class);
                startActivity(intent);
                finish();
                break;
            case 3:
                dotView4.setTypeface(iconTypeface);
                dotView4.setText(getResources().getString(R.string.icon_fill_circle));
                break;
            case 4:
                dotView5.setTypeface(iconTypeface);
                dotView5.setText(getResources().getString(R.string.icon_fill_circle));
                break;
        }
    }

    private void setupViews() {
        viewPager = findViewById(R.id.imageviewPager);
        pagerAdapter = new ContactsPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        registerView = findViewById(R.id.tv_register);
        skipView = findViewById(R.id.tv_skip);
        moreExtra = getIntent().getStringExtra(getString(R.string.help_screen_prf_more));
        // INVISIBLE rather than GONE keeps the labels' space in the layout while hiding them.
        if (moreExtra != null && !moreExtra.isEmpty()) {
            registerView.setVisibility(View.INVISIBLE);
            skipView.setVisibility(View.INVISIBLE);

        } else {
            registerView.setVisibility(View.VISIBLE);
            skipView.setVisibility(View.VISIBLE);
        }

        Typeface typeface = AppUtils.getRegularTypeface(getApplicationContext());
        registerView.setTypeface(typeface);
        skipView.setTypeface(typeface);

        dotView1 = (TextView) findViewById(R.id.btn1);
        dotView2 = (TextView) findViewById(R.id.btn2);
        dotView3 = (TextView) findViewById(R.id.btn3);
        dotView4 = (TextView) findViewById(R.id.btn4);
        dotView5 = (TextView) findViewById(R.id.btn5);

        dotView1.setTypeface(iconTypeface);
        dotView2.setTypeface(iconTypeface);
        dotView3.setTypeface(iconTypeface);
        dotView4.setTypeface(iconTypeface);
        dotView5.setTypeface(iconTypeface);


        // Initial state: first dot filled and the rest hollow, matching page 0.
        dotView1.setText(getResources().getString(R.string.icon_fill_circle));
        dotView2.setText(getResources().getString(R.string.icon_circle));
        dotView3.setText(getResources().getString(R.string.icon_circle));
        dotView4.setText(getResources().getString(R.string.icon_circle));
        dotView5.setText(getResources().getString(R.string.icon_circle));

        registerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SignupActivity.class);
                startActivity(intent);
                finish();
            }
        });

        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On page 0 this advances to page 1; from any other page it goes straight to
                // sign-up.
                if (currentPage == 0) {
                    viewPager.setCurrentItem(1);
                } else {
                    Intent intent = new Intent(getApplicationContext(), SignupActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    private void setupPageListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
                // Swiping from page 0 to page 1 sets currentPage to 1, redraws dot 2 as filled and
                // the others as hollow, and then updateDots(1) fills dot 2 again.
                currentPage = pos;
                if (pos == 0) {
                    // The register label shows the skip text and the skip label shows the next
                    // text on the first two pages.
                    registerView.setText(getResources().getString(R.string.help_screen_skip));
                    skipView.setText(getResources().getString(R.string.help_screen_next));
                    dotView1.setText(getResources().getString(R.string.icon_fill_circle));
                    dotView2.setText(getResources().getString(R.string.icon_circle));
                    dotView3.setText(getResources().getString(R.string.icon_circle));
                    dotView4.setText(getResources().getString(R.string.icon_circle));
                    dotView5.setText(getResources().getString(R.string.icon_circle));
                } else if (pos == 1) {
                    registerView.setText(getResources().getString(R.string.help_screen_skip));
                    skipView.setText(getResources().getString(R.string.help_screen_next));
                    dotView1.setText(getResources().getString(R.string.icon_circle));
                    dotView2.setText(getResources().getString(R.string.icon_fill_circle));
                    dotView3.setText(getResources().getString(R.string.icon_circle));
                    dotView4.setText(getResources().getString(R.string.icon_circle));
                    dotView5.setText(getResources().getString(R.string.icon_circle));
                }

                // Runs after the redraw, so for index 2 it navigates away instead of changing
                // dots.
                updateDots(pos);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_screen);
        // Loaded before setupViews because the dot setup reads this field.
        iconTypeface = AppUtils.getIconTypeface(getApplicationContext());
        setupViews();
        setupPageListener();

    }
}
