/*
 * Shows scenarios as a single-selection scrollable list in which each row displays a scenario
 * title, and reports clicks to a consumer supplied by the caller. The list's adapter reads
 * directly from the scenarios array field. setScenarios refills that same array and then rebuilds
 * the view, while getScenarios hands back a copy of its current contents.
 */
package com.norroren.valorandvictory.PBEM.views.createChallenge;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.kotcrab.vis.ui.util.adapter.AbstractListAdapter;
import com.kotcrab.vis.ui.util.adapter.SimpleListAdapter;
import com.kotcrab.vis.ui.widget.ListView;
import com.kotcrab.vis.ui.widget.VisLabel;
import com.kotcrab.vis.ui.widget.VisTable;
import com.norroren.valorandvictory.PBEM.models.Scenario;
import com.norroren.valorandvictory.PBEM.util.EllipsisVisLabel;
import com.norroren.valorandvictory.PBEM.util.ScrollFocusListener;

import java.util.function.Consumer;

class ScenarioList extends Table {

    private static final float LABEL_WIDTH = 340;
    private static final float LABEL_HEIGHT = 30;

    private ListView<Scenario> scenarioList;
    /**
     * Shared with the adapter by reference, so it must be changed in place rather than reassigned,
     * or the list would keep showing the old contents.
     */
    private Array<Scenario> scenarios = new Array<>();

    /**
     * Creates a list of scenarios.
     *
     * @param onClick action to execute when a scenario is clicked
     */
    ScenarioList(Consumer<Scenario> onClick) {
        SimpleListAdapter<Scenario> adapter = new ScenarioAdapter(scenarios);
        adapter.setSelectionMode(AbstractListAdapter.SelectionMode.SINGLE);
        scenarioList = new ListView<>(adapter);
        // Each click passes the clicked Scenario straight to the caller's consumer.
        scenarioList.setItemClickListener(onClick::accept);

        ScrollPane scrollPane = scenarioList.getScrollPane();
        scrollPane.addListener(new ScrollFocusListener(scrollPane));

        add(scenarioList.getMainTable()).padTop(5.0f).colspan(2).grow();
    }

    Scenario[] getScenarios() {
        // Returns a new Scenario[] built from the current contents, so changing the returned array
        // does not alter the list.
        return scenarios.toArray(Scenario.class);
    }

    void setScenarios(Scenario[] scenarios) {
        // Clearing first keeps entries from an earlier call from piling up; an empty input leaves
        // the list with no rows.
        this.scenarios.clear();
        this.scenarios.addAll(scenarios);
        // Changes made directly to the shared array bypass the adapter, so the view is rebuilt to
        // create rows for the new contents.
        scenarioList.rebuildView();
    }

    private class ScenarioAdapter extends SimpleListAdapter<Scenario> {

        ScenarioAdapter(Array<Scenario> array) {
            super(array);
            setSelectionMode(AbstractListAdapter.SelectionMode.SINGLE);
        }

        @Override
        protected VisTable createView(Scenario item) {
            VisLabel label = new EllipsisVisLabel(item.getTitle());
            VisTable table = new VisTable();
            // Each row is a fixed 340 by 30 cell, left-aligned, holding only the title label.
            table.add(label).left().size(LABEL_WIDTH, LABEL_HEIGHT);

            return table;
        }
    }
}
