/*
 * Shows a scrollable table of tournaments under a fixed header row of name, status and action
 * columns. The owner pushes data in with setTournaments, which refills the Array that the inner
 * adapter wraps and rebuilds the ListView. The adapter then builds one row per tournament through
 * createView. Each row's last cell depends on enrollment and start state and offers Join or Leave
 * buttons that forward to the onJoin or onCancel consumers, while a click on the row itself goes
 * to onClick. Header and rows use the same width and padding constants, so their columns line up.
 */
package com.norroren.valorandvictory.PBEM.views.games;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.kotcrab.vis.ui.util.adapter.AbstractListAdapter;
import com.kotcrab.vis.ui.util.adapter.SimpleListAdapter;
import com.kotcrab.vis.ui.widget.ListView;
import com.kotcrab.vis.ui.widget.VisLabel;
import com.kotcrab.vis.ui.widget.VisTable;
import com.kotcrab.vis.ui.widget.VisTextButton;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.PBEM.models.Tournament;
import com.norroren.valorandvictory.PBEM.util.EllipsisVisLabel;
import com.norroren.valorandvictory.PBEM.util.ScrollFocusListener;
import com.norroren.valorandvictory.PBEM.views.PBEMUI;
import com.norroren.valorandvictory.Sounds.SoundsManager;

import java.util.function.Consumer;

public class TournamentList extends Table {
    /**
     * Total width that the column widths and side paddings are fitted into; the status column
     * takes whatever remains.
     */
    public static final float GAMESVIEWWIDTH = 905;

    private static final float GAME_NAME_WIDTH = 260;
    private static final float OPPONENT_NAME_WIDTH = 180;
    private static final float LABEL_HEIGHT = 30;
    private static final float BUTTON_WIDTH = PBEMUI.BUTTON_WIDTH;
    private static final float BUTTON_HEIGHT = PBEMUI.BUTTON_HEIGHT;
    private static final float LEFT_PADDING = 50;
    private static final float RIGHT_PADDING = 50;
    private static final float CENTER_PADDING = 10;

    /**
     * The status column absorbs the leftover width: 905 − 260 − 10 × 2 − 50 − 50 = 525, so it is
     * 525 minus BUTTON_WIDTH.
     */
    private float STATUS_WIDTH = GAMESVIEWWIDTH - GAME_NAME_WIDTH - BUTTON_WIDTH - CENTER_PADDING * 2 - LEFT_PADDING - RIGHT_PADDING;

    private ListView<Tournament> tournamentList;
    /**
     * Backing list shared with the adapter; setTournaments changes this same instance in place, so
     * the adapter sees the new contents without being recreated.
     */
    private Array<Tournament> tournaments;
    private Consumer<Tournament> onJoin;
    private Consumer<Tournament> onCancel;

    /**
     * onClick must be non-null, because creating the bound method reference onClick::accept throws
     * NullPointerException on a null receiver. onJoin and onCancel may be null, since the row
     * buttons check them at click time.
     */
    public TournamentList(Consumer<Tournament> onClick, Consumer<Tournament> onJoin, Consumer<Tournament> onCancel) {
        this.onJoin = onJoin;
        this.onCancel = onCancel;

        final I18NBundle i18NBundle = GameMenuLoader.instance.localization;

        VisTable messageTable = new VisTable();
        messageTable.padLeft(LEFT_PADDING).padRight(RIGHT_PADDING);

        //empty cell that sets the header row height
        messageTable.add().height(BUTTON_HEIGHT + CENTER_PADDING);

        VisLabel nameLabel = new EllipsisVisLabel(i18NBundle.get("pbemTournamentname"));
        messageTable.add(nameLabel).size(GAME_NAME_WIDTH, LABEL_HEIGHT);

        VisLabel tournamentStatusLabel = new EllipsisVisLabel(i18NBundle.get("pbemStatus"));
        messageTable.add(tournamentStatusLabel).size(STATUS_WIDTH, LABEL_HEIGHT);

        VisLabel actionLabel = new EllipsisVisLabel(i18NBundle.get("pbemAction"));
        messageTable.add(actionLabel).size(BUTTON_WIDTH, LABEL_HEIGHT);

        // Ending the row here puts the list on its own row below the header.
        add(messageTable).row();

        tournaments = new Array<>();
        SimpleListAdapter<Tournament> adapter = new TournamentAdapter(tournaments);
        tournamentList = new ListView<>(adapter);
        tournamentList.setItemClickListener(onClick::accept);

        ScrollPane scrollPane = tournamentList.getScrollPane();
        scrollPane.addListener(new ScrollFocusListener(scrollPane));
        // The ListView's main table is what gets added to the layout; grow lets it fill the space
        // left under the header, with a 5 px gap above.
        add(tournamentList.getMainTable()).padTop(5).colspan(3).grow();
    }

