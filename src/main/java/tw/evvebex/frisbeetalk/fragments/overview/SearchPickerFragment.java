/*
 * Three-drum search picker for sex, age and area. It is filled from getSexLabels, getAgeLabels and
 * getAreaLabels, not the "without all" variants used by ProfilePickerFragment. The initial
 * selections come from the shared SearchCounter instance.
 */
package tw.evvebex.frisbeetalk.fragments.overview;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tw.evvebex.frisbeetalk.R;
import tw.evvebex.frisbeetalk.fragments.overview.base.PickerDrumFragment;
import tw.evvebex.frisbeetalk.modules.database.GroupedAreaLabelsTable;
import tw.evvebex.frisbeetalk.modules.database.LabelTable;
import tw.evvebex.frisbeetalk.modules.user.SearchCounter;
import tw.evvebex.frisbeetalk.views.LBPickerDrumView;

public class SearchPickerFragment extends PickerDrumFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        LabelTable labels = new LabelTable(getActivity());
        new GroupedAreaLabelsTable(getActivity());
        picker = (LBPickerDrumView) getActivity().findViewById(R.id.picker_drum_view);
        // Drums are added in the order sex, age, area, and the selections list below must follow
        // the same order.
        picker.setContext(getActivity())
                .addDrum(labels.getSexLabels())
                .addDrum(labels.getAgeLabels())
                .addDrum(labels.getAreaLabels());

        // The current counter values become the initial selections, one per drum in drum order.
        SearchCounter counter = SearchCounter.getInstance();
        List<Integer> selections = new ArrayList<Integer>();
        selections.add(counter.sex);
        selections.add(counter.age);
        selections.add(counter.area);
        picker.setSelectedItems(selections);

    }

    @Override
    protected Serializable getSelectedItem() {
        // Returns the SEARCH mode constant, not a picked value.
        return PickerDrumMode.SEARCH;
    }

}
