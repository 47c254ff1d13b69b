// Stand-in for the value-change listener of com.travijuu.numberpicker.library.NumberPicker (library
// "numberpicker"), which the registry does not serve: told each new value and what changed it.
package com.travijuu.numberpicker.library;

public interface ValueChangedListener {
    void valueChanged(int value, ActionEnum action);
}
