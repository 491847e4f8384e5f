/*
 * Builds the combat help panel on top of HelpTemplate. Its hooks create the images and labels, and
 * setLayout arranges them in the template's two-column inner table. Five help paragraphs come
 * first, each spanning both columns. Eighteen rows follow, each pairing an icon 30 pixels high
 * with a left-aligned description 690 wide. HelpTemplate.initialize runs both hooks before it
 * builds the table and calls setLayout, so every widget setLayout uses already exists. The order
 * of rows on screen follows setLayout, not the order of the fields.
 */
package com.norroren.valorandvictory.InGameExpandedHelp;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.norroren.valorandvictory.UI.UIAssets.CustomUIElements;

public class CombatPopUpHelp extends HelpTemplate {
  /**
   * Icon fields are set in initializeCustomImages through CustomUIElements.combatImageHelp, and
   * setLayout places them in the first column.
   */
  private Image buildingModifierImage;
  private Image noneImage;
  private Image sandBagsModifierImage;
  private Image trenchModifierImage;
  private Image barbwireImage;
  private Image foxholesModifierImage;
  private Image bunkerModifierImage;
  private Image streamModifierImage;
  private Image woodModifierImage;
  private Image smokeModifierImage;
  private Image leaderModifierImage;
  private Image opportunityFireImage;
  private Image diceRollImage;
  private Image cropLOSModifierImage;
  private Image wallLOSModifierImage;
  private Image orchardLOSModifierImage;
  private Image hayStackLOSModifierImage;
  private Image grenadeModifier1Image;
  private Image APFPImage;
  private Image assaultMovementImage;
  private Image crossFireImage;

  /**
   * Description fields for the icon rows are created in initializeCustomLabels from the key passed
   * to createLabel, and setLayout places each one in the second column beside its icon.
   */
  private Label buildingModifierLabel;
  private Label noneLabel;
  private Label sandBagsModifierLabel;
  private Label trenchModifierLabel;
  private Label barbwireLabel;
  private Label foxholesModifierLabel;
  private Label bunkerModifierLabel;
  private Label streamModifierLabel;
  private Label woodModifierLabel;
  private Label smokeModifierLabel;
  private Label leaderModifierLabel;
  private Label opportunityFireLabel;
  private Label diceRollTotalLabel;
  private Label cropLOSModifierLabel;
  private Label wallLOSModifierLabel;
  private Label orchardLOSModifierLabel;
  private Label hayStackLOSModifierLabel;
  private Label grenadeModifierLabel;
  private Label APFPLabel;
  private Label assaultMovementLabel;
  private Label diceModifiersLabel;
  private Label crossFireLabel;

  /**
   * Paragraph labels shown above the icon rows; setLayout gives each one a row of its own spanning
   * both columns.
   */
  private Label attackerapfphelpLabel;
  private Label dicemodifiershelpLabel;
  private Label dicetotalhelpLabel;
  private Label combatresultshelpLabel;
  private Label casualtypointsinflictedhelpLabel;


  @Override
  public void initializeCustomImages() {
    // Runs the base hook first; in HelpTemplate that hook has an empty body.
    super.initializeCustomImages();
    // Only the key string selects the picture; the field name has no effect, so
    // streamModifierImage shows the "river" icon and APFPImage the "apfp1" one.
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
    foxholesModifierImage =  CustomUIElements.getInstance().combatImageHelp("foxholes");
    bunkerModifierImage = CustomUIElements.getInstance().combatImageHelp("bunker");
    streamModifierImage = CustomUIElements.getInstance().combatImageHelp("river");
    smokeModifierImage = CustomUIElements.getInstance().combatImageHelp("smoke1");
    APFPImage = CustomUIElements.getInstance().combatImageHelp("apfp1");
    crossFireImage = CustomUIElements.getInstance().combatImageHelp("crossfire-1");
    orchardLOSModifierImage = CustomUIElements.getInstance().combatImageHelp("orchard1");
    hayStackLOSModifierImage = CustomUIElements.getInstance().combatImageHelp("hay1");
    grenadeModifier1Image = CustomUIElements.getInstance().combatImageHelp("grenade1");
  }

