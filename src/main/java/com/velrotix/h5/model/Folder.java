/*
 * Folder of images compared by path while ignoring case, with a hash that agrees with that
 * comparison.
 */
package com.velrotix.h5.model;

import java.util.List;

public class Folder {

    public String name = "";

    public String path = "";

    public Image cover;

    public List<Image> images;

    @Override
    public boolean equals(Object o) {
        try {
            Folder other = (Folder) o;
            return this.path.equalsIgnoreCase(other.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        if (path == null) {
            return 0;
        }
        int h = 0;
        for (int i = 0; i < path.length(); i++) {
            // Upper then lower casing each char mirrors equalsIgnoreCase, so "AB" and "ab" both
            // give 31*97+98 = 3105.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(path.charAt(i)));
        }
        return h;
    }

}
