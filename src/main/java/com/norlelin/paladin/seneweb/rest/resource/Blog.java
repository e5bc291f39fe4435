/*
 * Holds one blog post as plain public fields, identified by id. equals casts the argument and
 * compares ids, and returns false for null or a non-Blog. hashCode hashes the id, so equal Blogs
 * hash alike. clone makes a shallow field copy through Object.clone, or a new empty Blog if that
 * fails. isInMyList starts false and plays no part in equality.
 */
package com.norlelin.paladin.seneweb.rest.resource;

public class Blog implements Resource, Cloneable {
    public String blog_id;
    public String blog_article_title;
    public String blog_article_url;
    public String blog_article_description;
    public String blog_article_content;
    public String blog_url;
    public String blog_title;
    public String blogger_thumb;
    public String blogger_full_path_thumb;
    public String thumb_full_path;
    public String created_at;
    public String id;
    public String created_time;
    public String thumb;
    public String age_post;

    public boolean isInMyList = false;
    @Override
    public Object clone() {
        Object clone = null;

        try {
            clone = super.clone();
        } catch (CloneNotSupportedException e) {
            clone = new Blog();

        }

        return clone;

    }

    @Override
    public boolean equals(Object o) {
        try {
            Blog blog = (Blog) o;

            if(blog != null)
                return id.equals(blog.id);

        } catch (ClassCastException e) {
            return false;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // From the id alone, as equals, so equal Blogs hash alike.
        return id != null ? id.hashCode() : 0;
    }
}
