package com.pelmevex.android.creative;

/**
 * Finds the workflow of a template type.
 */
public class WorkflowRegistry {

    private static final WorkflowRegistry instance = new WorkflowRegistry();

    public static WorkflowRegistry getInstance() {
        return instance;
    }

    /** a new workflow for the type, or null for a type this SDK does not know */
    public TemplateWorkflow find(String type) {
        if ("pelmevex".equals(type)) {
            return new HtmlCreativeLoader();
        }
        return null;
    }
}
