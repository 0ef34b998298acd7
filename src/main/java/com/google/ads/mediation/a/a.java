package com.google.ads.mediation.a;

import com.google.ads.mediation.h;

import java.util.HashMap;
import java.util.Map;

public class a implements h {
    private boolean a = false;
    private Map<String, Object> c;

    private boolean b = false;

    public a() {
        // Starts every instance with an empty map; this virtual call reaches a subclass override
        // before that subclass's fields are initialized.
        c();
    }

    public boolean d() {
        return a;
    }

    /**
     * Returns a Map containing all the extras.
     *
     * @return A Map containing all the extras.
     */
    public Map<String, Object> e() {
        return c;
    }


    /**
     * Clears the extras by replacing them with an empty map.
     */
    public a c() {
        // A new map replaces the old one, so maps already returned by e() keep their entries.
        c = new HashMap<String, Object>();
        return this;
    }

}
