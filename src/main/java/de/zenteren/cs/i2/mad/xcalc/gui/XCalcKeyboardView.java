/*
 * Translates touches on the on-screen calculator keyboard into calculator actions and lets the
 * user page between keyboards. The view registers itself as its own key listener, so onKey maps
 * each layout key code to a KEY_TYPE and hands it to XCalcStatemachine.keyPressed. Horizontal
 * swipes in portrait orientation walk the keyboard list held by MainActivity and install the next
 * usable keyboard. The last height reported to onSizeChanged is kept in a static field shared by
 * every instance and read through getKeyboardViewHeight.
 */
package de.zenteren.cs.i2.mad.xcalc.gui;

import android.content.Context;
import android.content.res.Configuration;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import de.zenteren.cs.i2.mad.xcalc.gui.enumDef.KEY_TYPE;
import de.zenteren.cs.i2.mad.xcalc.gui.state.XCalcStatemachine;

import java.util.List;

/**
 * Keyboard View used to display a keyboard to the user.
 * <p/>
 * The displayed keyobard can be changed dynamically.
 *
 */
public class XCalcKeyboardView extends KeyboardView implements android.inputmethodservice.KeyboardView.OnKeyboardActionListener {
    /**
     * Static, so it holds the height from the most recent size change of any instance; it stays 0
     * until the first onSizeChanged call.
     */
    private static int viewHeight;