  @Override
  public void initializeCustomLabels() {
    // Unlike initializeCustomImages, this hook does not call super; the base body is empty, so
    // nothing is skipped.
    buildingModifierLabel = CustomUIElements.getInstance().createLabel("buildingmodifier");
    noneLabel = CustomUIElements.getInstance().createLabel("none");
    sandBagsModifierLabel = CustomUIElements.getInstance().createLabel("sandbagsmodifier");
    trenchModifierLabel =  CustomUIElements.getInstance().createLabel("trenchmodifier");
    barbwireLabel  = CustomUIElements.getInstance().createLabel("barbwiremodifier");
    foxholesModifierLabel  = CustomUIElements.getInstance().createLabel("foxholesmodifier");
    bunkerModifierLabel = CustomUIElements.getInstance().createLabel("bunkermodifier");
    streamModifierLabel  = CustomUIElements.getInstance().createLabel("streammodifier");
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

    // These five labels fill the paragraph rows that setLayout adds at the top, before any icon
    // row.
    attackerapfphelpLabel = CustomUIElements.getInstance().createLabel("attackerapfphelp");
    dicemodifiershelpLabel = CustomUIElements.getInstance().createLabel("dicemodifiershelp");
    dicetotalhelpLabel = CustomUIElements.getInstance().createLabel("dicetotalhelp");
    combatresultshelpLabel = CustomUIElements.getInstance().createLabel("combatresultshelp");
    casualtypointsinflictedhelpLabel = CustomUIElements.getInstance().createLabel("casualtypointsinflictedhelp");
  }

  /**
   * HelpTemplate.initialize calls this once, after the inner table already holds the title, the
   * introduction and an open padded row, so the rows added here appear below those.
   */
  @Override
  public void setLayout(){

    // row().pad(5) sets the padding for the cells of the row that follows, so each row call paired
    // with its add calls yields one padded row.
    table.row().pad(5);
    // colspan(2) lets a paragraph take both the icon and description columns; width 690 matches
    // the description cells below, so paragraphs and descriptions share one text width.
    table.add(attackerapfphelpLabel).colspan(2).width(690).align(Align.left);
    table.row().pad(5);
    table.add(dicemodifiershelpLabel).colspan(2).width(690).align(Align.left);
    table.row().pad(5);
    table.add(dicetotalhelpLabel).colspan(2).width(690).align(Align.left);
    table.row().pad(5);
    table.add(combatresultshelpLabel).colspan(2).width(690).align(Align.left);
    table.row().pad(5);
    table.add(casualtypointsinflictedhelpLabel).colspan(2).width(690).align(Align.left);


    // The larger pad of 10 sets the icon list apart from the paragraphs above it.
    table.row().pad(10);
    // height(30) fixes the cell height, which keeps every icon row the same height whatever size
    // the source picture has.
    table.add(leaderModifierImage).height(30);
    table.add(leaderModifierLabel).width(690).align(Align.left);
    table.row().pad(5);
    table.add(opportunityFireImage).height(30);
    table.add(opportunityFireLabel).width(690).align(Align.left);
    table.row().pad(5);
    table.add(assaultMovementImage).height(30);
    table.add(assaultMovementLabel).width(690).align(Align.left);
    table.row().pad(5);
    // Line-of-sight rows are not grouped: crops and wall come after assault movement, while
    // orchard and hay come after crossfire.
    table.add(cropLOSModifierImage).height(30);
    table.add(cropLOSModifierLabel).width(690).align(Align.left);
    table.row().pad(5);
    table.add(wallLOSModifierImage).height(30);
    table.add(wallLOSModifierLabel).width(690).align(Align.left);
    table.row().pad(5);
    table.add(buildingModifierImage).height(30);
    table.add(buildingModifierLabel).width(690).align(Align.left);
    table.row().pad(5);
    table.add(woodModifierImage).height(30);
    table.add(woodModifierLabel).width(690).align(Align.left);
    table.row().pad(5);
    table.add(smokeModifierImage).height(30);
    table.add(smokeModifierLabel).width(690).align(Align.left);
    table.row().pad(5);
    table.add(barbwireImage).height(30);
    table.add(barbwireLabel).width(690).align(Align.left);
    table.row().pad(5);
    table.add(foxholesModifierImage).height(30);
    table.add(foxholesModifierLabel).width(690).align(Align.left);
    table.row().pad(5);
    table.add(bunkerModifierImage).height(30);
    table.add(bunkerModifierLabel).width(690).align(Align.left);
    table.row().pad(5);
    table.add(streamModifierImage).height(30);
    table.add(streamModifierLabel).width(690).align(Align.left);
    table.row().pad(5);
    table.add(crossFireImage).height(30);
    table.add(crossFireLabel).width(690).align(Align.left);
    table.row().pad(5);
    table.add(orchardLOSModifierImage).height(30);
    table.add(orchardLOSModifierLabel).width(690).align(Align.left);
    table.row().pad(5);
    table.add(hayStackLOSModifierImage).height(30);
    table.add(hayStackLOSModifierLabel).width(690).align(Align.left);
    table.row().pad(5);
    table.add(grenadeModifier1Image).height(30);
    table.add(grenadeModifierLabel).width(690).align(Align.left);
    table.row().pad(5);
    // The trench and sandbag rows come last even though their icons and labels are created early;
    // to reorder the visible list, move these add calls.
    table.add(trenchModifierImage).height(30);
    table.add(trenchModifierLabel).width(690).align(Align.left);
    table.row().pad(5);
    table.add(sandBagsModifierImage).height(30);
    table.add(sandBagsModifierLabel).width(690).align(Align.left);
  }
}
