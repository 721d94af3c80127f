package com.cybenia.user;

/**
 * Games (by GAME_GAMEID) that get their own handling in the SDK pages.
 */
public enum GameProject {
    /**
     * getValue returns the id 1068, and callers match games by that id, not by the name.
     */
    ddgatxm(1068);

    private final int value;

    GameProject(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
