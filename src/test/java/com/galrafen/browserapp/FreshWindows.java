package com.galrafen.browserapp;

import com.galrafen.browserapp.utils.WebHelper;

import org.junit.rules.ExternalResource;

/**
 * Empties the app's shared window state (WebHelper) before and after each test, as a new start of
 * the app has it: the lists are static, so they outlive Robolectric's reset between tests.
 */
public class FreshWindows extends ExternalResource {
    @Override
    protected void before() {
        // Clearing before each test gives it the empty window lists a fresh app start has.
        reset();
    }

    @Override
    protected void after() {
        // Clearing after as well keeps one test's windows from reaching a later test that does not
        // use this rule.
        reset();
    }

    private static void reset() {
        WebHelper.weblist.clear();
        WebHelper.webUrl.clear();
        WebHelper.indexList = 0;
    }
}
