/*
 * Holds one comment as plain public fields, three of them read by Gson from differently named JSON
 * keys. clone returns a shallow field copy through Object.clone, or a new Comment whose weight is
 * 0 if cloning fails.
 */
package com.norlelin.paladin.seneweb.rest.resource;

import com.google.gson.annotations.SerializedName;

public class Comment implements Cloneable{
    public String id;
    @SerializedName("auteur")
    public String author;
    public String content;
    public String date;
    @SerializedName("temps_passe")
    public String temps_passe;
    @SerializedName("nombre_reponse")
    public String number_response;
    public String parent_author;
    public int weight = 0;

    @Override
    public Object clone() {
        Object clone = null;

        try {
            clone = super.clone();
        } catch (CloneNotSupportedException e) {
            clone = new Comment();

        }

        return clone;

    }
}
