// A small stand-in, written from this app's callers, for the codbking date picker
// (com.codbking.widget.OnSureLisener).
package com.codbking.widget;

import java.util.Date;

public interface OnSureLisener {
    void onSure(Date date);
}
