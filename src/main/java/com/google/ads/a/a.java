/*
 * c() delegates to b(), which resets the inherited extras map through super.c() and returns this
 * instance.
 */
package com.google.ads.a;

public class a extends com.google.ads.mediation.a.a {
    private String a;

    @Override
    public com.google.ads.mediation.a.a c() {
        return b();
    }

    public String a() {
        return a;
    }

    public a b() {
        super.c();

        return this;
    }


}
