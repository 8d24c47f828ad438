// Stand-in for the SlideDateTimePicker library (not served by any registry here).
package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

public abstract class SlideDateTimeListener {
    public abstract void onDateTimeSet(Date date);

    public abstract void onDateTimeCancel();
}
