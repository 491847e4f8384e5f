/*
 * Builds the armor combat pop-up's help page from a fixed set of icons and localized labels.
 * initializeCustomImages fetches the modifier icons through combatImageHelp, and
 * initializeCustomLabels creates the text labels by key. setLayout then stacks them in a
 * two-column table: first five full-width paragraphs explain the to-hit and to-kill rolls, then
 * one row per modifier pairs an icon with its description. The rows appear in the order setLayout
 * adds them, not the order the fields are declared or initialized.
 */
package com.norroren.valorandvictory.InGameExpandedHelp;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.norroren.valorandvictory.UI.UIAssets.CustomUIElements;

public class ArmorCombatPopUpHelp extends HelpTemplate {

    /**
     * Modifier icons shown in the left column; setLayout adds the ones it uses, so each of those
     * must be assigned in initializeCustomImages before the layout runs.
     */
    private Image buildingModifierImage,
            noneImage,
            sandBagsModifierImage,
            trenchModifierImage,
            barbwireImage,
            foxholesModifierImage,
            bunkerModifierImage,
            woodModifierImage,
            smokeModifierImage,
            leaderModifierImage,
            opportunityFireImage,
            diceRollImage,
            cropLOSModifierImage,
            wallLOSModifierImage,
            orchardLOSModifierImage,
            hayStackLOSModifierImage,
            grenadeModifier1Image,
    APFPImage,
            assaultMovementImage,
            crossFireImage;
    /**
     * Modifier descriptions for the right column plus the explanatory paragraphs; only the labels
     * added in setLayout appear on screen.
     */
    private Label buildingModifierLabel,
            noneLabel,
            sandBagsModifierLabel,
            trenchModifierLabel,
            barbwireLabel,
            foxholesModifierLabel,
            bunkerModifierLabel,
            woodModifierLabel,
            smokeModifierLabel,
            leaderModifierLabel,
            opportunityFireLabel,
            diceRollTotalLabel,
            cropLOSModifierLabel,
            wallLOSModifierLabel,
            orchardLOSModifierLabel,
            hayStackLOSModifierLabel,
            grenadeModifierLabel,
    APFPLabel,
            assaultMovementLabel,
            diceModifiersLabel,
            crossFireLabel,
            tohitmodifierhelpLabel,
            dicemodifiershelpLabel,
            dicetotalhelpLabel,
            combatresultshelpLabel,
            casualtypointsinflictedhelpLabel,
            tohittargetLabel,
            tohitdicerollLabel,
    tokilldicerollLabel,
            armoreliminationtableLabel;

    @Override
    public void initializeCustomImages() {
        // Calling the parent first keeps the template's own images set up before the modifier
        // icons are added.
        super.initializeCustomImages();
        // Each icon is requested by the same key its modifier uses in combat, so a renamed asset
        // key must change here as well.
        leaderModifierImage = CustomUIElements.getInstance().combatImageHelp("leader-1");
        opportunityFireImage = CustomUIElements.getInstance().combatImageHelp("observedfire-1");

        assaultMovementImage = CustomUIElements.getInstance().combatImageHelp("assaultmovement");

        cropLOSModifierImage = CustomUIElements.getInstance().combatImageHelp("crops1");
        wallLOSModifierImage = CustomUIElements.getInstance().combatImageHelp("wall1");

        buildingModifierImage = CustomUIElements.getInstance().combatImageHelp("building");
        woodModifierImage = CustomUIElements.getInstance().combatImageHelp("wood");
        trenchModifierImage = CustomUIElements.getInstance().combatImageHelp("trench");
        sandBagsModifierImage = CustomUIElements.getInstance().combatImageHelp("sandbag");
        barbwireImage = CustomUIElements.getInstance().combatImageHelp("barbwire");
        foxholesModifierImage = CustomUIElements.getInstance().combatImageHelp("foxholes");
        bunkerModifierImage = CustomUIElements.getInstance().combatImageHelp("bunker");
        smokeModifierImage = CustomUIElements.getInstance().combatImageHelp("smoke1");

        APFPImage = CustomUIElements.getInstance().combatImageHelp("apfp1");
        crossFireImage = CustomUIElements.getInstance().combatImageHelp("crossfire-1");

        orchardLOSModifierImage = CustomUIElements.getInstance().combatImageHelp("orchard1");
        hayStackLOSModifierImage = CustomUIElements.getInstance().combatImageHelp("hay1");

        grenadeModifier1Image = CustomUIElements.getInstance().combatImageHelp("grenade1");
    }

