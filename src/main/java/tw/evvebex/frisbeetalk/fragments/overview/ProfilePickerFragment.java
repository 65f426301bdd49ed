/*
 * Single-drum picker for one profile field, filled with the area, age or sex labels from the
 * "without all" getters, depending on pickerType. setPickerType and setSelectedIndex must be
 * called before onActivityCreated, which builds the drum and then applies the stored selection.
 */
package tw.evvebex.frisbeetalk.fragments.overview;

import android.os.Bundle;

import java.io.Serializable;
import java.util.Map;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.fragments.overview.base.PickerDrumFragment;
import tw.evvebex.frisbeetalk.modules.database.LabelTable;
import tw.evvebex.frisbeetalk.views.ICProfileContainerView;
import tw.evvebex.frisbeetalk.views.LBPickerDrumView;

public class ProfilePickerFragment extends PickerDrumFragment {

    /**
     * Defaults to SEX. Any field other than AREA or AGE also gets the sex labels through the
     * default branch.
     */
    protected ICProfileContainerView.ProfileField pickerType = ICProfileContainerView.ProfileField.SEX;
    protected int selectedIndex = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        LabelTable labels = new LabelTable(getActivity());
        picker = (LBPickerDrumView) getActivity().findViewById(R.id.picker_drum_view);
        picker.setContext(getActivity());

        Map<Integer, String> pattern;
        switch (pickerType) {
            case AREA: pattern = labels.getAreaLabelsWithoutAll(); break;
            case AGE:  pattern = labels.getAgeLabelsWithoutAll();  break;
            case SEX:
            default:   pattern = labels.getSexLabelsWithoutAll();  break;
        }

        picker.addDrum(pattern);
        // Drum 0 is the only drum added, so selectedIndex is applied to it.
        picker.setDrumSelection(0, selectedIndex);

    }

    public ProfilePickerFragment setSelectedIndex(int index) {
        selectedIndex = index;
        return this;
    }

    public ProfilePickerFragment setPickerType(ICProfileContainerView.ProfileField type) {
        pickerType = type;
        return this;
    }

    @Override
    protected Serializable getSelectedItem() {
        // Returns the PROFILE_LABEL mode constant, not the picked value.
        return PickerDrumMode.PROFILE_LABEL;
    }

}
