/*
 * Language settings screen. A radio group chooses between the codes "in" and "en". Each choice is
 * saved through the app's data manager and in the CommonPrefs shared preferences, then applied at
 * once as the default locale and resource configuration. The code active when the screen opens is
 * kept as a baseline. On leaving through the toolbar or back, a stored code that differs from that
 * baseline finishes the profile fragment's activity and starts MainMember again.
 */
package ners.com;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioGroup;

import java.util.Locale;

import ners.com.members.MainMember;
import ners.com.model.Language;
import ners.com.tab.tiga.ProfileMemberFragment;
import ners.com.util.AppController;

public class AturBahasa extends AppCompatActivity {
    RadioGroup languageGroup;
    private Locale locale;
    private String currentLanguageCode = "";
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atur_bahasa);
        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.setTitle(this.getString(R.string.atur_bahasa));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(v -> {
            // Compares the data manager's stored code with the baseline from onCreate. With no
            // change, only the finish() below runs.
            if(!AppController.getInstance().getDataManager().getLanguage().getKodeBahasa().equals(currentLanguageCode)) {
                ProfileMemberFragment.activity.finish();
                Intent intent = new Intent(AturBahasa.this, MainMember.class);
                startActivity(intent);
                finish();
            }
            // Reached on both paths, so the screen closes whether or not the language changed.
            finish();
        });

        languageGroup = (RadioGroup) findViewById(R.id.radioGroup);
        // The listener is attached before the initial check further down, so that programmatic
        // check can also reach this switch and save the same language again.
        languageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.bhsIndonesia:
                        Language language1 = new Language("in");
                        AppController.getInstance().getDataManager().saveLanguage(language1);
                        setLocale("in");
                        break;
                    case R.id.bhsInggris:
                        Language language2 = new Language("en");
                        AppController.getInstance().getDataManager().saveLanguage(language2);
                        setLocale("en");
                        break;
                    default:
                        // Nothing to do
                }
            }
        });

        if (AppController.getInstance().getDataManager().getLanguage()!=null) {
            String code = AppController.getInstance().getDataManager().getLanguage().getKodeBahasa();
            // Recorded before the user can pick anything, so it is the baseline both exit handlers
            // compare against.
            currentLanguageCode = code;
            setLocale(code);

            if (code.equals("en")) {
                languageGroup.check(R.id.bhsInggris);
            } else {
                languageGroup.check(R.id.bhsIndonesia);
            }
        } else {
            // With no stored language, the Indonesian button is selected by default.
            languageGroup.check(R.id.bhsIndonesia);
        }

    }
    public void setLocale(String kode) {
        // An empty code returns early, leaving the locale and the preferences unchanged.
        if (kode.equalsIgnoreCase(""))
            return;
        locale = new Locale(kode);
        this.saveLanguage(kode);
        // Sets the process-wide default locale and updates the base context's resource
        // configuration; this method does not recreate the activity.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
    }

    public void saveLanguage(String langcode) {
        SharedPreferences settings = getSharedPreferences(
                "CommonPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Language", langcode);
        // commit() writes synchronously, so the code is stored before setLocale goes on.
        editor.commit();
    }

    @Override
    public void onBackPressed() {
        if(!AppController.getInstance().getDataManager().getLanguage().getKodeBahasa().equals(currentLanguageCode)) {
            ProfileMemberFragment.activity.finish();
            Intent intent = new Intent(AturBahasa.this, MainMember.class);
            // Unlike the toolbar path, the back path passes the kode 52 and tab 2 extras to
            // MainMember.
            intent.putExtra("kode", 52);
            intent.putExtra("tab", 2);
            startActivity(intent);
            finish();
        }
        finish();
    }
}