    @Override
    public void initializeCustomLabels() {
        // Labels are created from text keys; the keys do not always match the field names, for
        // example barbwireLabel uses barbwiremodifier and APFPLabel uses apfp.
        buildingModifierLabel = CustomUIElements.getInstance().createLabel("buildingmodifier");
        noneLabel = CustomUIElements.getInstance().createLabel("none");
        sandBagsModifierLabel = CustomUIElements.getInstance().createLabel("sandbagsmodifier");
        trenchModifierLabel = CustomUIElements.getInstance().createLabel("trenchmodifier");
        barbwireLabel = CustomUIElements.getInstance().createLabel("barbwiremodifier");
        foxholesModifierLabel = CustomUIElements.getInstance().createLabel("foxholesmodifier");
        bunkerModifierLabel = CustomUIElements.getInstance().createLabel("bunkermodifier");
        woodModifierLabel = CustomUIElements.getInstance().createLabel("woodmodifier");
        smokeModifierLabel = CustomUIElements.getInstance().createLabel("smokemodifier");
        leaderModifierLabel = CustomUIElements.getInstance().createLabel("leadershipmodifier");
        opportunityFireLabel = CustomUIElements.getInstance().createLabel("opportunityfiremodifier");
        cropLOSModifierLabel = CustomUIElements.getInstance().createLabel("croplosmodifier");
        wallLOSModifierLabel = CustomUIElements.getInstance().createLabel("walllosmodifier");
        orchardLOSModifierLabel = CustomUIElements.getInstance().createLabel("orchardmodifier");
        hayStackLOSModifierLabel = CustomUIElements.getInstance().createLabel("haymodifier");
        grenadeModifierLabel = CustomUIElements.getInstance().createLabel("grenademodifier");
        APFPLabel = CustomUIElements.getInstance().createLabel("apfp");
        assaultMovementLabel = CustomUIElements.getInstance().createLabel("assaultmovemodifier");
        crossFireLabel = CustomUIElements.getInstance().createLabel("crossfiremodifier");
        // These paragraph labels are placed across both columns in setLayout rather than beside an
        // icon.
        tohitmodifierhelpLabel = CustomUIElements.getInstance().createLabel("tohitmodifierhelp");
        dicemodifiershelpLabel = CustomUIElements.getInstance().createLabel("dicemodifiershelp");
        dicetotalhelpLabel = CustomUIElements.getInstance().createLabel("dicetotalhelp");
        combatresultshelpLabel = CustomUIElements.getInstance().createLabel("combatresultshelp");
        casualtypointsinflictedhelpLabel = CustomUIElements.getInstance().createLabel("casualtypointsinflictedhelp");

        // The to-hit target, to-hit roll, elimination table and to-kill roll texts form the
        // explanatory paragraphs placed at the top of the layout.
        tohittargetLabel = CustomUIElements.getInstance().createLabel("tohittarget");
        tohitdicerollLabel = CustomUIElements.getInstance().createLabel("tohitdiceroll");
        armoreliminationtableLabel = CustomUIElements.getInstance().createLabel("armoreliminationtablehelp");
        tokilldicerollLabel = CustomUIElements.getInstance().createLabel("tokilldicerollhelp");
    }

