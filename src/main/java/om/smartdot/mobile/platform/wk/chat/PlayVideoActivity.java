/*
 * Activity with no behavior beyond what AppCompatActivity provides.
 */
package om.smartdot.mobile.platform.wk.chat;

import androidx.appcompat.app.AppCompatActivity;

public class PlayVideoActivity extends AppCompatActivity {
}
