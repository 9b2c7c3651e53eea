/*
 * Holds the link and icon of one listed application; Gson fills the two private fields by name, so
 * the field names must match the keys of the response.
 */
package com.jaldalin.special.effect.photoeditor.Splashscreen;

/**
 * One entry of the banner response's "application_detail" array, as Gson reads it.
 */
public class Banner_App_data {

    private String application_link;
    private String application_icon;

    public String getApplication_link() {
        return application_link;
    }

    public String getApplication_icon() {
        return application_icon;
    }
}
