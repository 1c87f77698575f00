/*
 * Builds the settings screen from an XML resource and wires three entries to small listener
 * classes that call back into package-private methods here. Changing the language moves the push
 * topic subscription from the old language to the new one, applies it through the application and
 * shows a restart dialog. Sending purchase info encrypts the stored premium data with a fresh
 * session key, wraps that key with an RSA public key loaded from an asset, and hands both to a
 * mail chooser. Restoring a purchase opens MainActivity for a result and finishes this screen when
 * it reports success.
 */
package com.talsano.android.asmaulhusna.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceCategory;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.text.TextUtils;
import android.util.Base64;

import com.google.firebase.messaging.FirebaseMessaging;
import com.talsano.android.asmaulhusna.MyApplication;
import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.main.MainActivity;
import com.talsano.android.lib.app.crypto.PurchaseCrypto;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import timber.log.Timber;

public class SettingsFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preferences);

        ListPreference langPref = (ListPreference) findPreference("language");
        langPref.setOnPreferenceChangeListener(LanguageChangeListener.create(this));

        AppPreferences appPref = AppPreferences.getInstance(getContext());
        // The empty default separates "never set" from a stored code; in that case "en" is stored,
        // so later language changes have an old topic to leave.
        String lang = appPref.getLanguageOrDefault("");

        if (TextUtils.isEmpty(lang)) {
            lang = "en";
            appPref.setLanguage("en");
        }

        String langName = getLanguageName(lang);
        langPref.setSummary(langName);

        findPreference("send_purchase_info").setOnPreferenceClickListener(PurchaseInfoClickListener.create(this));

        Preference restorePref = findPreference("restore_purchase");
        // For a premium user (any nonzero code) the restore entry is disabled and removed from its
        // category.
        boolean premiumCode = getActivity().getIntent().getIntExtra("premium_code", 0) != 0;

        if (!premiumCode) {
            restorePref.setOnPreferenceClickListener(RestorePurchaseClickListener.create(this));
        } else {
            restorePref.setEnabled(false);

            PreferenceCategory prefCat = (PreferenceCategory) findPreference("purchase_category");
            prefCat.removePreference(restorePref);
        }
    }

    /**
     * Returns true in every case, so the framework always saves newValue; choosing the current
     * language again does nothing else.
     */
    boolean onLanguageChanged(Preference pref, Object newValue) {
        String newLang = newValue.toString();
        // The framework stores the new value only after this listener returns true, so this is
        // still the previous language.
        String oldLang = AppPreferences.getInstance(getContext()).getLanguageOrDefault("");
        
        if (!oldLang.equals(newLang)) {
            FirebaseMessaging firebase = FirebaseMessaging.getInstance();
            // Unsubscribe is skipped when no language was stored. Topic names are "language_" plus
            // the code, e.g. switching en to ar moves from "language_en" to "language_ar".
            if (!TextUtils.isEmpty(oldLang)) {
                firebase.unsubscribeFromTopic("language_" + oldLang);
            }
            firebase.subscribeToTopic("language_" + newLang);

            String langName = getLanguageName(newLang);
            pref.setSummary(langName);

            getMyApplication().applyLanguage(newLang);

            // The dialog's only button just dismisses it; nothing here restarts the app.
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.settings_lang_restart_dialog_title)
                    .setMessage(R.string.settings_lang_restart_dialog_msg)
                    .setPositiveButton(R.string.btn_ok, DismissClickListener.getInstance())
                    .show();
        }
        return true;
    }

    boolean onSendPurchaseInfoClick(Preference pref) {
        // Body text used when no premium data is stored.
        String finalText = "No Purchase Data";
        AppPreferences preferences = AppPreferences.getInstance(getContext());

        String premiumData = preferences.getPremiumData();
        if (!TextUtils.isEmpty(premiumData)) {
            try {
                // A new session is made per click, so each mail carries a different key; that key
                // is exported and RSA-encrypted, so decrypting it needs the matching RSA private
                // key.
                PurchaseCrypto.CipherSession session = PurchaseCrypto.createSession();
                PurchaseCrypto.EncryptedPurchase encryptedPurchase =
                        PurchaseCrypto.encrypt(premiumData, session);
                Timber.d("Encrypted Purchase: " + encryptedPurchase.toString());

                byte[] encryptedKey = rsaEncrypt(PurchaseCrypto.exportKey(session));
                // If encryption throws or rsaEncrypt gives null, finalText keeps its placeholder
                // and the mail is still offered.
                if (encryptedKey != null) {
                    String base64Key = Base64.encodeToString(encryptedKey, Base64.NO_WRAP);
                    Timber.d("Encrypted Key: " + base64Key);

                    // Body format: the Base64 RSA-wrapped key, the "{::}" separator, then the
                    // encrypted purchase's string form.
                    finalText = base64Key + "{::}" + encryptedPurchase.toString();
                }
            } catch (GeneralSecurityException | UnsupportedEncodingException e) {
                Timber.d(e, "Encrypt purchase data error");
            }
        }

        // Subject reads "<app name>: <subject string>".
        String subject = String.format("%s: %s", getActivity().getString(R.string.k_app_name),
                getActivity().getString(R.string.settings_send_purchase_email_subject));

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type steers the chooser toward mail apps.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The leading blank lines leave space above the marked block for the user's own text, and
        // the marker lines delimit the payload.
        emailIntent.putExtra(Intent.EXTRA_TEXT,
                "\n\n\n\n\n\n\n" +
                        "----------- DO NOT REMOVE THIS -----------" +
                        "\n\n " + finalText +
                        "\n\n----------- DO NOT REMOVE THIS -----------");

        getActivity().startActivity(Intent.createChooser(emailIntent,
                getActivity().getString(R.string.settings_send_purchase_dlog_title)));

        return true;
    }

    boolean onRestorePurchaseClick(Preference pref) {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // These flags bring an existing MainActivity to the front instead of stacking a new one;
        // the "restoring" extra is passed to it as true.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("restoring", true);

        // Request code 101 is matched in onActivityResult.
        startActivityForResult(intent, 101);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 101 closes settings; a cancel or any other result leaves the
        // screen open.
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                getActivity().finish();
            }
        }
    }

    /**
     * Maps a code to its display name by position, so both arrays must share length and order;
     * e.g. the code at index 2 of lang_code_values yields the name at index 2 of lang_names.
     */
    String getLanguageName(String code) {
        List<String> langCodes = Arrays.asList(getResources().getStringArray(R.array.lang_code_values));
        List<String> langNames = Arrays.asList(getResources().getStringArray(R.array.lang_names));
        return langNames.get(langCodes.indexOf(code));
    }

    private MyApplication getMyApplication() {
        return (MyApplication) getActivity().getApplication();
    }

    /**
     * Encrypts the string's bytes in the platform default charset with the provider's default RSA
     * transformation. Any failure, including a null key from loadPublicKey, is logged and yields
     * null, which the caller treats as no key.
     */
    private byte[] rsaEncrypt(String data) {
        Timber.d("----------------ENCRYPTION STARTED------------");
        byte[] cipherText = null;
        byte[] dataToEncrypt = data.getBytes();
        try {
            // Get public key from asset
            PublicKey key = loadPublicKey();

            // get an RSA cipher object
            final Cipher cipher = Cipher.getInstance("RSA");

            // encrypt the plain text using the public key
            cipher.init(Cipher.ENCRYPT_MODE, key);
            cipherText = cipher.doFinal(dataToEncrypt);

        } catch (Exception e) {
            Timber.d(e, "Encryption Exception");
        }
        Timber.d("----------------ENCRYPTION COMPLETED------------");
        return cipherText;
    }

    /**
     * The asset holds two serialized BigInteger objects, modulus then exponent, read in that order
     * to build the RSA public key spec. Open, read or parse errors are logged and give null; only
     * an error while closing propagates as IOException.
     */
    private PublicKey loadPublicKey() throws IOException {
        InputStream inputStream = null;
        ObjectInputStream oin = null;
        try {
            inputStream = getActivity().getAssets().open("public.key");
            oin = new ObjectInputStream(inputStream);
            BigInteger m = (BigInteger) oin.readObject();
            BigInteger e = (BigInteger) oin.readObject();

            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(m, e);
            KeyFactory fact = KeyFactory.getInstance("RSA");
            return fact.generatePublic(keySpec);
        } catch (Exception ex) {
            Timber.d(ex, "Generate public key from asset error");
        } finally {
            if (oin != null) {
                oin.close();
                inputStream.close();
            }
        }
        return null;
    }
}
