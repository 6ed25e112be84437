/*
 * Gson target for data.json holding the item list and config, both null when absent;
 * getDefaultData returns a new empty list each call.
 */
package mutant.zombie.mods.model;

import java.util.ArrayList;
import java.util.List;

public class Data {
    private List<Item> data;
    private Config config;

    public static List<Item> getDefaultData() {
        return new ArrayList<>();
    }

    public List<Item> getData() {
        return data;
    }

    public void setData(List<Item> data) {
        this.data = data;
    }

    public Config getConfig() {
        return config;
    }
}
