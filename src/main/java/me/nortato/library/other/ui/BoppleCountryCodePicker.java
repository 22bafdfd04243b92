/*
 * Extends the CountryCodePicker library widget so that its default country comes from the device,
 * while a number already given through setFullNumber keeps the country it picked. The two methods
 * meet through fullNumberSet: setFullNumber records whether a non-empty number was set, and
 * applyDefaultSettings reads it to decide whether to also select the default.
 */
package me.nortato.library.other.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.hbb20.CountryCodePicker;

import java.util.Locale;

import me.nortato.library.other.Utils;

/**
 * The country code picker of the phone fields, with the app's own settings.
 */
public class BoppleCountryCodePicker extends CountryCodePicker {

    /**
     * True while the last number given to setFullNumber was non-empty; an empty or null number
     * clears it, so a later applyDefaultSettings selects the default again.
     */
    private boolean fullNumberSet;

    public BoppleCountryCodePicker(Context context) {
        super(context);
    }

    public BoppleCountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoppleCountryCodePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Makes the device's country (SIM, else locale) the default one. It is also selected, unless
     * a full number has already chosen the country.
     */
    public void applyDefaultSettings(Context context) {
        String countryCode = Utils.getDeviceCountryCode(context);
        if (TextUtils.isEmpty(countryCode)) {
            // Empty when neither the SIM nor the configuration's locale has a country.
            countryCode = Locale.getDefault().getCountry();
        }
        // With no country from either source, the picker keeps whatever default and selection it
        // already had.
        if (TextUtils.isEmpty(countryCode)) {
            return;
        }
        setDefaultCountryUsingNameCode(countryCode);
        if (!fullNumberSet) {
            resetToDefaultCountry();
        }
    }

    @Override
    public void setFullNumber(String fullNumber) {
        super.setFullNumber(fullNumber);
        fullNumberSet = !TextUtils.isEmpty(fullNumber);
    }
}
