/*
 * One entry of the data.json list as Gson fills it, with a nested thumbnail object holding the
 * image URL; absent fields stay null.
 */
package mutant.zombie.mods.model;

public class Item {
    private String title;
    private String description;
    private Thumbnail thumbnail;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Thumbnail getThumbnail() {
        return thumbnail;
    }

    public static class Thumbnail {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
