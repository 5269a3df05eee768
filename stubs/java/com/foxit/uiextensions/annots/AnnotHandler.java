// Stand-in for the Foxit UI extensions (com.foxit.uiextensions): the handler of one kind of annotation
// (the app's handler brings its own members).
package com.foxit.uiextensions.annots;

public interface AnnotHandler {
}
