/*
 * Stand-in for the Slidr library's configuration (com.r0adkll.slidr), which no registry serves:
 * the project's own code, holding only what the app uses. Slidr.attach takes it.
 */
package com.r0adkll.slidr;

public class SlidrConfig {

    private SlidrConfig() {
    }

    public static class Builder {

        public SlidrConfig build() {
            return new SlidrConfig();
        }
    }
}
