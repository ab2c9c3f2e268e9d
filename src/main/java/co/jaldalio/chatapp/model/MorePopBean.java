/*
 * Menu entry pairing an image resource id with a tag string.
 */
package co.jaldalio.chatapp.model;

public class MorePopBean {
    public int imageResource;
    /**
     * Set only by the three-argument constructor and has no setter; the two-argument form leaves
     * it 0.
     */
    private long autoDeleteTime;
    public String tag;

    public MorePopBean(int imageResource, String tag) {
        this.imageResource = imageResource;
        this.tag = tag;
    }

    public MorePopBean(int imageResource, String tag, long autoDeleteTime) {
        this.imageResource = imageResource;
        this.autoDeleteTime = autoDeleteTime;
        this.tag = tag;
    }

    public long getAutoDeleteTime() {
        return autoDeleteTime;
    }
}
