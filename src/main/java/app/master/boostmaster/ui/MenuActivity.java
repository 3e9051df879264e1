/*
 * An activity with no code of its own; the clean screen's menu icon opens it.
 */
package app.master.boostmaster.ui;

import android.support.v7.app.AppCompatActivity;

public class MenuActivity extends AppCompatActivity {
}
