package com.norlelin.paladin.seneweb.rest.resource;

import com.google.gson.annotations.SerializedName;

public class Article implements Resource, Cloneable {
    public String id;
    public String url;
    public String content;
    @SerializedName("titre")
    public String title;
    public String comments;
    public String IsAlbum;
    public String date;
    public String content_type;
    @SerializedName("auteur")
    public String author;
    public String image;
    @SerializedName("categorie")
    public String category;
    public String url_media;
    public String view_count;
    public String IsVideoInSide;
    public String video_link;
    public String video_type;
    public String video_id;
    public String age_post;

    public boolean isInMyList = false;
    @Override
    public Object clone() {
        Object clone = null;

        try {
            // Article implements Cloneable, so super.clone() does not throw and returns a shallow
            // copy with shared field references. The catch branch then only yields an empty
            // Article.
            clone = super.clone();
        } catch (CloneNotSupportedException e) {
            clone = new Article();

        }

        return clone;

    }

    @Override
    public boolean equals(Object o) {
        // Two Articles are equal when their ids match. Null or an argument that is not an
        // Article gives false.
        try {
            Article article = (Article) o;

            if(article != null)
                return id.equals(article.id);

        } catch (ClassCastException e) {
            return false;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // From the id alone, as equals, so equal Articles hash alike.
        return id != null ? id.hashCode() : 0;
    }
}
