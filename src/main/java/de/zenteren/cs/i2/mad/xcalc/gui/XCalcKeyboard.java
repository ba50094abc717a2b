package de.zenteren.cs.i2.mad.xcalc.gui;

import android.content.Context;
import android.inputmethodservice.Keyboard;

/**
 * Keyboard class with functionality for the use in XCalc.
 * <p/>
 * Used to represent a keyboard which can be seen in <code>XCalcKeyboardView</code>.
 *
 */
public class XCalcKeyboard extends Keyboard {
    /**
     * Specifies if the keyboard is enabled or not. Disabled keyboards are skipped when switching keyboards.
     */
    private boolean enabled = true;
    /**
     * Every keyboard has an ID. This ID can be used to identify the keyboard.
     */
    private final int ID;

    /**
     * Creates any of the used keyboards to be used in the base layout
     * @param context the application context
     * @param xmlLayoutResId the xml file the specifies the layout of the keyboard
     * @param ID the id of the keyboard
     */
    public XCalcKeyboard(Context context, int xmlLayoutResId, int ID) {
        // Loads the key layout from the given XML resource; the keyboard stays enabled, so it is
        // never skipped when swiping.
        super(context, xmlLayoutResId);
        this.ID = ID;
    }

    /**
     * Creates a keyboard to be used with user functions.
     * @param context the application context
     * @param enabled whether or not the keyboard is enabled
     * @param ID the id of the keyboard
     */
    public XCalcKeyboard(Context context, boolean enabled, int ID){
        // Every user-function keyboard shares the same template layout, so only the ID tells two
        // of them apart.
        super(context, R.layout.userkeyboard_template);
        // A keyboard created disabled is skipped by the swipe handlers until setEnabled(true) is
        // called.
        this.enabled = enabled;
        this.ID = ID;
    }

    /**
     * Checks if the keyboard is enabled.
     * @return Whether or not the keyboard is enabled.
     */
    public boolean isEnabled(){
        return enabled;
    }

    /**
     * Sets the enabled status of the keyboard.
     * @param state Set to <code>true</code> to enable the keyboard. Set to <code>false</code> to disable.
     */
    public void setEnabled(boolean state){
        // Takes effect on the next swipe; a keyboard already on screen is not replaced.
        enabled = state;
    }

    /**
     * Get the ID of the keyboard.
     * @return the ID.
     */
    public int getID(){
        return ID;
    }
}