    @Override
    public void setLayout() {

        // The explanatory labels span both columns and take the text width, so the long text is
        // not squeezed into the icon column.
        table.row().pad(5);
        // The paragraphs follow the order of a combat resolution: modifiers, target number, to-hit
        // roll, the elimination table, then the to-kill roll.
        table.add(tohitmodifierhelpLabel).colspan(2).width(700).align(Align.left);
        table.row().pad(5);
        table.add(tohittargetLabel).colspan(2).width(700).align(Align.left);
        table.row().pad(5);
        table.add(tohitdicerollLabel).colspan(2).width(700).align(Align.left);
        table.row().pad(5);
        table.add(armoreliminationtableLabel).colspan(2).width(700).align(Align.left);
        table.row().pad(5);
        table.add(tokilldicerollLabel).colspan(2).width(700).align(Align.left);

        // The larger 10 padding sets the modifier list apart from the paragraphs above it.
        table.row().pad(10);
        // Icons are fixed to a height of 30 so rows of different artwork keep an even spacing; the
        // label beside each takes the 700 width.
        table.add(leaderModifierImage).height(30);
        table.add(leaderModifierLabel).width(700).align(Align.left);
        table.row().pad(5);
        table.add(opportunityFireImage).height(30);
        table.add(opportunityFireLabel).width(700).align(Align.left);
        table.row().pad(5);
        table.add(assaultMovementImage).height(30);
        table.add(assaultMovementLabel).width(700).align(Align.left);
        table.row().pad(5);
        // Line-of-sight modifiers for crops and walls come before the cover terrain rows.
        table.add(cropLOSModifierImage).height(30);
        table.add(cropLOSModifierLabel).width(700).align(Align.left);
        table.row().pad(5);
        table.add(wallLOSModifierImage).height(30);
        table.add(wallLOSModifierLabel).width(700).align(Align.left);
        table.row().pad(5);
        // Building, wood, smoke and the fortification rows follow, each icon next to its own
        // description.
        table.add(buildingModifierImage).height(30);
        table.add(buildingModifierLabel).width(700).align(Align.left);
        table.row().pad(5);
        table.add(woodModifierImage).height(30);
        table.add(woodModifierLabel).width(700).align(Align.left);
        table.row().pad(5);
        table.add(smokeModifierImage).height(30);
        table.add(smokeModifierLabel).width(700).align(Align.left);
        table.row().pad(5);
        table.add(barbwireImage).height(30);
        table.add(barbwireLabel).width(700).align(Align.left);
        table.row().pad(5);
        table.add(foxholesModifierImage).height(30);
        table.add(foxholesModifierLabel).width(700).align(Align.left);
        table.row().pad(5);
        table.add(bunkerModifierImage).height(30);
        table.add(bunkerModifierLabel).width(700).align(Align.left);
        table.row().pad(5);
        // Crossfire sits between the fortifications and the orchard and hay line-of-sight rows,
        // separate from the other line-of-sight entries.
        table.add(crossFireImage).height(30);
        table.add(crossFireLabel).width(700).align(Align.left);
        table.row().pad(5);
        table.add(orchardLOSModifierImage).height(30);
        table.add(orchardLOSModifierLabel).width(700).align(Align.left);
        table.row().pad(5);
        table.add(hayStackLOSModifierImage).height(30);
        table.add(hayStackLOSModifierLabel).width(700).align(Align.left);
        table.row().pad(5);
        // Grenade, trench and sandbag rows close the list; a new modifier row needs its image and
        // label set in the two initialize methods as well as added here.
        table.add(grenadeModifier1Image).height(30);
        table.add(grenadeModifierLabel).width(700).align(Align.left);
        table.row().pad(5);
        table.add(trenchModifierImage).height(30);
        table.add(trenchModifierLabel).width(700).align(Align.left);
        table.row().pad(5);
        table.add(sandBagsModifierImage).height(30);
        table.add(sandBagsModifierLabel).width(700).align(Align.left);

    }

}
