package com.talrinor.maframe;

/**
 * Task of sequential steps: onStart(), then onStep1Start(); each nextStep() starts the next step,
 * each finishStep() ends a running step, and onFinish() runs when no step is left running.
 */
public abstract class StepTask {

    private int step = 0;
    private int running = 0;

    public final void execute() {
        step = 0;
        running = 0;
        if (onStart()) {
            nextStep();
        }
    }

    public final void nextStep() {
        running++;
        switch (++step) {
        case 1:
            onStep1Start();
            break;
        case 2:
            onStep2Start();
            break;
        default:
            finishStep();
            break;
        }
    }

    public final void finishStep() {
        if (running > 0 && --running == 0) {
            onFinish();
        }
    }

    protected abstract boolean onStart();

    protected abstract void onStep1Start();

    protected abstract void onStep2Start();

    protected abstract void onFinish();
}
