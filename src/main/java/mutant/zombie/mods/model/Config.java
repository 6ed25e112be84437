/*
 * Settings Gson fills from data.json: the rating threshold, the load delay in milliseconds and the
 * AppMetrica key; fields absent from the JSON stay 0 or null.
 */
package mutant.zombie.mods.model;

public class Config {
    private int rateUsGp;
    private long loadingDuration;
    private Appmetrica appmetrica;

    public int getRateUsGp() {
        return rateUsGp;
    }

    public long getLoadingDuration() {
        return loadingDuration;
    }

    public Appmetrica getAppmetrica() {
        return appmetrica;
    }

    public static class Appmetrica {
        private String key;

        public String getKey() {
            return key;
        }
    }
}
