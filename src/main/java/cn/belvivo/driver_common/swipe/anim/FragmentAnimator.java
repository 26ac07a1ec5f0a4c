package cn.belvivo.driver_common.swipe.anim;

/**
 * The enter and exit animations of a fragment started on the stack.
 */
public class FragmentAnimator {

    private final int enter;
    private final int exit;

    public FragmentAnimator(int enter, int exit) {
        this.enter = enter;
        this.exit = exit;
    }

    public int getEnter() {
        return enter;
    }

    public int getExit() {
        return exit;
    }
}
