/*
 * Builds the command phase help panel. Its hooks make four bottom-menu icons and four matching
 * labels, and setLayout lists them as image-and-text rows in HelpTemplate's inner table. The icons
 * come straight from AssetLoader.instance.bottomMenu by key. Rows are 100 pixels high, taller than
 * the combat panel's 30.
 */
package com.norroren.valorandvictory.InGameExpandedHelp;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.UI.UIAssets.CustomUIElements;

public class CommandPhaseHelp extends HelpTemplate {

  private Image splitUnitsImage;
  private Image mergeUnitsImage;
  private Image swapWeaponsImage;
  private Image LOSImage;

  private Label splitUnitsLabel;
  private Label mergeUnitsLabel;
  private Label swapWeaponsLabel;
  private Label LOSLabel;

  @Override
  public void initializeCustomImages(){
    super.initializeCustomImages();
    // The key picks the entry in the bottom-menu asset map; for example "join" supplies
    // mergeUnitsImage.
    splitUnitsImage = new Image(AssetLoader.instance.bottomMenu.asset.get("split"));
    mergeUnitsImage = new Image(AssetLoader.instance.bottomMenu.asset.get("join"));
    swapWeaponsImage = new Image(AssetLoader.instance.bottomMenu.asset.get("weaponswap"));
    LOSImage = new Image(AssetLoader.instance.bottomMenu.asset.get("los"));
  }

  @Override
  public void initializeCustomLabels(){
    splitUnitsLabel = CustomUIElements.getInstance().createLabel("commandphasesplithelp");
    mergeUnitsLabel = CustomUIElements.getInstance().createLabel("commandphasemergehelp");
    swapWeaponsLabel = CustomUIElements.getInstance().createLabel("commandphaseweaponswaphelp");
    LOSLabel = CustomUIElements.getInstance().createLabel("loshelp");
  }

  @Override
  public void setLayout(){

    // Two empty cells set the column widths before any content goes in: 110 for icons and 690 for
    // text, 800 in all, inside the 850-wide outer table.
    table.add().width(110);
    table.add().width(690);
    table.row().pad(5);

    table.add(splitUnitsImage).height(100);
    table.add(splitUnitsLabel).width(690).align(Align.left);
    table.row().pad(5);

    table.add(mergeUnitsImage).height(100);
    table.add(mergeUnitsLabel).width(690).align(Align.left);
    table.row().pad(5);

    table.add(swapWeaponsImage).height(100);
    table.add(swapWeaponsLabel).width(690).align(Align.left);
    table.row().pad(5);

    table.add(LOSImage).height(100);
    table.add(LOSLabel).width(690).align(Align.left);
  }
}
