/*
 * Marker interface with no members, implemented by Article, Blog and Category.
 */
package com.norlelin.paladin.seneweb.rest.resource;

public interface Resource {
}
