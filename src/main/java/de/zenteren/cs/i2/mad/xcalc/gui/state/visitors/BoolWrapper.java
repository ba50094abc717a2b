package de.zenteren.cs.i2.mad.xcalc.gui.state.visitors;

/**
 * Simple wrapper to enable boolean "return" value over context.
 */
class BoolWrapper{
    /**
     * Mutable so that visit methods, which return void, can set a flag the caller reads after
     * traversal.
     */
    boolean bool;
    public BoolWrapper(boolean init){
        this.bool = init;
    }

    public boolean getValue(){
        return this.bool;
    }

    public void setValue(boolean value){
        this.bool = value;
    }
}
