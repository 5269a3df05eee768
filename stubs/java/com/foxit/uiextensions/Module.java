// Stand-in for the Foxit UI extensions (com.foxit.uiextensions): a feature module that can be loaded
// into the PDF view.
package com.foxit.uiextensions;

public interface Module {
    String getName();

    boolean loadModule();

    boolean unloadModule();
}
