/*
 * Carries the single IsRecorded field of a registration reply.
 */
package com.norlelin.paladin.seneweb.rest.resource;

public class GCMRegistrationResponse {
    public String IsRecorded;
}
