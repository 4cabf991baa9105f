/*
 * Typed holder for one config value plus two ints: which sources may write it and which source
 * last did. It only stores them. setValue neither checks the privilege nor updates the level, so
 * the writer must compare getConfigPrivilege with its source and call setConfigLevel itself.
 */
package com.tencent.qqlive.mediaplayer.config;

/**
 * One configurable value. The privilege is a bit mask of the sources allowed to write it (bit
 * value 1 the server, 2 the app; default 3 both), and the level is the highest source that wrote
 * it so far (0 none).
 */
public class ConfigField<T> {

    private T mValue;
    private int mConfigPrivilege = 3;
    private int mConfigLevel = 0;

    public ConfigField(T value) {
        mValue = value;
    }

    public ConfigField(T value, int privilege) {
        mValue = value;
        mConfigPrivilege = privilege;
    }

    public T getValue() {
        return mValue;
    }

    public void setValue(T value) {
        mValue = value;
    }

    public int getConfigPrivilege() {
        return mConfigPrivilege;
    }

    public int getConfigLevel() {
        return mConfigLevel;
    }

    public void setConfigLevel(int level) {
        mConfigLevel = level;
    }

    @Override
    public String toString() {
        return String.valueOf(mValue);
    }
}
