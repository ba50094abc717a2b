package de.zenteren.cs.i2.mad.xcalc.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import de.zenteren.cs.i2.mad.xcalc.common.preferences.Preferences;
import de.zenteren.cs.i2.mad.xcalc.core.sheetmanager.SheetManager;
import de.zenteren.cs.i2.mad.xcalc.gui.enumDef.KEY_TYPE;
import de.zenteren.cs.i2.mad.xcalc.gui.state.XCalcStatemachine;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher activity: the sheet above, the keyboards below.
 */
public class MainActivity extends Activity {

    /**
     * Options menu item for the settings; the function lists use their category id as item id.
     */
    private static final int MENU_SETTINGS = 2;

    /**
     * Static so other classes reach the keyboards through the getters; every onCreate replaces
     * both fields.
     */
    private static XCalcKeyboardView keyboardView;

    private static List<XCalcKeyboard> keyboards;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Preferences(PreferenceManager.getDefaultSharedPreferences(this));
        // FormulaView reads the last row of the sheet when it is created by setContentView.
        SheetManager.initWorkSheet();
        setContentView(R.layout.main);

        // Index 0 is the default keyboard, the one shown at start.
        keyboards = new ArrayList<XCalcKeyboard>();
        keyboards.add(new XCalcKeyboard(this, R.layout.defaultkeyboard, 0));
        keyboards.add(new XCalcKeyboard(this, R.layout.functionkeyboard, 1));
        keyboardView = findViewById(R.id.keyboard_view);
        keyboardView.setKeyboard(keyboards.get(0));

        XCalcStatemachine.init(this, findViewById(R.id.formula_view));
    }

    public static XCalcKeyboardView getKeyboardView() {
        return keyboardView;
    }

    public static List<XCalcKeyboard> getKeyboards() {
        return keyboards;
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // These item ids are the FunctionHandler category constants; they must differ from
        // MENU_SETTINGS (2), or that category would open the settings.
        menu.add(Menu.NONE, FunctionHandler.DIALOG_ELEMENTARY_FUNC, Menu.NONE, R.string.dia_elementary_func_header);
        menu.add(Menu.NONE, FunctionHandler.DIALOG_TRIGONOMETRIC_FUNC, Menu.NONE, R.string.dia_trigonometric_func_header);
        menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, R.string.menu_settings);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SETTINGS) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else {
            // The item id serves as both the request code and the category extra that comes back
            // with the result.
            Intent intent = new Intent(this, FunctionHandler.class);
            intent.putExtra("category_id", item.getItemId());
            startActivityForResult(intent, item.getItemId());
        }
        return true;
    }

    /**
     * The chosen item of a function list is the position of a KEY_TYPE name in that category's
     * string array; the key goes to the state machine as if it had been typed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled list sends no key.
        if (resultCode == RESULT_OK) {
            // Any category other than the elementary one falls back to the trigonometric array.
            int array = data.getIntExtra("category_id", -1) == FunctionHandler.DIALOG_ELEMENTARY_FUNC
                    ? R.array.elementary_func : R.array.trigonometric_func;
            // The array entry must spell a KEY_TYPE constant exactly, or valueOf throws
            // IllegalArgumentException.
            String key = getResources().getStringArray(array)[data.getIntExtra("chosen_item", -1)];
            XCalcStatemachine.keyPressed(KEY_TYPE.valueOf(key));
        }
    }
}
