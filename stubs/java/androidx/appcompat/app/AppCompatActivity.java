// A stand-in for androidx.appcompat's AppCompatActivity (androidx.appcompat:appcompat is not served here
// as an AAR). The app uses support 28's AppCompatActivity; only blankj utilcode names this class: its
// UtilsTransActivity extends it, and ToastUtils loads that class (its draw-overlay check) on API 23+.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
