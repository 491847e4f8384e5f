/*
 * Builds the close assault pop-up's help page in the same two-column table as the other help
 * screens. Seven explanatory paragraphs spanning both columns cover the attacker's and defender's
 * values, the combat table, the dice modifiers, the dice total and the results. Below them, two
 * icon rows explain the leader and grenade modifiers. setLayout relies on the fields set by the
 * two initialize hooks.
 */
package com.norroren.valorandvictory.InGameExpandedHelp;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.norroren.valorandvictory.UI.UIAssets.CustomUIElements;

public class CloseAssualtPopUpHelp extends HelpTemplate {

    /**
     * Only two icons are needed here, fetched by the same keys the armor combat help uses for
     * leader and grenade.
     */
    private Image leaderModifierImage,
            grenadeModifier1Image;
    /**
     * combattable holds the close combat table text; the labels with the ca prefix in their keys
     * are specific to close assault.
     */
    private Label leaderModifierLabel,
            grenadeModifierLabel,
            attackerapfphelpLabel,
            defenderapfphelpLabel,
            combattable,
            attackerdicemodifiershelpLabel,
            defendersdicemodifiershelpLabel,
            dicetotalhelpLabel,
            combatresultshelpLabel;

    @Override
    public void initializeCustomImages() {
        // The parent call runs first so the template's shared images are in place before the two
        // icons are added.
        super.initializeCustomImages();
        leaderModifierImage = CustomUIElements.getInstance().combatImageHelp("leader-1");
        grenadeModifier1Image = CustomUIElements.getInstance().combatImageHelp("grenade1");
    }

    @Override
    public void initializeCustomLabels() {
        grenadeModifierLabel = CustomUIElements.getInstance().createLabel("grenademodifier");
        leaderModifierLabel = CustomUIElements.getInstance().createLabel("leadershipmodifier");
        attackerapfphelpLabel = CustomUIElements.getInstance().createLabel("caattackersapfphelp");
        defenderapfphelpLabel = CustomUIElements.getInstance().createLabel("cadefenderapfphelp");
        combattable = CustomUIElements.getInstance().createLabel("closecombattable");
        attackerdicemodifiershelpLabel = CustomUIElements.getInstance().createLabel("caattackersdicemodifiers");
        defendersdicemodifiershelpLabel = CustomUIElements.getInstance().createLabel("cadefendersdicemodifiers");
        dicetotalhelpLabel = CustomUIElements.getInstance().createLabel("dicetotalhelp");
        combatresultshelpLabel = CustomUIElements.getInstance().createLabel("caresults");
    }

    @Override
    public void setLayout() {

        // Each paragraph spans both columns at width 700 so its long text is not squeezed into the
        // icon column.
        table.row().pad(5);
        table.add(attackerapfphelpLabel).colspan(2).width(700).align(Align.left);
        table.row().pad(5);
        table.add(defenderapfphelpLabel).colspan(2).width(700).align(Align.left);
        table.row().pad(5);
        table.add(combattable).colspan(2).width(700).align(Align.left);
        table.row().pad(5);
        table.add(attackerdicemodifiershelpLabel).colspan(2).width(700).align(Align.left);
        table.row().pad(5);
        table.add(defendersdicemodifiershelpLabel).colspan(2).width(700).align(Align.left);
        table.row().pad(5);
        table.add(dicetotalhelpLabel).colspan(2).width(700).align(Align.left);
        table.row().pad(5);
        table.add(combatresultshelpLabel).colspan(2).width(700).align(Align.left);
        table.row().pad(5);
        // The two modifier rows use the same 30-high icon and 700-wide left-aligned label as the
        // armor combat help, so both screens look alike.
        table.add(leaderModifierImage).height(30);
        table.add(leaderModifierLabel).width(700).align(Align.left);
        table.row().pad(5);
        table.add(grenadeModifier1Image).height(30);
        table.add(grenadeModifierLabel).width(700).align(Align.left);

    }

}
