/*
 * Plain holder for one update-check answer: an int status plus title, description and link
 * strings, set and read through accessors with no checks on the values.
 */
package cn.solrelin.checkversion.item;

public class UpdateItem {
    private int status;
    private String title;
    private String description;
    private String link;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
