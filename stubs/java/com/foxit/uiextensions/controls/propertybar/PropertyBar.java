// Stand-in for the Foxit UI extensions (com.foxit.uiextensions): the property bar of an annotation tool.
package com.foxit.uiextensions.controls.propertybar;

public interface PropertyBar {
    interface PropertyChangeListener {
        void onValueChanged(long property, int value);

        void onValueChanged(long property, float value);

        void onValueChanged(long property, String value);
    }
}