    public Tournament[] getTournaments() {
        return tournaments.items;
    }

    /**
     * Replaces the whole contents in place: clear, then addAll on the shared Array, then
     * rebuildView so the ListView recreates every row view from the new contents.
     */
    public void setTournaments(Tournament[] tournaments) {
        this.tournaments.clear();
        this.tournaments.addAll(tournaments);
        tournamentList.rebuildView();
    }

    /**
     * Adapter over the shared tournaments Array that turns each Tournament into a row table;
     * single selection mode allows only one selected row at a time.
     */
    private class TournamentAdapter extends SimpleListAdapter<Tournament> {
        TournamentAdapter(Array<Tournament> array) {
            super(array);
            setSelectionMode(AbstractListAdapter.SelectionMode.SINGLE);
        }

        /**
         * Builds one row: a spacer that fixes the row height to BUTTON_HEIGHT (CENTER_PADDING less
         * than the header), then name and status. The action cell is chosen by state: not enrolled
         * gives Join, enrolled but not started gives Leave, and enrolled and started gives an
         * empty cell of the same width, so the columns stay aligned.
         */
        @Override
        protected VisTable createView(final Tournament item) {
            final I18NBundle i18NBundle = GameMenuLoader.instance.localization;
            VisTable messageTable = new VisTable();
            messageTable.padLeft(LEFT_PADDING).padRight(RIGHT_PADDING);

            //empty cell that sets the row height
            messageTable.add().height(BUTTON_HEIGHT);

            VisLabel nameLabel = new EllipsisVisLabel(item.getTournamentName());
            messageTable.add(nameLabel).size(GAME_NAME_WIDTH, LABEL_HEIGHT);

            EllipsisVisLabel statusLabel = getTournamentStatus(item);
            messageTable.add(statusLabel).size(STATUS_WIDTH, LABEL_HEIGHT);

            if (!item.isPlayerEnrolled()) {
                VisTextButton joinButton = new VisTextButton(i18NBundle.get("pbemJoin"));
                joinButton.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        SoundsManager.getInstance().playMouseClick();
                        // The consumer field is read at click time; when it is null the click only
                        // plays the sound.
                        Consumer<Tournament> onJoin = TournamentList.this.onJoin;
                        if (onJoin != null) {
                            onJoin.accept(item);
                        }
                    }
                });
                // Half-width button with 90 px right padding; the empty cell in the started case
                // reuses this width and padding.
                messageTable.add(joinButton).padRight(90).size(BUTTON_WIDTH/2, BUTTON_HEIGHT - 15);
            } else if (!item.hasStarted()) {
                VisTextButton leaveButton = new VisTextButton(i18NBundle.get("pbemLeave"));
                leaveButton.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        SoundsManager.getInstance().playMouseClick();
                        // Leave forwards to onCancel, with the same null check as Join.
                        Consumer<Tournament> onJoin = TournamentList.this.onCancel;
                        if (onJoin != null) {
                            onJoin.accept(item);
                        }
                    }
                });
                messageTable.add(leaveButton).padRight(90).size(BUTTON_WIDTH/2, BUTTON_HEIGHT - 15);
            } else {
                messageTable.add().padRight(90).width(BUTTON_WIDTH/2);
            }
            return messageTable;
        }
    }

    /**
     * Picks the status text. Without a start date it shows the no-information text. Once started,
     * it shows the in-progress text plus the round, so round 3 gives the in-progress text, a
     * comma, the round word and 3. Otherwise it shows the starts-on text and the formatted start
     * date. The date check comes first, so hasStarted is only asked when a start date exists.
     */
    private EllipsisVisLabel getTournamentStatus(Tournament item) {
        final I18NBundle i18NBundle = GameMenuLoader.instance.localization;

        String status = i18NBundle.get("pbemNoInformation");
        if (item.getStartDate() != null) {
            if (item.hasStarted()) {
                status = i18NBundle.get("pbemInProgress") + ", " + i18NBundle.get("pbemRound") + " " + item.getCurrentRound();
            } else {
                status = i18NBundle.get("pbemStartsOn") + " " + item.getFormattedStartDateString();
            }
        }

        EllipsisVisLabel statusLabel = new EllipsisVisLabel(status);
        return statusLabel;
    }
}