    /**
     * Class constructor. Installs the necessary listeners.
     *
     * @param context a context object with information about the applications environment
     * @param attrs   xml attributes located in the corresponding xml layout file
     */
    public XCalcKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this registration the key and swipe callbacks below would not be invoked,
        // because KeyboardView reports them to its listener.
        this.setOnKeyboardActionListener(this);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The super call fits the keyboard to the new size and drops the old draw buffer.
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
    }

    /**
     * Each listed code produces one keyPressed call, and the state machine then decides whether
     * the action is carried out; any other code falls to the default branch and is dropped.
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // key codes as defined in the keyboard layout files
        switch (primaryCode) {
            case -2: {
                XCalcStatemachine.keyPressed(KEY_TYPE.DELETE);
                break;
            }
            case -1: {
                XCalcStatemachine.keyPressed(KEY_TYPE.ENTER);
                break;
            }
            case 0: {
                XCalcStatemachine.keyPressed(KEY_TYPE.ZERO);
                break;
            }
            case 1: {
                XCalcStatemachine.keyPressed(KEY_TYPE.ONE);
                break;
            }
            case 2: {
                XCalcStatemachine.keyPressed(KEY_TYPE.TWO);
                break;
            }
            case 3: {
                XCalcStatemachine.keyPressed(KEY_TYPE.THREE);
                break;
            }
            case 4: {
                XCalcStatemachine.keyPressed(KEY_TYPE.FOUR);
                break;
            }
            case 5: {
                XCalcStatemachine.keyPressed(KEY_TYPE.FIVE);
                break;
            }
            case 6: {
                XCalcStatemachine.keyPressed(KEY_TYPE.SIX);
                break;
            }
            case 7: {
                XCalcStatemachine.keyPressed(KEY_TYPE.SEVEN);
                break;
            }
            case 8: {
                XCalcStatemachine.keyPressed(KEY_TYPE.EIGHT);
                break;
            }
            case 9: {
                XCalcStatemachine.keyPressed(KEY_TYPE.NINE);
                break;
            }
            case 68: {
                XCalcStatemachine.keyPressed(KEY_TYPE.POINT);
                break;
            }
            case 62: {
                XCalcStatemachine.keyPressed(KEY_TYPE.PLUS);
                break;
            }
            case 63: {
                XCalcStatemachine.keyPressed(KEY_TYPE.MINUS);
                break;
            }
            case 64: {
                XCalcStatemachine.keyPressed(KEY_TYPE.MULTIPLY);
                break;
            }
            case 65: {
                XCalcStatemachine.keyPressed(KEY_TYPE.DIVIDE);
                break;
            }
            case 101: {
                XCalcStatemachine.keyPressed(KEY_TYPE.POWER);
                break;
            }
            case 100: {
                XCalcStatemachine.keyPressed(KEY_TYPE.POWER_SQUARE);
                break;
            }
            case 104: {
                XCalcStatemachine.keyPressed(KEY_TYPE.NTH_ROOT);
                break;
            }
            // The arrow codes are not in ascending order: -9 is left, -10 down, -11 right and -12
            // up.
            case -12: {
                XCalcStatemachine.keyPressed(KEY_TYPE.ARROW_UP);
                break;
            }
            case -10: {
                XCalcStatemachine.keyPressed(KEY_TYPE.ARROW_DOWN);
                break;
            }
            case -9: {
                XCalcStatemachine.keyPressed(KEY_TYPE.ARROW_LEFT);
                break;
            }
            case -11: {
                XCalcStatemachine.keyPressed(KEY_TYPE.ARROW_RIGHT);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Press, release, text and vertical swipe events are accepted but ignored; only onKey and the
     * horizontal swipes have an effect.
     */
    @Override
    public void onPress(int primaryCode) {

    }

    @Override
    public void onRelease(int primaryCode) {

    }

    @Override
    public void onText(CharSequence text) {

    }

    @Override
    public void swipeDown() {


    }

    /**
     * Moves forward through MainActivity's keyboard list, wrapping from the last to the first and
     * skipping disabled keyboards and those with ID 201 or 300; in landscape orientation nothing
     * happens.
     */
    @Override
    public void swipeLeft() {
        if(getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT){
            //set keyboard in view
            XCalcKeyboard activeKeyboard = (XCalcKeyboard) MainActivity.getKeyboardView().getKeyboard();
            List<XCalcKeyboard> keyboardList = MainActivity.getKeyboards();
            //search for index of active keyboard in list
            int keyboardIndex = keyboardList.indexOf(activeKeyboard);
            int keyboardCount = keyboardList.size();
            // Starts one past the active keyboard. If the active keyboard is not in the list,
            // indexOf gives -1 and the search starts at index 0; an empty list makes the modulo
            // throw ArithmeticException.
            keyboardIndex = (keyboardIndex + 1) % keyboardCount;
            XCalcKeyboard nextKeyboard;
            //iterate through keyboard list and select next enabled keyboard, skipping IDs 201 and 300
            do {
                // Example with four keyboards, the active one at index 3 and index 0 disabled:
                // keyboard 0 is rejected, then index 1 is tested. The loop ends only at a keyboard
                // that is enabled and has an ID other than 201 and 300, so the list must hold one.
                nextKeyboard = keyboardList.get(keyboardIndex);
                keyboardIndex = (keyboardIndex + 1) % keyboardCount;
            } while ((nextKeyboard.getID() == 201 || nextKeyboard.getID() == 300)
                    || !nextKeyboard.isEnabled());
            MainActivity.getKeyboardView().setKeyboard(nextKeyboard);
        }
    }

    /**
     * Mirror of swipeLeft that walks backwards, wrapping from the first keyboard to the last, with
     * the same skipping rules and the same portrait-only restriction.
     */
    @Override
    public void swipeRight() {
        if(getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT){
            //set keyboard in view
            XCalcKeyboard activeKeyboard = (XCalcKeyboard) MainActivity.getKeyboardView().getKeyboard();
            List<XCalcKeyboard> keyboardList = MainActivity.getKeyboards();
            //search for index of active keyboard in list
            int keyboardIndex = keyboardList.indexOf(activeKeyboard);
            int keyboardCount = keyboardList.size();
            // Java's % keeps the sign of the dividend, so stepping back from index 0 gives -1
            // rather than the last index; the check at the top of the loop resets any negative
            // index. Example with four keyboards, active at 0: -1 % 4 is -1, reset to 3.
            keyboardIndex = (keyboardIndex - 1) % keyboardCount;
            XCalcKeyboard nextKeyboard;
            //iterate backwards through keyboard list and select previous enabled keyboard, skipping IDs 201 and 300
            do {
                if (keyboardIndex < 0) {
                    keyboardIndex = keyboardCount - 1;
                }
                nextKeyboard = keyboardList.get(keyboardIndex);
                keyboardIndex = (keyboardIndex - 1) % keyboardCount;
            } while ((nextKeyboard.getID() == 201 || nextKeyboard.getID() == 300)
                    || !nextKeyboard.isEnabled());
            MainActivity.getKeyboardView().setKeyboard(nextKeyboard);
        }
    }

    @Override
    public void swipeUp() {


    }

    /**
     * Returns the height stored by the latest onSizeChanged of any instance, or 0 if none has
     * happened.
     */
    public static int getKeyboardViewHeight(){
        return viewHeight;
    }
}
