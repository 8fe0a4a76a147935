/*
 * Plain data holder for a charity entry: six String fields, each with a getter and setter and no
 * checks, so a field stays null until it is set. DbHelperTest expects DbHelper.getCharityList to
 * return an empty list of these for the seeded database.
 */
package com.norlerix.merchant.modelclass;

public class Charity {

    private String title;
    private String image;
    private String description;
    private String collected;
    private String counted;
    private String organized;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCollected() {
        return collected;
    }

    public void setCollected(String collected) {
        this.collected = collected;
    }

    public String getCounted() {
        return counted;
    }

    public void setCounted(String counted) {
        this.counted = counted;
    }

    public String getOrganized() {
        return organized;
    }

    public void setOrganized(String organized) {
        this.organized = organized;
    }
}
