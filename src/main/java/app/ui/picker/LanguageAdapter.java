/*
 * Lists language names, each with a radio button. The button is checked on the row whose name
 * matches the English display name of the current language code. Tapping a row reaches the
 * settings activity through the dialog that owns this adapter, and shows the chosen name there. It
 * then maps the name to a code, saves the code to preferences, applies it as the locale and
 * recreates the activity. Finally it dismisses the dialog.
 */
package app.ui.picker;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import com.example.textart.activities.AppSettingActivity;
import com.picstextphotoeditor.addtextonphoto.R;

import app.dialog.chooser.ChooseLanguageDialog;
import app.storage.PrefsStore;

import java.util.Locale;

public class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public String[] languages;
    /**
     * Built from a code with Locale, so "vi" becomes "Vietnamese". onBindViewHolder compares rows
     * against it ignoring case.
     */
    public String languageName;
    public LanguageListener listener;

    public LanguageAdapter(String[] languages, String language, LanguageListener listener) {
        this.languages = languages;
        languageName = new Locale(language).getDisplayLanguage(Locale.ENGLISH);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_language_layout, parent, false);
        return new LanguageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int p) {
        String name = languages[p];
        LanguageViewHolder h = (LanguageViewHolder) holder;
        h.nameText.setText(name);
        // A row is checked only when its label equals languageName ignoring case, so an
        // unrecognised code leaves every button unchecked.
        h.radioButton.setChecked(TextUtils.equals(name.toLowerCase(), languageName.toLowerCase()));
    }

    @Override
    public int getItemCount() {
        return languages.length;
    }

    /**
     * Declares no methods; the click handler uses the object only through the cast to
     * ChooseLanguageDialog.
     */
    public interface LanguageListener {

    }

    public class LanguageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView nameText;
        public AppCompatRadioButton radioButton;

        public LanguageViewHolder(View v) {
            super(v);
            nameText = (TextView) v.findViewById(R.id.tv_language);
            radioButton = v.findViewById(R.id.radio_button);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(view == itemView && listener!=null){
                String language = languages[getAdapterPosition()];
                // The listener must be a ChooseLanguageDialog, and its listener an
                // AppSettingActivity, or these casts throw ClassCastException.
                ChooseLanguageDialog dialog = (ChooseLanguageDialog) listener;
                ChooseLanguageDialog.LanguageListener selectedListener = dialog.listener;
                if (selectedListener != null) {
                    AppSettingActivity activity = (AppSettingActivity) selectedListener;
                    activity.languageText.setText(language);
                    String code;
                    // Only these four English names map to a code; any other label stores an empty
                    // code.
                    switch (language) {
                        case "Vietnamese":
                            code = "vi";
                            break;
                        case "Portuguese":
                            code = "pt";
                            break;
                        case "Spanish":
                            code = "es";
                            break;
                        case "English":
                            code = "en";
                            break;
                        default:
                            code = "";
                            break;
                    }
                    // apply() updates the in-memory preferences at once and writes them to disk in
                    // the background.
                    PrefsStore.instance.prefs.edit().putString("pref_setting_app_language", code).apply();
                    // apply the chosen locale and restart the screen
                    Locale locale = new Locale(code);
                    // This changes the process-wide default locale, so later Locale.getDefault()
                    // calls follow it, including the collator in PathNameComparator.
                    Locale.setDefault(locale);
                    Resources resources = activity.getResources();
                    Configuration configuration = resources.getConfiguration();
                    configuration.setLocale(locale);
                    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                    // recreate rebuilds the activity, so its views load their strings again under
                    // the new configuration.
                    activity.recreate();
                }
                // This runs even when the dialog has no listener, so any row tap with a listener
                // set closes the dialog.
                dialog.dismissWhenReady();
            }
        }
    }
}
