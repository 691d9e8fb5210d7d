package ners.com.model;

/**
 * A language code of the app: "in" or "en".
 */
public class Language {
    String kodeBahasa;

    public Language(String kodeBahasa) {
        this.kodeBahasa = kodeBahasa;
    }

    public String getKodeBahasa() {
        return kodeBahasa;
    }
}
