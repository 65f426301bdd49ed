/*
 * Contract for objects that supply a text label, with null as the shared default.
 */
package tw.evvebex.frisbeetalk.fragments.label;

public interface LabelProvider {

    public String DEFAULT_VALUE = null;
    public String getLabel();

}
