/*
 * Chains steps: doStep runs onDoStep and, for a synchronous step that reports itself finished,
 * starts the next one; an asynchronous step advances only by calling finish.
 */
package cn.norvero.bdlsspace.modules.login.bdlsfragments;

public abstract class Step {

    Step nextStep;

    boolean async = false;


    public Step() {
    }


    public Step(boolean async) {

        this.async = async;
    }

    public void setNextStep(Step nextStep) {
        this.nextStep = nextStep;
    }

    public void finish() {
        if (nextStep != null) {
            nextStep.doStep();


        }
    }


    public final void doStep() {
        boolean finished = onDoStep();
        // Asynchronous steps ignore the result of onDoStep here.
        if (!async) {
            if (finished && nextStep != null) {
                nextStep.doStep();
            }
        }

    }


    // returns whether the step has finished
    abstract boolean onDoStep();


}
