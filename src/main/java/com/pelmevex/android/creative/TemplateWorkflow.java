package com.pelmevex.android.creative;

/**
 * Workflow that turns a controller of one template type into a ready ad.
 */
public abstract class TemplateWorkflow {

    protected DoneCallback callback;

    public void setCallback(DoneCallback callback) {
        this.callback = callback;
    }

    public abstract void execute(AdController controller, LoadContext context) throws Exception;
}
