/*
 * Keeps one radio button checked across a fixed array: each button reports its changes here, and
 * checking one unchecks the rest.
 */
package ru.solvafen.time.tracker.components;

import android.widget.CompoundButton;
import android.widget.RadioButton;

/**
 * Makes radio buttons that sit in different layouts exclusive: checking one unchecks the others.
 */
public class GRadioGroup implements CompoundButton.OnCheckedChangeListener {

    private final RadioButton[] buttons;

    public GRadioGroup(RadioButton[] buttons) {
        this.buttons = buttons;
        for (RadioButton button : buttons) {
            button.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton checked, boolean isChecked) {
        // Only a check acts; the unchecks it causes call back here with false and stop, so the
        // loop does not recurse.
        if (isChecked) {
            for (RadioButton button : buttons) {
                if (button != checked) {
                    button.setChecked(false);
                }
            }
        }
    }
}
