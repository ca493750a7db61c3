/*
 * Serializable app entry with a name, icon URL, download URL and a priority drawn at random from 0
 * to 99 per instance.
 */
package com.galrafen.browserapp.item;

import java.io.Serializable;
import java.util.Random;

public class ApkModel implements Serializable {
    private static final long serialVersionUID = 2072893447591548402L;
    public String name;
    public String iconUrl;
    public String url;
    public int priority = new Random().nextInt(100);
}
