package com.norlelin.paladin.seneweb.rest.resource;

/**
 * One image of an article's gallery.
 */
public class Gallery implements Resource {
    public String thumb_full_path;
}
