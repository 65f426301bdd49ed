package com.pelmevex.android.creative;

import com.pelmevex.android.service.PelmeVexService;

/**
 * Workflow of one creative type: loads the creative, then reports it ready or unavailable.
 */
public abstract class CreativeLoader extends TemplateWorkflow {

    private final String name;

    public CreativeLoader(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract AdController load(AdController controller, LoadContext loadContext);

    @Override
    public void execute(AdController controller, LoadContext context) {
        load(controller, context);
    }

    /** the creative could not be made ready */
    protected void fail(AdController controller, LoadContext loadContext) {
        AdEventNotifier.getInstance().notifyAdUnavailable(PelmeVexService.instance, controller);
    }

    /** the creative is rendered: keep it for its zone and report it ready */
    protected void finish(AdController controller, LoadContext loadContext) {
        controller.setFinished();
        PelmeVexService.registerController(controller);
        AdEventNotifier.getInstance().notifyAdReady(controller, true);
        if (callback != null) {
            callback.onDone();
        }
    }

    protected void reportError(AdController controller, LoadContext loadContext, int code, String message) {
        if (PelmeVexService.instance != null) {
            PelmeVexService.instance.reportError(code, message);
        }
    }
}
