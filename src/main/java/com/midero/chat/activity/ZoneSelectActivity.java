/*
 * Builds a list of every region the phone number library supports, each labelled with its country
 * name in the device language and its dialling code, and hands the tapped label back to the
 * caller. The static block fills the shared map once, when the class loads. onCreate turns the map
 * into sorted labels and shows them in a plain ListView.
 */
package com.midero.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.midero.chat.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Country picker. It returns "Name(+code)" under the extra named by R.string.zone_intent_zone.
 */
public class ZoneSelectActivity extends AppCompatActivity
{
    /** ISO region code to dialling digits, for every region the phone number library knows. */
    public static final Map<String, String> countryCodeMap = new TreeMap<>();

    /**
     * Runs once at class load, so the map is full before onCreate or any outside reader uses it;
     * the TreeMap keeps its keys in region-code order.
     */
    static
    {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        for (String region : util.getSupportedRegions())
        {
            // The library gives the dialling code as an int, and it is stored as its decimal
            // string.
            countryCodeMap.put(region, String.valueOf(util.getCountryCodeForRegion(region)));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.zone_title);
        final List<String> zones = new ArrayList<>();
        for (Map.Entry<String, String> entry : countryCodeMap.entrySet())
        {
            // A Locale with an empty language and only a region makes getDisplayCountry give the
            // country's name in the device's language, so each label reads as the name followed by
            // "(+digits)".
            zones.add(new Locale("", entry.getKey()).getDisplayCountry() + "(+" + entry.getValue() + ")");
        }
        // Sorting the labels puts the list in name order instead of region-code order; the click
        // handler indexes this same sorted list, so a position always matches the row shown.
        java.util.Collections.sort(zones);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, zones));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The label goes back whole, so the caller must split the name from the digits
                // itself.
                setResult(RESULT_OK, new Intent().putExtra(getString(R.string.zone_intent_zone), zones.get(position)));
                finish();
            }
        });
        setContentView(list);
    }
}
