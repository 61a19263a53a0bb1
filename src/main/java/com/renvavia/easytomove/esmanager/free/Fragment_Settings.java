/*
 * Builds the settings screen from a preference XML and keeps two switches in step with a private
 * SharedPreferences file whose name comes from R.string.pref_appname. Each switch starts from its
 * stored boolean, defaulting to true, and writes the new value back whenever the user flips it.
 * The other two entries handled here launch intents: one opens the app's store listing, and one
 * sends a plain-text share message carrying the listing link.
 */
package com.renvavia.easytomove.esmanager.free;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.SwitchPreferenceCompat;

public class Fragment_Settings extends PreferenceFragmentCompat{

    Preference moreapp;
    Preference rateus;
    Preference sharethisapp;
    Preference contactme;
    SharedPreferences preferences;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The XML must be added first, because the findPreference calls below look up keys it
        // defines and would otherwise return null.
        addPreferencesFromResource(R.xml.preferencecompats);
          rateus=findPreference("rateus");
        sharethisapp=findPreference("sharethisapp");

        // This file name and the pref_dd key are also read by MyAdapter_class to decide whether
        // deleting asks for confirmation, so a toggle here changes that behaviour directly.
        preferences =getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);

        SwitchPreferenceCompat mSwitchPrefNotification = (SwitchPreferenceCompat) findPreference(getResources().getString(R.string.pref_notification));
        // Default true means notifications show as on until the user saves a value.
        mSwitchPrefNotification.setChecked(preferences.getBoolean(getString(R.string.pref_notification),true));
        mSwitchPrefNotification.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                // A switch preference passes its new state as a Boolean, so this unboxing cast
                // holds.
                boolean value = (boolean) o;
                SharedPreferences.Editor editor= preferences.edit();
                editor.putBoolean(getResources().getString(R.string.pref_notification),value);
                editor.apply();
                // Returning true lets the switch take the new state; returning false would leave
                // it visually unchanged.
                return true;
            }
        });

        SwitchPreferenceCompat mSwitchPrefDD = (SwitchPreferenceCompat) findPreference(getResources().getString(R.string.pref_dd));
        // Default true matches the default the adapter reads for the same key, so delete
        // confirmation stays on until the user turns it off.
        mSwitchPrefDD.setChecked(preferences.getBoolean(getString(R.string.pref_dd),true));
        mSwitchPrefDD.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {

                boolean value = (boolean) o;
                SharedPreferences.Editor editor= preferences.edit();
                editor.putBoolean(getResources().getString(R.string.pref_dd),value);
                editor.apply();
                return true;
            }
        });

        rateus.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                try {
                    // The market: URI targets an installed store app; if no activity handles it,
                    // ActivityNotFoundException falls through to the https page with the same
                    // package id.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                }
                return true;
            }
        });

        sharethisapp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The link is built from the running package name, so it follows whatever id the
                // app is installed under.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "transfers_class your files to #sdCard easy With this #androidapps \n https://play.google.com/store/apps/details?id=" + getActivity().getPackageName() + " \n" );
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                return true;
            }
        });

        
    }
}
