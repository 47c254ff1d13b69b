// Stand-in for the action type of com.travijuu.numberpicker.library.NumberPicker (library
// "numberpicker"), which the registry does not serve: what changed the picker's value.
package com.travijuu.numberpicker.library;

public enum ActionEnum {
    INCREMENT, DECREMENT, MANUAL
}
