/*
 * Singleton, created on first use, that holds an initial state of 0 and a current state of 3 and
 * checks which state may come next.
 */
package app.state;

public class StateManager {

    private static StateManager instance;

    public static StateManager getInstance() {
        if (instance == null) {
            instance = new StateManager();
        }
        return instance;
    }

    public int initialState = 0;
    public int currentState = 3;

    /**
     * 是否为下一个可到达状态
     *
     * @return true-合法，false-不合法
     */
    public boolean isValidState(int targetState) {
        // Accepts the current state itself and the fixed values 4, 7, 8 and 11; with currentState
        // 3, the targets 3 and 8 pass and 5 fails. The check reads through the static instance, so
        // getInstance must have run first.
        if (targetState == instance.currentState
                || targetState == 4
                || targetState == 7
                || targetState == 8
                || targetState == 11) {
            return true;
        }
        return false;
    }
}
