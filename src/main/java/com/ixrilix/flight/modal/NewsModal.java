/*
 * Holds one news item: id, slug, image, created, modified, title and details, all text that stays
 * null until set.
 */
package com.ixrilix.flight.modal;

public class NewsModal {
    String id;
    String slug;
    String image;
    String created;
    String modified;
    String title;
    String details;

    /**
     * id, slug and created have setters only. Outside this package, only image, modified, title
     * and details can be read.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }
}
