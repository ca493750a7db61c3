/*
 * Holds shared static state open to any class: a linked list of web fragments, an int counter
 * starting at 0, and a list of URL strings.
 */
package com.galrafen.browserapp.utils;

import com.galrafen.browserapp.fragment.AgentWebFragment;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class WebHelper {
    public static List<AgentWebFragment> weblist = new LinkedList<>();
    public static int indexList = 0;
    public static List<String> webUrl = new ArrayList<>();
}
