/*
 * Finds the currency of the country of the logged-in number and shows that country, the currency's
 * name, and its code with its symbol. A check box stores that code under the "currency"
 * preference, or clears it. If the number cannot be parsed or its region has no currency, United
 * States and USD are shown instead.
 */
package com.midero.chat.activity;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.midero.chat.R;
import com.midero.chat.utils.PreferenceStore;

import java.util.Currency;
import java.util.Locale;

import app.ui.databinding.FaqContactsBinding;
import sdk.core.manager.UserSession;

/**
 * The screen to change the currency prices are shown in, opened from the More tab
 * (activity_change_currency): the currency of the registered number's country, chosen with its
 * check box and kept under "currency".
 */
public class CurrencyActivity extends ThemeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FaqContactsBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_change_currency);
        final PreferenceStore prefs = new PreferenceStore(getApplicationContext());
        // Fallback values, kept when any step below fails.
        Locale country = Locale.US;
        Currency found = Currency.getInstance(Locale.US);
        try {
            PhoneNumberUtil phoneNumbers = PhoneNumberUtil.getInstance();
            // With an empty default region, only a number with a leading + and country code
            // parses. For example, "+44 20 7946 0000" gives GB, while a number without + throws
            // and the catch keeps USD.
            Locale regional = new Locale("", phoneNumbers.getRegionCodeForNumber(phoneNumbers.parse(UserSession.getLoginId(), "")));
            // getInstance throws for a region code it doesn't know (caught below) and returns null
            // for a region with no currency, which is checked next.
            Currency regionalCurrency = Currency.getInstance(regional);
            if (regionalCurrency != null) {
                country = regional;
                found = regionalCurrency;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Currency currency = found;
        binding.countryName.setText(country.getDisplayCountry());
        binding.tvContactsNumber.setText(currency.getDisplayName());
        // For GB this shows "GBP £", with the symbol as written in that country's locale.
        binding.tvNumber.setText(currency.getCurrencyCode() + " " + currency.getSymbol(country));
        // Checked only when the stored code equals this currency's code.
        binding.lightCheckbox.setChecked(currency.getCurrencyCode().equals(prefs.getString("currency")));
        binding.lightCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecking stores "" rather than removing the key.
                prefs.putString("currency", binding.lightCheckbox.isChecked() ? currency.getCurrencyCode() : "");
            }
        });
        binding.llFaqsBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
