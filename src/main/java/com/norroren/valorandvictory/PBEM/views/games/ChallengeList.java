/*
 * Builds a table that lists PBEM challenges: a header row of localized column titles sits above a
 * scrolling ListView whose rows come from one Array shared with the list adapter. setChallenges
 * replaces that array's contents and rebuilds the rows, and getChallenges copies them out. Each
 * row shows the game name, the opponent, the local player's side, a lock icon for
 * password-protected challenges, and a Cancel button on the player's own challenges or a Join
 * button on all others. A row click goes to onClick, and a button click plays a click sound before
 * calling onCancel or onJoin.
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
import com.kotcrab.vis.ui.widget.VisImage;
import com.kotcrab.vis.ui.widget.VisLabel;
import com.kotcrab.vis.ui.widget.VisTable;
import com.kotcrab.vis.ui.widget.VisTextButton;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.PBEM.assets.PBEMAssets;
import com.norroren.valorandvictory.PBEM.models.Challenge;
import com.norroren.valorandvictory.PBEM.util.EllipsisVisLabel;
import com.norroren.valorandvictory.PBEM.util.ScrollFocusListener;
import com.norroren.valorandvictory.PBEM.views.PBEMUI;
import com.norroren.valorandvictory.Sounds.SoundsManager;

import java.util.function.Consumer;

public class ChallengeList extends Table {
    /**
     * Column widths are shared by the header and every row so the columns line up; the side column
     * reuses OPPONENT_NAME_WIDTH.
     */
    private static final float GAME_NAME_WIDTH = 300;
    private static final float OPPONENT_NAME_WIDTH = 180;
    private static final float ACTION_WIDTH = 100;

    private static final float LABEL_HEIGHT = 30;
    private static final float BUTTON_WIDTH = PBEMUI.BUTTON_WIDTH;
    private static final float BUTTON_HEIGHT = PBEMUI.BUTTON_HEIGHT;

    private static final float LEFT_PADDING = 50;
    private static final float RIGHT_PADDING = 50;
    private static final float CENTER_PADDING = 10;

    // Triggers
    private Consumer<Challenge> onJoin;
    private Consumer<Challenge> onCancel;

    private ListView<Challenge> challengeList;
    /**
     * This is the same Array the adapter renders, so the list only changes on screen after
     * rebuildView.
     */
    private Array<Challenge> challenges;

    ChallengeList(Consumer<Challenge> onClick, Consumer<Challenge> onJoin, Consumer<Challenge> onCancel){
        this.onJoin = onJoin;
        this.onCancel = onCancel;

        I18NBundle localization = GameMenuLoader.instance.localization;
        VisTable header = new VisTable();
        header.padLeft(LEFT_PADDING).padRight(RIGHT_PADDING);

        // Top reserved empty space
        header.add().height(BUTTON_HEIGHT + CENTER_PADDING);

        VisLabel gameName = new EllipsisVisLabel(localization.get("pbemGamename"));
        header.add(gameName).size(GAME_NAME_WIDTH, LABEL_HEIGHT);

        VisLabel opponentName = new EllipsisVisLabel(localization.get("pbemOpponentname"));
        header.add(opponentName).size(OPPONENT_NAME_WIDTH, LABEL_HEIGHT);

        VisLabel side = new EllipsisVisLabel(localization.get("pbemYourside"));
        header.add(side).size(OPPONENT_NAME_WIDTH, LABEL_HEIGHT);

        VisLabel action = new EllipsisVisLabel(localization.get("pbemAction"));
        // The action title gets a fixed 90-pixel width plus LEFT_PADDING, which places it over the
        // lock-icon and button cells of each row.
        header.add(action).size(90, LABEL_HEIGHT).padLeft(LEFT_PADDING);

        add(header).row();

        challenges = new Array<>();
        SimpleListAdapter<Challenge> adapter = new ChallengeAdapter(challenges);
        challengeList = new ListView<>(adapter);
        // Unlike onJoin and onCancel, onClick must not be null: the method reference is evaluated
        // here and throws a NullPointerException at construction if it is null.
        challengeList.setItemClickListener(onClick::accept);

        ScrollPane scrollPane = challengeList.getScrollPane();
        scrollPane.addListener(new ScrollFocusListener(scrollPane));
        // The list spans three columns and grows to fill the space left below the header.
        add(challengeList.getMainTable()).padTop(5).colspan(3).grow();
    }

    public Challenge[] getChallenges(){
        // Copies the items into a new typed array, so changing the returned array does not change
        // the list.
        return challenges.toArray(Challenge.class);
    }

    public void setChallenges(Challenge[] items){
        // Clearing first makes the new items replace the old ones instead of being appended;
        // duplicate entries are kept as given.
        challenges.clear();
        challenges.addAll(items);
        challengeList.rebuildView();
    }

    private class ChallengeAdapter extends SimpleListAdapter<Challenge> {
        ChallengeAdapter(Array<Challenge> challenges) {
            super(challenges);
            // Only one row can be selected at a time.
            setSelectionMode(AbstractListAdapter.SelectionMode.SINGLE);
        }

        @Override
        protected VisTable createView(final Challenge item) {
            final I18NBundle localization = GameMenuLoader.instance.localization;
            VisTable template = new VisTable();
            template.padLeft(LEFT_PADDING).padRight(RIGHT_PADDING);

            // Top reserved empty space
            template.add().height(BUTTON_HEIGHT);

            VisLabel gameName = new EllipsisVisLabel(item.getGameName());
            template.add(gameName).size(GAME_NAME_WIDTH, LABEL_HEIGHT);

            // On the player's own challenges a dash is shown in place of the opponent name.
            String opponent = item.isPlayerChallenge() ? "-" : item.getOpponentName();
            VisLabel opponentName = new EllipsisVisLabel(opponent);
            template.add(opponentName).size(OPPONENT_NAME_WIDTH, LABEL_HEIGHT);

            // Whose challenge it is decides how the side is read; see getPlayerSide.
            String side = getPlayerSide(item);
            VisLabel text = new EllipsisVisLabel(side);
            template.add(text).size(OPPONENT_NAME_WIDTH, LABEL_HEIGHT);

            if(item.hasPassword()){
                VisImage lockImage = new VisImage(PBEMAssets.getDrawable("lock-icon"));
                lockImage.setSize(20, 26);
                template.add(lockImage);
            } else {
                // An empty cell as wide as the lock icon keeps the button column aligned on rows
                // without a password.
                template.add().width(PBEMAssets.getDrawable("lock-icon").getMinWidth());
            }

            if(item.isPlayerChallenge()){
                VisTextButton cancelButton = new VisTextButton(localization.get("pbemCancel"));
                cancelButton.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        SoundsManager.getInstance().playMouseClick();

                        // The callbacks are optional: a null onCancel or onJoin only plays the
                        // click sound.
                        if(onCancel != null) {
                            onCancel.accept(item);
                        }
                    }
                });
                template.add(cancelButton)
                        .pad(5)
                        .size(BUTTON_WIDTH / 2, BUTTON_HEIGHT - 15);
            } else {
                VisTextButton joinButton = new VisTextButton(localization.get("pbemJoin"));
                joinButton.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        SoundsManager.getInstance().playMouseClick();

                        if(onJoin != null) {
                            onJoin.accept(item);
                        }
                    }
                });
                template.add(joinButton)
                        .pad(5)
                        .size(BUTTON_WIDTH / 2, BUTTON_HEIGHT - 15);
            }
            return template;
        }
    }

    /**
     * Returns the local player's side label, read from the opponent's side value. On the player's
     * own challenge the default is "pbemFirstside", and an opponent side of 1 switches it to
     * "pbemSecondside". On another player's challenge the default is "pbemSecondside", and an
     * opponent side of 1 switches it to "pbemFirstside". For example, another player's challenge
     * with opponent side 1 gives "pbemFirstside", and the player's own challenge with any value
     * other than 1 gives "pbemFirstside".
     */
    private String getPlayerSide(Challenge item) {
        I18NBundle localization = GameMenuLoader.instance.localization;
        String side;
        if (item.isPlayerChallenge()) {
            side = localization.get("pbemFirstside");
            if(item.getOpponentSide() == 1) {
                side = localization.get("pbemSecondside");
            }
        } else {
            side = localization.get("pbemSecondside");
            if(item.getOpponentSide() == 1) {
                side = localization.get("pbemFirstside");
            }
        }
        return side;
    }
}
